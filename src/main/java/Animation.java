import javax.microedition.lcdui.Graphics;

// A sprite animation read from an .ani file, the 0xFF-marker container of ResourceLoader:
// images (marker 2), rects cut from them (3), cells made of placed rects (7) and, per
// action, the frames (11) that each show one cell at an offset for a number of ticks.
// Rects and images are found by their ids, as TileMap does.
public final class Animation {
    // The path of the animation's first image ("/zha.ani" names "/zha.png").
    String path;
    // frames[action][frame]: cellIndex, offsetX, offsetY, duration.
    Bounds[][] frames;
    private CacheSlot[] images;
    private Rect[] rects;
    private Cell[][] cells;

    Animation(String file) {
        ResourceLoader loader = new ResourceLoader();
        loader.setResourcePath(file);
        try {
            loader.loadImages();
            loader.loadRects();
            loader.loadCells();
            loader.loadFrames();
        } catch (RuntimeException e) {
            // a missing file gives an animation without frames
            System.out.println("no animation " + file);
        }
        images = loader.images;
        rects = loader.rects;
        cells = loader.cells;
        frames = loader.frames != null ? loader.frames : new Bounds[0][];
        path = images != null ? images[0].path : file;
    }

    // Frees the images; they are read again when the animation is drawn.
    static void release(Animation anim) {
        for (int i = 0; anim != null && anim.images != null && i < anim.images.length; i++) {
            anim.images[i].image = null;
        }
    }

    static int getFrameCount(Animation anim, int action) {
        return anim == null || action < 0 || action >= anim.frames.length ? 0 : anim.frames[action].length;
    }

    // Ticks that frame `frame` of action 0 stays on screen.
    static int frameLength(Animation anim, int frame) {
        return frame < getFrameCount(anim, 0) && frame >= 0 ? anim.frames[0][frame].duration : 1;
    }

    // Draws a frame with its origin at (x, y), mirrored left-right when asked. Frames out of range draw nothing.
    static void draw(Animation anim, Graphics g, int x, int y, int action, int frame, boolean mirror) {
        paint(anim, g, x, y, action, frame, mirror);
    }

    // {width, height} of the box a frame covers.
    static int[] getFrameSize(Animation anim, int action, int frame) {
        int[] box = paint(anim, null, 0, 0, action, frame, false);
        return new int[] {box[2], box[3]};
    }

    // The box a frame covers, relative to the origin; empty for a frame out of range.
    static Bounds frameBounds(Animation anim, int action, int frame) {
        int[] box = paint(anim, null, 0, 0, action, frame, false);
        Bounds b = new Bounds();
        b.x = box[0];
        b.y = box[1];
        b.width = box[2];
        b.height = box[3];
        return b;
    }

    // Draws the rects of a frame when g is set, and returns the box {x, y, width, height}
    // they cover, relative to (x, y).
    private static int[] paint(Animation anim, Graphics g, int x, int y, int action, int frame, boolean mirror) {
        int[] box = new int[4];
        if (frame < 0 || frame >= getFrameCount(anim, action) || anim.cells == null) {
            return box;
        }
        Bounds f = anim.frames[action][frame];
        Cell[] parts = anim.cells[f.cellIndex];
        int right = 0;
        int bottom = 0;
        int seen = 0;
        for (int i = 0; i < parts.length; i++) {
            Rect r = null;
            for (int k = 0; k < anim.rects.length; k++) {
                if (anim.rects[k].id == parts[i].rectIndex) {
                    r = anim.rects[k];
                }
            }
            if (r == null) {
                continue;
            }
            int t = ImageUtil.transformOf(r.flipX, r.flipY);
            int w = r.width;
            int h = r.height;
            int dx = f.offsetX + parts[i].x;
            int dy = f.offsetY + parts[i].y;
            if (mirror) {
                dx = -dx - w;
                t ^= 2;
            }
            if (seen++ == 0) {
                box[0] = dx;
                box[1] = dy;
                right = dx + w;
                bottom = dy + h;
            }
            box[0] = Math.min(box[0], dx);
            box[1] = Math.min(box[1], dy);
            right = Math.max(right, dx + w);
            bottom = Math.max(bottom, dy + h);
            for (int k = 0; g != null && anim.images != null && k < anim.images.length; k++) {
                CacheSlot slot = anim.images[k];
                if (slot.id == r.tileset) {
                    slot.image = ImageUtil.loadImage(slot.image, slot.path);
                    ImageUtil.drawRegion(g, slot.image, r.srcX, r.srcY, r.width, r.height, t, x + dx, y + dy, 0);
                }
            }
        }
        box[2] = right - box[0];
        box[3] = bottom - box[1];
        return box;
    }
}
