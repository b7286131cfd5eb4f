import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen implements Scene {

	int mode = 0;
	static int[] slotIds = { -1, -1, -1, -1, -1 };
	static int counter;
	boolean[] itemEnabled = { true, true, true };
	static boolean[] explodedTiles;
	static GameScreen instance = null;
	static Display engine = null;
	boolean active;
	int step;
	static boolean initialized;
	static int[] bounds = new int[4];
	Character fighter;
	static int frameCount = 0;
	int offset;
	static String message = null;
	boolean overlayShown;
	private TextureManager overlay;
	Image image;
	int[] values;
	static Character[] profiles = null;
	Character hero;
	Vector heroes;
	static Image[] labelImages;

	// Gives the profile of the backdrop's subject the backdrop's label as its name.
	private void applyRename(Backdrop backdrop) {
		Entity subject = backdrop.subject;
		String label = backdrop.label;
		int id = subject.id;
		if (profiles != null) {
			profiles[profileIndex(id)].name = label;
		}
		closeDialog((Dialog) backdrop);
		refreshPending();
	}

	private void handleSetValue(Event event) {
		int value = event.value;
		applyValue(event.entity.id, value);
		closeDialog((Dialog) event);
		refreshPending();
	}

	// Draws the tab label image matching the text and returns its width, or 0 if none matches.
	private static int drawTabLabel(Graphics graphics, String label, int x, int y, boolean selected) {
		if (label.equals("唐一")) {
			ImageUtil.drawRegion(graphics, labelImages[4], selected ? 0 : 40, 0, 40, 10, 0, x + 3, y, 0);
			return 40;
		} else if (label.equals("铁柔")) {
			ImageUtil.drawRegion(graphics, labelImages[4], selected ? 0 : 40, 10, 40, 10, 0, x + 3, y, 0);
			return 40;
		} else if (label.equals("丁原")) {
			ImageUtil.drawRegion(graphics, labelImages[4], selected ? 0 : 40, 20, 40, 10, 0, x + 3, y, 0);
			return 40;
		} else if (label.equals("林小云")) {
			ImageUtil.drawRegion(graphics, labelImages[4], selected ? 0 : 40, 30, 40, 10, 0, x + 3, y, 0);
			return 40;
		} else if (label.equals("风羽")) {
			ImageUtil.drawRegion(graphics, labelImages[4], selected ? 0 : 40, 40, 40, 10, 0, x + 3, y, 0);
			return 40;
		} else if (label.equals("草药")) {
			ImageUtil.drawRegion(graphics, labelImages[2], selected ? 0 : 28, 0, 28, 10, 0, x + 9, y, 0);
			return 28;
		} else if (label.equals("武器")) {
			ImageUtil.drawRegion(graphics, labelImages[2], selected ? 0 : 28, 10, 28, 10, 0, x + 9, y, 0);
			return 28;
		} else if (label.equals("防具")) {
			ImageUtil.drawRegion(graphics, labelImages[2], selected ? 0 : 28, 20, 28, 10, 0, x + 9, y, 0);
			return 28;
		} else if (label.equals("宝石")) {
			ImageUtil.drawRegion(graphics, labelImages[2], selected ? 0 : 28, 30, 28, 10, 0, x + 9, y, 0);
			return 28;
		} else if (label.equals("任务")) {
			ImageUtil.drawRegion(graphics, labelImages[2], selected ? 0 : 28, 40, 28, 10, 0, x + 9, y, 0);
			return 28;
		} else if (label.equals("山河志")) {
			ImageUtil.drawRegion(graphics, labelImages[3], selected ? 0 : 38, 0, 38, 10, 0, x, y, 0);
			return 38;
		} else if (label.equals("人物志")) {
			ImageUtil.drawRegion(graphics, labelImages[3], selected ? 0 : 38, 10, 38, 10, 0, x, y, 0);
			return 38;
		} else {
			if (label.equals("遗风志")) {
				ImageUtil.drawRegion(graphics, labelImages[3], selected ? 0 : 38, 20, 38, 10, 0, x, y, 0);
				return 38;
			} else {
				return 0;
			}
		}
	}

	// Draws the stat or equipment label image matching the text and returns the space it takes, or 0 if none matches.
	private static int drawStatLabel(Graphics graphics, String label, int x, int y) {
		if (label.equals("等级")) {
			ImageUtil.drawRegion(graphics, labelImages[5], 0, 0, 26, 10, 0, x, y, 0);
			return 28;
		} else if (label.equals("气血")) {
			ImageUtil.drawRegion(graphics, labelImages[5], 0, 10, 26, 10, 0, x, y, 0);
			return 28;
		} else if (label.equals("内力")) {
			ImageUtil.drawRegion(graphics, labelImages[5], 0, 20, 26, 10, 0, x, y, 0);
			return 28;
		} else if (label.equals("经验")) {
			ImageUtil.drawRegion(graphics, labelImages[5], 0, 30, 26, 10, 0, x, y, 0);
			return 28;
		} else if (label.equals("外攻")) {
			ImageUtil.drawRegion(graphics, labelImages[5], 0, 40, 26, 10, 0, x, y, 0);
			return 28;
		} else if (label.equals("内攻")) {
			ImageUtil.drawRegion(graphics, labelImages[5], 0, 50, 26, 10, 0, x, y, 0);
			return 28;
		} else if (label.equals("防御")) {
			ImageUtil.drawRegion(graphics, labelImages[5], 0, 60, 26, 10, 0, x, y, 0);
			return 28;
		} else if (label.equals("躲闪")) {
			ImageUtil.drawRegion(graphics, labelImages[5], 0, 70, 26, 10, 0, x, y, 0);
			return 28;
		} else if (label.equals("暴击")) {
			ImageUtil.drawRegion(graphics, labelImages[5], 0, 80, 26, 10, 0, x, y, 0);
			return 28;
		} else if (label.equals("武器")) {
			ImageUtil.drawRegion(graphics, labelImages[8], 0, 0, 12, 21, 0, x, y, 0);
			return 11;
		} else if (label.equals("头盔")) {
			ImageUtil.drawRegion(graphics, labelImages[8], 12, 0, 12, 21, 0, x, y, 0);
			return 11;
		} else if (label.equals("衣甲")) {
			ImageUtil.drawRegion(graphics, labelImages[8], 24, 0, 12, 21, 0, x, y, 0);
			return 11;
		} else {
			if (label.equals("靴子")) {
				ImageUtil.drawRegion(graphics, labelImages[8], 36, 0, 12, 21, 0, x, y, 0);
				return 11;
			} else {
				return 0;
			}
		}
	}

	private void removeHero(Event event) {
		int id = event.value;
		Character found = null;
		int count = heroes.size();

		for (int index = 0; index < count; ++index) {
			Character candidate;
			if ((candidate = (Character) heroes.elementAt(index)).id == id) {
				found = candidate;
				break;
			}
		}

		if (found != null) {
			heroes.removeElement(found);
		}

		closeDialog((Dialog) event);
		refreshPending();
	}

	private void handleAddEffect(Event event) {
		addEffect(event.value, hero.x, hero.y, 0, 0);
		closeDialog((Dialog) event);
		refreshPending();
	}

	private void handleOverlay(Event event) {
		if (event.value == 0) {
			overlayShown = true;
		} else {
			overlayShown = false;
			if (overlay != null) {
				TextureManager.release(overlay);
			}

			overlay = null;
		}

		closeDialog((Dialog) event);
		refreshPending();
	}

	private void handleExplode(Event event) {
		explodedTiles[event.value] = true;
		closeDialog((Dialog) event);
		refreshPending();
	}

}
