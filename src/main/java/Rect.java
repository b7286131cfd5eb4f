// A tile or sprite part: a region of a listed image, stored as 8 shorts in this order.
public final class Rect {
    short id;
    short tileset;
    short srcX;
    short srcY;
    short width;
    short height;
    short flipX;
    short flipY;
}
