// A frame of an animation action (cell, offset, duration), or a box relative to an actor.
public final class Bounds {
    int x;
    int y;
    int width;
    int height;
    short cellIndex;
    short offsetX;
    short offsetY;
    short duration;
}
