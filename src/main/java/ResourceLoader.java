/*
 * Parses a binary resource read from the classpath into tables of images, rects, cells, frames,
 * placed objects and entities. setResourcePath must be called first. Each load method then reads
 * the whole file into rawData once, finds its section by a 0xFF byte followed by a section code,
 * and decodes big-endian shorts, ints and UTF strings from just after that code. The codes are 1
 * for map and tile sizes, 12 for the rect index list, 2 for images, 3 for rects, 7 for cells, 11
 * for frames, 8 for objects and 4 for entities. The load methods share only the cached bytes, so
 * they can be called in any order.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ResourceLoader {
	public Rect[] rects;
	/**
	 * Indexed by group and then by entry, and filled by loadFrames.
	 */
	Bounds[][] frames;
	public CacheSlot[] images;
	public LayerCell[][] objects;
	/**
	 * One row per group read by loadCells; each Cell holds a rect index and an x, y offset.
	 */
	public Cell[][] cells;
	public Entity[] entities;
	// the shop offers the 银两 top-up (SMS) when money is short
	static boolean chargeEnabled;
	
	private byte[] rawData;
	private String resourcePath;
	private String basePath;

	public int tileWidth, tileHeight, mapWidth, mapHeight;
	/**
	 * Filled from section 12 only when its count is positive; otherwise it keeps any earlier
	 * value.
	 */
	private short[] rectIndices;
	
	/**
	 * Dropping the cached bytes makes the next load read the new file instead of parsing the old
	 * one's data.
	 */
	public final void setResourcePath(String path) {
		resourcePath = path;
		basePath = ImageUtil.getParentPath(resourcePath);
		rawData = null;
	}
	
	/**
	 * The path must name an existing classpath resource. When available() reports nothing, the
	 * stream is drained in 256-byte chunks because the size is unknown; otherwise exactly that
	 * many bytes are read. On an IOException the trace is printed and the result is null or a
	 * partly filled array.
	 */
	private byte[] loadResource(String path) {
		byte[] data = null;
		try {
			InputStream is = this.getClass().getResourceAsStream(path);
			final int available;
			if ((available = is.available()) <= 0) {
				final ByteArrayOutputStream out = new ByteArrayOutputStream(256);
				final byte chunk[] = new byte[256];
				int read;
				while ((read = is.read(chunk)) != -1) {
					out.write(chunk, 0, read);
				}
				data = out.toByteArray();
			} else {
				data = new byte[available];
				new DataInputStream(is).readFully(data);
			}
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return data;
	}
	
	// Position of the marker byte that follows a 0xFF prefix, or -1 if absent.
	private int findMarker(int marker) {
		// Slides a two-byte window over the whole buffer, and the first match anywhere wins.
		// Example: the bytes 00 FF 03 give 2 for marker 3, and readers start at offset 3. A null
		// buffer gives -1.
		final byte[] pair = new byte[2];
		int found = -1;
		int filled = 0;
		for (int pos = 0; rawData != null && pos < rawData.length; pos++) {
			byte b = rawData[pos];
			if (filled <= 1) {
				pair[filled] = b;
				filled++;
			} else {
				pair[0] = pair[1];
				pair[1] = b;
			}
			// The byte is widened to int for this comparison, so only markers from -128 to 127 can
			// ever match.
			if (pair[0] == (byte) 0xff
				&& pair[1] == marker) {
				found = pos;
				break;
			}
		}
		return found;
	}
	
	private static void readValue(Attribute attribute, DataInputStream dis)
	throws IOException {
		// Types 1 to 4 read an unsigned byte, a signed short, an int or a UTF string and store the
		// result as text; for example, byte 0xC8 becomes "200". Any other type reads nothing and
		// leaves value unchanged.
		switch(attribute.type) {
		case 1:
			attribute.value = String.valueOf(dis.readByte() & 0xff);
			break;
		case 2:
			attribute.value = String.valueOf(dis.readShort());
			break;
		case 3:
			attribute.value = String.valueOf(dis.readInt());
			break;
		case 4:
			attribute.value = dis.readUTF();
			break;
		}
	}

	public final boolean loadHeader() {
		if (resourcePath == null) {
			return false;
		}
		try {
			ByteArrayInputStream ba;
			DataInputStream da;

			if (rawData == null) {
				rawData = loadResource(resourcePath);
			}
			// Both sections are optional. A missing one leaves its fields untouched, and the
			// method still returns true.
			int headerPos = findMarker(1);
			int indexPos = findMarker(12);
			
			if (headerPos >= 0) {
				ba = new ByteArrayInputStream(
					rawData, headerPos + 1, rawData.length - headerPos - 1);
				da = new DataInputStream(ba);
				// The file order is map width, map height, tile width, tile height.
				mapWidth = da.readShort();
				mapHeight = da.readShort();
				tileWidth = da.readShort();
				tileHeight = da.readShort();
				da.close();
				ba.close();
			}
			if (indexPos >= 0) {
				ba = new ByteArrayInputStream(
					rawData, indexPos + 1, rawData.length - indexPos - 1);
				da = new DataInputStream(ba);
				short count = da.readShort();
				if (count > 0) {
					rectIndices = new short[count];
					for (int i = 0; i < count; i++) {
						rectIndices[i] = da.readShort();
					}
				}
				da.close();
				ba.close();
			}
			return true; 	
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached only after an IOException, such as EOF on a truncated section. Fields assigned
		// before it keep their new values.
		return false;
	}
	
	public final boolean loadImages() {
		if (resourcePath == null) {
			return false;
		}
		try {
			ByteArrayInputStream ba;
			DataInputStream da;
			int pos;
			if (rawData == null) {
				rawData = loadResource(resourcePath);
			}
			pos = findMarker(2);
			if (pos >= 0) {
				ba = new ByteArrayInputStream(
					rawData, pos + 1, rawData.length - pos - 1);
				da = new DataInputStream(ba);
				short count = da.readShort();
				if (count > 0) {
					// When the count is zero, images keeps its old value and the loop below does
					// not run.
					images = new CacheSlot[count];
				}
				for(int i = 0; i < count; i++) {
					images[i] = new CacheSlot();
					images[i].id = da.readShort();
					images[i].path = da.readUTF();
					// Each path is made absolute under basePath. With basePath B, "hero.ps"
					// becomes "/hero.ps", then "B/hero.ps", then "B/hero.png". Everything from the
					// first ".ps" in the full path, basePath included, is replaced, so "a.psd"
					// also ends as "a.png".
					if (!images[i].path.substring(0, 1).equals("/")) {
						images[i].path = new StringBuffer().append("/")
							.append(images[i].path).toString();
					}
					images[i].path = new StringBuffer().append(basePath)
						.append(images[i].path).toString();
					
					int ext;
					if ((ext = images[i].path.indexOf(".ps")) != -1) {
						String s = images[i].path.substring(0, ext);
						images[i].path = new StringBuffer().append(s).append(".png").toString();
					}
				}
				da.close();
				ba.close();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public final boolean loadRects() {
		if(resourcePath == null) {
			return false;
		}
		try {
			ByteArrayInputStream ba;
			DataInputStream da;
			int pos;
			if (rawData == null) {
				rawData = loadResource(resourcePath);
			}
			pos = findMarker(3);
			if (pos >= 0) {
				ba = new ByteArrayInputStream(
					rawData, pos + 1, rawData.length - pos - 1);
				da = new DataInputStream(ba);
				short count = da.readShort();
				if (count > 0) {
					rects = new Rect[count];
				}
				// Each rect is eight shorts: id, tileset, source x and y, width, height and the
				// two flip values.
				for(int i = 0; i < count; i++) {
					rects[i] = new Rect();
					rects[i].id = da.readShort();
					rects[i].tileset = da.readShort();
					rects[i].srcX = da.readShort();
					rects[i].srcY = da.readShort();
					rects[i].width = da.readShort();
					rects[i].height = da.readShort();
					rects[i].flipX = da.readShort();
					rects[i].flipY = da.readShort();
				}
				da.close();
				ba.close();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public final boolean loadCells() {
		if(resourcePath == null) {
			return false;
		}
		try {
			ByteArrayInputStream ba;
			DataInputStream da;
			int pos;
			if (rawData == null) {
				rawData = loadResource(resourcePath);
			}
			pos = findMarker(7);
			if (pos >= 0) {
				ba = new ByteArrayInputStream(
					rawData, pos + 1, rawData.length - pos - 1);
				da = new DataInputStream(ba);
				short tileCount = da.readShort();
				// Unlike images and rects, the outer array is created even when the count is zero.
				cells = new Cell[tileCount][];
				for (int i = 0; i < tileCount; i++) {
					// Each group is a count followed by that many triples of rect index, x and y.
					short cellCount = da.readShort();
					cells[i] = new Cell[cellCount];
					for(int j = 0; j < cellCount; j++) {
						cells[i][j] = new Cell();
						cells[i][j].rectIndex = da.readShort();
						cells[i][j].x = da.readShort();
						cells[i][j].y = da.readShort();
					}
				}
				da.close();
				ba.close();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public final boolean loadFrames() {
		if(resourcePath == null) {
			return false;
		}
		try {
			ByteArrayInputStream ba;
			DataInputStream da;
			int pos;
			if (rawData == null) {
				rawData = loadResource(resourcePath);
			}
			pos = findMarker(11);
			if (pos >= 0) {
				ba = new ByteArrayInputStream(
					rawData, pos + 1, rawData.length - pos - 1);
				da = new DataInputStream(ba);
				short actionCount = da.readShort();
				frames = new Bounds[actionCount][];
				for (int i = 0; i < actionCount; i++) {
					// Each entry takes five shorts from the stream.
					short frameCount = da.readShort();
					frames[i] = new Bounds[frameCount];
					for(int j = 0; j < frameCount; j++) {
						frames[i][j] = new Bounds();
						frames[i][j].cellIndex = da.readShort();
						frames[i][j].offsetX = da.readShort();
						frames[i][j].offsetY = da.readShort();
						frames[i][j].duration = da.readShort();
						// fifth value of each entry is skipped
						da.readShort();
					}
				}
				da.close();
				ba.close();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public final boolean loadObjects() {
		if(resourcePath == null) {
			return false;
		}
		try {
			ByteArrayInputStream ba;
			DataInputStream da;
			int pos;
			if (rawData == null) {
				rawData = loadResource(resourcePath);
			}
			pos = findMarker(8);
			if (pos >= 0) {
				ba = new ByteArrayInputStream(
					rawData, pos + 1, rawData.length - pos - 1);
				da = new DataInputStream(ba);
				// pos is reused here to hold the number of object groups.
				pos = da.readShort();
				objects = new LayerCell[pos][];
				for (int i = 0; i < pos; i++) {
					objects[i] = new LayerCell[da.readShort()];
					for(int j = 0; j < (objects[i]).length; j++) {
						objects[i][j] = new LayerCell();
						objects[i][j].defIndex = da.readShort();
						objects[i][j].col = da.readShort();
						objects[i][j].row = da.readShort();
						// In this section an attribute's type is one byte, while loadEntities
						// reads it as a short.
						short attrCount = da.readShort();
						// With no attributes the array stays null, so code that reads it has to
						// allow for that.
						if (attrCount > 0) {
							objects[i][j].attributes = new Attribute[attrCount]; 
							for (int k = 0; k < attrCount; k++) {
								objects[i][j].attributes[k] = new Attribute();
								objects[i][j].attributes[k].name = da.readUTF();
								objects[i][j].attributes[k].type = da.readByte();
								readValue(objects[i][j].attributes[k], da);
							}
						}
					}
				}
				da.close();
				ba.close();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public final boolean loadEntities() {
		if(resourcePath == null) {
			return false;
		}
		try {
			ByteArrayInputStream ba;
			DataInputStream da;
			int pos;
			if (rawData == null) {
				rawData = loadResource(resourcePath);
			}
			pos = findMarker(4);
			if (pos >= 0) {
				ba = new ByteArrayInputStream(
					rawData, pos + 1, rawData.length - pos - 1);
				da = new DataInputStream(ba);
				short count = da.readShort();
				if (count > 0) {
					entities = new Entity[count];
				}
				for (int i = 0; i < count; i++) {
					entities[i] = new Entity();
					entities[i].id = da.readShort();
					short attrCount = da.readShort();
					if (attrCount > 0) {
						entities[i].attributes = new Attribute[attrCount];
						for (int j = 0; j < attrCount; j++) {
							entities[i].attributes[j] = new Attribute();
							entities[i].attributes[j].name = da.readUTF();
							// Here the type is two bytes, unlike the one-byte type in the object
							// section.
							entities[i].attributes[j].type = da.readShort();
							readValue(entities[i].attributes[j], da);
						}
					}
				}
				da.close();
				ba.close();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
}
