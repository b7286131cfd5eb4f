// Teleport command (4): moves the player to a position on another map.
public final class Icons extends Dialog {
    int mapId, x, y, direction;

    Icons(int mapId, int x, int y, int direction) {
        super(4);
        this.mapId = mapId;
        this.x = x;
        this.y = y;
        this.direction = direction;
    }
}
