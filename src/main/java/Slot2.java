public final class Slot2 extends Actor {
	int width, height;
	String label = "";
	public Slot2(GameScreen screen, int x, int y, int width, int height, int actorWidth, int actorHeight, int ignored, String label) {
		super(screen, x, y, actorWidth, actorHeight, null, 50);
		this.width = width;
		this.height = height;
		this.label = label;
	}
}
