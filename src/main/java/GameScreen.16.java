import java.util.Vector;
import javax.microedition.lcdui.Image;

public final class GameScreen implements Scene {

	int cursor = 0;
	static int slotIds[] = { -1, -1, -1, -1, -1 };
	static int itemId;
	static boolean paused;

	int[][] directionOffsets = { { 1, 0 }, { 4, 0 }, { 2, 0 },
			{ 3, 0 } };

	private int pageIndex;
	private int itemIndex;
	int frameCount;
	private int dialogFrame;
	private Image overlayImage;

	boolean[] enabledFlags = { true, true, true };

	byte phase;

	private Image badgeImage;
	private boolean menuOpen;

	int skillSetting = 0;
	boolean dirty = false;

	private Image portraitImage = null;

	static GameScreen instance = null;
	static Display canvas = null;

	public static int maxLevel = 3;

	boolean soundOn;

	static Command currentMap = null;
	static byte mode2 = 0;

	String title;

	static boolean loaded = false;
	static int scale = 1;

	static long gold = 0L;
	static long lastTick = 0L;

	int reputation;
	int world_step_time;

	static boolean autoModeEnabled;
	static int[] bonus = new int[4];

	TileMap map;

	static int delayTicks = 0;

	int damageValue;
	boolean eventPending;

	static String currentMessage = null;
	static boolean suspended = false;
	private static String[] messageLines = null;
	static Vector actorList = null;
	static String statusText = null;

	private boolean autoRunning;
	private int cameraOffsetX;
	private int cameraOffsetY;

	boolean battleOver;

	static int pendingTicks = 0;
	static int tick = 0;

	/** 当前x坐标 */
	int curX;
	/** 当前y坐标 */
	int curY;
	/** 存储x坐标 */
	private int savedX;
	/** 存储y坐标 */
	private int savedY;
	private int countdown;

	/** 画面ID */
	static int screenId = 0;

	static String[] wrappedLines = null;

	Actor focusActor;

	Image background;
	private Image cachedImage2;
	Image[] buttonImages;
	int[] itemIds;

	Vector party;
	static Vector history2 = new Vector();

	Cursor bottomBar;
	private Vector pendingOptions;

	static Dialog pendingScreen = null;

	Actor player2;

	private int eventDelay;
	private int countdown2;

	static int cellSize = 0;
	private static int backgroundStyle = 0;

	int mapId;

	Vector cards;
	String sceneName;

	/** 指令文本 */
	private String[] optionTexts;
	/** 指令选择 */
	private int optionIndex;

	static int fameScore = 0;

	private Animation animation;
	private int ambientFrame;

	private Timer[] particles3;

	private boolean showHead;
	int textX;
	private boolean showName;

	int battleSetting;
	int battleOption;

	private int fadeTicks;
	private String[] dialogLines;
	private int lineWidth;

	private Animation ambientAnimation;
	private int animFrame;
	private int animStep;
	private int effectX;
	private int effectY;

	private Animation cachedSprite;

	private Image textImage;
	private int charIndex2;
	private int lineEnd;
	private int lineStart;

	int subState;

	private static String[] textLines = null;
	static int frameSkip = 0;

	private int animFrame2;
	private boolean showOverlay;
	private Image background3;

	boolean autoMode;
	boolean chasing;

	private Image[] backgroundImages;
	private Animation guijiangAnimation;

	private String eventTitle;
	private int[] eventOptions;

	String caption;

	private Vector messages;

	private void dispatchEvent(Dialog event) {
		switch (event.type) {
		case 0: {
			Backdrop backdrop = (Backdrop) event;
			Actor actor = ((Backdrop) event).actor;
			pendingScreen = backdrop;
			focusActor = actor;
			String text = backdrop.text + "  ";

			if (backdrop.faceSpeaker) {
				Actor battle = (Actor) actor;
				if (battle != player2) {
					battle.direction = directionBetween(player2, battle);
					Actor.updateFacing(battle);
				}
			}

			showHead = backdrop.showHead;
			showName = backdrop.showName;
			dialogFrame = backdrop.number;
			showNpcText(text, actor, false);
			break;
		}

		case 1: {
			pendingScreen = event;
			countdown = 0;
			screenId = 5;
			eventPending = true;
			break;
		}

		case 2: {
			pendingScreen = event;
			screenId = 6;
			break;
		}

		case 3: {

			Label label = (Label) event;
			int i, j;
			screenId = 1;

			Actor battle = (Actor) label.actor;
			battle.directMove = label.directMove;

			if (!label.toCurrentPosition) {
				i = label.targetX;
				j = label.targetY;
			} else {
				i = this.curX;
				j = this.curY;
			}

			PathFinder la = new PathFinder(this, battle);
			// Find path
			int target_i = battle.posX;
			int target_j = battle.posY;

			int test_i = i;
			int test_j = j;

			Actor.setPath(battle, battle.directMove
					? directPath(alignX(target_i) / TileMap.tileWidth,
							alignY(target_j) / TileMap.tileHeight,
							alignX(test_i) / TileMap.tileWidth,
							alignY(test_j) / TileMap.tileHeight)
					: la.findPath(alignX(target_i) / TileMap.tileWidth,
							alignY(target_j) / TileMap.tileHeight,
							alignX(test_i) / TileMap.tileWidth,
							alignY(test_j) / TileMap.tileHeight),
					battle.directMove);

			if (battle.waypoints != null && battle.waypoints.size() > 0) {
				// next waypoint, written as "x&y" in tiles
				String s1 = (String) battle.waypoints.elementAt(0);
				battle.waypoints.removeElementAt(0);

				int comma_index = s1.indexOf("&");
				String s2 = s1.substring(0, comma_index);
				String s3 = s1.substring(comma_index + 1, s1.length());

				i = Integer.parseInt(s2) * TileMap.tileWidth;
				j = Integer.parseInt(s3) * TileMap.tileHeight;

				boolean fast = label.fastMove;
				int direction = label.endDirection;
				int step_duration = world_step_time * scale;

				if (battle.state != 3 && battle.state != 2) {
					battle.previousState = battle.state;
				}

				battle.fastMove = fast;
				Actor.setDestination(battle, i, j);
				battle.state = 3;
				battle.moveDelay = step_duration;
				battle.pendingEvent = label;
				battle.endDirection = direction;

				return;
			} else {
				battle.directMove = false;
			}

			placeActor(battle.actorId, battle.posX, battle.posY, mapId);
			finishEvent(label);
			runNextEvent();
			break;
		}

		case 4: {

			Icons icons = (Icons) event;

			if (messages != null) {
				messages.removeAllElements();
				itemIndex = 0;
				pageIndex = 0;
			}

			String text = screenId + "@0";
			history2.addElement(text);
			resetScene(false);
			frameSkip = 6;
			int i = icons.mapId;
			int j = icons.direction;
			changeMap(i, icons.x, icons.y, j);
			player2.posX = curX;
			player2.posY = curY;

			pendingScreen = icons;
			break;
		}

		case 5: {

			showMessage(((Backdrop) event).text, event);
			break;
		}

		case 6: {
			int i = ((Paused) event).targetX;
			int j = ((Paused) event).targetY;

			if (event == null) {
				String text = screenId + "@0";
				history2.addElement(text);
				eventDelay = world_step_time * scale;
			} else {
				pendingScreen = event;
				eventDelay = ((Paused) event).delay;
				if (eventDelay == 0) {
					eventDelay = world_step_time * scale;
				}
			}

			if (event != null && ((Paused) event).followPlayer) {
				savedX = player2.posX;
				savedY = player2.posY;
			} else {
				savedX = i;
				savedY = j;
			}

			screenId = 9;
			break;
		}

		case 7: {
			handleEvent7((ItemEvent) event);
			break;
		}

		case 8: {

			if (event != null) {
				finishEvent(event);
				runNextEvent();
			}

			cameraOffsetX = cameraOffsetY = 0;
			autoRunning = true;
			break;
		}

		case 9: {
			if (event != null) {
				finishEvent(event);
				runNextEvent();
			}

			cameraOffsetX = cameraOffsetY = 0;
			autoRunning = false;
			break;
		}

		case 10: {
			Dialog bottom = event;

			if (bottom == null) {
				String text = screenId + "@0";
				history2.addElement(text);
				eventDelay = world_step_time * scale;
			} else {
				pendingScreen = bottom;
			}

			countdown2 = 15;
			screenId = 10;
			break;
		}

		case 11: {
			handleEvent11(event);
			break;
		}

		case 12: {

			Dialog option = event;

			String title = ((Column) option).title;
			String[] optionTexts = ((Column) option).options;
			if (option != null) {
				pendingScreen = option;
			} else if (option == null && screenId != 12) {
				String text = screenId + "@0";
				history2.addElement(text);
			}
			currentMessage = null;
			messageLines = null;
			this.optionTexts = null;

			setMessageArea(0, 0, 200);

			currentMessage = title;
			this.optionTexts = optionTexts;
			optionIndex = 0;
			screenId = 12;
			break;
		}

		case 13: {

			Dialog getexp = event;

			int i = ((Event) getexp).value;
			Actor actor = ((Event) getexp).actor;

			Actor.addExperience((Actor) actor, i);
			finishEvent(getexp);

			handleEvent15((Dialog) new Event(15, 30, (Actor) actor));

			break;
		}

		case 14: {
			handleEvent14(event);
			break;
		}

		case 15: {
			handleEvent15(event);
			break;
		}

		case 16: {
			handleEvent16(event);
			break;
		}

		case 19: {

			Event addItem = (Event) event;

			int slot = addItem.value;

			int eek = -1;

			if (addItem == null) {
				String text = screenId + "@0";
				history2.addElement(text);
			} else {
				pendingScreen = addItem;
				eek = 60;
			}

			map.reset();
			screenId = 1;

			BattleCache.open(this, slot, mapId, 0, eek, screenId);

			break;
		}

		case 20: {
			handleEvent20((Event) event);
			break;
		}

		case 21: {

			handleEvent21((Event) event);
			break;
		}

		case 22: {
			handleEvent22((Event) event);
			break;
		}

		case 24: {
			handleEvent24(event);
			break;
		}

		case 25: {
			handleEvent25((Event) event);
			break;
		}

		case 26: {
			handleEvent26((Event) event);
			break;
		}

		case 28: {

			Dialog opt = event;

			if (opt != null) {
				pendingScreen = opt;
			} else if (opt == null && screenId != 74 && screenId != 75) {
				String text = screenId + "@0";
				history2.addElement(text);
			}

			bottomBar = new Cursor(this, canvas, 74);
			screenId = 74;
			break;
		}

		case 30: {
			handleEvent30((Event) event);
			break;
		}

		// getGold
		case 31: {

			Event getGold = (Event) event;

			int i = getGold.value;
			gold += i;
			lastTick += i;

			finishEvent((Dialog) getGold);
			String s2 = null;
			if (i < 0) {
				s2 = "失去" + (-i) + "银两!";
			} else if (i > 0) {
				s2 = "得到" + i + "银两!";
			}
			Backdrop srn = new Backdrop(7, s2, null);
			showMessage(srn.text, srn);

			break;
		}

		case 33:
		case 34: {
			int eventType = event.type;

			Dialog.transitionMode = 1;

			switch (eventType) {
			case 33:
				Dialog.transitionTarget = 21;

				break;

			case 34:
				Dialog.transitionTarget = 21;
				break;

			default:
				break;
			}

			Dialog.startTransition();

			break;
		}

		case 35: {

			Event startbattle = (Event) event;

			battleSetting = startbattle.firstArg;
			battleOption = startbattle.secondArg;
			pendingScreen = event;

			int m_id = startbattle.id;
			String bgm = startbattle.name;

			Bonus.start(this, m_id);

			break;
		}

		case 36: {

			Event addParty = (Event) event;

			Backdrop srn;
			Character actor = addParty.character;

			party.addElement(actor);

			srn = new Backdrop(7, characterName(actor, true) + "加入队伍!", null);

			showMessage(srn.text, srn);

			finishEvent((Dialog) addParty);
			break;
		}

		case 37: {
			handleEvent37((Event) event);
			break;
		}

		case 38: {
			handleEvent38((Event) event);
			break;
		}

		case 39: {
			handleEvent39((Event) event);
			break;
		}

		case 40: {
			handleEvent40(event);
			break;
		}

		case 41: {
			handleEvent41((Event) event);
			break;
		}

		case 42: {
			handleEvent42((Event) event);
			break;
		}

		case 43: {
			handleEvent43((Event) event);
			break;
		}

		case 44: {
			handleEvent44((Event) event);
			break;
		}

		case 45: {
			handleEvent45((Event) event);
			break;
		}

		case 46: {
			handleEvent46((Event) event);
			break;
		}

		case 47: {
			handleEvent47((Event) event);
			break;
		}

		case 48: {

			Event useGold = (Event) event;

			int i = useGold.value;

			gold -= i;
			if (gold < 0)
				gold = 0;
			finishEvent((Dialog) useGold);

			Backdrop srn = new Backdrop(5, "失去" + i + "银两！", null);
			showMessage(srn.text, srn);

			break;
		}

		case 49: {
			handleEvent49(event);
			break;
		}

		case 51: {
			handleEvent51(event);
			break;
		}

		case 53: {
			handleEvent53((Event) event);
			break;
		}

		case 54: {
			handleEvent54((Event) event);
			break;
		}

		case 55: {
			handleEvent55((Event) event);
			break;
		}

		case 56: {
			Backdrop verbose = (Backdrop) event;
			String text = ((Backdrop) verbose).text;
			pendingScreen = event;
			String history = screenId + "@0";
			history2.addElement(history);
			screenId = 91;
			dialogLines = ImageUtil.wrap(text, lineWidth, Display.font
					.stringWidth("一"));
			fadeTicks = Display.messageDuration;

			break;
		}

		case 57: {
			handleEvent57((Event) event);
			break;
		}

		case 58: {
			handleEvent58(event);
			break;
		}

		case 59: {

			Event stop = (Event) event;

			Actor rw = (Actor) stop.actor;

			rw.targetIndex = -1;
			rw.previousState = rw.state;
			rw.state = 10;

			if (stop != null) {
				rw.pendingEvent = stop;
			}

			screenId = 94;
			break;
		}

		case 60: {
			handleEvent60((Event) event);
			break;
		}

		case 61: {
			Dialog complete = event;
			if (complete == null) {
				String text = screenId + "@0";
				history2.addElement(text);
			} else {
				pendingScreen = complete;
			}

			animation = new Animation("/daoguang.ani");
			ambientFrame = 0;
			screenId = 95;
			break;
		}

		case 62: {

			int i = ((Event) event).value;

			Dialog complete = event;

			if (complete == null) {
				String history = screenId + "@0";
				history2.addElement(history);
			} else {
				pendingScreen = complete;
			}

			backgroundStyle = i;
			cellSize = 0;

			if (backgroundStyle == 4) {
				prepareBackground();
			} else if (backgroundStyle == 5) {
				prepareBackground();
				cellSize = 100;
			}

			screenId = 96;

			break;

		}

		case 63: {
			handleEvent63(((Event) event).value, event);
			break;
		}

		case 64: {
			Dialog complete = event;

			if (complete != null) {
				finishEvent(complete);
				runNextEvent();
			}

			particles3 = null;
			System.gc();

			break;
		}

		case 65: {

			handleEvent65(event, ((Backdrop) event).text);

			break;
		}

		case 66: {
			handleEvent66((Event) event);
			break;
		}

		case 67: {

			handleEvent67((Backdrop) event);
			break;
		}

		case 68: {

			Backdrop complete = (Backdrop) event;

			int id = complete.id;
			String cardName = complete.text;
			String idAndName = id + "*" + cardName;

			cards.addElement(idAndName);
			acquireCard(id, cardName);
			finishEvent((Dialog) complete);
			runNextEvent();
			break;
		}

		case 69: {

			Backdrop perfect = (Backdrop) event;

			String image = perfect.image;
			String text = perfect.text;

			int id = perfect.id;

			if (perfect == null) {
				String history = screenId + "@0";
				history2.addElement(history);
			} else {
				pendingScreen = perfect;
			}

			if (image != null && !image.equals("")) {
				if (image.indexOf("/ui/t0") != -1) {
					textImage = ImageUtil.load(textImage, image + ".png");
					portraitImage = ImageUtil.load(portraitImage, "/ui/t1.png");
				} else if (image.indexOf("/ui/t3") != -1) {
					textImage = ImageUtil.load(textImage, image + ".png");
				} else if (image.indexOf("/ui/CG0") != -1) {
					ambientAnimation = new Animation("/ui/CG.ani");
					animFrame = 0;
					animStep = 0;
				} else if (image.indexOf("/ui/CG1") != -1) {
					ambientAnimation = new Animation("/ui/CG.ani");
					animFrame = 1;
					animStep = 0;
				} else {
					showOverlay = true;
					textImage = ImageUtil.load(textImage, image + ".png");
				}
			}

			textLines = ImageUtil.wrap(text, 176, Display.font
					.stringWidth("一"));
			animFrame2 = 0;
			charIndex2 = 0;
			lineEnd = 0;
			cellSize = 0;
			lineStart = 0;
			tick = 0;
			screenId = 98;
			break;
		}

		case 70: {
			handleEvent70(event);
			break;
		}

		case 71: {
			handleEvent71(event);
			break;
		}

		case 72: {
			Dialog complete = event;
			textX = ((Event) complete).value;
			finishEvent(complete);
			runNextEvent();
			break;
		}

		case 73: {
			handleEvent73(event);
			break;
		}

		case 74: {
			handleEvent74(event);
			break;
		}

		case 75: {
			handleEvent75((Event) event);
			break;
		}

		case 76: {
			handleEvent76((Event) event);
			break;
		}

		case 77: {
			handleEvent77(event);
			break;
		}

		case 78: {
			handleEvent78(event);
			break;
		}

		case 79: {
			handleEvent79((Event) event);
			break;
		}

		case 80: {
			handleEvent80((Event) event);
			break;
		}

		case 82: {

			Event venture = (Event) event;

			Backdrop message;
			int adv = venture.value;
			fameScore += adv;

			if (fameScore < 0)
				fameScore = 0;

			finishEvent((Dialog) venture);

			if (adv >= 0) {
				message = new Backdrop(7, "增加 " + adv + "声望!当前为 "
						+ fameScore + "!", null);
			} else {
				message = new Backdrop(7, "减少 " + adv + "声望!当前为 "
						+ fameScore + "!", null);
			}

			showMessage(message.text, message);
			break;
		}

		case 86: {
			handleEvent86((Event) event);
			break;
		}

		case 87: {
			handleEvent87((Event) event);
			break;
		}

		case 88: {
			handleEvent88((Event) event);
			break;
		}

		case 89: {

			Event aniName = (Event) event;

			String which;
			int which_2, f_2, g_2;

			which_2 = aniName.value;
			which = aniName.text;
			f_2 = aniName.firstArg;
			g_2 = aniName.secondArg;

			int x2 = f_2;
			int y2 = g_2;
			int type = which_2;
			String name = which;
			Event event2 = aniName;

			if (event2 != null) {
				pendingScreen = event2;
			} else {
				String text = screenId + "@0";
				history2.addElement(text);
			}

			ambientAnimation = new Animation(name);
			if (name.equals("/magic/66.ani")) {
				overlayImage = ImageUtil.load(overlayImage, "/xiao.png");
			} else {
				overlayImage = null;
			}
			animFrame = type;
			animStep = 0;
			effectX = x2;
			effectY = y2;

			screenId = 101;
			break;
		}

		case 90: {
			handleEvent90((Event) event);
			break;
		}

		case 91: {

			Dialog screen = event;
			AutoSaver AS;
			AS = new AutoSaver(instance, canvas);
			AS.save(false);
			finishEvent(screen);
			Backdrop d5 = new Backdrop(5, "自动保存进度完毕！", null);
			showMessage(d5.text, d5);
			break;
		}

		case 92: {
			handleEvent92((Event) event);
			break;
		}

		case 93: {

			Event repage = (Event) event;

			int page = repage.value;
			int i;
			Dialog screen = repage;

			pendingScreen = repage;

			if (screen != null) {
				pendingScreen = repage;
			} else {
				String history = screenId + "@0";
				history2.addElement(history);
			}

			i = page;
			screenId = 104;

			break;
		}

		case 94: {

			Event stop2 = (Event) event;

			Actor rw2 = (Actor) stop2.actor;

			rw2.targetIndex = -1;
			rw2.previousState = rw2.state;
			rw2.state = 12;

			if (stop2 != null) {
				rw2.pendingEvent = stop2;
			}

			screenId = 109;
			break;
		}

		case 95: {

			Event stop2 = (Event) event;

			Actor rw2 = (Actor) stop2.actor;

			rw2.targetIndex = -1;
			rw2.previousState = rw2.state;
			rw2.state = 13;

			if (stop2 != null) {
				rw2.pendingEvent = stop2;
			}

			screenId = 110;
			break;
		}

		case 96: {

			Event scaleE = (Event) event;

			scale = scaleE.value / 4;
			finishEvent(scaleE);

			runNextEvent();

			break;
		}

		case 97: {

			Event paused = (Event) event;

			pendingTicks = paused.value;
			finishEvent(paused);

			runNextEvent();

			break;
		}

		case 98: {
			handleEvent98((Event) event);
			break;
		}

		case 99: {

			Dialog loadMiniatures = event;
			finishEvent(loadMiniatures);
			runNextEvent();

			break;
		}

		case 100: {

			Event lovePoint = (Event) event;
			((Character) party.elementAt(0)).affection[lovePoint.firstArg] += lovePoint.secondArg;
			if (((Character) party.elementAt(0)).affection[lovePoint.firstArg] < 0) {
				((Character) party.elementAt(0)).affection[lovePoint.firstArg] = 0;
			}

			String card = lovePoint.firstArg == 0 ? "赫连卿" : "百里香";
			String change = lovePoint.secondArg > 0 ? "增加" : "减少";

			finishEvent((Dialog) lovePoint);
			Backdrop notice = new Backdrop(5, "东郭岳与" + card + "好感" + change + "，变为"
					+ ((Character) party.elementAt(0)).affection[lovePoint.firstArg] + "!", null);
			showMessage(notice.text, notice);
			break;
		}

		case 101: {

			Event honor = (Event) event;

			reputation += honor.value;

			finishEvent((Dialog) honor);

			Backdrop notice = new Backdrop(5, "声望" + (honor.value > 0 ? "增加" :
				"减少") + honor.value + "，变为" + reputation + "!", null);

			showMessage(notice.text, notice);
			break;
		}

		case 102: {

			Event charge = (Event) event;

			if (charge == null) {
				String text = screenId + "@0";
				history2.addElement(text);
			} else {
				pendingScreen = charge;
			}

			animFrame2 = 0;

			if (charge.value == 0) {
				screenId = 113;

				background3 = ImageUtil.load(background3, "/CG.png");

			} else if (charge.value == 1) {

				cachedImage2 = ImageUtil.load(cachedImage2, "/head/yue.png");
				screenId = 114;

				cachedSprite = new Animation("/attack/daguang.ani");

			}

			break;
		}

		case 103: {

			cameraOffsetX = 0;
			cameraOffsetY = 0;

			autoRunning = false;

			finishEvent(event);
			runNextEvent();

			break;
		}

		case 104: {

			Event scale = (Event) event;

			int i;

			if ((i = scale.value) == 0) {
				chasing = false;
			} else if (i == 1) {
				chasing = true;
			}

			finishEvent(scale);
			runNextEvent();

			break;
		}

		case 105: {

			Dialog screen = event;

			if (autoMode) {
				autoAdvance();
				finishEvent(screen);
			}

			break;
		}

		case 106: {

			Dialog screen = event;

			pendingScreen = screen;
			finishEvent(screen);

			String history = screenId + "@0";
			history2.addElement(history);

			screenId = 124;
			backgroundImages = new Image[2];
			backgroundImages[0] = ImageUtil.load(backgroundImages[0],
					"/mainmenu/main.png");
			backgroundImages[1] = ImageUtil.load(backgroundImages[1],
					"/mainmenu/end.png");
			guijiangAnimation = new Animation("/mainmenu/guijiang.ani");

			break;
		}

		case 107: {
			Backdrop eventList = (Backdrop) event;
			eventTitle = eventList.text;
			int eventId = eventList.number;

			// key codes that answer the prompt; a direction key also answers to its digit
			switch (eventId) {
			case -7:
				eventOptions = new int[1];
				eventOptions[0] = -7;
				break;

			case -6:
				eventOptions = new int[1];
				eventOptions[0] = -6;
				break;

			case -5:
			case 53:
				eventOptions = new int[2];
				eventOptions[0] = 53;
				eventOptions[1] = -5;
				break;

			case -4:
			case 54:
				eventOptions = new int[2];
				eventOptions[0] = 54;
				eventOptions[1] = -4;
				break;

			case -3:
			case 52:
				eventOptions = new int[2];
				eventOptions[0] = 52;
				eventOptions[1] = -3;
				break;

			case -2:
			case 56:
				eventOptions = new int[2];
				eventOptions[0] = 56;
				eventOptions[1] = -2;
				break;

			case -1:
			case 50:
				eventOptions = new int[2];
				eventOptions[0] = 50;
				eventOptions[1] = -1;
				break;

			case 35:
				eventOptions = new int[1];
				eventOptions[0] = 35;
				break;

			case 42:
				eventOptions = new int[1];
				eventOptions[0] = 42;
				break;

			case 48:
				eventOptions = new int[1];
				eventOptions[0] = 48;
				break;

			case 49:
				eventOptions = new int[1];
				eventOptions[0] = 49;
				break;

			case 51:
				eventOptions = new int[1];
				eventOptions[0] = 51;
				break;

			case 55:
				eventOptions = new int[1];
				eventOptions[0] = 55;
				break;

			case 57:
				eventOptions = new int[1];
				eventOptions[0] = 57;
				break;

			default:
				break;
			}

			pendingScreen = eventList;

			break;
		}

		case 108: {
			break;
		}

		case 109: {

			Event skill = (Event) event;
			skillSetting = skill.secondArg;
			finishEvent(skill);

			runNextEvent();

			break;
		}

		case 110: {

			Event chasingE = (Event) event;

			int i;

			if ((i = chasingE.value) == 0) {
				autoModeEnabled = false;
				autoMode = false;
			} else if (i == 1) {
				autoModeEnabled = true;
				autoMode = true;
			}

			finishEvent(chasingE);
			runNextEvent();

			break;
		}

		case 111: {

			Event eff = (Event) event;

			ambientAnimation = new Animation(eff.text);
			Dialog screen = eff;
			pendingScreen = screen;

			String history = screenId + "@0";
			history2.addElement(history);

			screenId = 105;
			animStep = 0;
			break;
		}

		case 112: {

			Event chasingE = (Event) event;

			int i;

			if ((i = chasingE.value) == 0) {
				menuOpen = false;
			} else if (i == 1) {
				menuOpen = true;
			}

			finishEvent(chasingE);
			runNextEvent();

			break;
		}

		case 113: {
			handleEvent113((Event) event);
			break;
		}

		case 114: {

			Event dmg = (Event) event;

			damageValue = dmg.value;
			finishEvent(dmg);

			runNextEvent();

			break;
		}

		case 115: {

			Event level = (Event) event;
			applyStage(level.value);

			finishEvent(level);
			runNextEvent();

			break;
		}

		case 116: {

			Event weather = (Event) event;
			caption = new String();
			caption = weather.text;
			finishEvent(weather);
			runNextEvent();

			break;
		}

		case 117: {
			handleEvent117((Event) event);
			break;
		}

		case 118: {
			handleEvent118((Event) event);
			break;
		}

		case 119: {
			handleEvent119(event);
			break;
		}

		case 120: {

			Event map = (Event) event;

			if (mode2 > 0) {
				currentMap.select(map.value);
				currentMap.setMode(mode2);
				Command cmd2;
				cmd2 = currentMap;
				cmd2.start();
			}

			finishEvent(map);
			runNextEvent();

			break;
		}

		case 121: {

			Event monster = (Event) event;

			finishEvent(monster);
			runNextEvent();

			break;
		}

		case 122: {

			Event badgeEvent = (Event) event;
			if (badgeEvent.text.equals("龙之章")) {
				badgeImage = ImageUtil.load(badgeImage, "/ui/zhang0.png");
			} else if (badgeEvent.text.equals("天之章")) {
				badgeImage = ImageUtil.load(badgeImage, "/ui/zhang1.png");
			} else if (badgeEvent.text.equals("莲之章")) {
				badgeImage = ImageUtil.load(badgeImage, "/ui/zhang2.png");
			} else if (badgeEvent.text.equals("卧龙山庄")) {
				badgeImage = ImageUtil.load(badgeImage, "/ui/zhang3.png");
			}

			pendingScreen = badgeEvent;

			String history = screenId + "@0";
			history2.addElement(history);

			screenId = 134;
			subState = 0;
			cellSize = 250;

			break;
		}

		case 123: {
			handleEvent123(event);
			break;
		}

		case 124: {
			handleEvent124((Event) event);
			break;
		}

		case 125: {

			Event state = (Event) event;
			Vector screens;

			if (state.args[0] == 0) {
				phase = 0;
			} else if (state.args[0] == 1) {
				phase++;
			} else if (state.args[0] == 2) {
				if (phase == state.args[1]) {

					screens = state.actor.getEventList(state.args[2]);

					finishEvent(state);
					runNextEvent();
					pendingOptions = screens;
					runPendingOptions();
					break;
				} else {
					screens = state.actor.getEventList(state.args[3]);

					finishEvent(state);
					runNextEvent();
					pendingOptions = screens;
					runPendingOptions();
					break;
				}
			}

			finishEvent(state);
			runNextEvent();

			break;
		}

		case 126: {

			Event hp = (Event) event;

			pendingScreen = hp;

			String l = hp.text;
			MenuScreen.lines = ImageUtil.wrap(l, 176,
					Display.font.stringWidth("一"));

			String history = screenId + "@0";
			history2.addElement(history);

			screenId = 137;
			subState = 0;
			cellSize = 0;

			break;
		}

		case 127: {

			Event typeTemp = (Event) event;

			byte type = (byte) typeTemp.value;

			changeType(type);
			finishEvent(typeTemp);
			runNextEvent();

			break;
		}

		case 128: {

			Event disContent = (Event) event;

			String disText = disContent.text;

			pendingScreen = disContent;

			MenuScreen.lines = ImageUtil.wrap(disText, 176,
					Display.font.stringWidth("一"));

			String history = screenId + "@0";
			history2.addElement(history);

			screenId = 131;
			subState = 0;
			cellSize = 0;

			break;
		}

		case 129: {

			Event enableButton = (Event) event;

			enabledFlags[enableButton.firstArg] = (enableButton.secondArg == 1);

			finishEvent(enableButton);
			runNextEvent();

			break;
		}

		case 130: {

			Event reputation2 = (Event) event;

			int debuff, bufff;
			debuff = reputation2.firstArg;
			bufff = reputation2.secondArg;
			Event event2;
			if (this.reputation >= reputation2.value) {
				event2 = new Event(37, debuff);
			} else {
				event2 = new Event(37, bufff);
			}

			finishEvent(reputation2);
			handleEvent37(event2);

			break;
		}

		default:
			break;
		}
	}
}
