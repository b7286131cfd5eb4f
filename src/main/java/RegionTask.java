// A command with a screen rectangle {x, y, w, h} that the screen shrinks towards.
public final class RegionTask extends Dialog {
    int[] rect;

    RegionTask(int type, int[] rect) {
        super(type);
        this.rect = rect;
    }
}
