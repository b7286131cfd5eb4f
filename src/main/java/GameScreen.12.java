import java.util.Vector;

public final class GameScreen implements Scene {
	int phase = 0;
	static int[] slotIds = {-1, -1, -1, -1, -1};
	static int selection;
	static GameScreen instance = null;
	static Display app = null;
	private Vector evolvable;
	boolean busy;
	static Command engine = null;
	static byte subState = 0;
	static long lastTime = 0L;
	static int frameCounter = 0;
	static int screenId = 0;
	Character actor;
	Actor[] sprites;
	private Vector pendingOptions;
	private Vector currentStep;
	private int queueIndex;
	private boolean promptOpen;

	private Vector maxedCreatures;

	private static int evolveCount;
private static int marqueeRange;
private static int limitCount;

	final boolean refreshPending() {
		if (currentStep == null) {
currentStep = buildSteps();
			return true;
		} else {
			// The step is finished once none of its dialogs is still active.
			boolean dialogsClosed = currentStep != null;
			if (currentStep != null) {
				int i = 0;
				for (int count = currentStep.size(); i < count; i++) {
					Dialog dialog = (Dialog) currentStep.elementAt(i);
					if (dialog.active) {
						dialogsClosed = false;
					}
				}
			}
			if (dialogsClosed) {
				if (pendingOptions == null || queueIndex >= pendingOptions.size()) {
					currentStep = null;
pendingOptions = null;
popState();
					return true;
				} else {
currentStep = null;
currentStep = buildSteps();
runSteps(currentStep);
					return true;
				}
			} else {
				return false;
			}
		}
	}

	final boolean offerEvolution() {
		if (screenId != 2) {
			return false;
		} else {
int size = evolvable.size();
			actor = null;
			if (size > 0) {
				Character lh = (Character) evolvable.elementAt(0);
				evolvable.removeElementAt(0);
int stage = lh.stage + 1;
promptOpen = true;
actor = lh;
showMessage("\u300a" + describeItem(lh, true) + "\u300b \u5df2\u7ecf\u53ef\u4ee5\u8fdb\u5316\u4e3a \u300a" + Character.nameOf(stage) + "\u300b \u662f\u5426\u73b0\u5728\u8fdb\u5316\uff1f\u5982\u679c\u9009\u62e9\u5426\uff0c\u7cfb\u7edf\u4f1a\u5728\u4e0b\u6b21\u5347\u7ea7\u65f6\u518d\u8fdb\u884c\u8fdb\u5316\u63d0\u793a\uff01");
				return true;
			} else {
				return false;
			}
		}
	}

	final void reportMaxLevel() {
		if (screenId != 2) {
			return;
		} else {
int size = 0;
size = maxedCreatures.size();
			if (size > 0) {
				Character character = (Character) maxedCreatures.elementAt(0);
openDialog(Character.nameOf(character.stage) + "\u5df2\u7ecf\u8fbe\u5230\u7b49\u7ea7\u4e0a\u9650\uff0c\u65e0\u6cd5\u7ee7\u7eed\u5347\u7ea7", null);
				maxedCreatures.removeElementAt(0);
			}
		}
	}

	private void tickTimers() {
		if (sprites == null) {
		return;
	}
Animation animation = null;
for (int i = 0; i < sprites.length; i++) {
			animation = animationOf(sprites[i]);
sprites[i].frameTick++;
if (sprites[i].frameTick >= Animation.frameLength(animation, sprites[i].frameIndex)) {
sprites[i].frameTick = 0;
sprites[i].frameIndex++;
if (sprites[i].frameIndex >= Animation.frameCount(animation)) {
sprites[i].frameIndex = 0;
}
}
}
			}

			static void resetCounters() {
		marqueeRange = 0;
	evolveCount = 0;
	limitCount = 0;
	}
}
