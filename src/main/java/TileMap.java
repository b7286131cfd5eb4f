/*
 * Holds a tile map built by load from a ResourceLoader: image records, tile rectangles, entities,
 * object layers and per-layer grids of tile ids. paintLayers draws one cell of every layer but the
 * last and loads tileset images when needed. getCellAttribute turns a tile id into a collision
 * byte through the static collisionNames and collisionValues tables. clearImages drops cached
 * images so they reload on next use, while release drops all map data. tileWidth and tileHeight
 * are static, so each load changes them for every TileMap.
 */
import javax.microedition.lcdui.Graphics;

public final class TileMap {
	public int width;
	public int height;
	public static int tileWidth;
	public static int tileHeight;
	public int columns;
	public int rows;

	private CacheSlot[] imageRecords;
	private Rect[] tileDefs;
	private Cell[][] entries;
	public short[][][] layers;
	public Entity[] entities;
	public LayerCell[][] objectLayers;

	private CacheSlot currentImage;
	static String[] collisionNames = null;
	static byte[][] collisionValues = null;

	static {
		TileMap.tileWidth = 16;
		TileMap.tileHeight = 16;
	}

	public TileMap() {
		this.currentImage = null;
	}

	/**
	 * Returns 0 for id 0, when there are no collision tables, or when no collisionNames entry
	 * matches the tileset path; a match is a substring either way, and the first hit wins.
	 * Otherwise it indexes by the tile's grid position in its image. With a 128-pixel-wide image
	 * and 16-pixel tiles, srcX 32 and srcY 48 give row 3 and column 2, so the index is 3*8+2=26.
	 */
	final int getCellAttribute(final int id) {
		if (id == 0) {
			return 0;
		}
		if (TileMap.collisionNames == null) {
			return 0;
		}
		final Rect t = this.findTileDef(id);
		final CacheSlot s = this.findImageRecord(t.tileset);
		int index = -1;
		for (int i = 0; i < TileMap.collisionNames.length; ++i) {
			if (s.path.indexOf(TileMap.collisionNames[i]) != -1 || TileMap.collisionNames[i].indexOf(s.path) != -1) {
				index = i;
				break;
			}
		}
		if (index == -1) {
			return 0;
		}
		final byte[] b = TileMap.collisionValues[index];
		// The image must be loaded here because its width sets the number of tiles per row.
		if (s.image == null) {
			s.image = ImageUtil.loadImage(s.image, s.path);
		}
		final int tilesPerRow = s.image.getWidth() / TileMap.tileWidth;
		final int col = t.srcX / TileMap.tileWidth;
		final int row = t.srcY / TileMap.tileHeight;
		return b[row * tilesPerRow + col];
	}

	/**
	 * Keeps the records and paths, so paintLayers and getCellAttribute can reload each image on
	 * demand.
	 */
	final void clearImages() {
		if (this.imageRecords == null) {
			return;
		}
		for (int i = 0; i < this.imageRecords.length; ++i) {
			this.imageRecords[i].image = null;
		}
	}

	/**
	 * load must run again before any lookup or paint, since the arrays become null.
	 */
	final void release() {
		if (this.imageRecords != null) {
			for (int i = 0; i < this.imageRecords.length; ++i) {
				this.imageRecords[i].image = null;
			}
			this.imageRecords = null;
		}
		this.tileDefs = null;
		this.entries = null;
		this.layers = null;
		this.entities = null;
		this.objectLayers = null;
	}

	/**
	 * Linear scan by id; a missing id gives null.
	 */
	final CacheSlot findImageRecord(final int id) {
		for (int i = 0; i < this.imageRecords.length; ++i) {
			if (this.imageRecords[i].id == id) {
				return this.imageRecords[i];
			}
		}
		return null;
	}

	final Rect findTileDef(final int id) {
		for (int i = 0; i < this.tileDefs.length; ++i) {
			if (this.tileDefs[i].id == id) {
				return this.tileDefs[i];
			}
		}
		return null;
	}

	/**
	 * cx and cy index the column and row of the layer grids, while x and y give the screen
	 * position. The loop bound skips the last layer, and a tile id with no matching rectangle is
	 * skipped.
	 */
	public final void paintLayers(final Graphics g, final int x, final int y, int cx, int cy) {
		for (int k = 0; k < this.layers.length - 1; ++k) {
			// an empty base tile is cleared to black
			if (k == 0 && this.layers[k][cx][cy] == 0) {
				final int c = g.getColor();
				g.setColor(0, 0, 0);
				g.fillRect(x, y, TileMap.tileWidth, TileMap.tileHeight);
				g.setColor(c);
			}
			final short t = this.layers[k][cx][cy];
			if (t != 0) {
				final Rect r = this.findTileDef(t);
				if (r == null) {
					continue;
				}
				this.currentImage = this.findImageRecord(r.tileset);
				final byte transform = ImageUtil.transformOf(r.flipX, r.flipY);
				if (this.currentImage.image == null) {
					this.currentImage.image = ImageUtil.loadImage(this.currentImage.image, this.currentImage.path);
				}
				ImageUtil.drawRegion(g, this.currentImage.image, r.srcX, r.srcY, r.width, r.height, transform, x, y, 0);
			}
		}
	}

	/**
	 * The ResourceLoader steps run in a fixed order, from header to frames, before any field is
	 * read. The cell lists are then flattened into layers[layer][column][row], and entries is
	 * cleared because only layers is used afterwards.
	 */
	public final void load(final String filename) {
		final ResourceLoader rl = new ResourceLoader();
		rl.setResourcePath(filename);
		rl.loadHeader();
		rl.loadImages();
		rl.loadRects();
		rl.loadEntities();
		rl.loadCells();
		rl.loadObjects();
		rl.loadFrames();
		this.width = rl.mapWidth;
		this.height = rl.mapHeight;
		TileMap.tileWidth = rl.tileWidth;
		TileMap.tileHeight = rl.tileHeight;
		// Integer division drops a partial tile: a 500-pixel map with 16-pixel tiles gives 31
		// columns.
		this.columns = this.width / TileMap.tileWidth;
		this.rows = this.height / TileMap.tileHeight;
		this.imageRecords = rl.images;
		this.tileDefs = rl.rects;
		this.objectLayers = rl.objects;
		this.entities = rl.entities;
		this.entries = rl.cells;
		this.layers = new short[this.entries.length][this.columns][this.rows];
		for (int i = 0; i < this.entries.length; ++i) {
			for (int j = 0; j < this.entries[i].length; ++j) {
				if (this.entries[i][j] != null) {
					// Cells with x outside 0..columns-1 or y outside 0..rows-1 are dropped. The
					// mask keeps ids up to 511, so rectIndex 517 (0x205) stores 5.
					if (this.entries[i][j].x < this.columns && this.entries[i][j].x >= 0) {
						if (this.entries[i][j].y < this.rows && this.entries[i][j].y >= 0) {
							// the low nine bits hold the tile id
							this.layers[i][this.entries[i][j].x][this.entries[i][j].y] = (short)(this.entries[i][j].rectIndex & 0x1FF);
						}
					}
				}
			}
		}
		this.entries = null;
	}
}
