import java.util.Vector;

// Breadth-first search over the map's tiles for a scripted walk, using the screen's
// collision test for the walking actor.
public final class PathFinder {
    private final GameScreen screen;
    private final Actor actor;

    PathFinder(GameScreen screen, Actor actor) {
        this.screen = screen;
        this.actor = actor;
    }

    // The tiles from (col, row) to (toCol, toRow), start excluded, as "col&row" strings;
    // empty when the goal cannot be reached.
    Vector findPath(int col, int row, int toCol, int toRow) {
        Vector path = new Vector();
        int cols = screen.map.columns, rows = screen.map.rows;
        if (col == toCol && row == toRow || !inside(col, row, cols, rows) || !inside(toCol, toRow, cols, rows)) {
            return path;
        }
        int[] from = new int[cols * rows];
        for (int i = 0; i < from.length; i++) {
            from[i] = -1;
        }
        int[] queue = new int[from.length];
        int head = 0, tail = 0, start = row * cols + col, goal = toRow * cols + toCol;
        from[start] = start;
        queue[tail++] = start;
        while (head < tail && from[goal] < 0) {
            int cell = queue[head++];
            for (int d = 0; d < 4; d++) {
                int c = cell % cols + (d == 0 ? -1 : d == 1 ? 1 : 0);
                int r = cell / cols + (d == 2 ? -1 : d == 3 ? 1 : 0);
                int next = r * cols + c;
                if (inside(c, r, cols, rows) && from[next] < 0
                        && screen.isBlocked(c * TileMap.tileWidth, r * TileMap.tileHeight,
                                TileMap.tileWidth, TileMap.tileHeight, actor) == 0) {
                    from[next] = cell;
                    queue[tail++] = next;
                }
            }
        }
        for (int cell = goal; from[cell] >= 0 && cell != start; cell = from[cell]) {
            path.insertElementAt(cell % cols + "&" + cell / cols, 0);
        }
        return path;
    }

    private static boolean inside(int c, int r, int cols, int rows) {
        return c >= 0 && r >= 0 && c < cols && r < rows;
    }
}
