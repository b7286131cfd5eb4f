// One part of a tile layer or animation frame: the rect id drawn at x, y (column, row on a map).
public final class Cell {
    short rectIndex;
    short x;
    short y;
}
