// Wait command (6): pauses the script for delay ticks with the camera on a point or the player.
public final class Paused extends Dialog {
    int delay, targetX, targetY;
    boolean followPlayer;

    Paused(int delay, int targetX, int targetY, boolean followPlayer) {
        super(6);
        this.delay = delay;
        this.targetX = targetX;
        this.targetY = targetY;
        this.followPlayer = followPlayer;
    }
}
