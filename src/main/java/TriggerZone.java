/**
 * An actor at x, y sized by actorWidth and actorHeight, which also keeps its own width, height and
 * label.
 */
public final class TriggerZone extends Actor {
	int width, height;
	String label = "";
	public TriggerZone(GameScreen screen, int x, int y, int width, int height, int actorWidth, int actorHeight, int ignored, String label) {
		super(screen, x, y, actorWidth, actorHeight, null, 50);
		this.width = width;
		this.height = height;
		this.label = label;
	}
}
