// A decoration drawn over the map: a rect at a tile column/row.
public final class Seed {
    Rect rect;
    int col;
    int row;
}
