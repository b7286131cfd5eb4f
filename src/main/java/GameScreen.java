import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Main game screen: map loading and NPC placement, menu and prompt key handling, and release of
// battle resources when a battle ends.
/**
 * The main gameplay scene: map movement, menus and UI rendering.
 */
public final class GameScreen implements Scene {

    private static String overlayText = "";
    int counter = 0;
    private static int giftCursor;
    private String[] giftOptions;
    static int[] slotIds = {-1, -1, -1, -1, -1};
    private static String[] giftPrices;
    static int selectedSlot;
    static boolean paused;
    private int giftChoice = -1;
    private String[] tooltipLines;
    private String[] giftDescriptions;
    private Image lanImage = null;
    private static String[] guideMenu;
    private int[] cardOrder = null;
    private boolean fadingIn;
    private int[] targetColors = null;
    private ItemEntry[] particles = null;
    private int[] colorSteps = null;
    int[][] companionSlots = {{1, 0}, {4, 0}, {2, 0}, {3, 0}};
    private int[] bannerState; //获得阅历动画：[0]横坐标，[1]帧数
    private int messageY = 0;
    private static Image backgroundImage;
    private int messagePhase;
    private int messagePos;
    private ScrollX cloudPos;
    private Animation weatherAnimation;
    private Vector weatherParticles;
    private Vector decorations = new Vector();
    int level;
    private byte newAchievement = -1;
    private int dialogFrame; //对话框头像帧数
    private Image snapshot = null;
    private Image overlayImage = null;
    boolean[] enabledFlags = {true, true, true};
    byte scriptCounter;
    private Image splashImage;
    private boolean menuOpen;
    int skillSetting = 0;
    boolean preemptive = false;
    private MapLoader mapLoader;
    private Image portraitImage = null;
    BattleView battleView;
    static boolean[] explodedTiles;
    static GameScreen instance = null;
    static Display canvas = null;
    public static int battleSlots = 3;
    private static int maxBattleUnits = 5;
    private Vector evolvable;
    boolean dirty4;
    static Command music = null;
    static byte musicVolume = 0;
    String title;
    static boolean loaded2 = false;
    static int scale = 1;
    static long gold = 0L;
    static long goldEarned = 0L;
    int stepCount;
    int reputation;
    int speed;
    static boolean dirty;
    static int[] skillValues = new int[4];
    TileMap map;
    private static Image mapImage;
    private static Image buttonImage = null;
    static int cursor = 0;
    int nextMapId;
    boolean letterbox; //上下黑边
    private static int frameCount = 0;
    static Vector messageQueue = null;
    static String currentMessage = null;
    private static int savedScreen = -1;
    private static int fadeG = -1;
    private static int fadeB = -1;
    static boolean exitRequested = false;
    private static String[] multiLines = null;
    static Vector itemList = null;
    private static int actionListFocus = 0; // 操作菜单当前选项
    static String itemName = null;
    private boolean shaking; //是否震动画面
    static String[] itemNames = null;
    private int cameraOffsetX;
    private int cameraOffsetY;
    private static int listCursor = 0;
    static int menuIndex = 0;
    int targetIndex;
    boolean overlayShown;
    int state;
    private int itemNameTicks;
    private int cellIndex;
    private int cardSlot; // 当前队员
    private int subRowIndex; // 装备栏位（4=参战切换）
    private int tabIndex; // 装备选项光标
    private int subRowIndex2; // 可选装备列表光标
    static int scrollPos = 0;
    boolean busy;
    boolean spotlight; //是否只照亮主角周围
    private Animation shadowAnim;
    static int tintMode = 0;
    static Random random = new Random();
    private int areaCols;
    private int areaRows;
    // Number of tiles that fit on the screen in each direction
    private static int visibleCols = 8; //地图列数
    private static int visibleRows = 9; //地图行数
    private int offsetX;
    private int offsetY;
    private int backX;
    private int backY;
    static int frame = 0; //帧控制
    /** 当前x坐标 */
    int curX;
    /** 当前y坐标 */
    int curY;
    private int baseX;
    int commandIndex;
    private int baseY;
    /** 存储x坐标 */
    private int edgeTileX;
    /** 存储y坐标 */
    private int edgeTileY;
    private int panTargetX, panTargetY; // the point the camera pans to on screen 9
    private int barHeight; //场景黑边高度
    /** 画面ID */
    static int screenId = 0;
    Vector pressedKeys;
    String pendingText;
    private int bubbleOffset;
    private int charIndex;
    private int lastKey;
    Character[] targets;
    static String[] wrappedLines = null;
    private static int currentLine = 0;
    private int textDelay;
    Actor focusActor; //对话焦点角色
    Image background;
    private Image headImage;
    static Image cursorImage = null;
    static Image[] uiImages = null;
    private Animation boxAni = null;
    private Image barImage;
    Image buttonImages[];
    Image attackImage;
    boolean commandMenuOpen;
    int[] leftOffsets;
    int[] leftShifts;
    Image image;
    int[] rightOffsets;
    Vector reserves2;
    int[] rightShifts;
    Character activeHero;
    boolean battleStarted;
    int enemySlot;
    int spacing;
    Animation beatAnim;
    Animation attackAnim;
    Animation counterAnim;
    Character[] leftUnits;
    Character[] rightUnits;
    static SpriteEntry[] spriteTable = null;
    static Credentials[] speakerTable = null;
    Character actor;
    Character target;
    Vector reserveMembers;
    Vector party;
    Vector equipList;
    Vector activeMembers;
    Vector drops;
    Vector weightTable;
    int activeSlot;
    int selectedUnit;
    int groupSize; // the largest monster group of the map (MapLoader), for a random battle
    int phase;
    int spawnCount;
    boolean scriptBattle;
    private int winScript;
    private int loseScript;
    Vector actions;
    private Vector queuedEvents;
    Vector partySlots;
    static Vector screenStack = new Vector();
    Cursor bottomBar;
    String[] menuOptions;
    int actionCount;
    int[] counters;
    Actor[] actors;
    String[] actionListOptions;
    Actor[] sprites;
    Vector zones;
    private Vector pendingOptions; //场景中待执行的命令行
    private Vector currentStep;
    static Dialog pendingScreen = null;
    private int queueIndex;
    Actor player;
    private int panStep;
    private int countdown;
    static int cellSize = 0;
    private static int backgroundStyle = 0;
    String playerName;
    private Image lightImage;
    int mapId;
    Vector tasks;
    String sceneName;
    Vector quests;
    Vector queue;
    String openedChests;
    Vector cards;
    String finishedScripts;
    String hiddenActors;
    static Character[] profiles = null;
    String subtitle2;
    Vector entries;
    String hiddenMapActors;
    Vector encounterList;
    private Bubble hoveredMarker; //当前场景中待查看的标记
    /** 指令文本 */
    private String[] optionTexts;
    /** 指令选择 */
    private int optionIndex;
    static Vector[] bags = new Vector[0];
    static boolean confirmPending = false;
    static int rateMultiplier = 1;
    static int progress = 0;
    private Animation ambientAnimation;
    private int ambientFrame;
    private boolean showHead;
    int textX;
    private boolean showName;
    int battleSetting;
    int battleOption;
    private Timer[] fallingParticles;
    private int fadeTicks;
    private int creditsY;
    private String[] dialogLines;
    private int lineWidth;
    private int scrollThumb;
    private boolean autoSave;
    Vector followers;
    private int queuedScreen = -1; // none: the yes/no prompt returns to savedScreen
    private int introFrame; // the portrait's frame on screen 114
    private boolean showArrow;
    private boolean promptOpen; // the evolution prompt is open
    int moveMode;
    private Animation animation;
    private int animFrame;
    private int animStep;
    private int scrollX;
    private int effectY;
    Animation portrait;
    private Image textImage;
    public int helpScroll;
    Character hero;
    private int charIndex2;
    private int lineEnd;
    private int lineStart;
    private Timer[] scrollParticles;
    private static String[] textLines = null;
    private int charX;
    private int textY;
    Image ringImage;
    int subState;
    String eventText;
    boolean waitingInput;
    boolean inTutorial;
    private Vector maxedCreatures;
    private static int marqueeOffset = 0;
    Image[] ringMenuImages;
    Animation selectAnim;
    private static int marqueeRange = 0; //滚动区域
    Animation moAnim;
    private static int marqueePhase = 0; //滚动是否到达边界标志
    static String[] tipLines = null;
    static int afterLoading = 0;
    Vector eventQueue;
    private Vector records; // actors that scripts moved or removed
    Dialog currentEvent;
    private int introTick; // the counter of screens 113/114
    boolean tutorialLoaded;
    private boolean hideText;
    static int fadeStep = 1;
    private static int subPhase = 1;
    private boolean showOverlay;
    private Image bannerImage;
    private Image cloudImage; // /clouds.png of themes 2 and 3
    boolean autoMode;
    boolean chasing;
    static Image[] downImages;
    private Image[] icons;
    Animation npcAnim;
    Animation xiaoshiAnim;
    boolean soundFlag;
    Vector heroes;
    static int archiveSlot = 0;
    boolean battleExtraFlag;
    static Image[] labelImages;
    private String eventTitle;
    private int[] eventOptions;
    Character currentActor;
    static String[] archiveNames = {"", "", ""};
    String titleText;
    private Character character;
    Animation[] cornerAnims;
    Image[] stateImages;
    private Vector messages;
    private Image magicImage;
    static byte themeId;
    static Settings[] achievements;
    Animation introAnim;
    Animation jianAnim;
    Animation muAnim;
    Image bandImage;
    private Animation heroAnim;
    boolean reputationChanged;
    static ChatEntry[][] setItems;
    byte[] chances;
    private static Image loadingBar;

    private static void playMapMusic() {
        if (musicVolume > 0) {
            music.select(0);
            music.setVolume(musicVolume);
            Command.start();
            return;
        }
        music.stop();
    }

    private void reloadMapData(int mapId) {
        if (this.encounterList == null) {
            this.encounterList = new Vector();
        } else {
            this.encounterList.removeAllElements();
        }

        if (this.actors != null) {
            for (int i = 0; i < this.actors.length; ++i) {
                this.actors[i] = null;
            }
        }

        this.actors = null;
        this.actors = this.appendActor(this.actors, this.player, true);
        this.sprites = null;
        this.zones.removeAllElements();
        this.player.script = null;
        this.player.scriptState = null;
        this.getMapLoader().loadMapData(mapId);
        this.getMapLoader().loadLayers(mapId);
        this.getMapLoader().loadCollisions(mapId);
        this.spawnNpcs();
        this.releaseMapLoader();
        System.gc();
    }

    final void releaseMap(boolean dropImage) {
        if (dropImage) {
            mapImage = null;
        }

        if (this.map != null) {
            this.map.clearImages();
        }

        System.gc();
    }

    private void releaseMapLoader() {
        this.mapLoader = null;
        System.gc();
    }

    // Loads a map and places the player; -99 for x or y centres the player on the map.
    final void loadMap(int mapId, int x, int y, int direction) {
        this.actionCount = 0;
        if (this.shadowAnim != null) {
            Animation.release(this.shadowAnim);
        }

        this.lastKey = -99;
        themeId = 0;
        stepLoading();
        this.pressedKeys.removeAllElements();
        this.shadowAnim = null;
        this.spotlight = false;
        this.fallingParticles = null;
        stepLoading();
        if (this.weightTable != null) {
            this.weightTable.removeAllElements();
        } else {
            this.weightTable = new Vector();
        }

        this.selectedUnit = 0;
        releaseMap(false);
        resetScene();
        this.mapId = mapId;
        System.gc();
        if (this.encounterList == null) {
            this.encounterList = new Vector();
        } else {
            this.encounterList.removeAllElements();
        }

        this.maxedCreatures.removeAllElements();
        this.evolvable.removeAllElements();
        this.player.script = null;
        this.player.scriptState = null;
        if (this.actors != null) {
            for (int i = 0; i < this.actors.length; ++i) {
                this.actors[i] = null;
            }
        }

        this.actors = null;
        System.gc();
        this.actors = this.appendActor(this.actors, this.player, true);
        this.sprites = null;
        this.zones.removeAllElements();
        System.gc();
        MapLoader loader;
        (loader = new MapLoader(this)).loadMapData(mapId);
        loader.loadLayers(mapId);
        loader.loadCollisions(mapId);
        this.player.moving = false;
        this.player.running = false;
        System.gc();
        System.gc();
        String path = "/maps/" + mapId + ".map";
        try {
            this.map.load(path);
            int cols = Display.screenWidth / TileMap.tileWidth;
            if (Display.screenWidth % TileMap.tileWidth > 0) {
                cols++;
            }
            int rows = Display.screenHeight / TileMap.tileHeight;
            if (Display.screenHeight % TileMap.tileHeight > 0) {
                rows++;
            }
            if (cols > this.map.columns - 2) {
                visibleCols = this.map.columns - 2;
                this.areaCols = this.map.columns;
            } else {
                visibleCols = cols;
                this.areaCols = visibleCols + 2;
            }
            if (rows > this.map.rows - 2) {
                visibleRows = this.map.rows - 2;
                this.areaRows = this.map.rows;
            } else {
                visibleRows = rows;
                this.areaRows = visibleRows + 2;
            }
            this.areaCols = visibleCols + 1;
            this.areaRows = visibleRows + 1;
            mapImage = Image.createImage(TileMap.tileWidth * this.areaCols, TileMap.tileHeight * this.areaRows);
            if (x == -99) {
                this.curX = this.map.columns * TileMap.tileWidth / 2 + TileMap.tileWidth;
                if (this.map.columns % 2 != 0) {
                    this.curX += TileMap.tileWidth / 2;
                }
            } else {
                this.curX = x;
            }
            if (y == -99) {
                this.curY = this.map.rows * TileMap.tileHeight / 2;
                if (this.map.rows % 2 != 0) {
                    this.curY += TileMap.tileHeight / 2;
                }
            } else {
                this.curY = y;
            }
            this.setCenterTile();
            this.offsetX = this.curX / TileMap.tileWidth - this.areaCols / 2;
            this.offsetY = this.curY / TileMap.tileHeight - this.areaRows / 2;
            if (this.areaCols < this.map.columns) {
                if (this.offsetX <= 0) {
                    this.offsetX = 1;
                } else if (this.offsetX > this.map.columns - this.areaCols - 1) {
                    this.offsetX = this.map.columns - this.areaCols - 1;
                }
            } else if (this.offsetX < 0) {
                this.offsetX = 0;
            } else if (this.offsetX > this.map.columns - this.areaCols) {
                this.offsetX = this.map.columns - this.areaCols;
            }
            if (this.areaRows < this.map.rows) {
                if (this.offsetY <= 0) {
                    this.offsetY = 1;
                } else if (this.offsetY > this.map.rows - this.areaRows - 1) {
                    this.offsetY = this.map.rows - this.areaRows - 1;
                }
            } else if (this.offsetY < 0) {
                this.offsetY = 0;
            } else if (this.offsetY > this.map.rows - this.areaRows) {
                this.offsetY = this.map.rows - this.areaRows;
            }
            this.redrawMap();
            int viewLeft = this.curX - visibleCols * TileMap.tileWidth / 2;
            int viewTop = this.curY - visibleRows * TileMap.tileHeight / 2;
            if (viewLeft <= TileMap.tileWidth) {
                if (this.offsetX == 0) {
                    this.backX = Display.screenWidth - this.map.columns * TileMap.tileWidth >> 1;
                } else {
                    this.backX = -1 * (visibleCols * TileMap.tileWidth - Display.screenWidth) / 2;
                }
            } else if (viewLeft >= this.map.columns * TileMap.tileWidth - visibleCols * TileMap.tileWidth - TileMap.tileWidth) {
                this.backX = -1 * (this.areaCols * TileMap.tileWidth - Display.screenWidth
                        - (visibleCols * TileMap.tileWidth - Display.screenWidth) / 2);
            } else {
                this.backX = -1 * (this.areaCols * TileMap.tileWidth - Display.screenWidth >> 1);
                if (this.areaCols % 2 != 0) {
                    this.backX += TileMap.tileWidth / 2;
                }
            }
            if (viewTop <= TileMap.tileHeight) {
                if (this.offsetY == 0) {
                    this.backY = Display.screenHeight - this.map.rows * TileMap.tileHeight >> 1;
                } else {
                    this.backY = -1 * (visibleRows * TileMap.tileHeight - Display.screenHeight) / 2;
                }
            } else if (viewTop >= this.map.rows * TileMap.tileHeight - visibleRows * TileMap.tileHeight - TileMap.tileHeight) {
                this.backY = -1 * (this.areaRows * TileMap.tileHeight - Display.screenHeight
                        - (visibleRows * TileMap.tileHeight - Display.screenHeight) / 2);
            } else {
                this.backY = -1 * (this.areaRows * TileMap.tileHeight - Display.screenHeight >> 1);
                if (this.areaRows % 2 != 0) {
                    this.backY += TileMap.tileHeight / 2;
                }
            }
        } catch (Exception e) {
            System.out.println(e.toString());
        }

        stepLoading();
        this.spawnNpcs();
        stepLoading();
        this.releaseMapLoader();
        System.gc();
        screenStack.removeAllElements();
        System.gc();
        this.player.direction = direction;
        Actor.refresh(this.player);
        stepLoading();
        playMapMusic();
        stepLoading();
        if (x != -1 && y != -1) {
            int attempt = 0;
            while (true) {
                if (attempt > 1) {
                    this.scrollRight(this.speed * scale);
                    this.scrollRight(this.speed * scale);
                    this.scrollRight(this.speed * scale);
                    break;
                }

                if (this.checkMove(1, this.speed * scale, this.curX, this.curY, this.player) == 0) {
                    break;
                }

                this.scrollUp(this.speed * scale);
                this.checkMove(1, this.speed * scale, this.curX, this.curY, this.player);
                if (this.checkMove(0, this.speed * scale, this.curX, this.curY, this.player) == 0) {
                    break;
                }

                this.scrollDown(this.speed * scale);
                this.checkMove(0, this.speed * scale, this.curX, this.curY, this.player);
                attempt++;
            }
        }

        this.player.moveQueue.removeAllElements();
        this.player.posX = this.curX;
        this.player.posY = this.curY;
        int size = this.followers.size();
        stepLoading();

        for (int i = 0; i < size; ++i) {
            Actor follower;
            (follower = (Actor) this.followers.elementAt(i)).moveQueue.removeAllElements();
            follower.posX = this.curX;
            follower.posY = this.curY;
            follower.direction = this.player.direction;
            Actor.refresh(follower);
        }

        stepLoading();
        this.loadThemeResources();
        stepLoading();
    }

    // Creates the scripted NPCs listed in the map's NPC layers.
    private void spawnNpcs() {
        if (this.map.objectLayers != null && this.map.objectLayers.length != 0) {
            for (byte layer = 0; layer < this.map.objectLayers.length; ++layer) {
                int count = this.map.objectLayers[layer].length;

                for (int index = 0; index < count; ++index) {
                    LayerCell cell = this.map.objectLayers[layer][index];
                    Entity def = this.map.entities[cell.defIndex - 1];
                    String spec = def.attributes[0].value;
                    int spriteId = Integer.parseInt(spec.substring(0, spec.indexOf(",", 0)));
                    Actor npc;
                    (npc = new Actor(this, this.toPixelX(cell.col), this.toPixelY(cell.row), 0, 4, spriteId, index + 500, 1)).homeTile = new int[2];
                    npc.homeTile[0] = this.toPixelX(cell.col);
                    npc.homeTile[1] = this.toPixelY(cell.row);
                    npc.moveMode = 1;
                    npc.variant = Integer.parseInt(spec.substring(spec.indexOf(",", 0) + 1, spec.length()));
                    npc.behavior = 2;
                    npc.wanderDelay = ImageUtil.nextInt(random, 100);
                    String facing;
                    if (!(facing = def.attributes[0].name).equals("up")) {
                        if (facing.equals("down")) {
                            npc.direction = 2;
                        } else if (facing.equals("left")) {
                            npc.direction = -1;
                        } else if (facing.equals("right")) {
                            npc.direction = 1;
                        } else {
                            npc.direction = 0;
                        }
                    } else {
                        npc.direction = 0;
                    }

                    npc.initialDirection = npc.direction;
                    Actor.refresh(npc);
                    Vector script;
                    (script = new Vector()).addElement("1000");
                    script.addElement("1");
                    script.addElement("0");
                    script.addElement("0");
                    Event event = new Event(22, 2, this.toPixelX(-1), this.toPixelY(-1), npc);
                    Vector steps;
                    (steps = new Vector()).addElement(event);
                    steps.addElement(new Dialog(105));
                    script.addElement(steps);
                    npc.setScript(script);
                    npc.commands = this.buildCommandList(npc.script);
                    npc.scripted = true;
                    this.actors = this.appendActor(this.actors, npc, true);
                }
            }
        }
    }

    public final void queueKey(int keyCode) {
        this.helpScroll = 1;
        this.charIndex2 = 0;
        this.lastKey = keyCode;
        int[] entry;
        (entry = new int[2])[0] = keyCode;
        entry[1] = 0;
        this.pressedKeys.addElement(entry);
    }

    private void handleChoiceKey(int key) {
        switch (key) {
            case -6:
            case -5:
            case 53:
                if (pendingScreen != null) {
                    Vector options = ((Column) pendingScreen).table.lookup(((Column) pendingScreen).options[this.optionIndex]);
                    closeDialog(pendingScreen);
                    this.refreshPending();
                    this.pendingOptions = options;
                    this.runScript();
                }
                break;
            case -2:
            case 56:
                ++this.optionIndex;
                if (this.optionIndex >= this.optionTexts.length) {
                    this.optionIndex = 0;
                }
                break;
            case -1:
            case 50:
                --this.optionIndex;
                if (this.optionIndex < 0) {
                    this.optionIndex = this.optionTexts.length - 1;
                }
                break;
            default:
                break;
        }

        this.markActionDone(key);
    }

    private void handlePromptKey(int key) {
        if (!isFadeComplete() && this.eventTitle == null) {
            return;
        }
        switch (key) {
            case -7:
                this.promptOpen = false;
                BonusMenu.ready = false;
                screenId = savedScreen;
                BonusMenu.active = false;
                BonusMenu.pressed = false;
                BonusMenu.done = false;
                BonusMenu.unlocked = false;
                if (BonusMenu.currentBattler != null) {
                    Character.remove(BonusMenu.currentBattler);
                    if (!this.hasPendingActors(true)) {
                        this.spawnCount = -1;
                    }
                }

                BonusMenu.paid = false;
                BonusMenu.currentBattler = null;
                if (BonusMenu.targetId != -1) {
                    BattleCache.instance.release();
                }

                BonusMenu.targetId = -1;
                BonusMenu.revived = false;
                if (this.queuedScreen != -1) {
                    screenId = this.queuedScreen;
                    this.queuedScreen = -1;
                    return;
                }
                break;
            case -6:
            case -5:
            case 53:
                BonusMenu.ready = false;
                if (this.promptOpen) {
                    this.promptOpen = false;
                    this.markActionDone(key);
                    return;
                }

                screenId = savedScreen;
                confirmPending = true;
                switch (savedScreen) {
                    case 2:
                        this.handleKey(42, this.player);
                        this.markActionDone(key);
                        return;
                    case 13:
                        this.handleSkillReplaceKey(key);
                        this.markActionDone(key);
                        return;
                    case 16:
                        this.getBattleView().handleKey(key);
                        return;
                    case 20:
                        return;
                    case 21:
                    case 99:
                        this.handleMainMenuKey(key);
                        return;
                    case 23:
                        this.handleActionKey(key);
                        return;
                    case 24:
                        this.handleSummonKey(key);
                        this.markActionDone(key);
                        return;
                    case 29:
                    case 30:
                        this.handleActionSelect(key);
                        return;
                    case 35:
                        this.getBattleView();
                        return;
                    case 72:
                        BattleCache.instance.handleKey(key);
                        return;
                    case 74:
                    case 75:
                        this.bottomBar.handleKey(key);
                        return;
                    case 84:
                        if (this.queuedScreen != -1) {
                            screenId = this.queuedScreen;
                            this.queuedScreen = -1;
                        }

                        BonusMenu.handleBonusKey(key, this);
                        this.markActionDone(key);
                        return;
                    case 122:
                        this.handleSaveKey(key);
                        this.markActionDone(key);
                        return;
                    case 128:
                        this.handleSystemKey(key);
                        this.markActionDone(key);
                        return;
                    case 129:
                        this.handleMainKey(key);
                        this.markActionDone(key);
                        return;
                    case 136:
                        this.handleCardSwapKey(-7);
                        this.markActionDone(key);
                        return;
                    default:
                        return;
                }
            case -2:
            case 56:
                if (multiLines != null && ++scrollPos > multiLines.length - 1) {
                    scrollPos = 0;
                    return;
                }
                break;
            case -1:
            case 50:
                if (multiLines != null && --scrollPos < 0) {
                    scrollPos = multiLines.length - 1;
                }
                break;
            default:
                break;
        }
    }

    static int calcSpeed(Character from, int amount, Character to) {
        int capped;
        if (Math.abs(amount) > to.maxValue) {
            capped = to.maxValue;
        } else {
            capped = Math.abs(amount);
        }

        int levelDiff;
        int factor;
        if ((levelDiff = to.level - from.level) / 10 <= 0) {
            factor = 1;
        } else {
            factor = levelDiff / 10;
        }

        int base;
        if ((base = capped * factor) < 10) {
            base = 10;
        }

        int result = base * rateMultiplier;
        if (rateMultiplier > 2) {
            result = result / 10 * 7;
        }

        return result;
    }

    final int indexOfUnit(Character unit, boolean left) {
        int found = -1;
        if (left) {
            for (int i = 0; i < this.leftUnits.length; ++i) {
                if (this.leftUnits[i] == unit) {
                    return i;
                }
            }
            return found;
        }

        for (int i = 0; i < this.rightUnits.length; ++i) {
            if (this.rightUnits[i] == unit) {
                found = i;
                break;
            }
        }

        return found;
    }

    final void dispose() {
        this.preemptive = false;
        this.inTutorial = false;
        this.eventQueue.removeAllElements();
        this.currentEvent = null;
        this.actions.removeAllElements();
        this.queuedEvents.removeAllElements();
        this.battleView = null;
        this.buttonImages = null;
        if (this.portrait != null) {
            Animation.release(this.portrait);
        }

        this.portrait = null;
        if (this.bandImage != null) {
            this.bandImage = null;
        }

        this.icons = null;
        if (this.cornerAnims != null) {
            for (byte i = 0; i < this.cornerAnims.length; ++i) {
                Animation.release(this.cornerAnims[i]);
            }
        }

        this.cornerAnims = null;
        this.magicImage = null;
        Animation.release(this.introAnim);
        this.introAnim = null;
        Animation.release(this.jianAnim);
        this.jianAnim = null;
        Animation.release(this.muAnim);
        this.muAnim = null;
        this.stateImages = null;
        this.ringMenuImages = null;
        Animation.release(this.selectAnim);
        this.selectAnim = null;
        Animation.release(this.moAnim);
        this.moAnim = null;
        System.gc();
        if (this.xiaoshiAnim != null) {
            Animation.release(this.xiaoshiAnim);
        }

        this.xiaoshiAnim = null;
        if (this.animation != null) {
            Animation.release(this.animation);
        }

        this.animation = null;
        if (this.attackAnim != null) {
            Animation.release(this.attackAnim);
        }

        this.attackAnim = null;
        if (this.counterAnim != null) {
            Animation.release(this.counterAnim);
        }

        this.counterAnim = null;
        System.gc();
        if (musicVolume > 0) {
            music.select(1);
            music.setVolume(musicVolume);
            Command.start();
        }

        this.dirty4 = true;
        if (this.targets != null) {
            for (int i = 0; i < this.targets.length; ++i) {
                this.targets[i] = null;
            }
        }

        this.targets = null;
        this.drops.removeAllElements();
        System.gc();
        this.equipList.removeAllElements();
        this.activeMembers.removeAllElements();
        System.gc();
        this.attackImage = null;
        if (this.npcAnim != null) {
            Animation.release(this.npcAnim);
        }

        this.npcAnim = null;
        System.gc();
        Item.clearCache();
        System.gc();
        Character.releaseAll(this);
        System.gc();
        int size = this.equipList.size();

        for (int i = 0; i < size; ++i) {
            Character ally;
            if ((ally = (Character) this.equipList.elementAt(i)) != null && ally.statusEffects != null) {
                ally.statusEffects = null;
                ally.statusTimer = 0;
                ally.statusValue = 0;
                if (ally.hp == 0) {
                    ally.hp = 1;
                }

                Character.reset(ally);
            }
        }

        for (int i = 0; i < this.leftUnits.length; ++i) {
            if (this.leftUnits[i] != null) {
                if (this.leftUnits[i].hp == 0) {
                    this.leftUnits[i].hp = 1;
                    this.leftUnits[i].alive = this.leftUnits[i].active = true;
                }

                this.leftUnits[i].state = 0;
                this.leftUnits[i].acting = false;
                this.leftUnits[i].statusTimer = 0;
                this.leftUnits[i].statusValue = 0;
                this.leftUnits[i].statusEffects = null;
                Character.reset(this.leftUnits[i]);
                this.leftUnits[i] = null;
            }
        }

        for (int i = 0; i < this.rightUnits.length; ++i) {
            this.rightUnits[i] = null;
        }

        System.gc();
        if (this.beatAnim != null) {
            Animation.release(this.beatAnim);
        }

        this.beatAnim = null;
        System.gc();
        System.gc();
        if (this.actor != null && this.actor.sprite != null) {
            Animation.release(this.actor.sprite);
            this.actor.sprite = null;
        }

        this.actor = null;
        System.gc();
        if (this.target != null && this.target.sprite != null) {
            Animation.release(this.target.sprite);
            this.target.sprite = null;
        }

        this.target = null;
        System.gc();
        Actor.refresh(this.player);
        if (this.scriptBattle && (screenId == 31 || screenId == 32)) {
            Event reward = null;
            if (screenId == 31) {
                reward = new Event(37, this.winScript);
            } else if (screenId == 32) {
                reward = new Event(37, this.loseScript);
            }

            screenId = 2; // the win/lose script runs from the map and ends there, not on the result screen 31/32
            this.dispatchEvent(reward);
            return;
        }

        this.scriptBattle = false; // a script battle left by escape goes back as a random one does
        screenId = this.subRowIndex2;
        this.refreshPending();
    }

    final boolean hasPendingActors(boolean allySide) {
        boolean found = false;
        if (allySide) {
            int size = this.equipList.size();

            for (int i = 0; i < size; ++i) {
                Character ally;
                if ((ally = (Character) this.equipList.elementAt(i)).active) {
                    return true;
                }
            }
            return found;
        }

        int size = this.activeMembers.size();

        for (int i = 0; i < size; ++i) {
            Character enemy;
            if ((enemy = (Character) this.activeMembers.elementAt(i)).active) {
                found = true;
                break;
            }
        }

        return found;
    }

    private void handleMainMenuKey(int key) {
        switch (key) {
            case -7:
                paused = false;
                return;
            case -6:
            case -5:
            case 53:
                String tab = this.menuOptions[this.state];
                if (tab.equals("状态")) {
                    this.initMenu();
                    return;
                }
                if (tab.equals("物品")) {
                    this.openItemMenu();
                    return;
                }
                if (tab.equals("内功")) {
                    if (!this.enabledFlags[0]) {
                        this.openDialog("此功能将稍后开启", null);
                        return;
                    }

                    String entry = screenId + "@" + 0;
                    screenStack.addElement(entry);
                    this.state = 0;
                    this.cardSlot = 0;
                    MenuScreen.helpLines = null;
                    MenuScreen.lineOffset = 0;
                    this.character = (Character) this.party.elementAt(this.cardSlot);
                    screenId = 133;
                    loadUiImage(24, true, true);
                    loadUiImage(25, true, true);
                    return;
                }
                if (tab.equals("见闻")) {
                    if (!this.enabledFlags[1]) {
                        this.openDialog("此功能将稍后开启", null);
                        return;
                    }

                    String entry = screenId + "@" + 0;
                    screenStack.addElement(entry);
                    this.state = 0;
                    this.cardSlot = 0;
                    MenuScreen.helpLines = null;
                    MenuScreen.lineOffset = 0;
                    screenId = 132;
                    loadUiImage(22, true, true);
                    return;
                }
                if (tab.equals("商店")) {
                    if (!this.enabledFlags[2]) {
                        this.openDialog("此功能将稍后开启", null);
                        return;
                    }

                    String entry = screenId + "@" + 0;
                    screenStack.addElement(entry);
                    this.bottomBar = new Cursor(this, canvas, 74);
                    screenId = 74;
                    this.bottomBar.show();
                    fadeStep = 1;
                    subPhase = 1;
                    return;
                }
                if (tab.equals("任务")) {
                    this.openQuests();
                    return;
                }
                if (tab.equals("系统")) {
                    String entry = screenId + "@" + 0;
                    screenStack.addElement(entry);
                    screenId = 128;
                    this.state = 0;
                    this.cardSlot = 0;
                    this.subRowIndex = 0;
                    this.tabIndex = 0;
                    menuIndex = 0;
                    fadeStep = 1;
                    subPhase = 1;
                }
                break;
            case -2:
            case 56:
                ++this.state;
                if (this.state >= this.menuOptions.length) {
                    this.state = 0;
                    return;
                }
                break;
            case -1:
            case 50:
                --this.state;
                if (this.state < 0) {
                    this.state = this.menuOptions.length - 1;
                    return;
                }
                break;
            default:
                return;
        }
    }

	private void initMenu() {
		screenStack.addElement(new StringBuffer().append(screenId).append("@0").toString());
		state = 0;
		cardSlot = 0;
		currentActor = (Character) party.elementAt(state);
		MenuScreen.helpLines = null;
		MenuScreen.lineOffset = 0;

		Character hero = (Character) party.elementAt(0);
		heroAnim = Character.getAnimationFor(hero.classId, this);

		screenId = 129;
		loadUiImage(6, true, true);
		loadUiImage(7, true, true);
		loadUiImage(8, true, true);
		loadUiImage(14, true, true);
		loadUiImage(15, true, true);
		loadUiImage(5, false, true);
		loadUiImage(7, false, true);
		loadUiImage(8, false, true);
		loadUiImage(9, false, true);
	}

	private void buildEquipOptions(int slot) {
		Vector keys = new Vector();
		if (slot == 0) {// 栏位已有装备：更换 / 卸下
			keys.addElement("更换装备");
			keys.addElement("卸下装备");
		}
		if (slot == 1) {// 从列表选中装备：替换 / 丢弃
			keys.addElement("替换装备");
			keys.addElement("丢弃装备");
		}
		menuOptions = new String[keys.size()];
		keys.copyInto(menuOptions);
		keys.removeAllElements();
	}

	private void handleActionKey(int key) {
		switch (key) {
		case -1:
		case 50:
			// 上
			if (--actionListFocus < 0) {
				actionListFocus = actionListOptions.length - 1;
				return;
			}
			break;
		case -2:
		case 56:
			// 下
			if (++actionListFocus >= actionListOptions.length) {
				actionListFocus = 0;
				return;
			}
			break;
		case -5:
		case -6:
		case 53:
			// 确定
			String action = actionListOptions[actionListFocus];
			if (action.equals("状态属性")) {
				party.elementAt(state);
				return;
			} else if (action.equals("取消")) {
				menuIndex = 0;
				actionListFocus = 0;
				actionListOptions = null;
				popState();
			}
			break;
		case -7:
			// 取消
			menuIndex = 0;
			actionListFocus = 0;
			actionListOptions = null;
			popState();
			return;
		default:
			return;
		}
	}

	/**
	 * 处理队员状态/装备界面的按键。
	 * state: 0=选择队员, 1=选择装备栏位, 2=装备选项, 3=可选装备列表
	 */
	private void handleMainKey(int key) {
		MenuScreen.helpLines = null;
		switch (key) {
		case -1: // 上
		case 50:
			if (state == 0) {
				cardSlot--;
				if (cardSlot < 0) cardSlot = party.size() - 1;
				heroAnim = Character.getAnimationFor(currentActor.classId, this);
				break;
			}
			if (state == 1) {
				if (subRowIndex != 0 && subRowIndex != 1) {
					if (subRowIndex == 2 || subRowIndex == 3 || subRowIndex == 4) {
						subRowIndex -= 2;
					}
				} else {
					subRowIndex = 4;
				}
				MenuScreen.helpLines = null;
				break;
			}
			if (state == 2) {
				tabIndex--;
				if (tabIndex < 0) tabIndex = 1;
				break;
			}
			if (state == 3) {
				subRowIndex2 -= 5;
				if (subRowIndex2 < 0) subRowIndex2 = 0;
			}
			break;
		case -2: // 下
		case 56:
			if (state == 0) {
				state = 1;
				subRowIndex = 0;
				break;
			}
			if (state == 1) {
				if (subRowIndex != 0 && subRowIndex != 1 && subRowIndex != 2) {
					if (subRowIndex == 3) {
						subRowIndex++;
					} else if (subRowIndex == 4) {
						subRowIndex = 0;
					}
				} else {
					subRowIndex += 2;
				}
				MenuScreen.helpLines = null;
				break;
			}
			if (state == 2) {
				tabIndex++;
				if (tabIndex > 1) tabIndex = 0;
				break;
			}
			if (state == 3) {
				subRowIndex2 += 5;
				if (subRowIndex2 >= getItemsForSlot(currentActor.slotTypes[subRowIndex]).size()) {
					subRowIndex2 = getItemsForSlot(currentActor.slotTypes[subRowIndex]).size() - 1;
				}
			}
			break;
		case -3: // 左
		case 52:
			if (state == 0) {
				cardSlot--;
				if (cardSlot < 0) cardSlot = party.size() - 1;
				currentActor = (Character) party.elementAt(cardSlot);
				heroAnim = Character.getAnimationFor(currentActor.classId, this);
				break;
			}
			if (state == 1) {
				if (subRowIndex != 0 && subRowIndex != 2) {
					if (subRowIndex != 1 && subRowIndex != 3) {
						if (subRowIndex == 4) subRowIndex = 0;
					} else {
						subRowIndex--;
					}
				} else {
					subRowIndex++;
				}
				MenuScreen.helpLines = null;
				break;
			}
			if (state == 2) {
				tabIndex--;
				if (tabIndex < 0) tabIndex = 1;
				break;
			}
			if (state == 3) {
				subRowIndex2--;
				if (subRowIndex2 < 0) subRowIndex2 = getItemsForSlot(currentActor.slotTypes[subRowIndex]).size() - 1;
			}
			break;
		case -4: // 右
		case 54:
			if (state == 0) {
				cardSlot++;
				if (cardSlot >= party.size()) cardSlot = 0;
				currentActor = (Character) party.elementAt(cardSlot);
				heroAnim = Character.getAnimationFor(currentActor.classId, this);
				break;
			}
			if (state == 1) {
				if (subRowIndex != 0 && subRowIndex != 2) {
					if (subRowIndex != 1 && subRowIndex != 3) {
						if (subRowIndex == 4) subRowIndex = 0;
					} else {
						subRowIndex--;
					}
				} else {
					subRowIndex++;
				}
				MenuScreen.helpLines = null;
				break;
			}
			if (state == 2) {
				tabIndex++;
				if (tabIndex > 1) tabIndex = 0;
				break;
			}
			if (state == 3) {
				subRowIndex2++;
				if (subRowIndex2 >= getItemsForSlot(currentActor.slotTypes[subRowIndex]).size()) subRowIndex2 = 0;
			}
			break;
		case -5: // 确定
		case -6:
		case 53:
			if (state == 0) {
				state = 1;
				subRowIndex = 0;
				break;
			}
			if (state == 1) {
				MenuScreen.helpLines = null;
				if (subRowIndex == 4) {
					// 切换参战状态
					if (currentActor.classId == 0) {
						addMessage("此角色不可被替下");
						return;
					}
					Vector restPartySlots = getActiveMembers();
					if (currentActor.inBattle) {
						if (restPartySlots != null && restPartySlots.size() > 0) {
							if (restPartySlots.size() == 1) {
								addMessage("队伍中不能没有参战成员");
								return;
							}
							currentActor.inBattle = false;
							break;
						}
						addMessage("队伍中不能没有参战成员");
						return;
					}
					if (restPartySlots.size() == 3) {
						addMessage("队伍中战斗成员最多为三个");
						return;
					}
					currentActor.inBattle = true;
					break;
				}
				if (currentActor.equipped[subRowIndex] != null) {
					state = 2;
					tabIndex = 0;
					buildEquipOptions(0);
					break;
				}
				if (getItemsForSlot(currentActor.slotTypes[subRowIndex]).size() > 0) {
					state = 3;
					subRowIndex2 = 0;
				}
				break;
			}
			if (state == 2) {
				if (menuOptions[tabIndex].equals("更换装备")) {
					if (getItemsForSlot(currentActor.slotTypes[subRowIndex]).size() > 0) {
						state = 3;
						subRowIndex2 = 0;
						break;
					}
					openDialog("没有装备可以替换", null);
					break;
				}
				if (menuOptions[tabIndex].equals("卸下装备")) {
					Item selectedItem = currentActor.equipped[subRowIndex];
					if (!confirmPending) {
						showConfirm(new StringBuffer().append("是否确定卸下 ")
								.append(Item.nameOf(selectedItem, selectedItem.id, instance)).append(" ?").toString());
						break;
					}
					confirmPending = false;
					currentActor.equipped[subRowIndex] = null;
					state = 1;
					subRowIndex2 = 0;
					Character.refreshStats(currentActor);
					int type = Item.categoryOf(selectedItem.id, instance);
					bags[type].addElement(selectedItem);
					break;
				}
				if (menuOptions[tabIndex].equals("替换装备")) {
					Item selectedItem = (Item) getItemsForSlot(currentActor.slotTypes[subRowIndex]).elementAt(subRowIndex2);
					if (currentActor.level < Item.getItemLevel(selectedItem.id, instance)) {
						openDialog(new StringBuffer().append("角色等级").append(currentActor.level)
								.append("物品等级").append(Item.getItemLevel(selectedItem.id, instance))
								.append(",等级不足，无法装备").toString(), null);
						return;
					}
					Item oldItem = currentActor.equipped[subRowIndex];
					String message = new StringBuffer().append("是否确定 为 ").append(displayName(currentActor, true))
							.append(" 装备 ").append(Item.nameOf(selectedItem, selectedItem.id, instance)).append(" ?").toString();
					if (oldItem != null) {
						message = new StringBuffer().append(message).append(" 将替换原先已有装备").toString();
					}
					if (!confirmPending) {
						showConfirm(message);
						break;
					}
					confirmPending = false;
					equipItem(currentActor, selectedItem);
					if (getItemsForSlot(currentActor.slotTypes[subRowIndex]).size() > 0) {
						state = 3;
						subRowIndex2 = 0;
						break;
					}
					subRowIndex2 = 0;
					state = 1;
					break;
				}
				if (menuOptions[tabIndex].equals("丢弃装备")) {
					Item selectedItem = (Item) getItemsForSlot(currentActor.slotTypes[subRowIndex]).elementAt(subRowIndex2);
					if (!confirmPending) {
						showConfirm(new StringBuffer().append("是否确定丢弃 ")
								.append(Item.nameOf(selectedItem, selectedItem.id, instance)).append(" ?").toString());
						break;
					}
					confirmPending = false;
					bags[Item.categoryOf(selectedItem.id, this)].removeElement(selectedItem);
					if (getItemsForSlot(currentActor.slotTypes[subRowIndex]).size() > 0) {
						subRowIndex2 = 0;
						state = 3;
					} else {
						tabIndex = 0;
						state = 1;
					}
					Character.refreshStats(currentActor);
				}
				break;
			}
			if (state == 3) {
				buildEquipOptions(1);
				state = 2;
				tabIndex = 0;
			}
			break;
		case -7: // RSK
			if (state == 0) {
				Vector v = new Vector();
				v.addElement("状态");
				v.addElement("内功");
				v.addElement("物品");
				v.addElement("任务");
				v.addElement("见闻");
				v.addElement("商店");
				v.addElement("系统");
				int tc = v.size();
				menuOptions = new String[tc];
				for (int ti = 0; ti < tc; ti++) menuOptions[ti] = (String) v.elementAt(ti);
				cardSlot = 0;
				popState();

				loadUiImage(6, true, false);
				loadUiImage(7, true, false);
				loadUiImage(8, true, false);
				loadUiImage(14, true, false);
				loadUiImage(15, true, false);
				loadUiImage(5, false, false);
				loadUiImage(7, false, false);
				loadUiImage(8, false, false);
				loadUiImage(9, false, false);
				currentActor = null;
				Character.refreshParty(this);
			} else if (state == 1) {
				state = 0;
				subRowIndex = 0;
				MenuScreen.helpLines = null;
			} else if (state == 2) {
				if (menuOptions[0].equals("更换装备")) {
					state = 1;
				} else if (menuOptions[0].equals("替换装备")) {
					state = 3;
				}
				tabIndex = 0;
				menuOptions = null;
			} else if (state == 3) {
				state = 1;
				subRowIndex2 = 0;
				MenuScreen.helpLines = null;
			}
			break;
		default:
			break;
		}
	}

	/** 获取参战成员 */
	final Vector getActiveMembers() {
		Vector result = new Vector();
		for (byte index = 0; index < party.size(); index++) {
			Character p = (Character) party.elementAt(index);
			if (p.inBattle) result.addElement(p);
		}
		return result;
	}

	/** 释放图标并重置界面状态 */
	private void clearImages() {
		icons = null;
		System.gc();
		state = 0;
		popState();
	}

	private boolean canEquip(Character holder, Item it) {
		if (holder == null || it == null) return false;
		if (!Item.isUsable(it.id, this)) return false;
		if (Item.isEquippable(it.id, this) && !Character.matchesSlot(it, Item.categoryOf(it.id, this), Character.getEquipGroup(holder.classId)))
			return false;
		if (Character.matchesSlot(it, Item.categoryOf(it.id, this), holder.classId))
			return true;
		return true;
	}

	private void handleActionSelect(int key) {
		switch (key) {
		case -1:
		case 50:
			// 上
			if (--actionListFocus < 0) {
				actionListFocus = actionListOptions.length - 1;
				return;
			}
			break;
		case -2:
		case 56:
			// 下
			if (++actionListFocus >= actionListOptions.length) {
				actionListFocus = 0;
				return;
			}
			break;
		case -5:
		case -6:
		case 53:
			// 确定
			String action = actionListOptions[actionListFocus];
			if (action.equals("状态属性")) {
				int savedIndex = state;
				initMenu();
				cardSlot = savedIndex;
			} else if (action.equals("取消")) {
				closeActions();
			} else if (action.equals("给予使用")) {
				if (confirmPending) {
					// 第二次选中：确认
					confirmPending = false;

					if (bottomBar.selectedItem.id == 8 || actor.alive) {
						if (bottomBar.selectedItem.id == 1000) {
							openDialog("云光灵石只可用来升级守护，不可以使用", null);
							break;
						}
						int q = Item.categoryOf(bottomBar.selectedItem.id, this);
						if (q == 9) {
							if (actor.skillCount <= 30 && !actor.learning) {
								int t = bottomBar.selectedItem.id - 900 + 15;
								if (Character.hasSkill(actor, t)) {
									// 已有此特技
									addMessage(new StringBuffer("已有此技能！").toString());
								} else {
									// 学习特技
									if (actor.skillCount == 30) {
										screenStack.addElement(new StringBuffer().append(screenId).append("@").append(0).toString());
										menuIndex = 0;
										MenuScreen.helpLines = null;
										screenId = 13;
										magicImage = ImageUtil.loadImage(magicImage, "/attack/attmagic.png");
										openDialog(new StringBuffer("特技已满，请选择替换").toString(), null);
									} else {
										String message;
										if (Character.learnSkill(actor, t, 1)) {
											message = new StringBuffer().append(displayName(actor, true)).append(" 已经学会 ").append(SkillSlot.getSkillName(t, this)).toString();
											if (consumeItem(bottomBar.selectedItem)) {
												int type = Item.categoryOf(bottomBar.selectedItem.id, this);
												Vector bag = bags[type];
												int l = bag.size();
												if (l <= 0) {
													bottomBar.backToList();
													bottomBar.state = 0;
													bottomBar.cursor = 0;
													bottomBar.detailLines = null;
												} else {
													bottomBar.cursor--;
													if (bottomBar.cursor < 0) bottomBar.cursor = 0;
													bottomBar.backToList();
												}
											}
										} else {
											message = (new StringBuffer("已经拥有此特技").toString());
										}
										closeActions();
										clearImages();
										addMessage(message);
									}
								}
							}
							break;
						} else {
							// 使用道具
							Character[] targets = {actor};
							Item.useItem(bottomBar.selectedItem, this, targets);
							if (consumeItem(bottomBar.selectedItem)) {
								int type = Item.categoryOf(bottomBar.selectedItem.id, this);
								Vector bag = bags[type];
								int l = bag.size();
								if (l <= 0) {
									bottomBar.backToList();
									bottomBar.state = 0;
									bottomBar.cursor = 0;
									bottomBar.detailLines = null;
								} else {
									bottomBar.cursor--;
									if (bottomBar.cursor < 0) bottomBar.cursor = 0;
									bottomBar.backToList();
								}
							}
						}
						closeActions();
						clearImages();
					} else {
						openDialog("死亡角色不能使用", null);
					}
				} else {
					int q = Item.categoryOf(bottomBar.selectedItem.id, this);
					if (q == 9)
						showConfirm(new StringBuffer("是否确定让 ").append(displayName(actor, true)).append(" 学习 ").append(Item.nameOf(bottomBar.selectedItem, bottomBar.selectedItem.id, this)).append(" ?").toString());
					else
						showConfirm(new StringBuffer("是否确定对 ").append(displayName(actor, true)).append(" 使用 ").append(Item.nameOf(bottomBar.selectedItem, bottomBar.selectedItem.id, this)).append(" ?").toString());
				}
			} else if (action.equals("给予装备")) {
				Item tmp = bottomBar.selectedItem;
				if (canEquip(actor, tmp)) {
					// 检测是否替换相同栏位的装备
					int q = Item.categoryOf(tmp.id, this);
					int equipSlotIndex = Character.slotFor(tmp, q);

					Item removeItem = actor.equipped[equipSlotIndex];
					String message = "是否确定 为 " + displayName(actor, true) + " 装备 " + Item.nameOf(tmp, tmp.id, this) + " ?";
					if (removeItem != null) message = message + " 将替换原先已有装备" + Item.nameOf(removeItem, removeItem.id, this);

					if (confirmPending) {
						bottomBar.detailLines = null;
						// 第二次选中：进入装备
						confirmPending = false;
						equipItem(actor, bottomBar.selectedItem);
						int u = Item.categoryOf(bottomBar.selectedItem.id, this);
						Vector bag = bags[u];
						int n = bag.size();
						closeActions();
						clearImages();
						if (n <= 0) {
							bottomBar.backToList();
							bottomBar.state = 0;
							bottomBar.cursor = 0;
							bottomBar.detailLines = null;
						} else {
							bottomBar.cursor--;
							if (bottomBar.cursor < 0) bottomBar.cursor = 0;
							bottomBar.backToList();
						}
					} else {
						// 第一次选中：弹出确认框
						if (Item.getItemLevel(tmp.id, this) > actor.level) {
							openDialog("等级不足，无法使用此装备", null);
						} else
							showConfirm(message);
					}
				} else {
					addMessage("不可装备");
				}
			}
			break;
		case -7:
			// 右软键 取消
			closeActions();
			break;
		default:
			return;
		}
	}

	void closeActions() {
		popState();
		actionListOptions = null;
	}

	/**
	 * 系统子菜单（4项）：
	 * 0 → 存储界面（屏幕122）
	 * 1 → 设置
	 * 2 → 退出游戏确认 → 屏幕21
	 * 3 → 帮助
	 */
	private void handleSystemKey(int key) {
		switch (key) {
		case -1:
		case 50:
			state--;
			if (state < 0) {
                state = 3;
                return;
			}
			break;
		case -2:
		case 56:
			state++;
			if (state >= 4) {
                state = 0;
                return;
			}
			break;
		case -5:
		case -6:
		case 53:
            if(state==0){
                String entry = (new StringBuffer().append("").append(screenId).append("@").toString()) + 0;
                screenStack.addElement(entry);
                screenId = 122;
                addMessage("在普通状态下，可按※号键直接存储，存储于第三个存档");
                return;
            }
			if (state == 1) {
                MenuScreen.openOptions(screenId);
				return;
			}
			if (state == 2) {// 确认离开画面
				if (!confirmPending) {
					// 第一次选中：弹出确认框
					showConfirm("是否确定退出游戏？");
				} else {
					// 第二次选中：回到标题画面
					confirmPending = false;
					// the canvas loop releases this game and shows the title before its next update
					canvas.pendingState = 1;
					canvas.pendingScreen = 21;
					screenId = 21;
				}
				return;
			}
			if (state == 3) {
				MenuScreen.showHelp(canvas);
			}
			break;
		case -7:
			state = 0;
			popState();
			return;
		default:
			break;
		}
	}

    private void handleSkillReplaceKey(int key) {
        switch (key) {
            case -7:
                this.popState();
                this.popState();
                this.popState();
                return;
            case -6:
            case -5:
            case 53:
                {
                    int oldSkill = actor.skills[menuIndex][0];
                    int newSkill = this.bottomBar.selectedItem.id - 900 + 15;
                    if (!confirmPending) {
                        showConfirm("是否确定将 " + displayName(actor, true) + " 的特技 " + SkillSlot.getSkillName(oldSkill, this) + " 替换成 " + SkillSlot.getSkillName(newSkill, this));
                        return;
                    }

                    confirmPending = false;
                    actor.skills[menuIndex][0] = newSkill;
                    actor.skills[menuIndex][1] = 1;
                    this.popState();
                    this.popState();
                    this.popState();
                    if (this.consumeItem(this.bottomBar.selectedItem)) {
                        int category = Item.categoryOf(this.bottomBar.selectedItem.id, this);
                        if (bags[category].size() <= 0) {
                            this.bottomBar.backToList();
                            this.bottomBar.state = 0;
                            this.bottomBar.cursor = 0;
                            this.bottomBar.detailLines = null;
                        } else {
                            this.bottomBar.cursor--;
                            if (this.bottomBar.cursor < 0) {
                                this.bottomBar.cursor = 0;
                            }

                            this.bottomBar.backToList();
                        }
                    }

                    this.openDialog("替换完成", null);
                    break;
                }
            case -2:
            case 56:
                MenuScreen.helpLines = null;
                if (++menuIndex >= actor.skillCount) {
                    menuIndex = 0;
                    return;
                }
                break;
            case -1:
            case 50:
                MenuScreen.helpLines = null;
                if (--menuIndex < 0) {
                    menuIndex = actor.skillCount - 1;
                    return;
                }
                break;
            default:
                return;
        }
    }

    private void handleTurnKey(int key) {
        if (this.textImage != null && this.textImage.getWidth() == 320
                ? cellSize == 330 - Display.screenWidth
                : this.textImage != null && this.portraitImage != null
                        ? cellSize == 32
                        : this.animation == null || this.animStep == Animation.getFrameCount(this.animation, this.animFrame) - 1) {
            this.resetState();
        }

        this.markActionDone(key);
    }

    private void handleRewardKey(int key) {
        switch (key) {
            case -7:
                this.giftChoice = -1;
                this.tooltipLines = null;
                this.giftDescriptions = null;
                MenuScreen.lineOffset = 0;
                this.popState();
                return;
            case -6:
            case -5:
            case 53:
                {
                    int choice = this.giftChoice;
                    if (slotIds[choice] == 1) {
                        this.openDialog("抱歉！您已经领取了该奖励，谢谢！", null);
                        break;
                    }

                    if (BonusMenu.lastAction * BonusMenu.count < Integer.parseInt(giftPrices[choice])) {
                        this.openDialog("抱歉！您的消费未达到该奖励，谢谢支持！", null);
                        break;
                    }

                    slotIds[choice] = 1;
                    switch (choice) {
                        case 0:
                            for (byte offset = 0; offset < 12; offset++) {
                                this.addToBucket(new Item(this, offset + 900, Item.defaultCount(offset + 900, this)));
                            }
                            break;
                        case 1:
                            this.addToBucket(new Item(this, 116, Item.defaultCount(116, this)));
                            this.addToBucket(new Item(this, 215, Item.defaultCount(215, this)));
                            this.addToBucket(new Item(this, 316, Item.defaultCount(316, this)));
                            break;
                        case 2:
                            this.addToBucket(new Item(this, 1000, 20));
                            if ((progress += 2000) < 0) {
                                progress = 0;
                            }

                            this.openDialog("增加2000声望!当前为 " + progress + "!", null);
                            this.reputationChanged = true;

                            for (byte index = 0; index < this.party.size(); index++) {
                                Character.refreshStats((Character) this.party.elementAt(index));
                            }
                            break;
                        default:
                            break;
                    }

                    new AutoSaver(instance, canvas).save(false);
                    this.openDialog("该奖励领取成功，谢谢支持，已自动保存。", null);
                    return;
                }
            case -2:
            case 56:
                MenuScreen.lineOffset++;
                break;
            case -1:
            case 50:
                if (--MenuScreen.lineOffset < 0) {
                    MenuScreen.lineOffset = 0;
                    return;
                }
                break;
            default:
                break;
        }
    }

    private void handleSaveKey(int key) {
        MenuScreen.tick = 0;
        switch (key) {
            case -7:
                archiveSlot = 0;
                this.popState();
                return;
            case -6:
            case -5:
            case 53:
                {
                    if (!confirmPending) {
                        this.showConfirm("存储游戏将会覆盖之前的进度，是否确定？");
                        return;
                    }

                    confirmPending = false;
                    int savedWorld = screenId;
                    String label = "";
                    if (archiveSlot == 0) {
                        label = label + "存档一:/";
                    } else if (archiveSlot == 1) {
                        label = label + "存档二:/";
                    } else if (archiveSlot == 2) {
                        label = label + "自动存档:/";
                    }

                    String entry = label + "&#" + this.playerName + "/&  " + getDateText() + "  " + getTimeText();
                    archiveNames[archiveSlot] = entry;
                    boolean saved = new AutoSaver(this, canvas).save(true);
                    screenId = savedWorld;
                    this.openDialog(saved ? "存储完毕!" : "存储失败!", null);
                    break;
                }
            case -4:
            case -2:
            case 54:
            case 56:
                if (++archiveSlot >= 3) {
                    archiveSlot = 0;
                    return;
                }
                break;
            case -3:
            case -1:
            case 50:
            case 52:
                if (--archiveSlot < 0) {
                    archiveSlot = 2;
                    return;
                }
                break;
            default:
                break;
        }
    }

    private void handleCardSwapKey(int key) {
        switch (key) {
            case -7:
                if (this.state == 0) {
                    if (pendingScreen != null) {
                        cellSize = 0;
                        this.particles = null;
                        this.lanImage = null;
                        this.splashImage = null;
                        this.popState();
                        Actor actor = pendingScreen.actor;
                        int puzzleId = this.cardOrder[9];
                        this.cardOrder = null;
                        Vector options = actor.findScript(puzzleId);
                        closeDialog(pendingScreen);
                        this.refreshPending();
                        this.pendingOptions = options;
                        this.runScript();
                        return;
                    }
                    break;
                }
                this.state = 0;
                return;
            case -6:
            case -5:
            case 53:
                if (this.state == 0) {
                    this.state = 1;
                    return;
                }
                if (this.state == 1) {
                    this.state = 0;
                }
                break;
            case -4:
            case 54:
                if (this.state == 0) {
                    if (this.cellIndex % 3 == 2) {
                        this.cellIndex -= 2;
                        return;
                    }
                    this.cellIndex++;
                    return;
                }
                if (this.cellIndex % 3 != 2) {
                    int swapped = this.cardOrder[this.cellIndex];
                    this.cardOrder[this.cellIndex] = this.cardOrder[this.cellIndex + 1];
                    this.cardOrder[this.cellIndex + 1] = swapped;
                    this.cellIndex++;
                    this.state = 0;
                    return;
                }
                break;
            case -3:
            case 52:
                if (this.state == 0) {
                    if (this.cellIndex % 3 == 0) {
                        this.cellIndex += 2;
                        return;
                    }
                    this.cellIndex--;
                    return;
                }
                if (this.cellIndex % 3 != 0) {
                    int swapped = this.cardOrder[this.cellIndex];
                    this.cardOrder[this.cellIndex] = this.cardOrder[this.cellIndex - 1];
                    this.cardOrder[this.cellIndex - 1] = swapped;
                    this.cellIndex--;
                    this.state = 0;
                    return;
                }
                break;
            case -2:
            case 56:
                if (this.state == 0) {
                    if (this.cellIndex <= 5) {
                        this.cellIndex += 3;
                        return;
                    }
                    this.cellIndex %= 3;
                    return;
                }
                if (this.cellIndex <= 5) {
                    int swapped = this.cardOrder[this.cellIndex];
                    this.cardOrder[this.cellIndex] = this.cardOrder[this.cellIndex + 3];
                    this.cardOrder[this.cellIndex + 3] = swapped;
                    this.cellIndex += 3;
                    this.state = 0;
                    return;
                }
                break;
            case -1:
            case 50:
                if (this.state == 0) {
                    if (this.cellIndex <= 2) {
                        this.cellIndex += 6;
                        return;
                    }
                    this.cellIndex -= 3;
                    return;
                }
                if (this.cellIndex > 2) {
                    int swapped = this.cardOrder[this.cellIndex];
                    this.cardOrder[this.cellIndex] = this.cardOrder[this.cellIndex - 3];
                    this.cardOrder[this.cellIndex - 3] = swapped;
                    this.cellIndex -= 3;
                    this.state = 0;
                    return;
                }
                break;
            default:
                break;
        }
    }

    public static String getDateText() {
        Calendar calendar = Calendar.getInstance();
        int month = calendar.get(2) + 1;
        int day = calendar.get(5);
        StringBuffer buffer = new StringBuffer();
        buffer.append(month).append("-").append(day);
        return buffer.toString();
    }

    public static String getTimeText() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(10);
        int minute = calendar.get(12);
        int second = calendar.get(13);
        // AM_PM == 1 means afternoon
        int fullHour = calendar.get(9) == 1 ? hour + 12 : hour;
        StringBuffer buffer;
        (buffer = new StringBuffer()).append(fullHour < 10 ? "0" : "").append(fullHour).append(":");
        buffer.append(minute < 10 ? "0" : "").append(minute).append(":");
        buffer.append(second < 10 ? "0" : "").append(second);
        return buffer.toString();
    }

    private void handleSummonKey(int key) {
        switch (key) {
            case -7:
                this.loadUiImage(26, true, false);
                this.loadUiImage(27, true, false);
                this.popState();
                MenuScreen.helpLines = null;
                return;
            case -6:
            case -5:
            case 53:
                {
                    String[] names = new String[]{"骆伯涵", "花太乙", "林小云", "风羽"};
                    if (this.companionSlots[this.state][1] == 1) {
                        this.addMessage(names[this.state] + "已经被召唤");
                        return;
                    }

                    if (!this.hasItem(403, 1)) {
                        this.addMessage("您还没有获得妖王令");
                        return;
                    }

                    if (!confirmPending) {
                        this.showConfirm("即将召唤" + names[this.state] + ",将消耗一枚妖王令，是否确定？");
                        return;
                    }

                    confirmPending = false;
                    this.companionSlots[this.state][1] = 1;
                    Character member = new Character(this, this.companionSlots[this.state][0]);
                    Character.setLevel(member, ((Character) this.party.elementAt(0)).level, false);

                    for (byte index = 0; index < 4; index++) {
                        Character.addSkill(member, index + (member.roleId << 2), 1);
                    }

                    if (this.getActiveMembers().size() >= 3) {
                        member.inBattle = false;
                    }

                    this.party.addElement(member);
                    Item selected = this.bottomBar.selectedItem;
                    if (instance.consumeItem(selected)) {
                        int category = Item.categoryOf(selected.id, instance);
                        if (bags[category].size() <= 0) {
                            this.bottomBar.backToList();
                            this.bottomBar.state = 0;
                            this.bottomBar.cursor = 0;
                            this.bottomBar.detailLines = null;
                        } else {
                            this.bottomBar.cursor--;
                            if (this.bottomBar.cursor < 0) {
                                this.bottomBar.cursor = 0;
                            }

                            this.bottomBar.backToList();
                        }
                    }

                    this.openDialog("召唤完毕，" + names[this.state] + "加入队伍", null);
                    break;
                }
            case -4:
            case -2:
            case 54:
            case 56:
                this.state++;
                if (this.state == 4) {
                    this.state--;
                }

                this.clearMessages();
                this.addMessage(MenuScreen.helpLines[this.state]);
                return;
            case -3:
            case -1:
            case 50:
            case 52:
                this.state--;
                if (this.state < 0) {
                    this.state = 0;
                }

                this.clearMessages();
                this.addMessage(MenuScreen.helpLines[this.state]);
                return;
            default:
                break;
        }
    }

    final void updateStatus() {
        if (this.bubbleOffset < 5) {
            this.bubbleOffset = 5;
            return;
        }
        int length = wrappedLines[currentLine].length();
        if (this.charIndex != length) {
            this.textDelay = 75;
            return;
        }
        this.textDelay = 99;
    }

    final void scrollLeft(int step) {
        int tileW = TileMap.tileWidth;
        this.curX -= step;
        if (this.curX < 0) {
            this.curX += step;
            return;
        }
        Bounds bounds = Animation.frameBounds(this.animationFor(this.player), this.player.action, this.player.animFrame);
        if (this.curX + bounds.x < tileW + (visibleCols * tileW - Display.screenWidth >> 1)) {
            this.curX += step;
            return;
        }
        this.setCenterTile();
        int viewLeft;
        if ((viewLeft = this.curX - visibleCols * tileW / 2) >= tileW && viewLeft < this.map.columns * tileW - visibleCols * tileW - tileW) {
            int newCenter;
            if ((newCenter = this.backX + step) > (Display.screenWidth - visibleCols * tileW) / 2) {
                int newOffset;
                if ((newOffset = this.offsetX - 1) >= 0) {
                    this.offsetX = newOffset;
                    this.edgeTileX--;
                    if (this.edgeTileX < 0) {
                        this.edgeTileX = this.areaCols - 1;
                    }

                    // redraw the column that scrolls in on the left of the ring buffer
                    Graphics graphics = mapImage.getGraphics();
                    for (int pass = 0; pass <= 0; pass++) {
                        for (int row = 0; row < this.edgeTileY; row++) {
                            if (pass == 0 || row == TileMap.tileWidth) {
                                graphics.setColor(0);
                                graphics.fillRoundRect(this.edgeTileX * TileMap.tileWidth, row * TileMap.tileHeight, 16, 16, 0, 0);
                            }
                            this.map.paintLayers(graphics, this.edgeTileX * TileMap.tileWidth, row * TileMap.tileHeight, this.offsetX, row + this.offsetY + (this.areaRows - this.edgeTileY));
                        }
                    }

                    for (int pass = 0; pass <= 0; pass++) {
                        for (int row = this.edgeTileY; row < this.areaRows; row++) {
                            if (pass == 0 || row == TileMap.tileWidth) {
                                graphics.setColor(0);
                                graphics.fillRoundRect(this.edgeTileX * TileMap.tileWidth, row * TileMap.tileHeight, 16, 16, 0, 0);
                            }
                            this.map.paintLayers(graphics, this.edgeTileX * TileMap.tileWidth, row * TileMap.tileHeight, this.offsetX, row - this.edgeTileY + this.offsetY);
                        }
                    }

                    this.backX = newCenter - tileW;
                }
                return;
            }
            this.backX = newCenter;
        }
    }

    final void scrollUp(int step) {
        this.curY -= step;
        if (this.curY < 0) {
            this.curY += step;
            return;
        }
        Bounds bounds = Animation.frameBounds(this.animationFor(this.player), this.player.action, this.player.animFrame);
        if (this.curY + bounds.y < TileMap.tileHeight + (visibleRows * TileMap.tileHeight - Display.screenHeight >> 1)) {
            this.curY += step;
            return;
        }
        this.setCenterTile();
        int viewTop;
        if ((viewTop = this.curY - visibleRows * TileMap.tileHeight / 2) >= TileMap.tileHeight && viewTop < this.map.rows * TileMap.tileHeight - visibleRows * TileMap.tileHeight - TileMap.tileHeight) {
            int newCenter;
            if ((newCenter = this.backY + step) > (Display.screenHeight - visibleRows * TileMap.tileHeight) / 2) {
                int newOffset;
                if ((newOffset = this.offsetY - 1) >= 0) {
                    this.offsetY = newOffset;
                    this.edgeTileY--;
                    if (this.edgeTileY < 0) {
                        this.edgeTileY = this.areaRows - 1;
                    }

                    // redraw the row that scrolls in at the top of the ring buffer
                    Graphics graphics = mapImage.getGraphics();
                    for (int col = 0; col < this.edgeTileX; col++) {
                        for (int pass = 0; pass <= 0; pass++) {
                            this.map.paintLayers(graphics, col * TileMap.tileWidth, this.edgeTileY * TileMap.tileHeight, col + this.offsetX + (this.areaCols - this.edgeTileX), this.offsetY);
                        }
                    }

                    for (int col = this.edgeTileX; col < this.areaCols; col++) {
                        for (int pass = 0; pass <= 0; pass++) {
                            this.map.paintLayers(graphics, col * TileMap.tileWidth, this.edgeTileY * TileMap.tileHeight, col - this.edgeTileX + this.offsetX, this.offsetY);
                        }
                    }

                    this.backY = newCenter - TileMap.tileHeight;
                }
                return;
            }
            this.backY = newCenter;
        }
    }

    final void scrollRight(int step) {
        int tileW = TileMap.tileWidth;
        this.curX += step;
        if (this.curX > this.map.columns * tileW - tileW) {
            this.curX -= step;
            return;
        }
        Bounds bounds = Animation.frameBounds(this.animationFor(this.player), this.player.action, this.player.animFrame);
        if (this.curX + bounds.x + bounds.width > this.map.columns * tileW - tileW - (visibleCols * tileW - Display.screenWidth >> 1)) {
            this.curX -= step;
            return;
        }
        this.setCenterTile();
        int viewLeft;
        if ((viewLeft = this.curX - visibleCols * tileW / 2) > tileW && viewLeft <= this.map.columns * tileW - visibleCols * tileW - tileW) {
            int newCenter;
            if ((newCenter = this.backX - step) + this.areaCols * tileW < Display.screenWidth - (Display.screenWidth - visibleCols * tileW) / 2) {
                int newOffset;
                if ((newOffset = this.offsetX + 1) + this.areaCols <= this.map.columns) {
                    this.offsetX = newOffset;
                    // redraw the column that scrolls in on the right of the ring buffer
                    Graphics graphics = mapImage.getGraphics();
                    for (int pass = 0; pass <= 0; pass++) {
                        for (int row = 0; row < this.edgeTileY; row++) {
                            if (pass == 0 || row == TileMap.tileWidth) {
                                graphics.setColor(0);
                                graphics.fillRoundRect(this.edgeTileX * TileMap.tileWidth, row * TileMap.tileHeight, 16, 16, 0, 0);
                            }
                            this.map.paintLayers(graphics, this.edgeTileX * TileMap.tileWidth, row * TileMap.tileHeight, this.areaCols - 1 + this.offsetX, row + this.offsetY + (this.areaRows - this.edgeTileY));
                        }
                    }

                    for (int pass = 0; pass <= 0; pass++) {
                        for (int row = this.edgeTileY; row < this.areaRows; row++) {
                            if (pass == 0 || row == TileMap.tileWidth) {
                                graphics.setColor(0);
                                graphics.fillRoundRect(this.edgeTileX * TileMap.tileWidth, row * TileMap.tileHeight, 16, 16, 0, 0);
                            }
                            this.map.paintLayers(graphics, this.edgeTileX * TileMap.tileWidth, row * TileMap.tileHeight, this.areaCols - 1 + this.offsetX, row - this.edgeTileY + this.offsetY);
                        }
                    }

                    this.edgeTileX++;
                    if (this.edgeTileX % this.areaCols == 0) {
                        this.edgeTileX = 0;
                    }
                    this.backX = newCenter + tileW;
                }
                return;
            }
            this.backX = newCenter;
        }
    }

    final void scrollDown(int step) {
        this.curY += step;
        if (this.curY > this.map.rows * TileMap.tileHeight - TileMap.tileHeight) {
            this.curY -= step;
            return;
        }
        if (this.curY > this.map.rows * TileMap.tileHeight - TileMap.tileHeight - (visibleRows * TileMap.tileHeight - Display.screenHeight >> 1)) {
            this.curY -= step;
            return;
        }
        this.setCenterTile();
        int viewTop;
        if ((viewTop = this.curY - visibleRows * TileMap.tileHeight / 2) > TileMap.tileHeight && viewTop <= this.map.rows * TileMap.tileHeight - visibleRows * TileMap.tileHeight - TileMap.tileHeight) {
            int newCenter;
            if ((newCenter = this.backY - step) + this.areaRows * TileMap.tileHeight < Display.screenHeight - (Display.screenHeight - visibleRows * TileMap.tileHeight) / 2) {
                int newOffset;
                if ((newOffset = this.offsetY + 1) + this.areaRows <= this.map.rows) {
                    this.offsetY = newOffset;
                    // redraw the row that scrolls in at the bottom of the ring buffer
                    Graphics graphics = mapImage.getGraphics();
                    for (int col = 0; col < this.edgeTileX; col++) {
                        for (int pass = 0; pass <= 0; pass++) {
                            this.map.paintLayers(graphics, col * TileMap.tileWidth, this.edgeTileY * TileMap.tileHeight, col + this.offsetX + (this.areaCols - this.edgeTileX), this.areaRows - 1 + this.offsetY);
                        }
                    }

                    for (int col = this.edgeTileX; col < this.areaCols; col++) {
                        for (int pass = 0; pass <= 0; pass++) {
                            this.map.paintLayers(graphics, col * TileMap.tileWidth, this.edgeTileY * TileMap.tileHeight, col - this.edgeTileX + this.offsetX, this.areaRows - 1 + this.offsetY);
                        }
                    }

                    this.edgeTileY++;
                    if (this.edgeTileY % this.areaRows == 0) {
                        this.edgeTileY = 0;
                    }
                    this.backY = newCenter + TileMap.tileHeight;
                }
                return;
            }
            this.backY = newCenter;
        }
    }

    final int isBlocked(int x, int y, int width, int height, Actor actor) {
        int firstCol = x / TileMap.tileWidth;
        int lastCol;
        if (x % TileMap.tileWidth == 0) {
            lastCol = firstCol;
            if (width > TileMap.tileWidth) {
                lastCol = firstCol + height / TileMap.tileWidth;
            }
        } else {
            lastCol = (x + width) / TileMap.tileWidth;
        }

        int firstRow = y / TileMap.tileHeight;
        int lastRow;
        if (y % TileMap.tileHeight == 0) {
            lastRow = firstRow;
            if (height > TileMap.tileHeight) {
                lastRow += height / TileMap.tileHeight;
            }
        } else {
            lastRow = (y + height) / TileMap.tileHeight;
        }

        int[][] cells = new int[(lastCol - firstCol + 1) * (lastRow - firstRow + 1)][2];
        int count = 0;
        for (int col = firstCol; col <= lastCol; col++) {
            for (int row = firstRow; row <= lastRow; row++) {
                cells[count][0] = col;
                cells[count][1] = row;
                count++;
            }
        }

        for (int index = 0; index < cells.length; index++) {
            if (cells[index][0] <= 0 || cells[index][0] >= this.map.columns - 1 || cells[index][1] <= 0 || cells[index][1] >= this.map.rows - 1) {
                return 1;
            }

            for (int layer = 0; layer < this.map.layers.length; layer++) {
                short cell = this.map.layers[layer][cells[index][0]][cells[index][1]];
                if (this.map.getCellAttribute(cell) != 0 && (actor != this.player || this.moveMode != 2 || this.map.getCellAttribute(cell) != 1)) {
                    return 1;
                }
            }
        }

        return 0;
    }

    // Returns 0 when the move is free, 1 when another actor or marker is in the way,
    // otherwise the tile map's answer.
    final int checkMove(int dir, int stride, int curX, int curY, Actor p) {

        if(p.ignoresCollision){
            return 0;
        }

        int nextX = curX;
        int nextY = curY;
        switch (dir) {
            case -1:
                nextX -= stride;
                break;
            case 0:
                nextY -= stride;
                break;
            case 1:
                nextX += stride;
                break;
            case 2:
                nextY += stride;
        }

        Animation anim = animationFor(p);
        Bounds b = Animation.frameBounds(anim, p.action, p.animFrame);
        nextX += b.x;
        nextY += b.y;

        if (sprites != null) {
            for (int i = 0; i < sprites.length; ++i) {
                if (sprites[i].typeId != 212 && sprites[i].typeId != 213) {
                    Animation otherAnim = animationFor(sprites[i]);
                    Bounds other = Animation.frameBounds(otherAnim, sprites[i].action, sprites[i].animFrame);
                    if (rectsOverlap(nextX, nextY, b.width, b.height,
                            sprites[i].posX + other.x,
                            sprites[i].posY + other.y,
                            other.width, other.height)) {
                        return 1;
                    }
                }
            }
        }

        int len = encounterList.size();
        for (int i = 0; i < len; i++) {
            Bubble marker = (Bubble) encounterList.elementAt(i);
            if (rectsOverlap(nextX, nextY, b.width, b.height,
                    marker.x - 14, marker.y - 23, 28,
                    28)) {
                return 1;
            }
        }

        return isBlocked(nextX, nextY, b.width, b.height, p);
    }

    private void handleKey(int keyCode, Actor p) {

        if(newAchievement>=0){
            markActionDone(keyCode);
            return;
        }

        int n = 0;
        int type = 0;
        int result = 0;

        switch (keyCode) {
            case -5:
            case 53:
                if (this.pendingOptions != null) {
                    this.advanceScript();
                    markActionDone(keyCode);
                    return;
                }

                if (this.hoveredMarker != null) {
                    this.applyEvent(this.hoveredMarker);
                    markActionDone(keyCode);
                    return;
                }
                break;
            case -6:
                this.initMenuTabs();
                markActionDone(keyCode);

                pressedKeys.removeAllElements();
                return;
            case -7:
                if(Display.inputLocked){
                    return;
                }
                if(soundFlag){
                    BonusMenu.openBonusMenu();
                    markActionDone(keyCode);

                    pressedKeys.removeAllElements();
                }else{
                    this.addMessage("右键功能尚未开启");
                    markActionDone(keyCode);
                }
                return;
            case -1:
            case 50:

                actionCount++;
                p.direction = 0;
                Actor.updateFacing(p);
                Actor.advanceFrame(p);

                if ((result = this.checkMove(0, speed * scale,
                        p.posX, p.posY,p)) == 99) {
                    return;
                }

                if (result != 0) {
                    // Blocked: try to slide around the obstacle along the tile grid.
                    Animation anim = animationFor(p);
                    Bounds bounds = Animation.frameBounds(anim, p.action, p.animFrame);
                    if (this.checkMove(0, speed * scale,
                            (p.posX + bounds.x) / TileMap.tileWidth
                                    * TileMap.tileWidth - bounds.x,
                            p.posY,p) == 0) {
                        type = this.curX;
                        n = this.curY;
                        this.scrollLeft(speed * scale);

                        p.posX -= type - this.curX;
                        p.posY += this.curY - n;
                    } else if (this
                            .checkMove(
                                    0,
                                    speed * scale,
                                    (p.posX + bounds.x + bounds.width)
                                            / TileMap.tileWidth
                                            * TileMap.tileWidth - bounds.x,
                                    p.posY,p) == 0) {
                        type = this.curX;
                        n = this.curY;
                        this.scrollRight(speed * scale);

                        p.posX += this.curX - type;
                        p.posY += this.curY - n;
                    }
                } else {
                    type = this.curX;
                    n = this.curY;
                    this.scrollUp(speed * scale);

                    p.posX += type - this.curX;
                    p.posY -= n - this.curY;
                }
                break;
            case 51:
                if(Display.inputLocked){
                    return;
                }

                if(!soundFlag){
                    return;
                }
                if(!dirty && soundFlag){
                    BonusMenu.enableNoEncounter(this);
                    return;
                }

                if(soundFlag){
                    if (chasing) {
                        openDialog("不遇敌已开启",null);
                        chasing=false;
                    } else {
                        openDialog("不遇敌已关闭",null);
                        chasing=true;
                    }
                    return;
                }
                break;

            case -2:
            case 56:

                actionCount++;
                p.direction = 2;
                Actor.updateFacing(p);
                Actor.advanceFrame(p);

                if ((result = this.checkMove(2, speed * scale,
                        p.posX, p.posY,p)) == 99) {
                    return;
                }

                if (result != 0) {
                    // Blocked: try to slide around the obstacle along the tile grid.
                    Animation anim = animationFor(p);
                    Bounds bounds = Animation.frameBounds(anim, p.action, p.animFrame);
                    if (this.checkMove(2, speed * scale,
                            (p.posX + bounds.x) / TileMap.tileWidth
                                    * TileMap.tileWidth - bounds.x,
                            p.posY,p) == 0) {
                        type = this.curX;
                        n = this.curY;
                        this.scrollLeft(speed * scale);

                        p.posX -= type - this.curX;
                        p.posY += this.curY - n;
                    } else if (this
                            .checkMove(
                                    2,
                                    speed * scale,
                                    (p.posX + bounds.x + bounds.width)
                                            / TileMap.tileWidth
                                            * TileMap.tileWidth - bounds.x,
                                    p.posY,p) == 0) {
                        type = this.curX;
                        n = this.curY;
                        this.scrollRight(speed * scale);

                        p.posX += this.curX - type;
                        p.posY += this.curY - n;
                    }
                } else {
                    type = this.curX;
                    n = this.curY;
                    this.scrollDown(speed * scale);

                    p.posX += type - this.curX;
                    p.posY += this.curY - n;
                }
                break;
            case -3:
            case 52:

                actionCount++;
                p.direction = -1;
                Actor.updateFacing(p);
                Actor.advanceFrame(p);

                if ((result = this.checkMove(-1, speed * scale,
                        p.posX, p.posY,p)) == 99) {
                    return;
                }

                if (result != 0) {
                    // Blocked: try to slide around the obstacle along the tile grid.
                    Animation anim = animationFor(p);
                    Bounds bounds = Animation.frameBounds(anim, p.action, p.animFrame);
                    if (this.checkMove(-1, speed * scale, p.posX,
                            (p.posY + bounds.y) / TileMap.tileHeight
                                    * TileMap.tileHeight - bounds.y,p) == 0) {
                        type = this.curX;
                        n = this.curY;
                        this.scrollUp(speed * scale);

                        p.posX += type - this.curX;
                        p.posY -= n - this.curY;
                    } else if (this.checkMove(-1, speed * scale,
                            p.posX,
                            (p.posY + bounds.y + bounds.height)
                                    / TileMap.tileHeight
                                    * TileMap.tileHeight - bounds.y,p) == 0) {
                        type = this.curX;
                        n = this.curY;
                        this.scrollDown(speed * scale);

                        p.posX += type - this.curX;
                        p.posY += this.curY - n;
                    }
                } else {
                    type = this.curX;
                    n = this.curY;
                    this.scrollLeft(speed * scale);

                    p.posX -= type - this.curX;
                    p.posY += this.curY - n;
                }
                break;

            case -4:
            case 54:

                actionCount++;
                p.direction = 1;
                Actor.updateFacing(p);
                Actor.advanceFrame(p);

                if ((result = this.checkMove(1, speed * scale,
                        p.posX, p.posY,p)) == 99) {
                    return;
                }

                if (result != 0) {
                    // Blocked: try to slide around the obstacle along the tile grid.
                    Animation anim = animationFor(p);
                    Bounds bounds = Animation.frameBounds(anim, p.action, p.animFrame);
                    if (this.checkMove(1, speed * scale, p.posX,
                            (p.posY + bounds.y) / TileMap.tileHeight
                                    * TileMap.tileHeight - bounds.y,p) == 0) {
                        type = this.curX;
                        n = this.curY;
                        this.scrollUp(speed * scale);

                        p.posX += type - this.curX;
                        p.posY -= n - this.curY;
                    } else if (this.checkMove(1, speed * scale,
                            p.posX,
                            (p.posY + bounds.y + bounds.height)
                                    / TileMap.tileHeight
                                    * TileMap.tileHeight - bounds.y,p) == 0) {
                        type = this.curX;
                        n = this.curY;
                        this.scrollDown(speed * scale);

                        p.posX += type - this.curX;
                        p.posY += this.curY - n;
                    }
                } else {
                    type = this.curX;
                    n = this.curY;
                    this.scrollRight(speed * scale);

                    p.posX += this.curX - type;
                    p.posY += this.curY - n;
                }
                break;
            case 42:
                if(!confirmPending){
                    String prompt = "存储游戏,将存储于第三个存档，是否确定？";
                    showConfirm(prompt);
                }else{
                    archiveSlot=2;
                    confirmPending=false;
                    int temp=screenId;

                    String archiveName="";
                    if(archiveSlot==0){
                        archiveName+="存档一:/";
                    }else if(archiveSlot==1){
                        archiveName+="存档二:/";
                    }else if(archiveSlot==2){
                        archiveName+="自动存档:/";
                    }
                    archiveName+="&#"+playerName+"/&  "+getDateText()+"  "+getTimeText();
                    archiveNames[archiveSlot]=archiveName;

                    AutoSaver saver=new AutoSaver(this,canvas);
                    boolean saved=saver.save(true);
                    screenId=temp;
                    openDialog(saved?"存储完毕!":"存储失败!",null);
                    archiveSlot=0;
                }

                markActionDone(keyCode);
                return;
            case 48:
                this.showNpcText(titleText, p, true);
                markActionDone(keyCode);
                return;
        }
    }

    private void applyEvent(Bubble p) {
        Item[] items = p.items;
        int[] counts = p.counts;
        int money = p.money;
        String text = null;

        if (items == null && money == 0) {

            text = "什么都没有";
            this.addMessage(text);

        } else {

            this.encounterList.removeElement(this.hoveredMarker);
            p.state = 1;

            byte index = 0;
            while (items != null && index < items.length) {

                text = "得到 " + Item.nameOf(items[index], items[index].id, this) + "X"
                        + counts[index];
                for (byte copy = 0; copy < counts[index]; copy++) {

                    this.addToBucket(items[index]);
                }
                this.addMessage(text);
                ++index;
            }
        }

        if(money > 0){

            this.encounterList.removeElement(this.hoveredMarker);
            p.state = 1;

            this.gold += money;
            this.goldEarned += money;
            text = "";
            if (money < 0) {

                text = "失去" + (-money) + "银两";
            } else if (money > 0) {

                text = "得到"+money+"银两";
            }
            this.addMessage(text);
        }

        if (this.hoveredMarker.eventId != -1) {

            this.openedChests = this.openedChests + "*"
                    + this.hoveredMarker.eventId + "&";
        }

        this.hoveredMarker = null;
    }

    private void advanceScript() {

        if(pendingOptions == null || pendingOptions.size() <= 0){
            return;
        }
        this.pendingOptions.removeElementAt(2);
        this.pendingOptions.insertElementAt("0", 2);

        this.queueIndex = 4;
        this.currentStep = this.nextPendingOption();
        if (this.currentStep != null) {

            String entry = screenId + "@0";
            if(screenId!=2){
                screenStack.addElement(entry);
            }
            this.runSteps(this.currentStep);
        }
    }

    private Vector nextPendingOption() {

        Vector vector = null;
        int pendingSize;
        if (this.pendingOptions != null
                && this.queueIndex < (pendingSize = this.pendingOptions
                        .size())) {

            vector = (Vector) this.pendingOptions.elementAt(this.queueIndex);
            ++this.queueIndex;
        }

        return vector;
    }

    private static int compareDistance(Actor a, Actor b) {

        if (Math.abs(a.posX - b.posX) < Math.abs(a.posY - b.posY)) {

            if(b.posY - a.posY >= 0){

                return 0;
            }

            return 2;
        }

        if(b.posX - a.posX >= 0){

            return -1;
        }

        return 1;
    }

    private void runSteps(Vector vector) {
        if (vector == null) {
            return;
        }

        int size = vector.size();
        for (int i = 0; i < size; i++) {
            if (GameScreen.canvas.state == 1) {
                return;
            }

            Dialog dialog = (Dialog) vector.elementAt(i);
            dialog.active = true;
            this.dispatchEvent(dialog);
        }
    }

    public final void markActionDone(int idx) {

        Vector pressed = this.pressedKeys;

        int h[];
        for (int i = pressed.size() - 1; i >= 0; i--) {
            if ((h = (int[]) pressed.elementAt(i))[0] == idx) {
                h[1] = 1;
                break;
            }
        }

        if(player != null){
            if (screenId==2) {
                Actor.refresh(player);
            }
        }
    }

    static void drawMessageBox(Graphics g) {

        if (currentMessage == null)
            return;

        int oldColor = g.getColor();

        final int screenW = Display.screenWidth, lineH = Display.font.getHeight();

        if (multiLines == null) {
            multiLines = ImageUtil.wrapText(currentMessage, screenW - 30,
                    Display.font.stringWidth("\u4e00"));
        }

        int boxH = lineH * multiLines.length + 10;

        if(backgroundImage!=null){
            boxH+=backgroundImage.getHeight();
        }

        //滚动
        final int maxH = Display.screenHeight - 25;
        if (boxH > maxH) {
            int boxW = Display.screenWidth - 2;

            int left = (Display.screenWidth - boxW) >> 1;
            GameScreen.drawRoundedFrame(g, left, 0, boxW, maxH);

            if (multiLines == null) {
                multiLines = ImageUtil.wrapText(currentMessage, boxW - 30,
                        Display.font.stringWidth("\u4e00"));
                scrollPos = 0;
            }

            if (scrollPos > 0) {
                ImageUtil.drawRegion(g, GameScreen.uiImages[11], 0, 0, 6, 10, 5,
                        left + ((boxW - 10) >> 1),
                        0 + GameScreen.frame / 6 % 2, 0);
            }

            if (scrollPos < multiLines.length - 1) {
                ImageUtil.drawRegion(g, GameScreen.uiImages[11], 0, 0, 6, 10, 6,
                        left + ((boxW - 10) >> 1), maxH + 0
                                - 8 - GameScreen.frame
                                / 6 % 2, 0);
            }

            int rows = (maxH - 10) / lineH;

            if(backgroundImage!=null){
                rows = (maxH - 10-backgroundImage.getHeight()) / lineH;
            }

            int spare = (maxH - 10) - (rows * lineH);

            if(backgroundImage!=null){
                spare = (maxH - 10-backgroundImage.getHeight()) - (rows * lineH);
            }

            if(backgroundImage!=null){
                g.drawImage(backgroundImage, (Display.screenWidth - backgroundImage.getWidth()) >> 1,3+spare/2, 0);
            }

            g.setColor(0x503F11);

            for (int row = 0; row < rows; ++row) {
                if (scrollPos + row >= multiLines.length)
                    break;

                ImageUtil.drawText(g, multiLines[scrollPos + row], left + 11,
                        0 + (backgroundImage!=null?backgroundImage.getHeight():0) + row * lineH + spare/2 , 0, Display.font);
            }

            drawCornerIcons(g, true);
            return;
        }

        int top = (Display.screenHeight - (boxH + 10)) >> 1;
        int textY = top + 5;

        GameScreen.drawRoundedFrame(g, (screenW - screenW * GameScreen.fadeStep / 5) / 2,
                top + (boxH - boxH * GameScreen.fadeStep / 5) / 2,
                screenW * GameScreen.fadeStep / 5,
                boxH * GameScreen.fadeStep / 5);
        if(GameScreen.fadeStep<5){
            GameScreen.fadeStep++;
        }
        if (GameScreen.fadeStep >= 5) {
            if(backgroundImage!=null){
                g.drawImage(backgroundImage, (Display.screenWidth - backgroundImage.getWidth()) >> 1,textY, 0);
            }
            for (int line = 0; line < multiLines.length; ++line) {
                int textX = 15;
                if (multiLines.length == 1) {
                    textX = (Display.screenWidth - Display.font.stringWidth(multiLines[line])) >> 1;
                }

                g.setColor(0x503F11);
                if(backgroundImage!=null){
                    g.drawString(multiLines[line], textX, textY+backgroundImage.getHeight(), 0);
                }else{
                    g.drawString(multiLines[line], textX, textY, 0);
                }
                textY += lineH;
            }
        }
        drawCornerIcons(g, true);
        g.setColor(oldColor);
    }

    private void drawOptions(Graphics g) {

        int screenW = Display.screenWidth;
        int lineH = Display.font.getHeight();

        if (this.optionTexts == null) {
            return;
        }

        if (multiLines == null) {
            if (currentMessage == null) {
                return;
            }
            multiLines = ImageUtil.wrapText(currentMessage, screenW - 10,
                    Display.font.stringWidth("\u4e00"));
        }

        int textH = lineH * multiLines.length + 60;
        textH += 11;

        int boxH = textH + this.optionTexts.length * lineH;

        int left = (Display.screenWidth - screenW) >> 1;
        int top = (Display.screenHeight - boxH) >> 1;
        drawRoundedFrame(g, left, top, screenW, boxH);
        drawBox(g, left + 15, top + 36, screenW - 30,
                boxH - 51);

        int oldColor = g.getColor();

        g.setColor(savedScreen, fadeG, fadeB);
        top += 41;
        for (int line = 0; line < multiLines.length; ++line) {
            drawText(g, multiLines[line],
                    (Display.screenWidth - Display.font.stringWidth(multiLines[line])) >> 1, top, 0x526D7B);
            top += lineH;
        }
        top += 5;

        for (int option = 0; option < this.optionTexts.length; ++option) {
            int optionX = (Display.screenWidth - Display.font.stringWidth(this.optionTexts[option])) >> 1;
            drawText(g, this.optionTexts[option], optionX, top, 0x526D7B);
            if (option == this.optionIndex) {

                g.drawImage(cursorImage,
                        optionX - 20, top, 0);
            }
            top += lineH;
        }

        g.setColor(oldColor);

    }

    final boolean isAvailable(Character unit) {
        if (unit == null) {
            return false;
        }
        int length = leftUnits.length;
        for (int i = 0; i < length; i++) {
            if (unit == leftUnits[i]) {
                return false;
            }
        }
        return true;
    }

    static int countFilled(Character p) {
        int n = 0;
        for (int i = 0; i < p.slots.length; i++) {
            if (p.slots[i][0] != -1) {
                ++n;
            }
        }
        return n;
    }

    // Draws one step of the panel zoom animation; returns true once fully opened.
    static boolean drawZoomPanel(Graphics g, int width, int height) {
        if (GameScreen.paused && GameScreen.fadeStep >= 5) {
            return true;
        }

        // The panel width is fixed at 176; only the height follows the argument.
        int panelX = (Display.screenWidth - 176 * fadeStep / 5) >> 1;
        int panelY = (Display.screenHeight - height * fadeStep / 5) >> 1;
        int panelW = 176 * fadeStep / 5;
        int panelH = height * fadeStep / 5;

        int oldColor = g.getColor();
        g.setColor(16646082);
        g.fillRect(panelX + 3, panelY + 3, panelW - 6, panelH - 6);
        g.setColor(9152432);
        g.fillRect(panelX + 3, panelY + 3, panelW - 6, panelH * 22 / 208);
        g.setColor(0);
        g.drawRect(panelX, panelY, panelW, panelH);
        g.drawRect(panelX + 1, panelY + 1, panelW - 2, panelH - 2);
        g.drawRect(panelX + 2, panelY + 2, panelW - 4, panelH - 4);
        g.drawRect(panelX + 3, panelY + 3, panelW - 6, panelH - 6);
        g.setColor(oldColor);

        if (GameScreen.paused) {
            ++GameScreen.fadeStep;
        } else {
            --GameScreen.fadeStep;
        }

        return false;
    }

    private void drawMainMenu(Graphics g) {
        if (menuOptions == null) {
            return;
        }

        if(menuOptions.length==2){

            Vector labels = new Vector();
            labels.addElement("状态");
            labels.addElement("内功");
            labels.addElement("物品");
            labels.addElement("任务");
            labels.addElement("见闻");
            labels.addElement("商店");
            labels.addElement("系统");
            int count = labels.size();
            menuOptions = new String[count];
            for (int i = 0; i < count; i++) {
                menuOptions[i] = (String) labels.elementAt(i);
            }
        }

        final int oldColor = g.getColor();
        final int panelW = 176;
        final int panelH = 208;

        if(screenId==21){
            drawBackground(g);
        }else if(screenId==99){
            BattleCache.current.paint(g);
        }

        int left = (Display.screenWidth - panelW) >> 1;
        int top = (Display.screenHeight - panelH) >> 1;

        if (drawZoomPanel(g, panelW, panelH)) {
            fadeStep=5;
            drawPanel(g, left, top, panelW, panelH);
            for (byte i = 0; i < menuOptions.length; ++i) {
                int rowY = top + 38 + i * 23;

                ImageUtil.drawRegion(g, i == this.state ? GameScreen.uiImages[5]
                        : GameScreen.uiImages[4], 0, 0, 107, 20, 0,
                        (Display.screenWidth - 107) >> 1, rowY, 0);
                ImageUtil.drawRegion(g, GameScreen.downImages[0], 0, i * 14, 66, 14, 0,
                        (Display.screenWidth - 66) >> 1, rowY + 3, 0);
            }
        }

        drawCornerIcons(g, true);

        g.setColor(oldColor);

        if (!GameScreen.paused && GameScreen.fadeStep == 1) {

            popState();

            GameScreen.fadeStep = 1;
            menuOptions = null;
        }

    }

    private static void drawFrame(Graphics g, int x, int y, int w, int h, boolean filled) {

        if(filled){

            fillTiled(g, x + 2, y + 2, w - 3, h - 3,
                    -1726080980);
        }
        g.setColor(0);
        g.drawRect(x + 1, y + 1, w - 3, h - 3);

        g.drawImage(GameScreen.uiImages[23], x, y, 0);
        ImageUtil.drawRegion(g,
                GameScreen.uiImages[23], 0, 0, 9, 9, 2, x + w - 9, y, 0);
        ImageUtil.drawRegion(g,
                GameScreen.uiImages[23], 0, 0, 9, 9, 3, x + w - 9, y + h
                        - 9, 0);
        ImageUtil.drawRegion(g,
                GameScreen.uiImages[23], 0, 0, 9, 9, 1, x, y + h - 9, 0);
    }

    final void drawScrollBar(Graphics g, int x, int y, int idx, int minVal, int height) {
        if (minVal <= 1) {
            minVal = 2;
        }
        g.setColor(9223316);
        g.fillRect(x, y, 5, height);
        g.drawImage(GameScreen.uiImages[16], x, y, 0);
        ImageUtil.drawRegion(g, GameScreen.uiImages[16], 0, 0, 5, 3, 3, x, y
                + height - 3, 0);
        this.scrollThumb = idx * (height - 15)
                / (minVal - 1);
        g.setColor(6125922);
        g.drawRect(x, y + 4 + this.scrollThumb, 4, 7);
        g.setColor(0xC5DCA6);
        g.fillRect(x + 1, y + 5 + this.scrollThumb, 3, 6);
    }

    // Puts the item into its equipment slot; the replaced item goes back into the bag.
    private boolean equipItem(Character hero, Item item) {
        if (!Item.isEquippable(item.id, this)) {
            return false;
        }
        int bag = Item.categoryOf(item.id, this);
        int slot = Character.slotFor(item, bag);
        Item previous = hero.equipment[slot];
        hero.equipment[slot] = item;
        Character.refreshStats(hero);
        Vector items = bags[bag];
        items.removeElement(item);
        if (previous != null) {
            items.addElement(previous);
        }
        return true;
    }

    private void drawOptionMenu(Graphics graphics) {
        drawBackground(graphics);
        int boxWidth = Display.font.stringWidth("\u4e00\u4e8c\u4e09\u56db") + 50;
        int lineHeight = Display.font.getHeight();
        int boxHeight = actionListOptions.length * lineHeight + 10;
        drawScrollList(graphics, actionListOptions, Display.screenWidth - boxWidth >> 1, Display.screenHeight - boxHeight >> 1,
                boxWidth, boxHeight, actionListFocus);
        drawCornerIcons(graphics, true);
    }

    // Records are stored as "&id&group,x,y"; x and y both -1 removes the record.
    final void updateRecord(int id, int x, int y, int group) {
        if (id >= 6 && (id < 191 || id > 215)) {
            String record = "&" + id + "&" + group + "," + x + "," + y;
            boolean found = false;
            int position = 0;
            while (position < records.size()) {
                String existing = (String) records.elementAt(position);
                if (existing.indexOf("&" + id + "&" + group + ",") == -1) {
                    position++;
                    continue;
                }
                records.removeElementAt(position);
                if (x != -1 || y != -1) {
                    records.addElement(record);
                }
                found = true;
                break;
            }
            if (!found) {
                records.addElement(record);
            }
        }
    }

    private void drawLoading(Graphics graphics) {
        int color = graphics.getColor();
        graphics.setColor(0);
        graphics.fillRect(0, 0, Display.screenWidth, Display.screenHeight);
        switch (subState) {
            case 0:
                graphics.setColor(0);
                graphics.fillRect(0, 0, Display.screenWidth, Display.screenHeight);
                graphics.setColor(255, 255, 255);
                graphics.drawString("\u88c5\u8f7d\u4e2d...",
                        Display.screenWidth - Display.font.stringWidth("\u88c5\u8f7d\u4e2d...") - 5,
                        Display.screenHeight - Display.font.getHeight() - 5, 0);
                break;
            case 2:
                graphics.setColor(0);
                graphics.fillRect(0, 0, Display.screenWidth, Display.screenHeight);
                Animation.draw(animation, graphics, 120, Display.screenHeight / 2 - 10, 0, cellSize, false);
                graphics.setColor(255, 255, 255);
                graphics.drawString("\u88c5\u8f7d\u4e2d...",
                        Display.screenWidth - Display.font.stringWidth("\u88c5\u8f7d\u4e2d...") - 5,
                        Display.screenHeight - Display.font.getHeight() - 5, 0);
                break;
            case 3:
                // the map opens from the middle as the black bars shrink
                renderScene(graphics);
                graphics.setColor(0);
                graphics.fillRect(0, 0, Display.screenWidth, Display.screenHeight / 2 - cellSize);
                graphics.fillRect(0, Display.screenHeight / 2 + cellSize, Display.screenWidth,
                        Display.screenHeight / 2 - cellSize);
                break;
            default:
                break;
        }
        graphics.setColor(color);
    }

    static int expForLevel(int lvl) {
        int exp = lvl * 80 * lvl;
        if (lvl < 10) {
            exp = exp * 15 / 100;
        } else if (lvl < 20) {
            exp = (exp << 1) / 10;
        } else if (lvl <= 30) {
            exp = exp * 3 / 10;
        } else if (lvl <= 40) {
            exp = exp * 5 / 10;
        } else if (lvl <= 50) {
            exp = exp * 5 / 5;
        }
        return exp;
    }

    private void drawSystemMenu(Graphics graphics) {
        int width = Display.screenWidth;
        int height = Display.screenHeight;
        drawBackground(graphics);
        int color = graphics.getColor();
        int left = width - 176 >> 1;
        int top = height - 208 >> 1;
        drawPanel(graphics, left, top, 176, 208);
        ImageUtil.drawRegion(graphics, labelImages[0], 0, 84, 66, 14, 0, (width - 66) / 2, top + 15, 0);
        for (byte row = 0; row < 4; row++) {
            int rowY = top + 48 + row * 29;
            ImageUtil.drawRegion(graphics, row == state ? uiImages[5] : uiImages[4], 0, 0, 107, 20, 0,
                    Display.screenWidth - 107 >> 1, rowY, 0);
            ImageUtil.drawRegion(graphics, labelImages[6], 0, row * 14, 66, 14, 0, Display.screenWidth - 66 >> 1,
                    rowY + 3, 0);
        }
        drawCornerIcons(graphics, true);
        graphics.setColor(color);
    }

    private void drawTaskList(Graphics graphics) {
        drawBackground(graphics);
        int color = graphics.getColor();
        int width = Display.screenWidth;
        int height = Display.screenHeight;
        int left = (width - 176) / 2;
        int top = (height - 208) / 2;
        drawPanel(graphics, left, top, 176, 208);
        ImageUtil.drawRegion(graphics, labelImages[0], 0, 42, 66, 14, 0, (width - 66) / 2, top + 15, 0);
        drawBox(graphics, left + 18, top + 40, 140, 90);
        drawBox(graphics, left + 18, top + 140, 140, 54);
        int lineHeight = Display.font.getHeight();
        int size = quests.size();
        if (size > 0) {
            int visibleRows = 86 / lineHeight;
            int first;
            int last;
            if (subRowIndex < visibleRows) {
                first = 0;
                last = visibleRows + 0 < size ? visibleRows + 0 : size;
            } else {
                first = subRowIndex - (visibleRows - 1);
                last = first + visibleRows < size ? first + visibleRows : size;
            }
            int rowY = top + 42;
            for (int row = first; row < last; row++) {
                Quest task = (Quest) quests.elementAt(row);
                String title = Quest.getTitle(task.id, this);
                if (task.done) {
                    title = title + " (\u5b8c\u6210)";
                }
                if (subRowIndex == row) {
                    graphics.setColor(5874584);
                    graphics.fillRect(left + 19, rowY, 132, lineHeight);
                    graphics.setColor(13238164);
                    drawScrollingText(graphics, title, left + 19, rowY, 13238164, 132, true);
                    rowY += lineHeight;
                } else {
                    graphics.setColor(5401979);
                    drawScrollingText(graphics, title, left + 19, rowY, 5401979, 132, false);
                    rowY += lineHeight;
                }
            }
        } else {
            String empty = "\u6682\u65e0\u4efb\u52a1";
            graphics.setColor(5401979);
            graphics.drawString(empty, left + (176 - Display.font.stringWidth(empty) >> 1), top + 76, 0);
        }
        if (MenuScreen.helpLines == null) {
            String text;
            if (quests.size() > 0) {
                Quest task = (Quest) quests.elementAt(subRowIndex);
                text = canvas.readText("/task/" + task.id);
            } else {
                text = "  ";
            }
            // the first character of the task text is skipped
            MenuScreen.helpLines = ImageUtil.wrapText(text.substring(1, text.length()), 136,
                    Display.font.stringWidth("\u4e00"));
            MenuScreen.lineOffset = 0;
        }
        drawScrollList(graphics, MenuScreen.helpLines, left + 20, top + 140, 136, 52);
        drawScrollBar(graphics, left + 151, top + 41, subRowIndex, size, 88);
        graphics.setColor(color);
    }

    private void drawCredits(Graphics graphics) {
        int color = graphics.getColor();
        graphics.setColor(0);
        graphics.fillRect(0, 0, Display.screenWidth, Display.screenHeight);
        int lineHeight = Display.font.getHeight();
        graphics.setColor(255, 255, 255);
        for (int line = 0; line < dialogLines.length; line++) {
            drawText(graphics, dialogLines[line], 5, creditsY + line * lineHeight, 8279354);
        }
        graphics.setColor(color);
        drawCornerIcons(graphics, true);
    }

    private void drawFlash(Graphics graphics) {
        int centerX = Display.screenWidth / 2;
        int centerY = Display.screenHeight / 2;
        int width = Display.screenWidth;
        int height = Display.screenHeight;
        int color = graphics.getColor();
        // blink between black and red every two frames
        if (frame / 2 % 2 == 0) {
            graphics.setColor(0, 0, 0);
        } else {
            graphics.setColor(255, 0, 0);
        }
        graphics.fillRect(0, (Display.screenHeight - height) / 2, width, height);
        Animation.draw(ambientAnimation, graphics, centerX, centerY, 0, ambientFrame, false);
        graphics.setColor(color);
    }

    private void drawTransition(Graphics graphics) {
        int color = graphics.getColor();
        switch (backgroundStyle) {
            case 0:
                {
                    int savedColor = graphics.getColor();
                    int columns = Display.screenWidth / 30;
                    columns++;
                    int rows = Display.screenHeight / 30;
                    rows++;
                    for (int col = 0; col < columns; col++) {
                        for (int row = 0; row < rows; row++) {
                            graphics.fillRect(col * 30, row * 30, cellSize, cellSize);
                        }
                    }
                    graphics.setColor(savedColor);
                    break;
                }
            case 1:
                {
                    int savedColor = graphics.getColor();
                    int columns = Display.screenWidth / 30;
                    columns++;
                    int rows = Display.screenHeight / 30;
                    rows++;
                    for (int col = 0; col < columns; col++) {
                        for (int row = 0; row < rows; row++) {
                            graphics.fillRect(col * 30 + (30 - cellSize) / 2, row * 30 + (30 - cellSize) / 2,
                                    cellSize, cellSize);
                        }
                    }
                    graphics.setColor(savedColor);
                    break;
                }
            case 2:
                {
                    int savedColor = graphics.getColor();
                    int height = Display.screenHeight;
                    graphics.setColor(0, 0, 0);
                    int columns = Display.screenWidth / 20;
                    columns++;
                    for (int col = 0; col < columns; col++) {
                        graphics.fillRect(col * 20, 0, cellSize, height);
                    }
                    graphics.setColor(savedColor);
                    break;
                }
            case 3:
                {
                    int savedColor = graphics.getColor();
                    graphics.fillRect(0, 0, cellSize, Display.screenHeight);
                    graphics.fillRect(Display.screenWidth - cellSize, 0, cellSize, Display.screenHeight);
                    graphics.setColor(savedColor);
                    break;
                }
            case 4:
                drawWaveTransition(graphics);
            case 5:
                drawWaveTransition(graphics);
                break;
            default:
                break;
        }
        graphics.setColor(color);
    }

    // Draws the snapshot line by line, shifted sideways along a sine wave.
    private void drawWaveTransition(Graphics graphics) {
        int width = snapshot.getWidth();
        int height = snapshot.getHeight();
        int screenWidth = Display.screenWidth;
        int screenHeight = Display.screenHeight;
        graphics.setColor(0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        for (int line = 0; line < height; line++) {
            ImageUtil.drawRegion(graphics, snapshot, 0, line, width, 1, 0,
                    (int) (6.0 * Math.sin(line * cellSize / 200.0)), line, 0);
        }
    }

    private void drawCounter(Graphics graphics, int x, int y, int kind) {
        if (kind == 0) {
            graphics.drawImage(uiImages[21], 4, y, 0);
            drawNumber(graphics, gold, 24, y + 5, (byte) 1);
            return;
        }
        if (kind == 1) {
            graphics.drawImage(uiImages[29], 4, y, 0);
            drawNumber(graphics, reputation, 24, y + 5, (byte) 1);
        }
    }

    private void drawHeroStatus(Graphics graphics) {
        drawBackground(graphics);
        int color = graphics.getColor();
        int width = Display.screenWidth;
        int height = Display.screenHeight;
        int left = (width - 176) / 2;
        int top = (height - 208) / 2;
        drawPanel(graphics, left, top, 176, 208);
        ImageUtil.drawRegion(graphics, labelImages[0], 0, 0, 66, 14, 0, (width - 66) / 2, top + 15, 0);
        drawBox(graphics, left + 18, top + 54, 141, 111);
        drawBox(graphics, left + 18, top + 169, 141, 26);
        int tabX = left + 18;
        int tabY = top + 40;
        String[] names = new String[party.size()];
        for (byte member = 0; member < names.length; member++) {
            names[member] = Character.nameOf(((Character) party.elementAt(member)).nameId);
        }
        drawOptions(graphics, tabX, tabY, cardSlot, names);
        Animation.draw(heroAnim, graphics, left + 58, top + 121, 0,
                frame / 4 % Animation.getFrameCount(heroAnim, 0), false);
        int[][] slots = {{left + 23, top + 56}, {left + 68, top + 56}, {left + 23, top + 101}, {left + 68, top + 101}};
        for (byte slot = 0; slot < slots.length; slot++) {
            ImageUtil.drawRegion(graphics, uiImages[6], state == 1 && slot == subRowIndex ? 24 : 0, 0, 24, 24, 0,
                    slots[slot][0], slots[slot][1], 0);
            if (currentActor.equipment[slot] != null) {
                ImageUtil.drawFrame(graphics, Item.icon(currentActor.equipment[slot].id, instance),
                        slots[slot][0] + 4, slots[slot][1] + 4, 16, 16,
                        Item.iconFrame(currentActor.equipment[slot].id, this));
            } else {
                // placeholder icon of the empty slot
                int icon = 0;
                if (slot == 0) {
                    icon = 1;
                } else if (slot == 1) {
                    icon = 2;
                } else if (slot == 2) {
                    icon = 0;
                } else if (slot == 3) {
                    icon = 3;
                }
                ImageUtil.drawRegion(graphics, uiImages[15], icon * 18, 0, 18, 14, 0, slots[slot][0] + 3,
                        slots[slot][1] + 5, 0);
            }
        }
        int statX = left + 96;
        int statY = top + 58;
        String[] statNames = {"\u5916\u653b", "\u5185\u653b", "\u9632\u5fa1", "\u8eb2\u95ea", "\u66b4\u51fb"};
        int[] stats = {currentActor.outerAttack, currentActor.innerAttack, currentActor.defense, currentActor.dodge,
                currentActor.critical};
        for (byte row = 0; row < stats.length; row++) {
            graphics.setColor(10209427);
            graphics.fillRect(statX, statY + row * 14, 59, 13);
            drawStatLabel(graphics, statNames[row], statX + 3, statY + row * 14 + 1);
            if (row < 3) {
                drawDigits(graphics, stats[row], statX + 30, statY + row * 14 + 3);
            } else {
                // dodge and critical are kept in tenths of a percent
                int digitY = statY + row * 14 + 3;
                int digitX = statX + 30;
                long value = Math.abs((long) stats[row]);
                String text;
                if (value < 10L) {
                    text = "0." + value + "%";
                } else {
                    text = "" + value / 10L + "." + value % 10L + "%";
                }
                int length = text.length();
                for (int pos = 0; pos < length; pos++) {
                    String symbol = text.substring(pos, pos + 1);
                    if (symbol.equals(".")) {
                        ImageUtil.drawFrame(graphics, uiImages[14], digitX - 1, digitY, 6, 7, 12);
                        digitX += 4;
                    } else if (symbol.equals("%")) {
                        ImageUtil.drawFrame(graphics, uiImages[14], digitX, digitY, 6, 7, 11);
                        digitX += 6;
                    } else {
                        ImageUtil.drawFrame(graphics, uiImages[14], digitX, digitY, 6, 7, Integer.parseInt(symbol));
                        digitX += 6;
                    }
                }
            }
        }
        int barX = left + 22;
        int barY = top + 129;
        String[] barNames = {"\u6c14\u8840", "\u5185\u529b", "\u7ecf\u9a8c"};
        int[][] bars = {{currentActor.hp, currentActor.maxHp}, {currentActor.mp, currentActor.maxMp},
                {currentActor.exp, currentActor.maxExp}};
        for (byte row = 0; row < barNames.length; row++) {
            drawStatLabel(graphics, barNames[row], barX, barY);
            int current = bars[row][0];
            int max = bars[row][1];
            ImageUtil.drawRegion(graphics, uiImages[8], 0, 30, 33, 10, 0, barX + 27, barY, 0);
            ImageUtil.drawRegion(graphics, uiImages[8], 0, row * 10, current * 33 / max, 10, 0, barX + 27, barY, 0);
            // "current/max"
            int textX = barX + 63;
            textX += drawDigits(graphics, current, textX, barY);
            ImageUtil.drawFrame(graphics, uiImages[14], textX, barY, 6, 7, 10);
            textX += 6;
            drawDigits(graphics, max, textX, barY);
            barY += 10;
        }
        if (state != 0 && state != 1 && state != 4) {
            int rowX = left + 21;
            int rowY = top + 169;
            drawStatLabel(graphics, (new String[]{"\u6b66\u5668", "\u5934\u76d4", "\u8863\u7532", "\u9774\u5b50"})[subRowIndex],
                    rowX, rowY);
            Vector items = getItemsForSlot(currentActor.equipmentTypes[subRowIndex]);
            int pages = items.size() / 5 + 1;
            for (byte col = 0; col < 5; col++) {
                drawSlot(graphics, rowX + 19 + col * 21, rowY + 3, col == subRowIndex2 % 5);
                if (subRowIndex2 / 5 * 5 + col < items.size()) {
                    Item item = (Item) items.elementAt(subRowIndex2 / 5 * 5 + col);
                    ImageUtil.drawFrame(graphics, Item.icon(item.id, this), rowX + 21 + col * 21, rowY + 5, 16, 16,
                            Item.iconFrame(item.id, instance));
                }
                if (state == 2 && menuOptions != null) {
                    menuOptions[0].equals("\u66f4\u6362\u88c5\u5907");
                }
            }
            if (pages > 1) {
                drawScrollBar(graphics, left + 152, top + 170, subRowIndex2 / 5, pages, 24);
            }
        } else {
            int levelY = top + 177;
            drawStatLabel(graphics, "\u7b49\u7ea7", barX, levelY);
            drawDigits(graphics, currentActor.level, barX + 28, levelY + 2);
        }
        if (state == 1 && subRowIndex != 4 && currentActor.equipment[subRowIndex] != null) {
            int lineHeight = Display.font.getHeight();
            if (MenuScreen.helpLines == null) {
                Item equipped = currentActor.equipment[subRowIndex];
                String description = Item.description(equipped, equipped.id, this);
                MenuScreen.helpLines = ImageUtil.wrapText(
                        "*" + Item.nameOf(equipped, equipped.id, this) + "/&" + description, 136, 0);
            } else {
                int count = MenuScreen.helpLines.length;
                int boxY = slots[subRowIndex][1] + 17;
                if (boxY + count * lineHeight + 10 > height) {
                    boxY = height - count * lineHeight - 10;
                }
                drawFrame(graphics, left + 15, boxY, 146, count * lineHeight + 10, true);
                graphics.setColor(16777215);
                ImageUtil.outlineMode = 1;
                for (byte line = 0; line < count; line++) {
                    ImageUtil.drawText(graphics, MenuScreen.helpLines[line], left + 20, boxY + 5 + line * lineHeight, 0,
                            Display.font);
                }
                ImageUtil.outlineMode = 0;
            }
        } else if (state == 2) {
            int lineHeight = Display.font.getHeight();
            int textWidth = Display.font.stringWidth("\u66f4\u6362\u88c5\u5907");
            int boxHeight = (lineHeight << 1) + 10;
            drawScrollList(graphics, menuOptions, (width - textWidth) / 2, (height - boxHeight) / 2, textWidth + 20,
                    boxHeight, tabIndex);
        } else if (state == 3) {
            int lineHeight = Display.font.getHeight();
            Item item = (Item) getItemsForSlot(currentActor.equipmentTypes[subRowIndex]).elementAt(subRowIndex2);
            if (MenuScreen.helpLines == null) {
                MenuScreen.helpLines = ImageUtil.wrapText(buildCompareText(currentActor, item, currentActor.equipment[subRowIndex]),
                        136, 0);
            } else {
                int count = MenuScreen.helpLines.length;
                int boxY = top + 167 - (count * lineHeight + 10);
                if (boxY < 0) {
                    boxY = 0;
                }
                drawFrame(graphics, left + 15, boxY, 146, count * lineHeight + 10, true);
                ImageUtil.outlineMode = 1;
                for (byte line = 0; line < count; line++) {
                    ImageUtil.drawText(graphics, MenuScreen.helpLines[line], left + 20, boxY + 5 + line * lineHeight, 0,
                            Display.font);
                }
                ImageUtil.outlineMode = 0;
            }
        }
        graphics.setColor(color);
    }

    // Collects the bag items that fit the given equipment slot type.
    static Vector getItemsForSlot(int slotType) {
        Vector items = new Vector();
        int bag;
        if (slotType < 3) {
            bag = 1;
        } else if (slotType < 5) {
            bag = 2;
        } else {
            bag = 3;
        }
        for (int pos = 0; pos < bags[bag].size(); pos++) {
            Item item = (Item) bags[bag].elementAt(pos);
            if (Item.categories[bag].find(item.id).slot == slotType) {
                items.addElement(item);
            }
        }
        return items;
    }

    
    private String buildCompareText(Character character, Item item, Item equipped) {
        String text = "";
        text = text + "*" + Item.nameOf(item, item.id, this) + "/&";
        if (equipped == null) {
            return text + Item.getItemAttrs(item, item.id, this);
        }

        if (item.id == equipped.id && item.gems.size() == equipped.gems.size()) {
            if (item.gems.size() <= 0) {
                return text + Item.getItemAttrs(item, item.id, this);
            }
            if (((Item) item.gems.elementAt(0)).id == ((Item) equipped.gems.elementAt(0)).id) {
                return text + Item.getItemAttrs(item, item.id, this);
            }
        }

        int levelLimit = Item.getItemMaxLevel(item.id, instance);
        String levelText;
        if (levelLimit <= 0) {
            levelText = "无限制";
        } else {
            levelText = "" + levelLimit;
        }

        text = text + "装备等级：#" + levelText + "/&";
        int[] equippedStats = new int[8];
        if (equipped != null) {
            equippedStats = Item.getItemStats(equipped, equipped.id, this);
        }

        int[] stats = Item.getItemStats(item, item.id, instance);
        int[] current = new int[]{character.hp, character.mp, character.attack, character.innerAttack,
                character.defense, character.innerDefense, character.dodge, character.crit};
        String[] statNames = new String[]{"气血", "内力", "外攻", "内攻", "外防", "内防", "躲闪率", "暴击率"};

        for (byte i = 0; i < stats.length; ++i) {
            if (i != 5) {
                stats[i] -= equippedStats[i];
                int diff = Math.abs(stats[i]);
                String diffText;
                String currentText;
                // the rates after index 5 are kept in tenths of a percent
                if (i > 5) {
                    if (diff < 10) {
                        diffText = "0." + diff + "%";
                    } else {
                        diffText = "" + diff / 10 + "." + diff % 10 + "%";
                    }

                    if (current[i] < 10) {
                        currentText = "0." + current[i] + "%";
                    } else {
                        currentText = "" + current[i] / 10 + "." + current[i] % 10 + "%";
                    }
                } else {
                    diffText = "" + diff;
                    currentText = "" + current[i];
                }

                if (stats[i] < 0) {
                    text = text + "*" + statNames[i] + "/" + currentText + " #-" + diffText + "/&";
                } else if (stats[i] > 0) {
                    text = text + "*" + statNames[i] + "/" + currentText + " $+" + diffText + "/&";
                }
            }
        }

        return text + Item.template(item.id).description;
    }
    
    static void drawCheckBox(Graphics g, int x, int y, boolean checked) {
        g.setColor(6260871);
        g.drawRect(x, y, 18, 18);
        if (checked) {
            g.setColor(12646003);
        } else {
            g.setColor(9354128);
        }

        g.fillRect(x + 1, y + 1, 17, 17);
    }

    private static void drawEmptyMessage(Graphics g) {
        drawBackground(g);
        int lineHeight = Display.font.getHeight();
        int width = Display.font.stringWidth(null) + 60;
        int height;
        if ((height = ((Object[]) null).length * lineHeight + 20) > Display.screenHeight / 3 << 1) {
            height = Display.screenHeight / 3 << 1;
        }

        int x = Display.screenWidth - width >> 1;
        int y = Display.screenHeight - height >> 1;
        instance.drawScrollList(g, null, x, y, width, ((Object[]) null).length * lineHeight, giftCursor);
        drawCornerIcons(g, true);
    }

    private void drawClaimList(Graphics g) {
        int oldColor = g.getColor();
        String[] states = new String[slotIds.length];

        for (byte i = 0; i < states.length; ++i) {
            if (slotIds[i] != -1) {
                if (slotIds[i] == 0) {
                    states[i] = "（未领取）";
                } else {
                    states[i] = "（已领取）";
                }
            }
        }

        drawScrollList(g, giftOptions, 0, 0, Display.screenWidth, Display.screenHeight - 20, giftCursor);
        drawStatLabel(g, "礼包", (Display.screenWidth - 24) / 2, 12);
        g.setColor(16711680);
        g.drawString("当前已消费" + BonusMenu.count * BonusMenu.lastAction, (Display.screenWidth - Display.font.stringWidth("当前已消费" + BonusMenu.count * BonusMenu.lastAction)) / 2, states.length * Display.font.getHeight() + 20, 0);
        g.setColor(oldColor);
        drawCornerIcons(g, true);
    }

    private void drawDetail(Graphics g) {
        int oldColor = g.getColor();
        drawPanel(g, 0, 0, Display.screenWidth, Display.screenHeight);
        drawStatLabel(g, "礼包", (Display.screenWidth - 24) / 2, 12);
        g.setColor(15716744);
        g.fillRect(14, 39, Display.screenWidth - 28, Display.screenHeight - 51);
        String label = giftOptions[giftChoice];
        int claimState = slotIds[giftChoice];
        int lineHeight = Display.font.getHeight();
        if (claimState == 0) {
            label = label + "（未领取）";
        } else if (claimState == 1) {
            label = label + "（已领取）";
        }

        g.setClip(15, 39, Display.screenWidth - 30, Display.screenHeight - 51);
        int y = 41 - MenuScreen.lineOffset * Display.font.getHeight();
        g.setColor(8279354);

        for (int i = 0; i < this.tooltipLines.length; ++i) {
            g.drawString(this.tooltipLines[i], 20, y, 0);
            y += lineHeight;
        }

        g.setColor(16711680);
        String text = this.giftDescriptions[this.giftChoice];
        int wrapWidth = Display.screenWidth - 40;
        String[] lines = ImageUtil.wrapText(text, wrapWidth, Display.font.stringWidth("一"));

        for (int i = 0; i < lines.length; ++i) {
            ImageUtil.drawText(g, lines[i], 20, y, 0, Display.font);
            y += lineHeight;
        }

        g.setColor(0);
        String hint = null;
        if (claimState == 0) {
            hint = "请领取！";
        } else if (claimState == 1) {
            hint = "已领取！";
        }

        if (hint != null) {
            g.drawString(hint, Display.screenWidth - Display.font.stringWidth(hint) >> 1, y, 0);
        }

        y += lineHeight;
        g.setColor(8279354);
        switch (this.giftChoice) {
        case 0:
            for (int index = 0; index < 12; ++index) {
                Item skillItem = new Item(this, index + 900, 1);
                text = index + "【*" + Item.nameOf(skillItem, index + 900, this) + "/】属性：&" + Item.getItemAttrs(skillItem, index + 900, this) + "&【技能效果】" + SkillSlot.getSkillText(index + 15, this);
                wrapWidth = Display.screenWidth - 40;
                lines = ImageUtil.wrapText(text, wrapWidth, Display.font.stringWidth("一"));

                for (int i = 0; i < lines.length; ++i) {
                    ImageUtil.drawText(g, lines[i], 20, y, 0, Display.font);
                    y += lineHeight;
                }
            }
            break;
        case 1:
            Item weapon = new Item(this, 116, Item.getItemLevel(116, this));
            text = "【弑天剑】属性：&" + Item.getItemAttrs(weapon, 116, this);
            wrapWidth = Display.screenWidth - 40;
            lines = ImageUtil.wrapText(text, wrapWidth, Display.font.stringWidth("一"));

            for (int i = 0; i < lines.length; ++i) {
                ImageUtil.drawText(g, lines[i], 20, y, 0, Display.font);
                y += lineHeight;
            }

            weapon = new Item(this, 215, Item.getItemLevel(215, this));
            text = "【乾坤枪】属性：&" + Item.getItemAttrs(weapon, 215, this);
            wrapWidth = Display.screenWidth - 40;
            lines = ImageUtil.wrapText(text, wrapWidth, Display.font.stringWidth("一"));

            for (int i = 0; i < lines.length; ++i) {
                ImageUtil.drawText(g, lines[i], 20, y, 0, Display.font);
                y += lineHeight;
            }

            weapon = new Item(this, 316, Item.getItemLevel(316, this));
            text = "【碧血双环】属性：&" + Item.getItemAttrs(weapon, 316, this);
            wrapWidth = Display.screenWidth - 40;
            lines = ImageUtil.wrapText(text, wrapWidth, Display.font.stringWidth("一"));

            for (int i = 0; i < lines.length; ++i) {
                ImageUtil.drawText(g, lines[i], 20, y, 0, Display.font);
                y += lineHeight;
            }
            break;
        case 2:
            Item stone = new Item(this, 1000, 1);
            text = "【20云光灵石】属性：&" + Item.getItemAttrs(stone, 1000, this) + ",用来提高守护修为";
            wrapWidth = Display.screenWidth - 40;
            lines = ImageUtil.wrapText(text, wrapWidth, Display.font.stringWidth("一"));

            for (int i = 0; i < lines.length; ++i) {
                ImageUtil.drawText(g, lines[i], 20, y, 0, Display.font);
                y += lineHeight;
            }
            break;
        default:
            break;
        }

        // everything fits on screen, so no scrolling is needed
        if (y <= Display.screenHeight - 15 - Display.font.getHeight()) {
            MenuScreen.lineOffset = 0;
        }

        ImageUtil.drawRegion(g, uiImages[11], 0, 0, 6, 10, 6, Display.screenWidth - 10 >> 1, Display.screenHeight - 15 + (frame / 6 % 2 << 1), 0);
        g.setClip(0, 0, Display.screenWidth, Display.screenHeight);
        g.setColor(oldColor);
        drawCornerIcons(g, true);
    }

    private void drawTitleScreen(Graphics g) {
        int oldColor = g.getColor();
        g.setColor(260);
        int width = Display.screenWidth;
        int height = Display.screenHeight;
        g.fillRect(0, 0, width, height);
        Animation.draw(npcAnim, g, width / 2, 100, 1, Animation.getFrameCount(npcAnim, 1) - 1, false);
        g.drawImage(icons[0], width - icons[0].getWidth() >> 2, 0, 0);
        int top = (height - 135 - 30) / 2;

        for (int i = 0; i < 3; ++i) {
            ImageUtil.drawRegion(g, icons[1], i * icons[1].getWidth() / 3, 0, icons[1].getWidth() / 3, 45, 0, (width - icons[1].getWidth() / 3) / 2, top + i * 60, 0);
        }

        g.setColor(oldColor);
    }

    private void drawFadeOut(Graphics g) {
        int oldColor = g.getColor();
        g.setColor(0);
        int width = Display.screenWidth;
        int height = Display.screenHeight;
        g.fillRect(0, 0, width, height);
        // cardOrder[0..2] is the fading-in colour, cardOrder[3..5] the fading-out colour
        if (this.fadingIn) {
            g.setColor(this.cardOrder[0], this.cardOrder[1], this.cardOrder[2]);
        } else {
            g.setColor(this.cardOrder[3], this.cardOrder[4], this.cardOrder[5]);
        }

        if (this.particles != null) {
            for (int i = 0; i < this.particles.length; ++i) {
                g.drawImage(this.lanImage, this.particles[i].posX, this.particles[i].posY, 0);
                this.particles[i].advanceFrame();
            }
        }

        int lineHeight = Display.font.getHeight();
        int top = height - MenuScreen.helpLines.length * lineHeight >> 1;

        for (int i = 0; i < MenuScreen.helpLines.length; ++i) {
            g.drawString(MenuScreen.helpLines[i], width - Display.font.stringWidth(MenuScreen.helpLines[i]) >> 1, top + i * lineHeight, 0);
        }

        int doneChannels = 0;

        for (int i = 0; i < 3; ++i) {
            if (this.fadingIn) {
                if (this.cardOrder[i] < this.cardOrder[i + 3]) {
                    this.cardOrder[i] += this.colorSteps[i];
                }

                if (this.cardOrder[i] >= this.cardOrder[i + 3]) {
                    this.cardOrder[i] = this.cardOrder[i + 3];
                    ++doneChannels;
                }
            } else {
                if (this.cardOrder[i + 3] > this.targetColors[i]) {
                    this.cardOrder[i + 3] -= this.colorSteps[i];
                }

                if (this.cardOrder[i + 3] <= this.targetColors[i]) {
                    this.cardOrder[i + 3] = this.targetColors[i];
                    ++doneChannels;
                }
            }
        }

        g.setColor(oldColor);
        if (doneChannels == 3) {
            if (this.fadingIn) {
                // cardOrder[7] is how many frames the faded-in colour is held
                ++this.subState;
                if (this.subState == this.cardOrder[7]) {
                    this.fadingIn = false;
                }
            } else {
                if (this.cardOrder[8] == 0) {
                    this.particles = null;
                    this.lanImage = null;
                }

                this.targetColors = null;
                this.fadingIn = false;
                this.cardOrder = null;
                this.colorSteps = null;
                this.subState = 0;
                MenuScreen.helpLines = null;
                clearCaches();
                closeDialog(pendingScreen);
                refreshPending();
            }
        }

    }

    private void drawCardSwap(Graphics g) {
        int oldColor = g.getColor();
        g.setColor(0);
        int width = Display.screenWidth;
        int height = Display.screenHeight;
        g.fillRect(0, 0, width, height);

        for (int i = 0; i < this.particles.length; ++i) {
            g.drawImage(this.lanImage, this.particles[i].posX, this.particles[i].posY, 0);
            this.particles[i].advanceFrame();
        }

        int left = width - 120 >> 1;
        int top = height - 120 >> 1;
        int ordered = 0;
        if (cellSize == 0) {
            for (int i = 0; i < 9; ++i) {
                byte tile = (byte) (this.cardOrder[i] / 3 * 6 + this.cardOrder[i] % 3);
                ImageUtil.drawFrame(g, this.splashImage, left + i % 3 * 40, top + i / 3 * 40, 40, 40, tile);
                if (i <= 7 && this.cardOrder[i] < this.cardOrder[i + 1]) {
                    ++ordered;
                }

                if (i == this.cellIndex) {
                    if (this.state == 0) {
                        ImageUtil.drawFrame(g, this.splashImage, left + i % 3 * 40, top + i / 3 * 40, 40, 40, tile + 3);
                    } else {
                        int highlight;
                        if (frame % 10 < 5) {
                            highlight = 0;
                        } else {
                            highlight = 3;
                        }

                        ImageUtil.drawFrame(g, this.splashImage, left + i % 3 * 40, top + i / 3 * 40, 40, 40, tile + highlight);
                    }
                }
            }
        } else {
            int blink;
            if (frame % 10 < 5) {
                blink = 0;
            } else {
                blink = 1;
            }

            ImageUtil.drawFrame(g, this.splashImage, left, top, 120, 120, blink);
        }

        g.setColor(0);
        g.drawLine(left + 40, top, left + 40, top + 120);
        g.drawLine(left + 80, top, left + 80, top + 120);
        g.drawLine(left, top + 40, left + 120, top + 40);
        g.drawLine(left, top + 80, left + 120, top + 80);
        int frameSize = 129;
        int frameX = left - 5;
        int frameY = top - 5;
        g.setColor(12038565);
        g.drawRect(frameX, frameY, frameSize, frameSize);
        g.setColor(8942935);
        g.drawRect(frameX + 1, frameY + 1, frameSize - 2, frameSize - 2);
        g.setColor(6641207);
        g.drawRect(frameX + 2, frameY + 2, frameSize - 4, frameSize - 4);
        g.setColor(6643789);
        g.drawRect(frameX + 3, frameY + 3, frameSize - 6, frameSize - 6);
        g.drawRect(frameX + 4, frameY + 4, frameSize - 8, frameSize - 8);
        // once all cards are in order, count 30 frames, then close the dialog and go on
        if (cellSize > 0 && ++cellSize > 30) {
            cellSize = 0;
            this.particles = null;
            this.lanImage = null;
            this.splashImage = null;
            clearCaches();
            Actor target = ((Event) pendingScreen).target;
            int resultIndex = this.cardOrder[10];
            this.cardOrder = null;
            Vector options = target.findScript(resultIndex);
            closeDialog(pendingScreen);
            refreshPending();
            this.pendingOptions = options;
            this.runScript();
        }

        if (ordered == 8) {
            ++cellSize;
        }

        if (cellSize == 0 && this.state == 0) {
            g.setColor(16777215);
            g.drawString("放弃", width - Display.font.stringWidth("放弃") - 5, height - Display.font.getHeight(), 0);
        }

        g.setColor(oldColor);
    }

    static {
        slotIds = new int[]{-1, -1, -1, -1, -1};
    }

    public final void paint(Graphics g) {
        switch (screenId) {
            case 7:
            case 8:
                drawMessageBox(g);
                if (eventTitle != null && !eventTitle.equals("")) {
                    drawScrollingTitle(g);
                }
                return;
            case 10: {
                // random black or white flash over the whole screen
                int oldColor = g.getColor();
                if (ImageUtil.nextInt(random, 2) == 0) {
                    g.setColor(0, 0, 0);
                } else {
                    g.setColor(255, 255, 255);
                }
                int screenW = Display.screenWidth;
                int screenH = Display.screenHeight;
                g.fillRect(Display.screenWidth - screenW >> 1, Display.screenHeight - screenH >> 1, screenW, screenH);
                g.setColor(oldColor);
                return;
            }
            case 12:
                drawOptions(g);
                return;
            case 13:
                drawBackground(g);
                drawSkillList(g, actor, menuIndex);
                break;
            case 15:
                drawLoadingScreen(g);
                return;
            case 16:
                getBattleView().paint(g);
                break;
            case 17:
                getBattleView().drawRoster(g);
                break;
            case 18: {
                BattleView panel = getBattleView();
                int fh = Display.font.getHeight();
                int panelW = Display.font.stringWidth("\u66f4\u6362\u51fa\u6218") + 40;
                int panelH = fh * panel.screen.menuOptions.length + 20;
                int panelX = Display.screenWidth - panelW >> 1;
                int panelY = Display.screenHeight - panelH >> 1;
                panel.screen.drawScrollList(g, panel.screen.menuOptions, panelX, panelY, panelW, panelH, menuIndex);
                drawCornerIcons(g, true);
                break;
            }
            case 19:
                battleView.paint(g);
                drawSkillList(g, actor, state);
                break;
            case 20:
                if (mapImage != null) {
                    renderScene(g);
                }
                break;
            case 21:
            case 99:
                drawMainMenu(g);
                break;
            case 23:
            case 29:
            case 30:
                drawOptionMenu(g);
                break;
            case 24: {
                drawBackground(g);
                int oldColor = g.getColor();
                int screenW = Display.screenWidth;
                int screenH = Display.screenHeight;
                int left = (screenW - 176) / 2;
                int top = (screenH - 208) / 2;
                messageY = top + 12;
                drawPanel(g, left, top, 176, 208);
                for (byte row = 0; row < 4; row++) {
                    ImageUtil.drawRegion(g, uiImages[26], 0, row * 34, 131, 34, 0, left + 22, top + 41 + row * 40, 0);
                    if (companionSlots[row][1] == 1) {
                        g.drawImage(uiImages[27], screenW - 54 >> 1, top + 35 + row * 40 + 6, 0);
                    }
                    if (row == state) {
                        drawFrame(g, left + 21, top + 40 + row * 40, 134, 35, false);
                    }
                }
                g.setColor(oldColor);
                break;
            }
            case 27:
            case 28:
                drawSetSelection(g);
                break;
            case 31:
                drawCenteredMessage(g);
                break;
            case 33:
                drawLoading(g);
                break;
            case 38:
                drawTaskList(g);
                break;
            case 72:
                BattleCache.instance.paint(g);
                break;
            case 74:
            case 75:
                if (attackImage != null) {
                    battleView.paint(g);
                } else {
                    drawBackground(g);
                }
                bottomBar.paint(g);
                break;
            case 78:
            case 79:
                MenuScreen.drawHelp(g);
                break;
            case 80:
                MenuScreen.drawMusicOption(g);
                return;
            case 84:
                BonusMenu.paintBonusMenu(g);
                break;
            case 88:
                getBattleView().render(g);
                break;
            case 91:
                drawTextLines(g);
                break;
            case 95:
                drawFlash(g);
                break;
            case 96:
                drawBackground(g);
                break;
            case 97:
            case 104:
                break;
            case 98:
                drawDialog(g);
                break;
            case 101: {
                boolean hasSHAN = false;
                if (animation != null) {
                    Bounds b;
                    // these effects shake the screen while their frame is visible
                    if ((animation.path.equals("/magic/66.png") || animation.path.equals("/zha.png"))
                            && (b = Animation.frameBounds(animation, animFrame, animStep)) != null
                            && b.width > 0 && b.height > 0) {
                        cameraOffsetX = -4;
                        cameraOffsetY = -4;
                        hasSHAN = true;
                    }
                    renderScene(g);
                    int marginX = (visibleCols * TileMap.tileWidth - Display.screenWidth) / 2;
                    int marginY = (GameScreen.visibleRows * TileMap.tileHeight - Display.screenHeight) / 2;
                    if (scrollX != -1 && effectY != -1) {
                        Animation.draw(animation, g, scrollX - baseX - marginX, effectY - baseY - marginY, animFrame, animStep, false);
                    } else {
                        Animation.draw(animation, g, Display.screenWidth / 2, Display.screenHeight / 2, animFrame, animStep, false);
                    }
                    if (hasSHAN && overlayImage != null) {
                        cameraOffsetX = 0;
                        cameraOffsetY = 0;
                        g.drawImage(overlayImage, 0, 0, 0);
                        int overlayW = overlayImage.getWidth();
                        int overlayH = overlayImage.getHeight();
                        ImageUtil.drawRegion(g, overlayImage, 0, 0, overlayW, overlayH, 2, Display.screenWidth - overlayW, 0, 0);
                        ImageUtil.drawRegion(g, overlayImage, 0, 0, overlayW, overlayH, 3, Display.screenWidth - overlayW, Display.screenHeight - overlayH, 0);
                        ImageUtil.drawRegion(g, overlayImage, 0, 0, overlayW, overlayH, 1, 0, Display.screenHeight - overlayH, 0);
                    }
                    if (hasSHAN && overlayImage == null) {
                        cameraOffsetX = 0;
                        cameraOffsetY = 0;
                    }
                }
                break;
            }
            case 103:
                getBattleView().drawFlash(g);
                break;
            case 105: {
                if (animation != null) {
                    int screenW = Display.screenWidth;
                    int screenH = Display.screenHeight;
                    int top = 3 * (screenH - 122) / 7;
                    Animation.draw(animation, g, screenW / 2, top + 122, 0, animStep, false);
                    g.setColor(0);
                    g.fillRect(0, 0, screenW, top);
                    g.fillRect(0, top + 122, screenW, screenH - top - 122);
                    if (screenW > 224) {
                        g.fillRect(0, top, screenW - 224 >> 1, 122);
                        g.fillRect(screenW - (screenW - 224 >> 1), top, screenW - 224 >> 1, 122);
                    }
                }
                break;
            }
            case 113: {
                introTick += 4;
                int oldColor = g.getColor();
                g.setColor(0);
                g.fillRect(0, 0, Display.screenWidth, Display.screenHeight);
                if (introTick < 56) {
                    ImageUtil.drawRegion(g, bannerImage, 0, 2, 68, 49, 0, introTick, 20, 0);
                } else if (introTick < 106) {
                    ImageUtil.drawRegion(g, bannerImage, 0, 2, 68, 49, 0, 58, 20, 0);
                } else if (introTick < 162) {
                    ImageUtil.drawRegion(g, bannerImage, 0, 2, 68, 49, 0, 58, 20, 0);
                    ImageUtil.drawRegion(g, bannerImage, 0, 53, 49, 47, 0, introTick - 106, 73, 0);
                } else if (introTick < 212) {
                    ImageUtil.drawRegion(g, bannerImage, 0, 2, 68, 49, 0, 58, 20, 0);
                    ImageUtil.drawRegion(g, bannerImage, 0, 53, 49, 47, 0, 58, 73, 0);
                } else if (introTick < 268) {
                    ImageUtil.drawRegion(g, bannerImage, 0, 2, 68, 49, 0, 58, 20, 0);
                    ImageUtil.drawRegion(g, bannerImage, 0, 53, 49, 47, 0, 58, 73, 0);
                    ImageUtil.drawRegion(g, bannerImage, 68, 0, 82, 100, 0, 240 - introTick - 82 + 212, 20, 0);
                } else {
                    ImageUtil.drawRegion(g, bannerImage, 0, 2, 68, 49, 0, 58, 20, 0);
                    ImageUtil.drawRegion(g, bannerImage, 0, 53, 49, 47, 0, 58, 73, 0);
                    ImageUtil.drawRegion(g, bannerImage, 68, 0, 82, 100, 0, 98, 20, 0);
                }
                if (introTick > 270) {
                    introTick = 0;
                    bannerImage = null;
                    if (pendingScreen != null) {
                        closeDialog(pendingScreen);
                        refreshPending();
                    } else {
                        popState();
                    }
                }
                g.setColor(oldColor);
                break;
            }
            case 114: {
                int oldColor = g.getColor();
                g.setColor(0);
                g.fillRect(0, 0, Display.screenWidth, Display.screenHeight);
                introTick++;
                if (introTick > 80) {
                    introTick--;
                }
                if (introTick < 15) {
                    ImageUtil.drawRegion(g, headImage, 0, 0, 97, 99, 0, 60, 100, 0);
                } else if (introTick < 50) {
                    ImageUtil.drawRegion(g, headImage, 0, 0, 97, 99, 0, 60, 100, 0);
                    ImageUtil.drawRegion(g, headImage, 131, 0, 34, 40, 0, 99, 125, 0);
                } else if (introTick < 60) {
                    introFrame++;
                    if (introFrame >= Animation.getFrameCount(portrait, 0) - 1) {
                        introTick = 60;
                    }
                    Animation.draw(portrait, g, 120, 133, 0, introFrame, false);
                    ImageUtil.drawRegion(g, headImage, 0, 0, 97, 99, 0, 60, 100, 0);
                    ImageUtil.drawRegion(g, headImage, 131, 0, 34, 40, 0, 99, 125, 0);
                } else if (introTick < 70) {
                    ImageUtil.drawRegion(g, headImage, 0, 0, 97, 99, 0, 60, 100, 0);
                } else {
                    introTick = 0;
                    headImage = null;
                    introFrame = 0;
                    Animation.release(portrait);
                    portrait = null;
                    if (pendingScreen != null) {
                        closeDialog(pendingScreen);
                        refreshPending();
                    } else {
                        popState();
                    }
                }
                g.setColor(oldColor);
                break;
            }
            case 121:
                drawSetDescription(g);
                break;
            case 122:
                MenuScreen.drawSaveSlots(g);
                break;
            case 123:
                drawBackground(g);
                drawSetMenu(g);
                break;
            case 124:
                drawTitleScreen(g);
                break;
            case 128:
                drawSystemMenu(g);
                break;
            case 129:
                drawHeroStatus(g);
                break;
            case 131: {
                drawBackground(g);
                int screenW = Display.screenWidth;
                int screenH = Display.screenHeight;
                int lineHeight = Display.font.getHeight();
                int oldColor = g.getColor();
                int lineCount = MenuScreen.helpLines.length;
                int[] rect = ((Event) pendingScreen).params;
                int[] shrinking = {rect[0] * cellSize / 20, rect[1] * cellSize / 20,
                        rect[2] + (screenW - rect[2]) * (20 - cellSize) / 20,
                        rect[3] + (screenH - rect[3]) * (20 - cellSize) / 20};
                int textX = screenW - 176 >> 1;
                int textY = rect[1] + rect[3] + 10;
                switch (subState) {
                    case 0:
                        // reveal the text line by line
                        g.setColor(0);
                        fillFrameAround(g, rect[0], rect[1], rect[2], rect[3]);
                        g.setColor(16777215);
                        for (byte line = 0; line < lineCount; line++) {
                            if (line < cellSize / 176) {
                                ImageUtil.drawText(g, MenuScreen.helpLines[line], textX, textY + line * lineHeight, 0, Display.font);
                            } else if (line == cellSize / 176) {
                                g.setClip(textX, textY + line * lineHeight, cellSize % 176, lineHeight);
                                ImageUtil.drawText(g, MenuScreen.helpLines[line], textX, textY + line * lineHeight, 0, Display.font);
                                g.setClip(0, 0, screenW, screenH);
                            }
                        }
                        if ((cellSize += Display.font.stringWidth("\u4e00")) >= lineCount * 176) {
                            cellSize = 0;
                            subState = 1;
                        }
                        break;
                    case 1:
                        g.setColor(0);
                        fillFrameAround(g, rect[0], rect[1], rect[2], rect[3]);
                        g.setColor(16777215);
                        for (byte line = 0; line < lineCount; line++) {
                            ImageUtil.drawText(g, MenuScreen.helpLines[line], textX, textY + line * lineHeight, 0, Display.font);
                        }
                        if (++cellSize > 30) {
                            cellSize = 20;
                            subState = 2;
                        }
                        break;
                    case 2:
                        g.setColor(0);
                        fillFrameAround(g, shrinking[0], shrinking[1], shrinking[2], shrinking[3]);
                        if (--cellSize == -1) {
                            cellSize = 0;
                            subState = 0;
                            MenuScreen.helpLines = null;
                            popState();
                            closeDialog(pendingScreen);
                            refreshPending();
                        }
                        break;
                    default:
                        break;
                }
                g.setColor(oldColor);
                break;
            }
            case 132: {
                drawBackground(g);
                int oldColor = g.getColor();
                int screenW = Display.screenWidth;
                int screenH = Display.screenHeight;
                int left = (screenW - 176) / 2;
                int top = (screenH - 208) / 2;
                drawPanel(g, left, top, 176, 208);
                ImageUtil.drawRegion(g, labelImages[0], 0, 56, 66, 14, 0, (screenW - 66) / 2, top + 15, 0);
                drawBox(g, left + 18, top + 40, 140, 85);
                drawBox(g, left + 18, top + 129, 140, 25);
                drawBox(g, left + 18, top + 158, 140, 38);
                int lineHeight = Display.font.getHeight();
                int visibleRows = 80 / lineHeight;
                int length = achievements.length;
                int first;
                int last;
                if (state < visibleRows) {
                    first = 0;
                    last = visibleRows >= length ? length : visibleRows;
                } else {
                    first = state - (visibleRows - 1);
                    last = first + visibleRows >= length ? length : first + visibleRows;
                }
                int rowY = top + 42;
                for (int index = first; index < last; index++) {
                    if (index == state) {
                        g.setColor(5874584);
                        g.fillRect(left + 19, rowY, 133, lineHeight);
                        g.setColor(13238164);
                    } else {
                        g.setColor(5401979);
                    }
                    g.drawString(achievements[index].title, left + 20, rowY, 0);
                    rowY += lineHeight;
                }
                if (first > 0) {
                    ImageUtil.drawRegion(g, uiImages[11], 0, 0, 6, 10, 5, Display.screenWidth - 10 >> 1, top + 34 - (frame / 6 % 2 << 1), 0);
                }
                if (last < length) {
                    ImageUtil.drawRegion(g, uiImages[11], 0, 0, 6, 10, 6, Display.screenWidth - 10 >> 1, top + 125 - (frame / 6 % 2 << 1), 0);
                }
                if (achievements[state].silver > 0) {
                    drawSlot(g, left + 22, top + 132, false);
                    g.drawImage(uiImages[21], left + 22, top + 134, 0);
                    int digits = 0;
                    if (achievements[state].silver < 10) {
                        digits = 1;
                    } else if (achievements[state].silver < 100) {
                        digits = 2;
                    } else if (achievements[state].silver < 1000) {
                        digits = 3;
                    } else if (achievements[state].silver < 10000) {
                        digits = 4;
                    }
                    drawNumber(g, achievements[state].silver, left + 22 + 17 - digits * 5, top + 133 + 10, (byte) 1);
                }
                if (achievements[state].reputation > 0) {
                    drawSlot(g, left + 43, top + 132, false);
                    g.drawImage(uiImages[29], left + 44, top + 133, 0);
                    int digits = 0;
                    if (achievements[state].reputation < 10) {
                        digits = 1;
                    } else if (achievements[state].reputation < 100) {
                        digits = 2;
                    }
                    drawNumber(g, achievements[state].reputation, left + 43 + 17 - digits * 5, top + 133 + 10, (byte) 1);
                }
                if (achievements[state].rewardItems != null) {
                    int itemX = left + 22 + 42;
                    for (byte item = 0; item < achievements[state].rewardItems.length; item++) {
                        drawSlot(g, itemX + item * 21, top + 132, false);
                        ImageUtil.drawFrame(g, Item.icon(achievements[state].rewardItems[item][0], instance),
                                itemX + 1 + item * 21, top + 133, 16, 16,
                                Item.iconFrame(achievements[state].rewardItems[item][0], instance));
                        if (achievements[state].rewardItems[item][1] < 10) {
                            drawNumber(g, achievements[state].rewardItems[item][1], itemX + 1 + item * 21 + 12, top + 133 + 10, (byte) 1);
                        } else {
                            drawNumber(g, achievements[state].rewardItems[item][1], itemX + 1 + item * 21 + 7, top + 133 + 10, (byte) 1);
                        }
                    }
                }
                int stateFrame = 1;
                if (achievements[state].claimed) {
                    stateFrame = 2;
                } else if (achievements[state].reached) {
                    stateFrame = 0;
                }
                ImageUtil.drawFrame(g, uiImages[22], left + 110 + (stateFrame < 2 ? 13 : 0), top + 134, 48, 16, stateFrame);
                if (MenuScreen.helpLines == null) {
                    Settings entry = achievements[state];
                    String text = new StringBuffer().append("#").append(entry.title)
                            .append(entry.reached
                            ? entry.claimed ? "\uff08\u5df2\u9886\u53d6\uff09" : "\uff08\u53ef\u9886\u53d6\uff09"
                            : "\uff08\u672a\u83b7\u5f97\uff09").append("/&").toString();
                    text = new StringBuffer().append(text).append(entry.text).append("&").toString();
                    text = new StringBuffer().append(text).append("$\u5956\u52b1:/&").toString();
                    if (entry.silver > 0) {
                        text = new StringBuffer().append(text).append("\u94f6\u4e24:*").append(entry.silver).append("/&")
                                .toString();
                    }
                    if (entry.reputation > 0) {
                        text = new StringBuffer().append(text).append("\u58f0\u671b:*").append(entry.reputation).append("/&")
                                .toString();
                    }
                    if (entry.rewardItems != null) {
                        String items = new StringBuffer().append(text).append("*").toString();
                        for (byte item = 0; item < entry.rewardItems.length; item++) {
                            items = new StringBuffer().append(items).append(Item.nameOf(null, entry.rewardItems[item][0], instance))
                                    .append("/#X").append(entry.rewardItems[item][1]).append("/*").toString();
                        }
                        text = new StringBuffer().append(items).append("/").toString();
                    }
                    MenuScreen.helpLines = ImageUtil.wrapText(text, 130, Display.font.stringWidth("\u4e00"));
                }
                drawScrollList(g, MenuScreen.helpLines, left + 18, top + 158, 150, 39);
                drawScrollBar(g, left + 151, top + 41, state, length, 83);
                g.setColor(oldColor);
                break;
            }
            case 133:
                drawSetGrid(g);
                break;
            case 134: {
                int oldColor = g.getColor();
                g.setColor(0);
                int screenW = Display.screenWidth;
                int screenH = Display.screenHeight;
                g.fillRect(0, 0, screenW, screenH);
                switch (subState) {
                    case 0: {
                        // fade in
                        g.drawImage(splashImage, screenW - splashImage.getWidth() >> 1, screenH - splashImage.getHeight() >> 1, 0);
                        int shade = cellSize << 24;
                        fillTiled(g, 0, 0, Display.screenWidth, Display.screenHeight, shade);
                        if ((cellSize -= 5) < 0) {
                            cellSize = 20;
                            subState = 1;
                        }
                        break;
                    }
                    case 1:
                        g.drawImage(splashImage, screenW - splashImage.getWidth() >> 1, screenH - splashImage.getHeight() >> 1, 0);
                        if (--cellSize < 0) {
                            cellSize = 0;
                            subState = 2;
                        }
                        break;
                    case 2: {
                        // fade out
                        g.drawImage(splashImage, screenW - splashImage.getWidth() >> 1, screenH - splashImage.getHeight() >> 1, 0);
                        int shade = cellSize << 24;
                        fillTiled(g, 0, 0, Display.screenWidth, Display.screenHeight, shade);
                        if ((cellSize += 5) > 240) {
                            cellSize = 0;
                            subState = 0;
                            splashImage = null;
                            popState();
                            closeDialog(pendingScreen);
                            refreshPending();
                        }
                        break;
                    }
                    default:
                        break;
                }
                g.setColor(oldColor);
                break;
            }
            case 135:
                drawFadeOut(g);
                break;
            case 136:
                drawCardSwap(g);
                break;
            case 137:
                drawEndScreen(g);
                break;
            case 200:
                drawEmptyMessage(g);
                break;
            case 201:
                drawClaimList(g);
                break;
            case 202:
                drawDetail(g);
                break;
            default:
                renderScene(g);
                if (screenId == 2) {
                    int oldColor = g.getColor();
                    g.setColor(255, 255, 255);
                    drawPanel(g, Display.infoX, Display.infoY, 4, 8279354);
                    g.setColor(oldColor);
                }
                break;
        }
        if (Display.debugInfo) {
            g.setColor(0);
            g.fillRect(0, 20, 60, 15);
            g.setColor(255, 255, 255);
            g.drawString(new StringBuffer().append("X:").append(curX).append(" Y:").append(curY).toString(), 0, 20, 0);
        }
        if (eventTitle != null && !eventTitle.equals("")) {
            drawScrollingTitle(g);
        }
        if (tintMode == 1) {
            fillTiled(g, 0, 0, Display.screenWidth, Display.screenHeight, -2013265920);
        }
        // scrolling message banner: open, scroll text, close
        if (messages != null && messages.size() > 0) {
            String message = (String) messages.elementAt(0);
            int screenW = Display.screenWidth;
            int textY = 27;
            if (messageY != 0) {
                textY = messageY;
            }
            int borderH = Display.font.getHeight();
            switch (messagePhase) {
                case 0:
                    g.setColor(16777215);
                    g.drawLine(0, textY - 1 + (borderH / 2 - messagePos), screenW, textY - 1 + (borderH / 2 - messagePos));
                    g.drawLine(0, textY + borderH - (borderH / 2 - messagePos), screenW, textY + borderH - (borderH / 2 - messagePos));
                    fillTiled(g, 0, textY + (borderH / 2 - messagePos), screenW, messagePos << 1, -2013265920);
                    messagePos++;
                    if (messagePos > borderH / 2) {
                        messagePos = screenW;
                        messagePhase = 1;
                    }
                    break;
                case 1:
                    g.setColor(16777215);
                    g.drawLine(0, textY - 1, screenW, textY - 1);
                    g.drawLine(0, textY + borderH, screenW, textY + borderH);
                    fillTiled(g, 0, textY, screenW, borderH, -2013265920);
                    ImageUtil.drawText(g, message, messagePos, textY, 0, Display.font);
                    messagePos -= 3;
                    if (messages.size() > 1) {
                        if (messagePos + Display.font.stringWidth(message) < screenW - 20) {
                            if (messages.size() == 1) {
                                messagePhase = 2;
                                messagePos = borderH / 2;
                                break;
                            }
                            messages.removeElementAt(0);
                            messagePos = screenW;
                        }
                        break;
                    }
                    if (messagePos + Display.font.stringWidth(message) < 0) {
                        if (messages.size() == 1) {
                            messagePhase = 2;
                            messagePos = borderH / 2;
                            break;
                        }
                        messages.removeElementAt(0);
                        messagePos = screenW;
                    }
                    break;
                case 2:
                    g.setColor(16777215);
                    g.drawLine(0, textY - 1 + (borderH / 2 - messagePos), screenW, textY - 1 + (borderH / 2 - messagePos));
                    g.drawLine(0, textY + borderH - (borderH / 2 - messagePos), screenW, textY + borderH - (borderH / 2 - messagePos));
                    fillTiled(g, 0, textY + (borderH / 2 - messagePos), screenW, messagePos << 1, -2013265920);
                    messagePos--;
                    if (messagePos < 0) {
                        messagePos = 0;
                        messagePhase = 0;
                        messages.removeElementAt(0);
                    }
                    if (messages.size() > 1) {
                        messagePhase = 0;
                        messages.removeElementAt(0);
                    }
                    break;
                default:
                    break;
            }
            messageY = 0;
        }
    }

	
	
	
      
	

	
	
		
	
	
	
	
	
	
	
	






	  public final void drawScrollList(Graphics g, String[] lines, int x, int y, int width, int height)
	  {
		    int lineH = Display.font.getHeight();
		    int count = lines.length;
		    int top = y - this.helpScroll;
		    g.setClip(x, y + 1, width, height - 2);
		    for (int line = 0; line < count; line++)
		    {
		      g.setColor(5401979);
			    ImageUtil.drawText(g, lines[line], x + 5, top + 5 + line * lineH, 0, Display.font);
		    }
		    if (this.charIndex2 != 20) {
		      this.charIndex2 += 1;
		    } else {
		      this.helpScroll += 1;
		      if (this.helpScroll > count * lineH)
		        this.helpScroll = (height * -1);
		    }
		    g.setClip(0, 0, Display.screenWidth, Display.screenHeight);
	  }
	
	private void drawFadeTransition(Graphics g) {
	    boolean finished = false;
	    drawBackground(g);
	    int screenW = Display.screenWidth;
	    int screenH = Display.screenHeight;
	    int lineH = Display.font.getHeight();
	    int color = g.getColor();
	    int lineCount = MenuScreen.helpLines.length;
	    int left = screenW - 176 >> 1;
	    int top = screenH - lineCount * lineH >> 1;
	    switch (this.subState)
	    {
	    case 0:
	      color = 0;
	      color += (cellSize << 24);
	      fillTiled(g, 0, 0, Display.screenWidth, Display.screenHeight, color);
	      cellSize += 10;
	      if (cellSize > 180)
	      {
	        cellSize = 0;
	        this.subState = 1;
	      }
	      break;
	    case 1:
	      fillTiled(g, 0, 0, Display.screenWidth, Display.screenHeight, -1275068416);
	      g.setColor(16777215);                          //白色
	      for (int line = 0; line < lineCount; line++)
	        if (line < cellSize / 176)
	        {
			      ImageUtil.drawText(g, MenuScreen.helpLines[line], left, top + line * lineH, 0, Display.font);
	        }
	        else if (line == cellSize / 176)
	        {
	          g.setClip(left, top + line * lineH, cellSize % 176, lineH);
		      ImageUtil.drawText(g, MenuScreen.helpLines[line], left, top + line * lineH, 0, Display.font);
	          g.setClip(0, 0, screenW, screenH);
	        }
	      cellSize += 6;
	      if (cellSize >= lineCount * 176)
	      {
	        cellSize = 0;
	        this.subState = 2;
	      }
	      break;
	    case 2:
	      fillTiled(g, 0, 0, Display.screenWidth, Display.screenHeight, -1275068416);
	      g.setColor(16777215);
	      for (int line = 0; line < lineCount; line++)
	      {
		      ImageUtil.drawText(g, MenuScreen.helpLines[line], left, top + line * lineH, 0, Display.font);
	      }
	      cellSize += 1;
	      if (cellSize > 30)
	      {
	        cellSize = 180;
	        this.subState = 3;
	      }
	      break;
	    case 3:
	      color = 0;
	      color += (cellSize << 24);
	      fillTiled(g, 0, 0, Display.screenWidth, Display.screenHeight, color);
	      cellSize -= 10;
	      if (cellSize < 0)
	      {
	        cellSize = 0;
	        this.subState = 0;
	        finished = true;
	      }
	      break;
	    default:
	      break;
	    }
	    g.setColor(color);
	    if (finished)
	    {
	      MenuScreen.helpLines = null;
	      popState();
	      closeDialog(pendingScreen);
	      refreshPending();
	    }
	  }
	
	//四边方框黑底
	private static void fillFrameAround(Graphics g, int x, int y, int width, int height) {
	    int n = Display.screenWidth;
	    int i1 = Display.screenHeight;
	    g.fillRect(0, 0, n, y);
	    g.fillRect(0, y, x, i1 - y);
	    g.fillRect(width + x, y, n - x - width, i1 - y);
	    g.fillRect(x, y + height, width, i1 - y - height);
	  }

	private void clearMessages() {
	    this.messagePhase = 0;
	    this.messagePos = 0;

	    this.messages = null;
	  }
	  
	  final void addMessage(String text)
	  {
	    if (this.messages == null)
	      this.messages = new Vector();
	    this.messages.addElement(text);
	  }
	
	  private static void drawCenteredMessage(Graphics g) {
	    drawBackground(g);

	    int color = g.getColor();

	    int w = Display.screenWidth;
	    int h = Display.screenHeight;
	    int lineH = Display.font.getHeight();
	    int boxH = MenuScreen.helpLines.length * lineH + 40;
	    int left = (w - 176) / 2;
	    int top = (h - boxH) / 2;

	    drawRoundedFrame(g, left, top, 176, boxH);

	    g.setColor(5259025);
	    for (byte line = 0; line < MenuScreen.helpLines.length; line = (byte)(line + 1)) {
		      ImageUtil.drawText(g, MenuScreen.helpLines[line], left + (176 - Display.font.stringWidth(MenuScreen.helpLines[line]) >> 1), top + 20 + line * lineH, 0, Display.font);
	    }

	    g.setColor(color);
	  }
	  
	  private void drawSetGrid(Graphics g){
		    drawBackground(g);
		    int color = g.getColor();
		    int w = Display.screenWidth;
		    int h = Display.screenHeight;
		    int left = (w - 176) / 2;
		    int top = (h - 208) / 2;
		    drawPanel(g, left, top, 176, 208);
		    ImageUtil.drawRegion(g, downImages[0], 0, 14, 66, 14, 0, (w - 66) / 2, top + 15, 0);
		    drawBox(g, left + 18, top + 55, 140, 140);
		    String[] names = new String[this.party.size()];
		    for (byte k = 0; k < names.length; k = (byte)(k + 1)) {
		      names[k] = Character.nameOf(((Character) this.party.elementAt(k)).nameId);
		    }
		    drawOptions(g, left + 18, top + 40, this.cardSlot, names);
		    int lineH = Display.font.getHeight();
		    int gridX = left + 32;
		    int gridY = top + 71;

			if (setItems != null )
			{
		    for (byte cell = 0; cell < setItems[this.character.setIndex].length; cell = (byte)(cell + 1)) {
		      if ((cell == this.subRowIndex) && (this.state == 1))
		        g.setColor(7929803);
		      else {
		        g.setColor(16777104);
		      }
		      g.fillRect(gridX + cell % 3 * 43, gridY + cell / 3 * 37, 24, 24);
		      g.drawImage(uiImages[25], gridX + cell % 3 * 43 - 3, gridY + cell / 3 * 37 - 3, 0);
		      ImageUtil.drawFrame(g, uiImages[24], gridX + cell % 3 * 43, gridY + cell / 3 * 37, 24, 24, 
		        setItems[this.character.setIndex][cell].icon);
		      if (setItems[this.character.setIndex][cell].currentLevel == setItems[this.character.setIndex][cell].maxLevel)
		        drawNumber(g, setItems[this.character.setIndex][cell].currentLevel, gridX + cell % 3 * 43 + 19, gridY + (cell / 3 * 37 + 19), (byte) 2);
		      else {
		        drawNumber(g, setItems[this.character.setIndex][cell].currentLevel, gridX + cell % 3 * 43 + 19, gridY + (cell / 3 * 37 + 19), (byte) 1);
		      }
		    }
		    
		    if (this.state == 1) {
		        ChatEntry entry = setItems[this.character.setIndex][this.subRowIndex];
		        int tipX = left + 18;
		        int tipY = gridY + this.subRowIndex / 3 * 37 + 25;
		        if (MenuScreen.helpLines == null) 
		        {
			    	//星号表示指针指向的位置的编号，&表示前一个部分是title
			    	String text = new StringBuffer()
			    		.append("*")
			    		.append(entry.name)
			    		.append("/&").toString();
		          		
		          	byte lv = entry.currentLevel;
		          	String suffix = "/";
		    	     int i4 = entry.text.indexOf("%", 0);
		    	     int i7;
		    	     if ((i7 = entry.text.indexOf("%", i4 + 1)) == -1)
		    	       i7 = i4;
		    	     if (i7 == -1) 
		    	     {
		    	       i7 = entry.text.indexOf("@", i4 + 1);
		    	     }	     
		    	     else
		    	     	suffix = "%/";
		    	     	
		    	     if (i7 == -1)
		    	       text = new StringBuffer().append(text).append("下一等级:").append(entry.text).toString();
		    	     else
		    	     {		
		    	       if (lv > 0)
		    	       {
		    	         int bonus = entry.base + entry.step * lv;
		    	         String value = new StringBuffer().append("*").append(bonus).toString();
		    	         String message = entry.text;		    	         
		    	         text = new StringBuffer().append(text).append("等级").append(entry.currentLevel).append("^").append(entry.maxLevel).append("&").append(message.substring(0, i7)).append(value).append(suffix).append(message.substring(i7 + 1, message.length())).append("&").toString();
		    	       }
		    	   
		        	   if (lv < entry.maxLevel)
		    	       {
		    	         int bonus = entry.base + entry.step * (lv + 1);
		    	         String value = new StringBuffer().append("*").append(bonus).toString();
		    	         String message = entry.text;
		    	         text = new StringBuffer().append(text).append("下一级:&").append(message.substring(0, i7)).append(value).append(suffix).append(message.substring(i7 + 1, message.length())).toString();
		    	        }		        
		    	     }
		    	          
		    	     MenuScreen.helpLines = ImageUtil.wrapText(text, 130, Display.font.stringWidth("一"));
		        } else
		        	{
				      int lineCount = MenuScreen.helpLines.length;
				      if (tipY + 10 + lineH * lineCount > h) {
				        tipY = h - 10 - lineH * lineCount;
				      }
				      drawFrame(g, tipX, tipY, 140, lineH * lineCount + 10, true);
				      g.setColor(16777215);
				      ImageUtil.textStyle = 1;
				      for (int i4 = 0; i4 < lineCount; i4++) {
					    ImageUtil.drawText(g, MenuScreen.helpLines[i4], tipX + 5, tipY + 5 + i4 * lineH, 0, Display.font);
				      }
				      ImageUtil.textStyle = 0;
		        }
		     }
			}

		    g.setColor(color);
	  }
	  
	  private void drawSetSelection(Graphics g)
	  {
	    if (this.icons == null)
	    {
	      this.icons = new Image[6];
	      for (byte b = 0; b < this.icons.length; b = (byte)(b + 1))
	      {
		          this.icons[b] = ImageUtil.loadImage(this.icons[b], new StringBuffer().append("/ui/b").append(b).append(".png").toString());
	      }
	    }
	    drawBackground(g);
	    int h = Display.screenHeight;
	    int w = Display.screenWidth;

	    int count = this.party.size();
	    int boxH = 150;
	    if (count < 3) {
	      boxH = 75;
	    }
	    drawRoundedFrame(g, 0, h - boxH >> 1, w, boxH);

	    for (int slot = 0; slot < count; slot++) {
	      int x = 5 + slot % 3 * w / 3;
	      if (slot > 2) {
	        x += w / 6;
	      }
	      int y = slot / 3 * 75 + (h - boxH >> 1);
	      drawMemberCard(g, x, y, (Character)this.party.elementAt(slot));
	      if (slot == this.state) {
	        g.setColor(3407854);
	        g.drawRect(x, y + 4, w / 3 - 9, 65);
	        g.drawRect(x, y + 5, w / 3 - 10, 63);
	      }
	    }
	    drawCornerIcons(g, true);
	  }

	  private void drawScrollingTitle(Graphics g)
	  {
	    int saved = g.getColor();
	    int w = Display.screenWidth;
	    int x = 0;
	    int lineH = Display.font.getHeight();

	    g.setColor(16777215);
	    g.drawLine(0, 26, w, 26);
	    g.drawLine(0, lineH + 27, w, lineH + 27);
	    fillTiled(g, 0, 27, w, lineH, -2013265920);
	    if (Display.font.stringWidth(this.eventTitle) < w)
	      x = w - Display.font.stringWidth(this.eventTitle) >> 1;
	    String text = this.eventTitle;
	    int color = g.getColor();
	    marqueeRange = Display.font.stringWidth(text) - w;
	    int clipY = g.getClipY();
	    int clipHeight = g.getClipHeight();
	    if (marqueeRange < 0) {
	      g.setClip(x, clipY, w, clipHeight);
	      g.setColor(16777215);
	      ImageUtil.drawText(g, text, x, 27, 0, Display.font);
	      g.setClip(0, 0, Display.screenWidth, Display.screenHeight);
	      g.setColor(color);
	    } else {
	      // text wider than the bar: scroll it back and forth
	      if (marqueePhase == 0) {
	        marqueePhase = 1;
	        marqueeRange = w - Display.font.stringWidth(text);
	        marqueeOffset = 0;
	      }
	      if (marqueePhase == 1) {
	        if (++marqueeOffset > marqueeRange) {
	          marqueeOffset = marqueeRange;
	          marqueePhase = 2;
	        }
	      } else if (marqueePhase == 2 && --marqueeOffset < 0) {
	        marqueeOffset = 0;
	        marqueePhase = 1;
	      }
	      g.setClip(x, clipY, w, clipHeight);
	      int drawX = x - marqueeOffset;
	      g.setColor(16777215);
	      ImageUtil.drawText(g, text, drawX, 27, 0, Display.font);
	      g.setClip(0, 0, Display.screenWidth, Display.screenHeight);
	      g.setColor(color);
	    }
	    g.setColor(saved);
	  }
	  
	  private void drawSetDescription(Graphics g){
		    drawPanel(g, 0, 0, Display.screenWidth, Display.screenHeight);
		    g.setColor(249, 220, 119);
		    drawOutlinedText(g, "套装", (Display.screenWidth - Display.font.stringWidth("套装")) / 2, 11, 16182166, 3291461);
		    drawBox(g, 14, 36, Display.screenWidth - 30, Display.screenHeight - 51);
		    String[] sets = { 
		    		"#\u98de\u51f0\u5957\u88c5\uff08\u7b80\u5b81\uff09/&\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014&*\u65a9\u51f0\u5200 /&*\u51f0\u7eb1\u51a0/&*\u91d1\u51f0\u7532/&*\u51e4\u7fd4\u9774/", 
		    		"#\u592a\u6781\u5957\u88c5\uff08\u73ed\u91c7\u513f\uff09/&\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014&*\u821e\u87d2\u5251/&*\u76d8\u9f99\u51a0/&*\u7ee3\u87d2\u7532/&*\u7ffb\u87d2\u9774/", 
		    		"#\u821e\u87d2\u5957\u88c5\uff08\u9a86\u743c\uff09/&\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014&*\u9634\u9633\u9774 /&*\u65e5\u6708\u51a0/&*\u592a\u6781\u7532/&*\u9634\u9633\u9774/" };

		    String text = new StringBuffer().append(sets[this.state]).append("&\u5168\u5957\u88c5\u5907\u540e\u4f5c\u7528\uff1a\u5c5e\u6027\u8d85\u5f3a\uff0c\u5e76\u4e14\u6bcf\u56de\u5408\u56de\u590d3%\u6c14\u8840\u30015%\u5185\u529b&\u6309\u5de6\u8f6f\u952e\u8d2d\u4e70\u9876\u7ea7\u5957\u88c5\uff0c\u53ef\u4f7f\u60a8\u5982\u864e\u6dfb\u7ffc\u3002").toString();

		    String[] lines = ImageUtil.wrapText(text, 
		      Display.screenWidth - 40, Display.font.stringWidth("一"));
		    g.setColor(8279354);
		    int lineH = Display.font.getHeight();
		    int y = 41;
		    if (Display.screenWidth < 250) {
		      g.setClip(15, 39, Display.screenWidth - 30, Display.screenHeight - 57);
		      y = 41 - MenuScreen.lineOffset * lineH;
		    }
		    for (int line = 0; 
		         line < lines.length; line++) {
		      ImageUtil.drawText(g, lines[line], 
		        (Display.screenWidth - Display.font.stringWidth(lines[line])) / 2, y, 0, Display.font);
		      y += lineH;
		    }
		    if (y <= Display.screenHeight - 15 - Display.font.getHeight())
		      MenuScreen.lineOffset = 0;
		    g.setClip(0, 0, Display.screenWidth, Display.screenHeight);
		    drawCornerIcons(g, true);
	  }
	  
	  //套装菜单
	  private void drawSetMenu(Graphics g){
		    int lineH = Display.font.getHeight();
		    
		    int boxW = Display.font.stringWidth("#\u58a8\u864e\u5957\u88c5\uff08\u5de6\u4f2f\u6843\uff09/&") + 30;

		    int rowH = lineH + 4;
		    int boxH = rowH * 3 + 56;
		    int w = Display.screenWidth;
		    int h = Display.screenHeight;
		    drawPanel(g, (w - boxW) / 2, (h - boxH) / 2, boxW, boxH);

		    String[] names = { "\u98de\u51f0\u5957\u88c5\uff08\u7b80\u5b81\uff09", "\u592a\u6781\u5957\u88c5\uff08\u73ed\u91c7\u513f\uff09", "\u821e\u87d2\u5957\u88c5\uff08\u9a86\u743c\uff09" };
		    for (byte row = 0; row < names.length; row = (byte)(row + 1)) {
		      int x = (Display.screenWidth - Display.font.stringWidth("\u7384\u5929\u5957\u88c5\uff08\u5939\u8c37\u7a7a\uff09")) / 2;

		      int y = row * rowH + (h - boxH) / 2 + 41;
		      if (row == this.state) {
		        g.setColor(9549485);
		        g.fillRect(x, y, Display.font.stringWidth("\u7384\u5929\u5957\u88c5\uff08\u5939\u8c37\u7a7a\uff09"), lineH);
		        g.setColor(9437103);
		      } else {
		        g.setColor(6452863);
		        g.fillRect(x, y, Display.font.stringWidth("\u7384\u5929\u5957\u88c5\uff08\u5939\u8c37\u7a7a\uff09"), lineH);
		        g.setColor(16182166);
		      }
		      g.drawString(names[row], x, y, 0);
		    }
		    drawCornerIcons(g, true);
	  }
	  
	  private void loadThemeResources()
	  {
	    if ((themeId == 2) || (themeId == 3))
	    {
	      this.cloudImage = null;
	      this.cloudPos = null;
	      this.cloudPos = new ScrollX();
	      this.cloudPos.x = (-60 - ImageUtil.nextInt(random, 40));
	      this.cloudPos.y = ImageUtil.nextInt(random, map.rows * TileMap.tileWidth);

	      this.cloudImage = ImageUtil.loadImage(this.cloudImage, "/clouds.png");
	    }
	    else
	    {
	      this.cloudImage = null;
	      this.cloudPos = null;
	    }

	    if ((themeId == 4) || (themeId == 6))
	    {
	      this.weatherParticles = new Vector();
	      if (themeId == 4)
	      {
	        this.weatherAnimation = new Animation("/feng.ani");
	      }
	      else this.weatherAnimation = new Animation("/tao.ani");

	      int n = map.columns * TileMap.tileWidth * map.rows * TileMap.tileWidth / 5000;

	      for (int i2 = 0; i2 < n; i2++)
	      {
	        ScrollX particle = new ScrollX();
	        particle.x = (ImageUtil.nextInt(random, map.columns * TileMap.tileWidth - 10) + 5);
	        particle.y = (ImageUtil.nextInt(random, map.rows * TileMap.tileWidth - 10) + 5);
	        particle.frame = ImageUtil.nextInt(random, 10);
	        this.weatherParticles.addElement(particle);
	      }
	    } else {
	      if (this.weatherParticles != null)
	        this.weatherParticles.removeAllElements();
	      this.weatherParticles = null;
	      if (this.weatherAnimation != null)
	        Animation.release(this.weatherAnimation);
	      this.weatherAnimation = null;
	    }

	    if (themeId == 1) {
	      this.lightImage = ImageUtil.loadImage(this.lightImage, "/light.png");
	    } else {
	      this.lightImage = null;
	    }
	    if (themeId == 5){
	      if (this.lanImage == null) {
	        this.lanImage = ImageUtil.loadImage(this.lanImage, "/ui/lan.png");
	      }
	      
	      if (this.particles == null) {
	        this.particles = new ItemEntry[50];
	        for (int i1 = 0; i1 < this.particles.length; i1++) {
	          this.particles[i1] = new ItemEntry();
	        }
	      }
	    } else {
	      this.particles = null;
	      this.lanImage = null;
	    }
	  }
	 
	  private void drawSkillList(Graphics g, Character member, int selected)
	  {
	    int color = g.getColor();
	    int w = Display.screenWidth;
	    int h = Display.screenHeight;
	    int left = (w - 176) / 2;
	    int top = (h - 208) / 2;
	    drawPanel(g, left, top, 176, 208);
	    g.drawImage(this.magicImage, (w - 62) / 2, top + 15, 0);
	    drawBox(g, left + 12, top + 36, 152, 94);
	    drawBox(g, left + 12, top + 140, 152, 54);

	    int lineH = Display.font.getHeight();
	    int count;
	    if ((count = countFilled(member)) > 0) {
	      int visible = 90 / lineH;
	      int first;
	      int end;
	      if (selected < visible) {
	        first = 0;
	        if (visible + first >= count)
	          end = count;
	        else
	          end = visible + first;
	      } else {
	        first = selected - (visible - 1);
	        if (first + visible >= count)
	          end = count;
	        else
	          end = first + visible;
	      }
	      int rowY = top + 36 + 1;
	      for (int row = first; row < end; row++) {
	        int skillId = member.skills[row][0];

	        if (selected == row) {
	          g.setColor(5874584);
	          g.fillRect(left + 8 + 12, rowY, 136, lineH);
	        }

	        String name = SkillSlot.getSkillName(skillId, this);
	        int textColor = 5401979;
	        if (row == selected) {
	          textColor = 13238164;
	        }

	        if (SkillSlot.getSkillCost(skillId, this) > this.actor.mp) {
	          textColor = 16729444;
	        }
	        g.setColor(textColor);
	        g.drawString(name, left + 10 + 20, rowY, 0);

	        rowY += lineH;
	      }
	      drawScrollBar(g, left + 157, top + 36, selected, count, 92);

	      if (MenuScreen.helpLines == null) {
	        String skillText = SkillSlot.getSkillText(member.skills[selected][0], this);
			      MenuScreen.helpLines = ImageUtil.wrapText(skillText, 150, Display.font.stringWidth("一"));
	        MenuScreen.lineOffset = 0;
	      }

	      drawScrollList(g, MenuScreen.helpLines, left + 12, top + 140, 150, 52);
	    }
	    else
	    {
	      String name = "角色尚未学得技能";
	      g.setColor(5401979);
	      g.drawString(name, left + (176 - Display.font.stringWidth(name) >> 1), top + 156, 0);
	    }
	    g.setColor(color);
	    
	    drawCornerIcons(g, true);
	  }
	  
	  private static int drawDigits(Graphics g, long value, int x, int y) {
	    int j = 0;
	    value = Math.abs(value);
	    String digits = new StringBuffer().append("").append(value).toString();
	    int length = digits.length();
	    for (int i = 0; i < length; i++) {
	      String digit = digits.substring(i, i + 1);
		      ImageUtil.drawFrame(g, uiImages[14], x, y, 6, 7, Integer.parseInt(digit));

	      j += 6;
	      x += 6;
	    }
	    return j;
	  }

	final boolean isWithinMap(int x, int y) {
		if (x >= 0 && x <= TileMap.tileWidth * map.columns && y >= 0 && y <= map.rows * TileMap.tileHeight) {
			int col = x / TileMap.tileWidth;
			int row = y / TileMap.tileHeight;
			int rightCol = -999;
			int rightRow = -999;
			int lowerCol = -999;
			int lowerRow = -999;
			int cornerCol = -999;
			int cornerRow = -999;
			// 坐标未对齐格子时，还需检查右侧、下方及右下的格子
			if (x % TileMap.tileWidth > 0) {
				rightCol = col + 1;
				rightRow = row;
			}
			if (y % TileMap.tileHeight > 0) {
				lowerCol = col;
				lowerRow = row + 1;
				cornerCol = col + 1;
				cornerRow = lowerRow;
			}
			boolean inside = true;
			if ((col != -999 || row != -999) && (col < 0 || col >= map.columns || row < 0 || row >= map.rows)) {
				inside = false;
			}
			if ((rightCol != -999 || rightRow != -999) && (rightCol < 0 || rightCol >= map.columns || rightRow < 0 || rightRow >= map.rows)) {
				inside = false;
			}
			if ((lowerCol != -999 || lowerRow != -999) && (lowerCol < 0 || lowerCol >= map.columns || lowerRow < 0 || lowerRow >= map.rows)) {
				inside = false;
			}
			if ((cornerCol != -999 || cornerRow != -999) && (cornerCol < 0 || cornerCol >= map.columns || cornerRow < 0 || cornerRow >= map.rows)) {
				inside = false;
			}
			return inside;
		}
		return false;
	}

	final void drawDialogBox(Graphics g) {
		int w = Display.screenWidth;
		int h = Display.screenHeight;
		int lineH = Display.font.getHeight();
		int boxH = lineH * 2 + 22;

		int[] size;
		byte b;
		Actor peer;


		// 1. 显示说话对象图片
		if (focusActor != null) {
			if (portrait != null) {
				size = Animation.getFrameSize(portrait, 0, 0);
				Animation.draw(portrait, g, w - size[0] / 2 + 5 - bubbleOffset, h - boxH, dialogFrame, 0, false);
			} else if (headImage != null) {
				ImageUtil.drawRegion(g, headImage,
						0, 0,
						headImage.getWidth(),
						headImage.getHeight(),
						0,
						w - headImage.getWidth() + 5 - bubbleOffset,
						h - boxH - headImage.getHeight(),
						0);
			}
		}

		// 2. 显示人物名字
		if (focusActor != null) {
			peer = focusActor;
			String name = speakerTable[findSpeakerIndex(peer.typeId)].name;
			int nameLen = Display.font.stringWidth(name) + 26;
			ImageUtil.drawRegion(g, uiImages[17], 0, 0,
					nameLen < 67 ? nameLen - 12 : 55,
					20, 0,
					0, h - boxH - 20, 0);

			// 右半部分镜像绘制
			ImageUtil.drawRegion(g, uiImages[17], 0, 0,
					nameLen < 67 ? nameLen - 12 : 55,
					20, 2,
					nameLen - (nameLen < 67 ? nameLen - 12 : 55), h - boxH - 20, 0);

			for (b = 0; b < (nameLen - 67) / 43; b++) {
				ImageUtil.drawRegion(g, uiImages[17], 12, 0,
						43, 20, 0,
						55 + 43 * b, h - boxH - 20, 0);
			}
			ImageUtil.drawRegion(g, uiImages[17], 12, 0,
					(nameLen - 67) % 43,
					20, 0,
					55 + 43 * (int) ((nameLen - 67) / 43), h - boxH - 20, 0);
			g.setColor(0xFFF5C5);
			g.drawString(name, 13, h - boxH - 20 + (20 - lineH >> 1), 0);
		}

		// 3. 显示对话框边框
		if (bubbleOffset < 5) {
			drawRoundedFrame(g, w - w / 10 * (5 + bubbleOffset), h - boxH / 10 * (5 + bubbleOffset), w / 10 * (5 + bubbleOffset), boxH / 10 * (5 + bubbleOffset));
		} else {
			drawRoundedFrame(g, 0, h - boxH, w, boxH);
		}

		// 4. 显示对话框中的语句
		if (wrappedLines == null) {
			wrappedLines = ImageUtil.wrapText(pendingText, (w - 26) * 2 - Display.font.stringWidth("一"), Display.font.stringWidth("一"));
			currentLine = 0;
			charIndex = 0;
			pendingText = null;
		}

		if (wrappedLines != null && wrappedLines.length > 0) {
			if (charIndex > 0) {
				String visibleText = wrappedLines[currentLine].substring(0, charIndex);
				String[] lines = ImageUtil.wrapText(visibleText, w - 26, Display.font.stringWidth("一"));
				if (lines != null) {
					ImageUtil.textStyle = 2;
					g.setColor(0x503F11);
					for (int i = 0; i < lines.length; i++) {
						ImageUtil.drawText(g, lines[i], 13, h - boxH + 11 + i * (Display.font.getHeight() + 2), 0, Display.font);
					}
					ImageUtil.textStyle = 0;
				}
			}

			int arrowW = 14;
			int arrowH = 21;
			ImageUtil.drawFrame(g, background, w - arrowW, h - arrowH, arrowW, arrowH, frame / 5 % 2);
		}
	}

	private void setSpeakerSprite(int speakerId, int sprite) {
		if (speakerTable != null) {
			speakerTable[findSpeakerIndex(speakerId)].spriteIndex = (short) sprite;
		}
	}

	private void renderScene(Graphics g) {
		// 临时变量使用下划线开头

		//    绘制地图背景
		int w = Display.screenWidth;
		int h = Display.screenHeight;
		int colorBackup = g.getColor();
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, w, h);
		g.setColor(colorBackup);
		if (!menuOpen) {
			GameScreen self = this;
			int _z = 0, _j = 0;

			// 画面震动
			if (self.shaking) {
				_z = (ImageUtil.nextInt(random, 2) != 0 ? -1 : 1) * ImageUtil.nextInt(random, 3);
				self.cameraOffsetX = _z;
				_j = (ImageUtil.nextInt(random, 2) != 0 ? -1 : 1) * ImageUtil.nextInt(random, 3);
				self.cameraOffsetY = _j;
			}
			if (self.edgeTileX == 0 && self.edgeTileY == 0) {
				g.drawImage(mapImage, self.backX + _z, self.backY + _j, 0);
			} else if (self.edgeTileX != 0 && self.edgeTileY == 0) {
				drawClipped(g, mapImage, self.backX + _z, self.backY + _j, self.edgeTileX * TileMap.tileWidth, 0, (self.areaCols - self.edgeTileX) * TileMap.tileWidth, self.areaRows * TileMap.tileHeight);
				drawClipped(g, mapImage, self.backX + _z + (self.areaCols - self.edgeTileX) * TileMap.tileWidth, self.backY + _j, 0, 0, self.edgeTileX * TileMap.tileWidth, self.areaRows * TileMap.tileHeight);
			} else if (self.edgeTileX == 0 && self.edgeTileY != 0) {
				drawClipped(g, mapImage, self.backX + _z, self.backY + _j, 0, self.edgeTileY * TileMap.tileHeight, self.areaCols * TileMap.tileWidth, (self.areaRows - self.edgeTileY) * TileMap.tileHeight);
				drawClipped(g, mapImage, self.backX + _z, self.backY + _j + (self.areaRows - self.edgeTileY) * TileMap.tileHeight, 0, 0, self.areaCols * TileMap.tileWidth, self.edgeTileY * TileMap.tileHeight);
			} else {
				drawClipped(g, mapImage, self.backX + _z, self.backY + _j, self.edgeTileX * TileMap.tileWidth, self.edgeTileY * TileMap.tileHeight, (self.areaCols - self.edgeTileX) * TileMap.tileWidth, (self.areaRows - self.edgeTileY) * TileMap.tileHeight);
				drawClipped(g, mapImage, self.backX + _z, self.backY + _j + (self.areaRows - self.edgeTileY) * TileMap.tileHeight, self.edgeTileX * TileMap.tileWidth, 0, (self.areaCols - self.edgeTileX) * TileMap.tileWidth, self.edgeTileY * TileMap.tileHeight);
				drawClipped(g, mapImage, self.backX + _z + (self.areaCols - self.edgeTileX) * TileMap.tileWidth, self.backY + _j, 0, self.edgeTileY * TileMap.tileHeight, self.edgeTileX * TileMap.tileWidth, (self.areaRows - self.edgeTileY) * TileMap.tileHeight);
				drawClipped(g, mapImage, self.backX + _z + (self.areaCols - self.edgeTileX) * TileMap.tileWidth, self.backY + _j + (self.areaRows - self.edgeTileY) * TileMap.tileHeight, 0, 0, self.edgeTileX * TileMap.tileWidth, self.edgeTileY * TileMap.tileHeight);
			}
		} else {
			g.setColor(0);
			g.fillRect(0, 0, w, h);
		}

		//检测脚本与交互触发
		checkEvents: {
			if (screenId == 2) {
				GameScreen self = this;
				if (self.eventTitle == null) {
					int bg = (visibleCols * TileMap.tileWidth - Display.screenWidth) / 2;
					int sv = (visibleRows * TileMap.tileHeight - Display.screenHeight) / 2;
					if (self.player.scripts != null && self.player.scripts.size() > 0) {
						if (self.player.script == null) {
							self.player.script = self.expandSteps(self.player.scripts);
						}
						if (self.player.script != null && self.player.script.size() > 0) {
							self.pendingOptions = self.player.script;
							self.player.script = null;
							self.advanceScript();
							break checkEvents;
						}
					}
					int j = self.zones.size();
					Animation sprite = self.animationFor(self.player);
					Bounds b0 = Animation.frameBounds(sprite, self.player.action, self.player.animFrame);

					for (int i = 0; i < j; i++) {
						TriggerZone slot = (TriggerZone) self.zones.elementAt(i);
						Vector vt;
						if (slot.commands == null) {
							vt = self.expandSteps(slot.scripts);
							slot.commands = vt;
						} else {
							vt = slot.commands;
						}
						if (vt != null && vt.size() > 4) {
							int s = Integer.parseInt((String) vt.elementAt(3));
							//按方向绘制提示动画
							if (s == 0x1) {
								int frameIdx = frame / 4 % Animation.getFrameCount(self.npcAnim, 0);
								Animation.draw(self.npcAnim, g, slot.posX - self.baseX - bg + slot.width / 2, slot.posY - self.baseY - sv + slot.height, 0, frameIdx, false);
							} else if (s == 0x2) {
								int frameIdx = frame / 4 % Animation.getFrameCount(self.npcAnim, 1);
								Animation.draw(self.npcAnim, g, slot.posX - self.baseX - bg + slot.width / 2, slot.posY - self.baseY - sv, 1, frameIdx, false);
							} else if (s == 0x3) {
								int frameIdx = frame / 4 % Animation.getFrameCount(self.npcAnim, 2);
								Animation.draw(self.npcAnim, g, slot.posX - self.baseX - bg + slot.width, slot.posY - self.baseY - sv + slot.height / 2, 2, frameIdx, false);
							} else if (s == 0x4) {
								int frameIdx = frame / 4 % Animation.getFrameCount(self.npcAnim, 3);
								Animation.draw(self.npcAnim, g, slot.posX - self.baseX - bg, slot.posY - self.baseY - sv + slot.height / 2, 3, frameIdx, false);
							}
						}
						if (slot.condition.equals("all") || slot.condition.equals(self.player.direction + "")) {
							if (slot.commands == null) {
								slot.commands = self.expandSteps(slot.scripts);
							}
							if (rectsOverlap(self.curX + b0.x, self.curY + b0.y, b0.width, b0.height, slot.posX, slot.posY, slot.width, slot.height) && slot.commands != null && slot.commands.size() > 0) {
								self.pendingOptions = slot.commands;
								slot.commands = null;//预存过的台词，不再展现
								if (hasSteps(self.pendingOptions)) {
									self.advanceScript();
									break checkEvents;
								}
								self.showArrow = true;
								break checkEvents;
							}
						}
					}

					if (self.actors != null && self.actors.length > 0) {
						for (int i = 0; i < self.actors.length; i++) {
							Actor npc = self.actors[i];
							if ((npc.posX < 0 && npc.posY < 0) || npc.removed || npc.disabled) {
								continue;
							}
							if (npc == self.player) {
								continue;
							}
							if (!npc.visible) {
								continue;
							}
							Vector script = null;
							if (npc.script == null) {
								npc.script = self.expandSteps(npc.scripts);
							}
							script = npc.script;
							Animation anim = self.animationFor(npc);
							Bounds bounds = Animation.frameBounds(anim, npc.action, npc.animFrame);

							npc.script = script;
							//面朝方向前方20像素内即可触发
							if (script != null && script.size() > 4 && ((String) script.elementAt(2)).equals("1")) {
								int distanceX = 0, distanceY = 0;
								switch (npc.direction) {
									case -1:
										distanceX = -20;
										break;
									case 0:
										distanceY = -20;
										break;
									case 1:
										distanceX = 20;
										break;
									case 2:
										distanceY = 20;
										break;
									default:
										break;
								}
								if (rectsOverlap(self.curX + b0.x, self.curY + b0.y, b0.width, b0.height, npc.posX + distanceX + bounds.x, npc.posY + distanceY + bounds.y, bounds.width + distanceX, bounds.height + distanceY) && npc.script != null && npc.script.size() > 0) {
									self.pendingOptions = npc.script;
									npc.script = null;//预存过的台词，不再展现
									self.advanceScript();
									break checkEvents;
								}
							}

							if (rectsOverlap(self.curX + b0.x - 8, self.curY + b0.y - 8, b0.width + 16, b0.height + 16, npc.posX + bounds.x, npc.posY + bounds.y, bounds.width, bounds.height)) {
								self.compareDistance(self.player, npc);
								if (npc.script != null && npc.script.size() > 0) {
									self.pendingOptions = npc.script;
									if (hasSteps(self.pendingOptions)) {
										//类型为7的角色只在chasing状态下触发
										if (npc.kind == 0x7 && !self.chasing) {
											self.pendingOptions = null;
											break checkEvents;
										}
										npc.script = null;
										self.advanceScript();
										break checkEvents;
									}
									npc.script = null;
									self.showArrow = true;
									break checkEvents;
								}
							}
						}
					}

					self.pendingOptions = null;//没有可交互的角色
					int bubbleCount = self.encounterList.size();
					int i = 0;
					for (; i < bubbleCount; i++) {
						Bubble bub = (Bubble) self.encounterList.elementAt(i);
						if (rectsOverlap(self.curX + b0.x, self.curY + b0.y, b0.width, b0.height, bub.x - 20, bub.y - 27, 40, 40)) {
							self.hoveredMarker = bub;
							self.showArrow = true;
							break;
						}
					}
					if (i >= bubbleCount) {
						self.hoveredMarker = null;
					}
				}
			}
		}

		if (!menuOpen) {
			drawActors(g);
			drawWeather(g);
			drawActorEmotes(g);

			//获得阅历的横幅动画
			if (screenId == 2 && newAchievement >= 0) {
				if (bannerState[1] != 30) {
					g.drawImage(uiImages[10], w - 96 - bannerState[0] - 22, h / 2 - 16, 0);
					ImageUtil.drawRegion(g, labelImages[1], 0, achievements[newAchievement].banner * 20, 96, 20, 0, bannerState[0], h / 2 - 10, 0);
				}

				if (bannerState[0] < w / 2 - 48) {
					bannerState[0] += 20;
					if (bannerState[0] >= w / 2 - 48) {
						bannerState[0] = w / 2 - 48;
					}
				} else if (bannerState[0] == w / 2 - 48) {
					if (bannerState[1] < 15 && bannerState[1] % 8 <= 2) {
						g.setColor(0xFFFFFF);
						g.fillRect(0, 0, w, h);
					}
					bannerState[1]++;
					if (bannerState[1] == 30) {
						openDialog("获得阅历【" + achievements[newAchievement].title + "】", null);
						newAchievement = -1;
						bannerState = null;
						loadUiImage(10, true, false);
						loadUiImage(1, false, false);
					}
				}
			}
		} else {
			g.setColor(0);
			g.fillRect(0, 0, w, h);
		}

		//显示用户角色名字
		int nameLen = Display.font.stringWidth(playerName) + 6;
		if (nameLen > 6) {
			g.setColor(0xFF, 0xFF, 0xFF);
			drawOutlinedText(g, playerName, w - nameLen + 3, 0 + 3, 0xFFFFFF, 0);
		}

		//上下黑边
		if (letterbox) {
			int _c = g.getColor();
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, Display.screenWidth, barHeight);
			g.fillRect(0, Display.screenHeight - barHeight, Display.screenWidth, barHeight);
			g.setColor(_c);
		}

		//只照亮主角周围，其余部分涂暗
		if (spotlight) {
			int bg = (visibleCols * TileMap.tileWidth - Display.screenWidth) / 2;
			int sv = (visibleRows * TileMap.tileHeight - Display.screenHeight) / 2;
			if (shadowAnim == null) {
				shadowAnim = new Animation("/shadow.ani");
			}

			int x = player.posX - baseX - bg;
			int y = player.posY - baseY - sv - 20;
			Animation.draw(shadowAnim, g, x, y, 0, 0, false);
			g.setColor(0x101010);
			g.fillRect(0, 0, w, y - 52);
			g.fillRect(0, 0, x - 52, h);
			g.fillRect(0, y + 52, w, h - (y + 52));
			g.fillRect(x + 52, 0, w - (x + 52), h);
		}

		if (screenId == 3) {
			if (autoSave) {
				g.setColor(0, 0, 0);
				g.fillRect(0, 0, w, h);
			}
			drawDialogBox(g);
		} else if (showArrow) {
			ImageUtil.drawFrame(g, background, w - 14 >> 1, h - 21, 14, 21, frame / 3 % 2);
			showArrow = false;
		}
		paintParticles(g);
		if (screenId != 3) {
			drawCornerIcons(g, true);
		}
	}

	//绘制角色头顶的表情图标
	private void drawActorEmotes(Graphics g) {
		int bx = (visibleCols * TileMap.tileWidth - Display.screenWidth) / 2;
		int sv = (visibleRows * TileMap.tileHeight - Display.screenHeight) / 2;

		if (actors == null) {
			return;
		}

		Actor followerList[] = null;
		int followerCount = followers.size();
		if (followerCount > 0) {
			Actor[] copy = new Actor[followerCount];
			followers.copyInto(copy);
			followerList = concatActors(followerList, copy);
		}

		Actor[] sorted = sortByY(concatActors(followerList, actors));

		for (int i = 0; i < sorted.length; i++) {
			Actor actor2 = sorted[i];
			if (isActorHidden(actor2.kind) || isActorHiddenOnMap(actor2.kind, mapId)) {
				continue;
			}
			int _v = actor2.posX;
			int _w = actor2.posY;
			Animation anim;
			if ((anim = animationFor(actor2)) == null) {
				continue;
			}
			int[] size = Animation.getFrameSize(anim, actor2.action, actor2.animFrame);
			// 只处理屏幕范围内的可见角色
			if (_v + size[0] > baseX + bx && _v - size[0] < baseX + bx + Display.screenWidth && _w + size[1] > baseY + sv && _w - size[1] < baseY + sv + Display.screenHeight && actor2.visible) {
				if (actor2.emote >= 0) {
					ImageUtil.drawFrame(g, barImage, _v - baseX - bx, _w - baseY - sv - Animation.getFrameSize(anim, actor2.action, actor2.animFrame)[1] - frame / 3 % 2, 24, 15, actor2.emote);
					if (actor2.emoteTimer > 20) {
						actor2.emote = -1;
					}
				}
			}
		}
	}

    private void drawWeather(Graphics graphics) {
        int originX = (visibleCols * TileMap.tileWidth - Display.screenWidth) / 2;
        int originY = (visibleRows * TileMap.tileHeight - Display.screenHeight) / 2;

        // 绘制地图装饰
        for (int i = 0; i < decorations.size(); i++) {
            Rect rect = ((Seed) decorations.elementAt(i)).rect;

            CacheSlot slot = map.findImageRecord(rect.tileset);
            byte transform = ImageUtil.transformOf(rect.flipX, rect.flipY);

            if (slot.image == null) {
                slot.image = ImageUtil.loadImage(slot.image, slot.path);
            }

            int drawX = ((Seed) decorations.elementAt(i)).col * TileMap.tileWidth - originX - baseX;
            int drawY = ((Seed) decorations.elementAt(i)).row * TileMap.tileHeight - originY - baseY;

            if (drawX + rect.width >= 0 && drawX <= Display.screenWidth && drawY + rect.height >= 0 && drawY <= Display.screenHeight) {
                ImageUtil.drawRegion(graphics, slot.image, rect.srcX, rect.srcY, rect.width, rect.height, transform, drawX + cameraOffsetX, drawY + cameraOffsetY, 0);
            }
        }

        // 绘制天空
        if (themeId == 1) {
            int phase = (frame / 4) % 30;
            if (phase > 15) {
                phase = 30 - phase;
            }
            graphics.drawImage(lightImage, phase - 50, -30 - (phase << 1), 0);
        }

        // 绘制云朵
        if (cloudImage != null) {
            cloudPos.x++;

            int screenHeight = Display.screenHeight;

            if (cloudPos.x > map.columns * TileMap.tileWidth || cloudPos.y > map.rows * TileMap.tileWidth) {
                cloudPos.x = -60 - ImageUtil.nextInt(random, 20);
                cloudPos.y = ImageUtil.nextInt(random, map.rows * TileMap.tileWidth);
            }

            if (cloudPos.x - originX - baseX > -10 - cloudImage.getWidth() && cloudPos.x - originX - baseX < screenHeight + 10 + cloudImage.getWidth() && cloudPos.y - originY - baseY > -10 - cloudImage.getWidth() && cloudPos.y - originY - baseY < screenHeight + 10 + cloudImage.getHeight()) {
                graphics.drawImage(cloudImage, cloudPos.x - originX - baseX, cloudPos.y - originY - baseY, 0);
            }
        }

        // 绘制树叶等特效
        if (weatherAnimation != null) {
            int screenHeight = Display.screenHeight;
            int limit;

            for (byte index = 0; index < weatherParticles.size(); index++) {
                ScrollX particle = (ScrollX) weatherParticles.elementAt(index);

                if (frame % 4 == 0) {
                    particle.x -= ImageUtil.nextInt(random, 2) + 3;
                    particle.y += ImageUtil.nextInt(random, 3) + 3;
                    particle.frame++;

                    if (themeId == 6) {
                        limit = 4;
                    } else {
                        limit = 10;
                    }

                    if (particle.frame >= limit) {
                        particle.frame = 0;
                    }
                }

                if (particle.x > map.columns * TileMap.tileWidth || particle.y > map.rows * TileMap.tileWidth) {
                    if (ImageUtil.nextInt(random, 2) == 0) {
                        particle.x = ImageUtil.nextInt(random, map.columns * TileMap.tileWidth - 10) + 5;
                        particle.y = -10;
                    } else {
                        particle.x = map.columns * TileMap.tileWidth - 5;
                        particle.y = ImageUtil.nextInt(random, map.rows * TileMap.tileWidth - 10) + 5;
                    }
                }
                if (particle.x - originX - baseX > -10 && particle.x - originX - baseX < screenHeight + 10 && particle.y - originY - baseY > -10 && particle.y - originY - baseY < screenHeight + 10) {
                    Animation.draw(weatherAnimation, graphics, particle.x - originX - baseX, particle.y - originY - baseY, 0, particle.frame, false);
                }
            }
        }

        // 绘制雪花等特效
        if (themeId == 5) {
            for (byte index = 0; index < particles.length; index++) {
                graphics.drawImage(lanImage, particles[index].posX, particles[index].posY, 0);
                particles[index].advanceFrame();
            }
        }
    }

    private static boolean isFlagSet(Vector v) {
        String ss = (String) v.elementAt(1);
        return (ss.equals("1"));
    }

    private static Actor[] concatActors(Actor[] first, Actor[] second) {
        if (first == null && second == null) {
            return null;
        } else if (first == null) {
            return second;
        } else if (second == null) {
            return first;
        }
        Actor[] joined = new Actor[first.length + second.length];
        for (int i = 0; i < first.length; i++) {
            joined[i] = first[i];
        }
        for (int i = first.length; i < second.length + first.length; i++) {
            joined[i] = second[i - first.length];
        }
        return joined;
    }

    private void drawActors(Graphics graphics) {
        int xDraw = (((visibleCols * TileMap.tileWidth - Display.screenWidth) / 2) + cameraOffsetX);
        int yDraw = (((visibleRows * TileMap.tileHeight - Display.screenHeight) / 2) + cameraOffsetY);

        // 绘制提示气泡
        if (encounterList != null) {
            int size = encounterList.size();
            for (int i = 0; i < size; i++) {
                Bubble bubble = (Bubble) encounterList.elementAt(i);
                int insX = bubble.x;
                int insY = bubble.y;

                if (insX + 14 > xDraw + instance.baseX && insX - 14 < xDraw + instance.baseX + Display.screenWidth && insY + 5 > yDraw + instance.baseY && insY - 23 < yDraw + instance.baseY + Display.screenHeight) {

                    if (bubble.type == 0) {
                        if (boxAni == null) {
                            boxAni = new Animation("/box.ani");
                        }
                        Animation.draw(boxAni, graphics, insX - xDraw - instance.baseX, insY - yDraw - instance.baseY + 5, bubble.type, (frame % Animation.getFrameCount(boxAni, 0)), false);
                    }
                }
            }
        }
        // debug: draws the collision boxes in blue
        if (Display.debug) {
            int len = zones.size();
            for (int i = 0; i < len; i++) {
                TriggerZone slot = (TriggerZone) zones.elementAt(i);
                graphics.setColor(0, 0, 255);
                graphics.drawRect(slot.posX - baseX - xDraw,
                        slot.posY - baseY - yDraw, slot.width, slot.height);
            }
        }
        if (actors != null) {
            // 连接actors并按y排序
            Actor[] vector = sortByY(concatActors(actors, sprites));

            int i = 0;
            while (i < vector.length) {
                Actor actor = vector[i];
                if (((actor.typeId == 227) || (actor.typeId == 228)) && screenId != 2) {
                    i++;
                    continue;
                }

                // Compute on-screen draw coords
                int drawX = actor.posX - xDraw - baseX;
                int drawY = actor.posY - yDraw - baseY;

                // Skip rules
                boolean skip = false;
                if (((actor.posX < 0) && (actor.posY < 0)) || actor.hidden || actor.removed) {
                    skip = true;
                }

                // Choose animation
                Animation actorAni = skip ? null : animationFor(actor);

                // Skip when no animation
                if (actorAni == null && !skip) {
                    skip = true;
                }

                // Viewport clipping
                int[] bounds = {0, 0};
                if (!skip) {
                    bounds = Animation.getFrameSize(actorAni, actor.action, actor.animFrame);
                    if ((drawX + bounds[0] <= 0) || (drawX - bounds[0] >= Display.screenWidth) || (drawY + bounds[1] <= 0)
                            || (drawY - bounds[1] >= Display.screenHeight)) {
                        skip = true;
                    }
                }

                if (!skip) {
                    if (actor.kind == 10) {
                        if (actor.npcFrame == -1) {
                            actor.npcFrame = 0;
                        }
                        Animation.draw(getAnimation(actor.kind), graphics, drawX, drawY, 0, actor.npcFrame, false);
                    } else if (actor.kind == 12) {
                        if (actor.npcFrame == -1) {
                            actor.npcFrame = 0;
                        }
                        Animation.draw(getAnimation(actor.kind), graphics, drawX, drawY, 0, actor.npcFrame, false);
                    } else if (actor.kind == 13) {
                        Animation.draw(actorAni, graphics, drawX + ((frame % 2) << 2) - 2, drawY, actor.action, actor.animFrame,
                                ImageUtil.isMirrored(actor.direction));

                    }
                    else if (actor.isUnit) {
                        int kind = 0;

                        // ids drawn without the ring
                        int[] ids = {7, 21, 22, 23, 24, 27, 30, 55, 58, 59, 60, 61, 62, 63, 64, 65, 66, 67, 89, 96,
                                104, 105, 112, 113, 116, 124, 125, 182};

                        boolean match = true;
                        for (byte b1 = 0; b1 < ids.length; ++b1) {
                            if (actor.typeId == ids[b1]) {
                                match = false;
                                break;
                            }
                        }

                        if (match) {
                            graphics.drawImage(ringImage, drawX - ringImage.getWidth()
                                            / 2, drawY - ringImage.getHeight() / 2 - 3,
                                    0);
                        }

                        switch (actor.status) {
                            case 0:
                                Animation.draw(actorAni, graphics, drawX, drawY, actor.action, actor.animFrame,
                                        ImageUtil.isMirrored(actor.direction));
                                break;

                            case 1:
                                if (actor.action == 0) {
                                    kind = 1;
                                } else if (actor.action == 1) {
                                    kind = 0;
                                } else if (actor.action == 2) {
                                    kind = 3;
                                } else if (actor.action == 3) {
                                    kind = 2;
                                } else if (actor.action == 4) {
                                    kind = 5;
                                } else if (actor.action == 5) {
                                    kind = 4;
                                } else if (actor.action == 6) {
                                    kind = 7;
                                } else if (actor.action == 7) {
                                    kind = 6;
                                }

                                Animation.draw(actorAni, graphics, drawX, drawY, kind, actor.animFrame,
                                        ImageUtil.isMirrored(actor.direction));
                                break;

                            case 2:
                                if (actor.action == 0) {
                                    kind = 5;
                                } else if (actor.action == 1) {
                                    kind = 4;
                                } else if (actor.action == 2) {
                                    kind = 7;
                                } else if (actor.action == 3) {
                                    kind = 6;
                                }

                                Animation.draw(actorAni, graphics, drawX, drawY, kind, actor.animFrame,
                                        ImageUtil.isMirrored(actor.direction));
                                break;

                            case 3:
                                if (actor.action == 0) {
                                    kind = 4;
                                } else if (actor.action == 1) {
                                    kind = 5;
                                } else if (actor.action == 2) {
                                    kind = 6;
                                } else if (actor.action == 3) {
                                    kind = 7;
                                }

                                Animation.draw(actorAni, graphics, drawX, drawY, kind, actor.animFrame,
                                        ImageUtil.isMirrored(actor.direction));
                                break;
                        }
                    }

                    // cache the particle list of the actor
                    if (actor.isUnit) {
                        if (actor.particles == null) {
                            actor.particles = getParticleList(actor.particleId);
                        }
                    }
                }
                i++;
            }
        }
    }

    final Animation animationFor(Actor actor) {
        int z = actor.typeId;
        int i = findSpeakerIndex(z);
        int k = GameScreen.speakerTable[i].spriteIndex;

        if (spriteTable[k].sprite == null) {
            spriteTable[k].sprite = new Animation(spriteTable[k].name);
        }

        return spriteTable[k].sprite;
    }

    private static Actor[] sortByY(Actor[] list) {
        if (list == null) {
            return list;
        }
        Vector sorted = new Vector();

        for (int i = 0; i < list.length; i++) {
            Actor candidate = list[i];
            int size = sorted.size();
            boolean inserted = false;
            for (int j = 0; j < size; j++) {
                Actor other = (Actor) sorted.elementAt(j);
                if (candidate.posY <= other.posY) {
                    sorted.insertElementAt(candidate, j);
                    inserted = true;
                    break;
                }
            }
            if (!inserted) {
                sorted.addElement(candidate);
            }
        }

        Actor[] result = new Actor[sorted.size()];
        sorted.copyInto(result);
        return result;
    }

    private static void drawClipped(Graphics graphics, Image image, int x, int y, int srcX, int srcY,
                                    int width, int height) {
        graphics.setClip(x, y, width, height);
        graphics.drawImage(image, x - srcX, y - srcY, 0);
        graphics.setClip(0, 0, Display.screenWidth, Display.screenHeight);
    }

    static void releaseSprites() {
        for (int i = 0; i < spriteTable.length; i++) {
            if (spriteTable[i].sprite != null) {
                Animation.release(spriteTable[i].sprite);
            }
            spriteTable[i].sprite = null;
        }
        System.gc();
    }

    public final void release() {
        if (BattleCache.current != null) {
            BattleCache.current.release();
        }
        eventQueue.removeAllElements();
        BattleCache.current = null;

        map.release();
        mapImage = null; // drawBackground paints the game only while a map image is kept
        buttonImage = (null);
        multiLines = (null);
        itemList = (null);
        itemName = (null);
        itemNames = (null);
        background = (null);
        headImage = (null);

        if (boxAni != null) Animation.release(boxAni);
        boxAni = null;
        barImage = (null);

        buttonImages = null;

        screenStack.removeAllElements();

        actors = (null);
        sprites = (null);
        if (zones != null) {
            zones.removeAllElements();
        }
        if (pendingOptions != null) {
            pendingOptions.removeAllElements();
        }
        currentStep = (null);
        pendingScreen = null;
        party.removeAllElements();
        reserveMembers.removeAllElements();
        equipList.removeAllElements();
        player = null;
        if (encounterList != null) {
            encounterList.removeAllElements();
        }
        releaseSprites();

        playerName = "";

        if (quests != null) {
            quests.removeAllElements();
        }
        if (queue != null) {
            queue.removeAllElements();
        }
        if (hiddenActors != null) {
            hiddenActors = "";
        }
        if (entries != null) {
            entries.removeAllElements();
        }
        if (hiddenMapActors != null) {
            hiddenMapActors = "";
        }
        if (openedChests != null) {
            openedChests = "";
        }
        finishedScripts = "";
        optionTexts = null;
        for (int i = 0; i < GameScreen.bags.length; i++) {
            GameScreen.bags[i].removeAllElements();
        }
        loadGameData();
        instance = null;

    }

    private void startAttackAnim() {
        animation = new Animation("/attack/daguang.ani");
        // 保存上一个场景
        subRowIndex2 = screenId;

        // 计数复位
        actionCount = 0;
        subState = 0;
        cellSize = 0;
        screenId = 33;
    }

    private void dispatchKeyAction() {
        int keyCount;
        if ((keyCount = this.pressedKeys.size()) > 0) {
            // drop entries already marked as handled
            for (int i = 0; i < keyCount; i++) {
                int[] keyInfo;
                if ((keyInfo = (int[]) this.pressedKeys.elementAt(i))[1] == 1) {
                    this.pressedKeys.removeElementAt(i);
                    i--;
                    keyCount--;
                }
            }
            if (keyCount > 0) {
                int keyCode = ((int[]) this.pressedKeys.elementAt(keyCount - 1))[0];
                if (!this.hideText) {
                    // a pending event only reacts to one of its listed keys
                    if (this.eventTitle != null) {
                        boolean useEventData = true;
                        for (byte b = 0; b < this.eventOptions.length; b++) {
                            if (this.eventOptions[b] == keyCode) {
                                useEventData = false;
                                this.eventOptions = null;
                                break;
                            }
                        }
                        if (useEventData) {
                            return;
                        }
                        resetMarquee();
                        this.eventTitle = null;
                        closeDialog(pendingScreen);
                        this.refreshPending();
                    }
                    switch (screenId) {
                        case 2:
                            this.handleKey(keyCode, this.player);
                            return;
                        case 3:
                            this.updateStatus();
                            this.markActionDone(keyCode);
                            break;
                        case 7:
                            switch (keyCode) {
                                case -7:
                                case -6:
                                case -5:
                                case 53:
                                    if (frameCount >= 6) {
                                        currentMessage = null;
                                    }
                                    break;
                                case -2:
                                case 56:
                                    if (multiLines != null && ++scrollPos > multiLines.length - 1) {
                                        scrollPos = 0;
                                    }
                                    break;
                                case -1:
                                case 50:
                                    if (multiLines != null && --scrollPos < 0) {
                                        scrollPos = multiLines.length - 1;
                                    }
                                    break;
                                default:
                                    break;
                            }
                            this.markActionDone(keyCode);
                            return;
                        case 8:
                            this.handlePromptKey(keyCode);
                            this.markActionDone(keyCode);
                            return;
                        case 12:
                            this.handleChoiceKey(keyCode);
                            this.markActionDone(keyCode);
                            return;
                        case 13:
                            this.handleSkillReplaceKey(keyCode);
                            this.markActionDone(keyCode);
                            return;
                        case 15:
                            this.pressedKeys.removeAllElements();
                            return;
                        case 16:
                            this.getBattleView().handleKey(keyCode);
                            this.markActionDone(keyCode);
                            return;
                        case 17: {
                            BattleView battleViewInstance = this.getBattleView();
                            int reserveCount;
                            if ((reserveCount = battleViewInstance.screen.equipList.size()) > 0) {
                                switch (keyCode) {
                                    case -7:
                                        popState();
                                        break;
                                    case -6:
                                    case -5:
                                    case 53: {
                                        String entry = new StringBuffer().append(screenId).append("@0").toString();
                                        screenStack.addElement(entry);
                                        screenId = 18;
                                        menuIndex = 0;
                                        if (battleViewInstance.screen.isAvailable(
                                                (Character) battleViewInstance.screen.equipList.elementAt(battleViewInstance.screen.state))) {
                                            battleViewInstance.screen.menuOptions = new String[3];
                                            battleViewInstance.screen.menuOptions[0] = "\u66f4\u6362\u51fa\u6218";
                                            battleViewInstance.screen.menuOptions[1] = "\u72b6\u6001\u5c5e\u6027";
                                            battleViewInstance.screen.menuOptions[2] = "\u53d6\u6d88";
                                            break;
                                        }
                                        battleViewInstance.screen.menuOptions = new String[2];
                                        battleViewInstance.screen.menuOptions[0] = "\u72b6\u6001\u5c5e\u6027";
                                        battleViewInstance.screen.menuOptions[1] = "\u53d6\u6d88";
                                        break;
                                    }
                                    case -2:
                                    case 56:
                                        battleViewInstance.screen.state++;
                                        if (battleViewInstance.screen.state >= reserveCount) {
                                            battleViewInstance.screen.state = 0;
                                        }
                                        break;
                                    case -1:
                                    case 50:
                                        battleViewInstance.screen.state--;
                                        if (battleViewInstance.screen.state < 0) {
                                            battleViewInstance.screen.state = reserveCount - 1;
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                            this.markActionDone(keyCode);
                            return;
                        }
                        case 18: {
                            BattleView battleViewInstance = this.getBattleView();
                            switch (keyCode) {
                                case -7:
                                    popState();
                                    battleViewInstance.screen.menuOptions = null;
                                    break;
                                case -6:
                                case -5:
                                case 53: {
                                    String choice;
                                    if ((choice = battleViewInstance.screen.menuOptions[menuIndex]).equals("\u66f4\u6362\u51fa\u6218")) {
                                        popState();
                                        popState();
                                        battleViewInstance.screen.menuOptions = null;
                                        Action swap;
                                        (swap = new Action()).type = 7;
                                        swap.skillId = -1;
                                        swap.itemId = -1;
                                        swap.targetSlot = -1;
                                        battleViewInstance.screen.target = (Character) battleViewInstance.screen.equipList
                                                .elementAt(battleViewInstance.screen.state);
                                        swap.source = battleViewInstance.screen.activeHero;
                                        swap.target = battleViewInstance.screen.target;
                                        battleViewInstance.screen.actions.addElement(swap);
                                        swap.source.acted = true;
                                        battleViewInstance.finishTurn(2);
                                        break;
                                    }
                                    if (choice.equals("\u72b6\u6001\u5c5e\u6027")) {
                                        battleViewInstance.screen.equipList.elementAt(battleViewInstance.screen.state);
                                        break;
                                    }
                                    if (choice.equals("\u53d6\u6d88")) {
                                        popState();
                                        battleViewInstance.screen.menuOptions = null;
                                    }
                                    break;
                                }
                                case -2:
                                case 56:
                                    if (++menuIndex >= battleViewInstance.screen.menuOptions.length) {
                                        menuIndex = 0;
                                    }
                                    break;
                                case -1:
                                case 50:
                                    if (--menuIndex < 0) {
                                        menuIndex = battleViewInstance.screen.menuOptions.length - 1;
                                    }
                                    break;
                                default:
                                    break;
                            }
                            this.markActionDone(keyCode);
                            return;
                        }
                        case 19:
                            this.getBattleView().handleSkillKey(keyCode);
                            this.markActionDone(keyCode);
                            return;
                        case 20:
                            this.markActionDone(keyCode);
                            return;
                        case 21:
                        case 99:
                            this.handleMainMenuKey(keyCode);
                            this.markActionDone(keyCode);
                            return;
                        case 23:
                            this.handleActionKey(keyCode);
                            this.markActionDone(keyCode);
                            return;
                        case 24:
                            this.handleSummonKey(keyCode);
                            this.markActionDone(keyCode);
                            return;
                        case 27:
                        case 28: {
                            int size = this.party.size();
                            switch (keyCode) {
                                case -7:
                                    this.clearImages();
                                    break;
                                case -6:
                                case -5:
                                case 53:
                                    if (size > 0) {
                                        if (screenId == 27) {
                                            String entry = new StringBuffer().append(screenId).append("@0").toString();
                                            screenStack.addElement(entry);
                                            this.actor = (Character) this.party.elementAt(this.state);
                                            Vector vector = new Vector<>();
                                            this.actionListOptions = null;
                                            actionListFocus = 0;
                                            vector.addElement("\u7ed9\u4e88\u88c5\u5907");
                                            vector.addElement("\u53d6\u6d88");
                                            this.actionListOptions = new String[vector.size()];
                                            vector.copyInto(this.actionListOptions);
                                            vector.removeAllElements();
                                            screenId = 29;
                                            break;
                                        }
                                        if (screenId == 28) {
                                            String entry = new StringBuffer().append(screenId).append("@0").toString();
                                            screenStack.addElement(entry);
                                            this.actor = (Character) this.party.elementAt(this.state);
                                            Item item = this.bottomBar.selectedItem;
                                            Vector vector = new Vector<>();
                                            this.actionListOptions = null;
                                            actionListFocus = 0;
                                            if (Item.isForgeable(item.id, this)) {
                                                vector.addElement("\u953b\u9020\u88c5\u5907");
                                            } else {
                                                Character hero = this.actor;
                                                if (item.id == 8 ? true
                                                        : hero != null && item != null ? Item.isUsable(item.id, this) : false) {
                                                    vector.addElement("\u7ed9\u4e88\u4f7f\u7528");
                                                }
                                            }
                                            vector.addElement("\u72b6\u6001\u5c5e\u6027");
                                            vector.addElement("\u53d6\u6d88");
                                            this.actionListOptions = new String[vector.size()];
                                            vector.copyInto(this.actionListOptions);
                                            vector.removeAllElements();
                                            screenId = 30;
                                        }
                                    }
                                    break;
                                case -4:
                                case -2:
                                case 54:
                                case 56:
                                    if (size > 0) {
                                        this.state++;
                                        if (this.state >= size) {
                                            this.state = 0;
                                        }
                                        this.actor = (Character) this.party.elementAt(this.state);
                                        this.subState = 0;
                                    }
                                    break;
                                case -3:
                                case -1:
                                case 50:
                                case 52:
                                    if (size > 0) {
                                        this.state--;
                                        if (this.state < 0) {
                                            this.state = size - 1;
                                        }
                                        this.actor = (Character) this.party.elementAt(this.state);
                                        this.subState = 0;
                                    }
                                    break;
                                default:
                                    break;
                            }
                            this.markActionDone(keyCode);
                            return;
                        }
                        case 29:
                        case 30:
                            this.handleActionSelect(keyCode);
                            this.markActionDone(keyCode);
                            return;
                        case 31:
                        case 32: {
                            boolean fullRestore = false;
                            if (screenId == 32) {
                                fullRestore = true;
                            }
                            if (screenId == 31) {
                                itemName = null;
                                itemList = null;
                                itemNames = null;
                            }
                            this.dispose();
                            if (fullRestore) {
                                for (byte b = 0; b < this.party.size(); b++) {
                                    Character hero;
                                    if ((hero = (Character) this.party.elementAt(b)).hp == 0) {
                                        hero.hp = 1;
                                    }
                                    hero.ready = true;
                                    hero.turns = 1;
                                }
                                this.scriptBattle = false;
                            } else {
                                this.scriptBattle = false;
                                for (byte b = 0; b < this.party.size(); b++) {
                                    Character hero;
                                    if ((hero = (Character) this.party.elementAt(b)).hp == 0) {
                                        hero.hp = 1;
                                    }
                                    if (!hero.ready) {
                                        hero.ready = true;
                                        hero.turns = 1;
                                    }
                                }
                            }
                            MenuScreen.helpLines = null;
                            this.markActionDone(this.lastKey);
                            return;
                        }
                        case 38: {
                            this.helpScroll = 0;
                            int entryCount = this.quests.size();
                            switch (keyCode) {
                                case -7:
                                    this.cardSlot = 0;
                                    this.subRowIndex = 0;
                                    MenuScreen.helpLines = null;
                                    MenuScreen.lineOffset = 0;
                                    popState();
                                    break;
                                case -2:
                                case 56:
                                    this.subRowIndex++;
                                    if (this.subRowIndex >= entryCount) {
                                        this.subRowIndex = 0;
                                    }
                                    MenuScreen.helpLines = null;
                                    MenuScreen.lineOffset = 0;
                                    break;
                                case -1:
                                case 50:
                                    this.subRowIndex--;
                                    if (this.subRowIndex < 0) {
                                        this.subRowIndex = entryCount - 1;
                                    }
                                    MenuScreen.helpLines = null;
                                    MenuScreen.lineOffset = 0;
                                    break;
                                default:
                                    break;
                            }
                            this.markActionDone(keyCode);
                            return;
                        }
                        case 72:
                            BattleCache.instance.handleKey(keyCode);
                            return;
                        case 74:
                        case 75:
                            this.bottomBar.handleKey(keyCode);
                            this.markActionDone(keyCode);
                            return;
                        case 78:
                        case 79:
                            MenuScreen.handleHelpKey(keyCode);
                            this.markActionDone(keyCode);
                            return;
                        case 80:
                            MenuScreen.handleOptionKey(keyCode);
                            this.markActionDone(keyCode);
                            return;
                        case 84:
                            BonusMenu.handleBonusKey(keyCode, this);
                            this.markActionDone(keyCode);
                            return;
                        case 88:
                            this.getBattleView().handleTargetKey(keyCode);
                            this.markActionDone(keyCode);
                            return;
                        case 91:
                            if (this.fadeTicks > 10) {
                                this.fadeTicks = 8;
                            } else if (this.fadeTicks < 10) {
                                popState();
                                this.dialogLines = null;
                                if (pendingScreen != null) {
                                    closeDialog(pendingScreen);
                                    this.refreshPending();
                                }
                            }
                            this.markActionDone(keyCode);
                            return;
                        case 98:
                            this.handleTurnKey(keyCode);
                            return;
                        case 102: {
                            int galleryCount = this.reserveMembers.size();
                            switch (keyCode) {
                                case -7:
                                    this.headImage = null;
                                    System.gc();
                                    popState();
                                    break;
                                case -2:
                                case 56:
                                    if (++menuIndex >= galleryCount) {
                                        menuIndex--;
                                        break;
                                    }
                                    this.headImage = null;
                                    System.gc();
                                    break;
                                case -1:
                                case 50:
                                    if (--menuIndex < 0) {
                                        menuIndex++;
                                        break;
                                    }
                                    this.headImage = null;
                                    System.gc();
                                    break;
                                default:
                                    break;
                            }
                            this.markActionDone(keyCode);
                            return;
                        }
                        case 104:
                            this.markActionDone(keyCode);
                            return;
                        case 113:
                            if (this.introTick > 250) {
                                this.introTick = 0;
                                this.bannerImage = null;
                                if (pendingScreen != null) {
                                    closeDialog(pendingScreen);
                                    this.refreshPending();
                                } else {
                                    popState();
                                }
                            }
                            this.markActionDone(keyCode);
                            return;
                        case 114:
                            if (this.introTick > 90) {
                                this.introTick = 0;
                                this.headImage = null;
                                this.ambientFrame = 0;
                                Animation.release(this.portrait);
                                this.portrait = null;
                                if (pendingScreen != null) {
                                    closeDialog(pendingScreen);
                                    this.refreshPending();
                                } else {
                                    popState();
                                }
                            }
                            this.markActionDone(keyCode);
                            return;
                        case 121:
                            switch (keyCode) {
                                case -7:
                                    popState();
                                    break;
                                case -6:
                                case -5:
                                case 53:
                                    BonusMenu.buyTopSet(this);
                                    break;
                                case -2:
                                case 56:
                                    MenuScreen.lineOffset++;
                                    break;
                                case -1:
                                case 50:
                                    if (--MenuScreen.lineOffset < 0) {
                                        MenuScreen.lineOffset = 0;
                                    }
                                    break;
                                default:
                                    break;
                            }
                            this.markActionDone(keyCode);
                            return;
                        case 122:
                            this.handleSaveKey(keyCode);
                            this.markActionDone(keyCode);
                            return;
                        case 123:
                            switch (keyCode) {
                                case -7:
                                    popState();
                                    break;
                                case -6:
                                case -5:
                                case 53: {
                                    String entry = new StringBuffer().append(screenId).append("@0").toString();
                                    screenStack.addElement(entry);
                                    screenId = 121;
                                    break;
                                }
                                case -4:
                                case -2:
                                case 54:
                                case 56:
                                    this.state++;
                                    if (this.state > 2) {
                                        this.state = 0;
                                    }
                                    break;
                                case -3:
                                case -1:
                                case 50:
                                case 52:
                                    this.state--;
                                    if (this.state < 0) {
                                        this.state = 2;
                                    }
                                    break;
                                default:
                                    break;
                            }
                            this.markActionDone(keyCode);
                            return;
                        case 124:
                            popState();
                            this.icons = null;
                            Animation.release(this.npcAnim);
                            this.npcAnim = null;
                            this.refreshPending();
                            return;
                        case 128:
                            this.handleSystemKey(keyCode);
                            this.markActionDone(keyCode);
                            return;
                        case 129:
                            this.handleMainKey(keyCode);
                            this.markActionDone(keyCode);
                            return;
                        case 132:
                            MenuScreen.helpLines = null;
                            switch (keyCode) {
                                case -7:
                                    this.state = 0;
                                    popState();
                                    loadUiImage(22, true, false);
                                    break;
                                case -6:
                                case -5:
                                case 53: {
                                    if (!achievements[this.state].reached) {
                                        this.addMessage("\u6b64\u9605\u5386\u5c1a\u672a\u83b7\u5f97,\u4e0d\u80fd\u9886\u53d6\u5956\u52b1");
                                        break;
                                    }
                                    if (achievements[this.state].claimed) {
                                        this.addMessage("\u6b64\u9605\u5386\u5956\u52b1\u5df2\u7ecf\u88ab\u9886\u53d6\uff0c\u4e0d\u80fd\u91cd\u590d\u9886\u53d6");
                                        break;
                                    }
                                    achievements[this.state].claimed = true;
                                    String rewardInfo = "";
                                    if (achievements[this.state].silver > 0) {
                                        gold += achievements[this.state].silver;
                                        goldEarned += achievements[this.state].silver;
                                        rewardInfo = new StringBuffer().append(rewardInfo).append("\u83b7\u5f97\u94f6\u4e24:")
                                                .append(achievements[this.state].silver).toString();
                                    }
                                    if (achievements[this.state].reputation > 0) {
                                        this.reputation += achievements[this.state].reputation;
                                        rewardInfo = new StringBuffer().append(rewardInfo).append("\u83b7\u5f97\u58f0\u671b:")
                                                .append(achievements[this.state].reputation).toString();
                                    }
                                    if (achievements[this.state].rewardItems != null) {
                                        for (byte b = 0; b < achievements[this.state].rewardItems.length; b++) {
                                            Item item = new Item(this, achievements[this.state].rewardItems[b][0],
                                                    Item.defaultCount(achievements[this.state].rewardItems[b][0], this));
                                            for (byte b2 = 0; b2 < achievements[this.state].rewardItems[b][1]; b2++) {
                                                this.addToBucket(item);
                                            }
                                            rewardInfo = new StringBuffer().append(rewardInfo).append(",\u83b7\u5f97")
                                                    .append(Item.nameOf(null, achievements[this.state].rewardItems[b][0], instance))
                                                    .append("X").append(achievements[this.state].rewardItems[b][1]).toString();
                                        }
                                    }
                                    this.addMessage(rewardInfo);
                                    break;
                                }
                                case -4:
                                case -2:
                                case 54:
                                case 56:
                                    this.state++;
                                    if (this.state >= achievements.length) {
                                        this.state = 0;
                                    }
                                    break;
                                case -3:
                                case -1:
                                case 50:
                                case 52:
                                    this.state--;
                                    if (this.state < 0) {
                                        this.state = achievements.length - 1;
                                    }
                                    break;
                                default:
                                    break;
                            }
                            this.markActionDone(keyCode);
                            return;
                        case 133:
                            MenuScreen.helpLines = null;
                            MenuScreen.lineOffset = 0;
                            switch (keyCode) {
                                case -7:
                                    if (this.state == 0) {
                                        popState();
                                        this.cardSlot = 0;
                                        this.character = null;
                                        loadUiImage(24, true, false);
                                        loadUiImage(25, true, false);
                                        break;
                                    }
                                    if (this.state == 1) {
                                        this.state = 0;
                                        this.subRowIndex = 0;
                                    }
                                    break;
                                case -6:
                                case -5:
                                case 53:
                                    if (this.state == 0) {
                                        this.state = 1;
                                        this.subRowIndex = 0;
                                        break;
                                    }
                                    if (this.state == 1) {
                                        if (this.character.roleIndex >= setItems.length) {
                                            addMessage("\u6b64\u89d2\u8272\u65e0\u6cd5\u4f7f\u7528\u6280\u80fd\u6811\u529f\u80fd");
                                            break;
                                        }
                                        ChatEntry node = setItems[this.character.roleIndex][this.subRowIndex];
                                        if (!Character.hasSkill(this.character, node.skillId)) {
                                            openDialog(new StringBuffer().append("\u5c1a\u672a\u83b7\u5f97\u6280\u80fd")
                                                    .append(SkillSlot.getSkillName(node.skillId, this)).toString(), null);
                                            break;
                                        }
                                        // each upgrade costs 5 reputation
                                        if (this.reputation < 5) {
                                            if (Dialog.purchaseAvailable) {
                                                if (Display.purchaseDisabled) {
                                                    openDialog("\u5929\u8d4b\u70b9\u6570\u4e0d\u8db3", null);
                                                    break;
                                                }
                                                BonusMenu.grantReputation(this);
                                                break;
                                            }
                                            int unlocks = BonusMenu.unlockCount;
                                            String s = ImageUtil.readRecord(new StringBuffer().append(Display.storePrefix)
                                                    .append("jqid").append(unlocks).toString());
                                            if (unlocks <= 0 && (s == null || !s.equals("true"))) {
                                                openDialog("\u58f0\u671b\u4e0d\u8db3,\u9700\u89815\u679a", null);
                                                break;
                                            }
                                            BonusMenu.grantReputation(this);
                                            break;
                                        }
                                        if (node.currentLevel < node.maxLevel) {
                                            node.currentLevel++;
                                            this.reputation -= 5;
                                            if (node.skillId != -1) {
                                                Character.upgradeSkill(this.character, node.skillId);
                                            }
                                            openDialog(new StringBuffer().append(node.name)
                                                    .append("\u63d0\u5347\u4e00\u7ea7\u6210\u529f").toString(), null);
                                            MenuScreen.helpLines = null;
                                            Character.refreshStats(this.character);
                                        }
                                    }
                                    break;
                                case -4:
                                case 54:
                                    if (this.state == 0) {
                                        this.cardSlot++;
                                        if (this.cardSlot >= this.party.size()) {
                                            this.cardSlot = this.party.size() - 1;
                                        }
                                        this.character = (Character) this.party.elementAt(this.cardSlot);
                                        break;
                                    }
                                    if (this.state == 1) {
                                        this.subRowIndex++;
                                        if (this.subRowIndex >= setItems[this.character.roleIndex].length) {
                                            this.subRowIndex = setItems[this.character.roleIndex].length - 1;
                                        }
                                    }
                                    break;
                                case -3:
                                case 52:
                                    if (this.state == 0) {
                                        this.cardSlot--;
                                        if (this.cardSlot < 0) {
                                            this.cardSlot = 0;
                                        }
                                        this.character = (Character) this.party.elementAt(this.cardSlot);
                                        break;
                                    }
                                    if (this.state == 1) {
                                        this.subRowIndex--;
                                        if (this.subRowIndex < 0) {
                                            this.subRowIndex = 0;
                                        }
                                    }
                                    break;
                                case -2:
                                case 56:
                                    if (this.state == 0) {
                                        this.cardSlot++;
                                        if (this.cardSlot >= this.party.size()) {
                                            this.cardSlot = this.party.size() - 1;
                                        }
                                        this.character = (Character) this.party.elementAt(this.cardSlot);
                                        break;
                                    }
                                    if (this.state == 1) {
                                        this.subRowIndex += 3;
                                        if (this.subRowIndex >= setItems[this.character.roleIndex].length) {
                                            this.subRowIndex = setItems[this.character.roleIndex].length - 1;
                                        }
                                    }
                                    break;
                                case -1:
                                case 50:
                                    if (this.state == 0) {
                                        this.cardSlot--;
                                        if (this.cardSlot < 0) {
                                            this.cardSlot = 0;
                                        }
                                        this.character = (Character) this.party.elementAt(this.cardSlot);
                                        break;
                                    }
                                    if (this.state == 1) {
                                        this.subRowIndex -= 3;
                                        if (this.subRowIndex < 0) {
                                            this.subRowIndex = 0;
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }
                            this.markActionDone(keyCode);
                            return;
                        case 136:
                            this.handleCardSwapKey(keyCode);
                            this.markActionDone(keyCode);
                            return;
                        case 200: {
                            int optionCount = ((Object[]) null).length;
                            switch (keyCode) {
                                case -7:
                                    guideMenu = null;
                                    popState();
                                    break;
                                case -6:
                                case -5:
                                case 53:
                                    if (((String) null).equals("\u8d85\u7ea7\u653b\u7565")) {
                                        MenuScreen.showHelp(canvas);
                                        break;
                                    }
                                    if (((String) null).equals("\u793c\u5305\u6d3e\u9001")) {
                                        String entry = new StringBuffer().append("").append(screenId).append("@0")
                                                .toString();
                                        screenStack.addElement(entry);
                                        giftPrices = new String[]{"6", "12", "18"};
                                        this.giftOptions = new String[]{new StringBuffer().append(giftPrices[0])
                                                .append("\u5143\u6d3e\u9001").toString(),
                                                new StringBuffer().append(giftPrices[1]).append("\u5143\u6d3e\u9001")
                                                        .toString(),
                                                new StringBuffer().append(giftPrices[2]).append("\u5143\u6d3e\u9001")
                                                        .toString()};
                                        giftCursor = 0;
                                        screenId = 201;
                                    }
                                    break;
                                case -2:
                                case 56:
                                    if (++giftCursor >= optionCount) {
                                        giftCursor = 0;
                                    }
                                    break;
                                case -1:
                                case 50:
                                    if (--giftCursor < 0) {
                                        giftCursor = optionCount - 1;
                                    }
                                    break;
                                default:
                                    break;
                            }
                            this.markActionDone(keyCode);
                            return;
                        }
                        case 201: {
                            int optionCount = this.giftOptions.length;
                            switch (keyCode) {
                                case -7:
                                    giftCursor = 0;
                                    this.giftOptions = null;
                                    giftPrices = null;
                                    popState();
                                    break;
                                case -6:
                                case -5:
                                case 53: {
                                    this.giftChoice = giftCursor;
                                    String entry = new StringBuffer().append("").append(screenId).append("@0").toString();
                                    screenStack.addElement(entry);
                                    String intro = new StringBuffer()
                                            .append("\u611f\u8c22\u60a8\u5bf9\u672c\u6e38\u620f\u7684\u652f\u6301\uff0c\u5728\u6b64\u5c06\u5927\u793c\u5305\u9988\u8d60\u7ed9\u60a8\uff0c\u6d88\u8d39\u8fbe")
                                            .append(giftPrices[this.giftChoice]).append("\u5143\uff0c\u8d60\u9001\uff1a")
                                            .toString();
                                    this.giftDescriptions = new String[]{"\u5168\u5957\u6742\u5b66\u6280\u80fd\u4e66",
                                            "\u6781\u54c1\u795e\u5668\uff1a\u3010\u5f11\u5929\u5251\u3011\u3010\u4e7e\u5764\u67aa\u3011\u3010\u78a7\u8840\u53cc\u73af\u3011",
                                            "20\u4e2a\u4e91\u5149\u7075\u77f3&2000\u58f0\u671b&\u80fd\u529b\u53cc\u500d\u6210\u957f"};
                                    int wrapWidth = Display.screenWidth - 40;
                                    this.tooltipLines = ImageUtil.wrapText(intro, wrapWidth, Display.font.stringWidth("\u4e00"));
                                    screenId = 202;
                                    break;
                                }
                                case -2:
                                case 56:
                                    if (++giftCursor >= optionCount) {
                                        giftCursor = 0;
                                    }
                                    break;
                                case -1:
                                case 50:
                                    if (--giftCursor < 0) {
                                        giftCursor = optionCount - 1;
                                    }
                                    break;
                                default:
                                    break;
                            }
                            this.markActionDone(keyCode);
                            return;
                        }
                        case 202:
                            this.handleRewardKey(keyCode);
                            this.markActionDone(keyCode);
                            return;
                        default:
                            break;
                    }
                }
            }
        }
    }

	final boolean refreshPending() {
		if (currentStep == null) {
currentStep = nextPendingOption();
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
pendingScreen = null; // the script is over: later message boxes go back to their own screen
popState();
					return true;
				} else {
currentStep = null;
currentStep = nextPendingOption();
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
				Character member = (Character) evolvable.elementAt(0);
				evolvable.removeElementAt(0);
int stage = member.stage + 1;
promptOpen = true;
actor = member;
showConfirm("\u300a" + displayName(member, true) + "\u300b \u5df2\u7ecf\u53ef\u4ee5\u8fdb\u5316\u4e3a \u300a" + Character.nameOf(stage) + "\u300b \u662f\u5426\u73b0\u5728\u8fdb\u5316\uff1f\u5982\u679c\u9009\u62e9\u5426\uff0c\u7cfb\u7edf\u4f1a\u5728\u4e0b\u6b21\u5347\u7ea7\u65f6\u518d\u8fdb\u884c\u8fdb\u5316\u63d0\u793a\uff01");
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

	private void animateSprites() {
		if (sprites == null) {
		return;
	}
Animation animation = null;
for (int i = 0; i < sprites.length; i++) {
			animation = animationFor(sprites[i]);
sprites[i].frameTick++;
if (sprites[i].frameTick >= Animation.frameLength(animation, sprites[i].animFrame)) {
sprites[i].frameTick = 0;
sprites[i].animFrame++;
if (sprites[i].animFrame >= Animation.getFrameCount(animation, 0)) {
sprites[i].animFrame = 0;
}
}
}
			}

			static void resetMarquee() {
		marqueeRange = 0;
	marqueeOffset = 0;
	marqueePhase = 0;
	}

    public final void update() {
        if (++frame >= 1000) {
            frame = 0;
        }
        if (screenId == 2) {
            if (newAchievement < 0) {
                int levelSum = 0;
                for (byte k = 0; k < this.party.size(); ++k) {
                    levelSum += ((Character) this.party.elementAt(k)).level;
                }
                for (byte k = 0; k < achievements.length; ++k) {
                    if (!achievements[k].reached && !achievements[k].visible && achievements[k].silverNeeded <= goldEarned && achievements[k].partyLevelNeeded <= levelSum && achievements[k].levelNeeded <= this.level) {
                        unlockAchievement(k);
                    }
                }
            }
        }
        dispatchKeyAction();
        // a key released since the last frame is done once it has been handled
        if (this.releasedKey != 0) {
            markActionDone(this.releasedKey);
            this.releasedKey = 0;
        }
        // Move the particles and respawn those that left the screen
        if (fallingParticles != null) {
            for (int i = 0; i < fallingParticles.length; i++) {
                boolean remove = false;
                Timer particle = fallingParticles[i];
                int top = this.baseY;

                switch (particle.id) {
                    case 0:
                        particle.screenX -= particle.step;
                        particle.screenY += particle.step;
                        remove = particle.screenX < 0 && particle.screenY > Display.screenHeight;
                        break;
                    case 1:
                        particle.screenX += particle.drift;
                        particle.drift += 2 * particle.speed;
                        if (particle.drift >= particle.maxSpeed) particle.speed = -1;
                        else if (particle.drift <= -1 * particle.maxSpeed) particle.speed = 1;
                        particle.screenY += particle.step;
                        remove = particle.screenY - (top - particle.y) > Display.screenHeight;
                        break;
                    case 2:
                        remove = particle.tick();
                        break;
                    default:
                        break;
                }
                if (remove) {
                    fallingParticles[i].x = baseX;
                    fallingParticles[i].y = baseY;
                    switch (fallingParticles[i].id) {
                        case 0:
                            fallingParticles[i].screenX = i * 10 + ImageUtil.nextInt(random, 10);
                            fallingParticles[i].screenY = -1 * ImageUtil.nextInt(random, 50);
                            fallingParticles[i].size = ImageUtil.nextInt(random, 10) + 2;
                            fallingParticles[i].step = ImageUtil.nextInt(random, 7) + 5;
                            break;
                        case 1:
                            fallingParticles[i].screenX = -(Display.screenWidth / 2) + i * 10 + ImageUtil.nextInt(random, 5);
                            fallingParticles[i].screenY = -1 * ImageUtil.nextInt(random, 40);
                            fallingParticles[i].size = ImageUtil.nextInt(random, 2) + 3;
                            fallingParticles[i].step = ImageUtil.nextInt(random, 2) + 2;
                            fallingParticles[i].speed = ImageUtil.nextInt(random, 2) != 0 ? -1 : 1;
                            fallingParticles[i].maxSpeed = ImageUtil.nextInt(random, 2) + 2;
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        switch (screenId) {
            case 1:
            case 86:
            case 94:
            case 109:
            case 110:
                updateActors();
                break;
            case 2:
                // Scroll the ticker text and wrap it around
                if (--Display.tickerX < -1 * Display.font.stringWidth(Display.tickerText)) Display.tickerX = Display.screenWidth;
                updateActors();
                if (!offerEvolution()) {
                    reportMaxLevel();
                }
                break;
            case 3:
                updateDialogText();
                updateActors();
                break;
            case 5:
            case 6:
                switch (screenId) {
                    case 5:
                        barHeight += 3;
                        if (barHeight >= 63) {
                            barHeight = 63;
                            this.closeDialog(pendingScreen);
                            this.refreshPending();
                        }
                        break;
                    case 6:
                        barHeight -= 3;
                        if (barHeight < 0) {
                            barHeight = 0;
                            this.letterbox = false;
                            this.closeDialog(pendingScreen);
                            this.refreshPending();
                        }
                        break;
                    default:
                        break;
                }
                return;
            case 7:
                if (currentMessage == null) {
                    if (messageQueue != null && messageQueue.size() > 0) {
                        currentMessage = (String) messageQueue.elementAt(0);
                        fadeLevel = 0;
                        messageQueue.removeElementAt(0);
                        multiLines = null;
                        return;
                    } else {
                        backgroundImage = null;
                        messageQueue = null;
                        currentMessage = null;
                        multiLines = null;
                        if (!exitRequested) {
                            if (pendingScreen != null) {
                                this.closeDialog(pendingScreen);
                                this.refreshPending();
                            } else {
                                this.popState();
                            }
                        } else {
                            this.popState();
                        }
                    }
                } else if (isFadeComplete()) {
                    frameCount += 1;
                    if (frameCount >= 200 && (this.eventTitle == null || this.eventTitle.equals(""))) {
                        currentMessage = null;
                        frameCount = 0;
                        return;
                    }
                } else {
                    this.stepFade(30);
                }
                return;
            case 8:
                this.advanceFade();
                return;
            case 9: {
                // Scroll the view towards the saved position
                int step = this.panStep;
                if (this.curX == this.panTargetX && this.curY == this.panTargetY) {
                    if (pendingScreen != null) {
                        this.closeDialog(pendingScreen);
                        screenId = 4;
                        this.refreshPending();
                    } else {
                        this.popState();
                    }
                    break;
                }
                if (Math.abs(this.panTargetX - this.curX) < step && this.panTargetX - this.curX != 0) {
                    if (this.curX < this.panTargetX) {
                        this.scrollRight(Math.abs(this.panTargetX - this.curX));
                    } else {
                        this.scrollLeft(Math.abs(this.panTargetX - this.curX));
                    }
                }
                if (Math.abs(this.panTargetY - this.curY) < step && this.panTargetY - this.curY != 0) {
                    if (this.curY < this.panTargetY) {
                        this.scrollDown(Math.abs(this.panTargetY - this.curY));
                    } else {
                        this.scrollUp(Math.abs(this.panTargetY - this.curY));
                    }
                }
                if (this.curX < this.panTargetX) {
                    this.scrollRight(step);
                } else if (this.curX > this.panTargetX) {
                    this.scrollLeft(step);
                }
                if (this.curY < this.panTargetY) {
                    this.scrollDown(step);
                } else if (this.curY > this.panTargetY) {
                    this.scrollUp(step);
                }
                break;
            }
            case 10:
                countdown -= 1;
                if (countdown < 0) {
                    if (pendingScreen != null) {
                        this.closeDialog(pendingScreen);
                        this.refreshPending();
                    } else {
                        this.popState();
                    }
                }
                break;
            case 11:
                cellSize += 1;
                if (cellSize > 5) screenId = 0;
                return;
            case 12:
                if (!this.isFadeComplete()) {
                    this.stepFade(30);
                }
                return;
            case 16:
                getBattleView().update();
                break;
            case 32: {
                boolean fromMission = false;
                if (screenId == 32) {
                    fromMission = true;
                }
                if (screenId == 31) {
                    itemName = null;
                    itemList = null;
                    itemNames = null;
                }
                this.resetSelection();
                if (fromMission) {
                    for (byte i = 0; i < party.size(); i++) {
                        Character p;
                        if ((p = (Character) party.elementAt(i)).inBattle) {
                            if (p.state == 0)
                                p.state = 1;
                            p.ready = true;
                            p.turns = 1;
                        }
                    }
                    this.scriptBattle = false;
                } else {
                    this.scriptBattle = false;
                    for (byte i = 0; i < party.size(); i++) {
                        Character p;
                        if ((p = (Character) party.elementAt(i)).inBattle) {
                            if (p.state == 0)
                                p.state = 1;
                            if (!p.ready) {
                                p.ready = true;
                                p.turns = 1;
                            }
                        }
                    }
                }
                MenuScreen.helpLines = null;
                break;
            }
            case 33:
                switch (this.subState) {
                    case 0: {
                        if (cellSize <= 2) {
                            cellSize++;
                            break;
                        }
                        this.leftUnits = new Character[battleSlots];
                        this.rightUnits = new Character[battleSlots];
                        this.leftOffsets = new int[battleSlots];
                        this.rightOffsets = new int[battleSlots];
                        this.leftShifts = new int[battleSlots];
                        this.rightShifts = new int[battleSlots];
                        this.targets = null;
                        this.spawnCount = 0;
                        this.evolvable.removeAllElements();
                        this.commandMenuOpen = true;
                        this.equipList.removeAllElements();
                        int size = this.party.size();
                        boolean hasReady = false;
                        for (int k = 0; k < size; k++) {
                            Character p;
                            if ((p = (Character) this.party.elementAt(k)).ready && p.inBattle) {
                                hasReady = true;
                                break;
                            }
                        }
                        if (!hasReady) {
                            Character q;
                            (q = (Character) this.party.elementAt(0)).ready = true;
                            q.turns = 1;
                        }
                        if (musicVolume > 0) {
                            music.select(2);
                            music.setVolume(musicVolume);
                            Command.start();
                        }
                        releaseImages(false);
                        System.gc();
                        releaseMap(false);
                        System.gc();
                        System.gc();
                        this.phase = 0;
                        this.drops.removeAllElements();
                        size = this.party.size();
                        System.gc();
                        int k = 0;
                        for (int b = 0; b < maxBattleUnits && k < size; b++) {
                            Character p;
                            (p = (Character) this.party.elementAt(k)).effects = null;
                            System.gc();
                            if (this.isAvailable(p)) {
                                if (p.effects == null) {
                                    p.effects = new Vector();
                                }
                                p.effects.removeAllElements();
                                if (p.inBattle)
                                    this.equipList.addElement(p);
                                Character.resetStatus(p);
                                k++;
                            } else {
                                b--;
                                k++;
                            }
                        }
                        savedScreen = -1;
                        fadeG = -1;
                        fadeB = -1;
                        this.actionCount = 4;
                        this.selectedUnit = 0;
                        this.battleStarted = true;
                        if (this.icons == null) {
                            this.icons = new Image[7];
                            for (byte b = 0; b < this.icons.length; b++)
                                this.icons[b] = ImageUtil.loadImage(this.icons[b],
                                        new StringBuffer().append("/ui/b").append(b).append(".png").toString());
                        }
                        this.introAnim = new Animation("/attack/attend.ani");
                        this.bandImage = ImageUtil.loadImage(this.bandImage, "/attack/bg.png");
                        this.loadBattleScene(1);
                        this.jianAnim = new Animation("/attack/jian.ani");
                        this.muAnim = new Animation("/attack/mu.ani");
                        this.magicImage = ImageUtil.loadImage(this.magicImage, "/attack/attmagic.png");
                        this.cornerAnims = new Animation[3];
                        this.cornerAnims[0] = new Animation("/attack/d.ani");
                        this.cornerAnims[1] = new Animation("/attack/l.ani");
                        this.cornerAnims[2] = new Animation("/attack/z.ani");
                        this.stateImages = new Image[2];
                        for (byte b = 0; b < this.stateImages.length; b++)
                            this.stateImages[b] = ImageUtil.loadImage(this.stateImages[b],
                                    new StringBuffer().append("/attack/state").append(b).append(".png").toString());
                        this.attackImage = ImageUtil.loadImage(this.attackImage, "/attack/0.png");
                        this.buttonImages = new Image[5];
                        for (byte b = 0; b < this.buttonImages.length; b++)
                            this.buttonImages[b] = ImageUtil.loadImage(this.buttonImages[b],
                                    new StringBuffer().append("/attack/diao").append(b).append(".png").toString());
                        this.npcAnim = new Animation("/attack/shu.ani");
                        this.xiaoshiAnim = new Animation("/attack/xiaoshi.ani");
                        this.ringMenuImages = new Image[2];
                        for (byte b = 0; b < this.ringMenuImages.length; b++)
                            this.ringMenuImages[b] = ImageUtil.loadImage(this.ringMenuImages[b],
                                    new StringBuffer().append("/attack/a").append(b).append(".png").toString());
                        this.selectAnim = new Animation("/attack/sel.ani");
                        this.moAnim = new Animation("/attack/mo.ani");
                        if (!this.scriptBattle) {
                            this.spawnRandomEnemies();
                        } else {
                            size = this.activeMembers.size();
                            for (k = 0; k < size; k++) {
                                Character p;
                                if ((p = (Character) this.activeMembers.elementAt(k)).effects == null) {
                                    p.effects = new Vector();
                                }
                                p.effects.removeAllElements();
                            }
                        }
                        for (k = 0; k < this.leftUnits.length; k++) {
                            this.leftUnits[k] = null;
                        }
                        for (k = 0; k < this.rightUnits.length; k++) {
                            this.rightUnits[k] = null;
                        }
                        Character.attachScreen(this);
                        System.gc();
                        for (k = 0; k < this.leftShifts.length; k++) {
                            this.leftShifts[k] = 0;
                        }
                        for (k = 0; k < this.rightShifts.length; k++) {
                            this.rightShifts[k] = 0;
                        }
                        Character unit;
                        // With three or more slots the first unit takes the middle slot
                        for (k = 0; k < battleSlots; k++) {
                            unit = findFreeMember(this.equipList, this.leftUnits, null);
                            if (unit != null) {
                                Character.enterBattle(unit);
                            }
                            if (battleSlots >= 3) {
                                switch (k) {
                                    case 0:
                                        this.leftUnits[1] = unit;
                                        break;
                                    case 1:
                                        this.leftUnits[0] = unit;
                                        break;
                                    case 2:
                                        this.leftUnits[2] = unit;
                                        break;
                                    default:
                                        this.leftUnits[k] = unit;
                                        break;
                                }
                            } else {
                                this.leftUnits[k] = unit;
                            }
                        }
                        for (k = 0; k < battleSlots; k++) {
                            unit = findFreeMember(this.activeMembers, this.rightUnits, null);
                            if (unit != null) {
                                Character.enterBattle(unit);
                            }
                            if (battleSlots >= 3) {
                                switch (k) {
                                    case 0:
                                        this.rightUnits[1] = unit;
                                        break;
                                    case 1:
                                        this.rightUnits[0] = unit;
                                        break;
                                    case 2:
                                        this.rightUnits[2] = unit;
                                        break;
                                    default:
                                        break;
                                }
                            } else {
                                this.rightUnits[k] = unit;
                            }
                        }
                        this.getBattleView();
                        BattleView.unlockUnits(this.leftUnits);
                        this.getBattleView();
                        BattleView.unlockUnits(this.rightUnits);
                        if (Display.screenWidth < 170) {
                            this.spacing = 10;
                        } else if (Display.screenWidth > 170 && Display.screenWidth < 220) {
                            this.spacing = 30;
                        } else {
                            this.spacing = 45;
                        }
                        for (k = 0; k < this.leftOffsets.length; k++) {
                            if (this.leftUnits[k] != null) {
                                Character.getAnimationFor(this.leftUnits[k].typeIndex, this);
                                Character.getAnimationFor(this.leftUnits[k].typeIndex, this);
                            }
                        }
                        for (k = 0; k < this.rightOffsets.length; k++) {
                            if (this.rightUnits[k] != null) {
                                Character.getAnimationFor(this.rightUnits[k].typeIndex, this);
                                Character.getAnimationFor(this.rightUnits[k].typeIndex, this);
                            }
                        }
                        this.activeSlot = 0;
                        this.actor = null;
                        this.attackAnim = new Animation("/attack/a.ani");
                        this.counterAnim = new Animation("/attack/b.ani");
                        this.beatAnim = new Animation("/attack/beattack.ani");
                        this.actions.removeAllElements();
                        this.reserveMembers.size();
                        if (!this.scriptBattle && ImageUtil.nextInt(random, 100) < this.chances[0]) {
                            this.preemptive = true;
                        }
                        cellSize = 0;
                        this.subState = 2;
                        break;
                    }
                    case 2:
                        cellSize++;
                        if (cellSize > 4) {
                            cellSize = 0;
                            this.subState = 3;
                        }
                        break;
                    case 3:
                        cellSize += 10;
                        if (cellSize >= Display.screenHeight / 2) {
                            cellSize = 0;
                            this.subState = 0;
                            screenId = 16;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 35: {
                // Bring the next enemy into the freed slot
                BattleView view = getBattleView();
                view.screen.target = null;
                view.screen.rightUnits[view.screen.enemySlot] = null;
                view.screen.target = findFreeMember(view.screen.activeMembers, view.screen.rightUnits, view.screen.actions);
                if (view.screen.target == null) {
                    if (!view.screen.hasPendingActors(false)) {
                        view.screen.settleBattle();
                        break;
                    }
                    screenId = 16;
                    break;
                }
                view.screen.target.hasActed = false;
                view.screen.activeSlot = 2;
                view.screen.rightUnits[view.screen.enemySlot] = view.screen.target;
                view.screen.rightOffsets[view.screen.enemySlot] = Animation.getFrameSize(Character.getAnimationFor(view.screen.target.typeIndex, view.screen), view.screen.target.pose, view.screen.target.frameIndex)[0] + 30;
                Character.startAction(view.screen.target, 1);
                screenId = 16;
                break;
            }
            case 72:
                BattleCache.instance.update();
                break;
            case 91:
                this.fadeTicks -= 2;
                if (this.fadeTicks < 10) this.fadeTicks = 8;
                return;
            case 95:
                if (frame / 3 % 2 == 0) {
                    this.ambientFrame += 1;
                    if (this.ambientFrame > Animation.getFrameCount(this.ambientAnimation, 0)) {
                        if (this.ambientAnimation != null) Animation.release(this.ambientAnimation);
                        this.ambientAnimation = null;
                        if (pendingScreen != null) {
                            this.closeDialog(pendingScreen);
                            this.refreshPending();
                        } else {
                            this.popState();
                        }
                    }
                }
                break;
            case 96:
                switch (backgroundStyle) {
                    case 0:
                    case 1:
                        cellSize += 2;
                        if (cellSize > 30) {
                            finishStageIntro();
                        }
                        break;
                    case 2:
                        cellSize += 2;
                        if (cellSize > 20) {
                            finishStageIntro();
                        }
                        break;
                    case 3:
                        cellSize += 10;
                        if (cellSize > Display.screenWidth / 2) {
                            cellSize = Display.screenWidth / 2;
                            finishStageIntro();
                        }
                        break;
                    case 4:
                        cellSize++;
                        if (cellSize > 100) {
                            finishStageIntro();
                        }
                        break;
                    case 5:
                        cellSize--;
                        if (cellSize < 0) {
                            finishStageIntro();
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 97: {
                int width = Display.screenWidth / 20;
                this.charIndex2 += 1;
                if (this.charIndex2 >= Animation.getFrameCount(this.portrait, 0)) {
                    this.charIndex2 = 0;
                }
                if (this.scrollX < -1 * Animation.getFrameSize(this.portrait, 0, this.charIndex2)[0]) {
                    this.scrollX += 7;
                    break;
                }
                this.scrollX += width;
                if (this.scrollX > Display.screenWidth) {
                    if (pendingScreen != null) {
                        this.closeDialog(pendingScreen);
                        this.refreshPending();
                    } else {
                        this.popState();
                    }
                    if (this.portrait != null) Animation.release(this.portrait);
                    this.portrait = null;
                    this.scrollParticles = null;
                    break;
                }
                if (this.scrollParticles != null) {
                    for (int i = 0; i < this.scrollParticles.length; i++) {
                        if (this.scrollParticles[i].tick()) {
                            this.scrollParticles[i].screenX = Display.screenWidth;
                            this.scrollParticles[i].size = ImageUtil.nextInt(random, 10) + 30;
                            this.scrollParticles[i].step = ImageUtil.nextInt(random, 10) + 15;
                        }
                    }
                }
                break;
            }
            case 101:
                updateActors();
                if (frame % 2 == 0) {
                    this.animStep += 1;
                    if (this.animStep >= Animation.getFrameCount(this.animation, this.animFrame)) {
                        if (this.animation != null)
                            Animation.release(this.animation);
                        this.animation = null;
                        if (pendingScreen != null) {
                            this.closeDialog(pendingScreen);
                            this.refreshPending();
                        } else {
                            this.popState();
                        }
                    }
                }
                break;
            case 103: {
                BattleView view = getBattleView();
                if (frame % 2 == 0) {
                    view.flashFrame++;
                }
                if (view.flashFrame >= Animation.getFrameCount(view.flashAnim, 0)) {
                    Animation.release(view.flashAnim);
                    this.popState();
                    view.screen.settleBattle();
                }
                break;
            }
            case 105:
                if (frame % 2 == 0) {
                    this.animStep += 1;
                    if (this.animStep >= Animation.getFrameCount(this.animation, 0)) {
                        if (this.animation != null)
                            Animation.release(this.animation);
                        this.animation = null;
                        if (pendingScreen != null) {
                            this.closeDialog(pendingScreen);
                            this.refreshPending();
                        } else {
                            this.popState();
                        }
                    }
                }
                break;
            default:
                break;
        }
        recordPath();
        Dialog first = null;
        if (this.currentStep != null && this.currentStep.size() > 0) {
            first = (Dialog) this.currentStep.elementAt(0);
        }
        if (this.scriptBattle || this.currentStep == null || this.currentStep.size() <= 0 || (first != null && first.type == 105)) {
            if (itemName != null) {
                if (itemName == null) {
                    if (itemList != null && itemList.size() > 0) {
                        itemName = (String) itemList.elementAt(0);
                        itemNameTicks = 999;
                        itemList.removeElementAt(0);
                    } else {
                        itemList = null;
                        itemName = null;
                        itemNames = null;
                        this.shaking = false;
                        this.itemNameTicks = 999;
                    }
                } else {
                    if (this.itemNameTicks != 999 && this.itemNameTicks >= 25) {
                        itemName = null;
                        itemNames = null;
                        this.itemNameTicks = 999;
                    } else if (this.itemNameTicks < 0) {
                        this.itemNameTicks += 2;
                    } else {
                        itemNameTicks += 1;
                    }
                }
            }
        }
        animateSprites();
    }

    static void loadUiImage(int index, boolean uSet, boolean load)
    {
        if(load)
        {
            if(uSet)
            {
                uiImages[index] = ImageUtil.loadImage(uiImages[index], "/ui/u" + index + ".png");
                return;
            }
            labelImages[index] = ImageUtil.loadImage(labelImages[index], "/ui/w" + index + ".png");
            return;
        }
        if(uSet)
            uiImages[index] = null;
        else
            labelImages[index] = null;
        System.gc();
    }

    private void clearActorScript(Dialog dialog)
    {
        ((Event) dialog).target.script = null;
        closeDialog(dialog);
        refreshPending();
    }

    private void turnActor(Dialog dialog)
    {
        Actor actor = ((Event)dialog).target;
        actor.direction = ((Event)dialog).value;
        Actor.refresh(actor);
        closeDialog(dialog);
        refreshPending();
    }

    private static void setActorState(Dialog dialog)
    {
        Actor actor = ((Event)dialog).target;
        int value = ((Event)dialog).value;
        // remember the state to return to, unless already in state 4
        if(actor.state != 4)
            actor.previousState = actor.state;
        actor.stateParam = value;
        actor.state = 4;
        if(dialog != null)
            actor.pendingEvent = dialog;
        screenId = 86;
    }

    private void handleTextDialog(Dialog dialog)
    {
        String text = ((Backdrop)dialog).text;
        addMessage(text);
        closeDialog(dialog);
        refreshPending();
    }


    private void giveItem(ItemEvent event)
    {
        int itemId = event.first;
        Item item = new Item(this, itemId, Item.defaultCount(itemId, this));
        if(event.second != 0)
        {
            for(byte n = 0; n < event.second; n++)
                addToBucket(item);
        } else
        {
            addToBucket(item);
        }
        closeDialog(event);
        String text = "\u5f97\u5230 " + Item.nameOf(null, itemId, this);
        if(event.second != 0)
            text = "\u5f97\u5230 " + Item.nameOf(null, itemId, this) + " X" + event.second;
        Backdrop message = new Backdrop(7, text, null);
        openDialog(message.text, message);
    }

    private void addQuest(Event event)
    {
        int questId = event.value;
        Quest quest = new Quest(this, questId);
        quests.addElement(quest);
        closeDialog(event);
        refreshPending();
    }

    private void placeActor(Event event)
    {
        int direction = event.value;
        int x = event.first;
        int y = event.second;
        Actor actor = (Actor)event.target;
        actor.direction = direction;
        Actor.refresh(actor);
        actor.posX = x;
        actor.posY = y;
        // followers are moved together with the player
        if(actor == player)
        {
            player.moveQueue.removeAllElements();
            int size = followers.size();
            for(int i = 0; i < size; i++)
            {
                Actor follower = (Actor)followers.elementAt(i);
                follower.moveQueue.removeAllElements();
                follower.direction = direction;
                Actor.refresh(follower);
                follower.posX = x;
                follower.posY = y;
            }
        }
        updateRecord(actor.id, x, y, mapId);
        closeDialog(event);
        refreshPending();
    }

    private void changeMap(Dialog dialog)
    {
        closeDialog(dialog);
        refreshPending();
        screenStack.addElement(screenId + "@0");
        map.release();
        screenId = 1;
        MapLoader.load(this, nextMapId, mapId, 1, -1, screenId);
    }

    private void takeItem(Event event)
    {
        int itemId = event.value;
        int bag = Item.categoryOf(itemId, this);
        removeFirstItem(bags[bag], itemId);
        closeDialog(event);
        Backdrop message = new Backdrop(5, "\u5931\u53bb " + Item.nameOf(null, itemId, this) + " !", null);
        openDialog(message.text, message);
    }

    private void takeAllItems(Event event)
    {
        int itemId = event.value;
        int bag = Item.categoryOf(itemId, this);
        Vector bagItems = bags[bag];
        if(bagItems != null)
        {
            for(int i = 0; i < bagItems.size(); i++)
            {
                Item item = (Item)bagItems.elementAt(i);
                if(item.id == itemId)
                {
                    bagItems.removeElementAt(i);
                    // restart the scan after a removal
                    i = -1;
                }
            }
        }
        closeDialog(event);
        Backdrop message = new Backdrop(5, "\u5931\u53bb " + Item.nameOf(null, itemId, this) + " !", null);
        openDialog(message.text, message);
    }

    private static void removeFirstItem(Vector bagItems, int itemId)
    {
        if(bagItems == null)
            return;
        int size = bagItems.size();
        int found = -1;
        for(int i = 0; i < size; i++)
        {
            Item item = (Item)bagItems.elementAt(i);
            if(item.id == itemId)
            {
                found = i;
                break;
            }
        }
        if(found != -1)
            bagItems.removeElementAt(found);
    }

    private void completeQuest(Event event)
    {
        int questId = event.value;
        int size = quests.size();
        for(int i = 0; i < size; i++)
        {
            Quest quest = (Quest)quests.elementAt(i);
            if(quest.id == questId)
            {
                quest.done = true;
                quest.rewarded = true;
                break;
            }
        }
        closeDialog(event);
        progress += Quest.rewardOf(questId, this);
        refreshPending();
    }

    private void jumpToScript(Event event)
    {
        int scriptId = event.value;
        if(actors != null && actors.length > 0)
        {
            for(int i = 0; i < actors.length; i++)
            {
                Actor actor;
                if((actor = (Actor)actors[i]).scripts != null)
                {
                    int size = actor.scripts.size();
                    for(int j = 0; j < size; j++)
                    {
                        Vector script = (Vector)actor.scripts.elementAt(j);
                        // the first entry of a script holds its id
                        if(Integer.parseInt((String)script.elementAt(0)) == scriptId)
                        {
                            pendingOptions = script;
                            runScript();
                            return;
                        }
                    }
                }
            }
        }
        if(zones != null && zones.size() > 0)
        {
            int size = zones.size();
            for(int i = 0; i < size; i++)
            {
                Actor actor;
                if((actor = (Actor)zones.elementAt(i)).scripts != null)
                {
                    int scriptCount = actor.scripts.size();
                    for(int j = 0; j < scriptCount; j++)
                    {
                        Vector script = (Vector)actor.scripts.elementAt(j);
                        if(Integer.parseInt((String)script.elementAt(0)) == scriptId)
                        {
                            pendingOptions = script;
                            runScript();
                            return;
                        }
                    }
                }
            }
        }
        pendingOptions = null;
        runScript();
    }

    private void prepareBattle(Event event)
    {
        Vector members = event.members;
        int size = members.size();
        for(int i = 0; i < size; i++)
        {
            Character enemy = (Character)members.elementAt(i);
            if(enemy.level > 50)
            {
                int bonus = enemy.maxHp / 2;
                enemy.maxHp += bonus;
                enemy.hp += bonus;
            }
            enemy.hp = enemy.maxHp;
            enemy.mp = enemy.maxMp;
            enemy.alive = true;
            activeMembers.addElement(enemy);
        }
        winScript = event.first;
        loseScript = event.second;
        scriptBattle = true;
        dirty4 = event.flag;
        battleExtraFlag = event.extraFlag;
        closeDialog(event);
        startAttackAnim();
    }

    final Character createCharacter(int id, int level, int[] skills, int itemId)
    {
        Character character = new Character(this, id);
        if(level == -1)
        {
            // a little above the strongest party member
            int size = party.size();
            int maxLevel = 0;
            for(int i = 0; i < size; i++)
            {
                Character member = (Character)party.elementAt(i);
                if(member.level > maxLevel)
                    maxLevel = member.level;
            }
            level = maxLevel + ImageUtil.nextInt(random, 5);
        }
        Character.setLevel(character, level, false);
        if(itemId != -1)
            equipItem(character, new Item(this, itemId, Item.defaultCount(itemId, this)));
        if(skills != null)
        {
            for(int i = 0; i < skills.length; i++)
                Character.addSkill(character, skills[i], 1);
        }
        return character;
    }

    final void restoreParty()
    {
        int size = party.size();
        for(int i = 0; i < size; i++)
        {
            Character member = (Character)party.elementAt(i);
            member.alive = true;
            member.hp = member.maxHp;
            member.mp = member.maxMp;
        }
    }

    private void healParty(Dialog dialog)
    {
        restoreParty();
        closeDialog(dialog);
        refreshPending();
    }

    private void setNextState(Event event)
    {
        int state = event.value;
        closeDialog(event);
        refreshPending();
        screenId = state;
    }

    private void closeMenu(Event event)
    {
        int target = event.value;
        closeDialog(event);
        currentStep.removeAllElements();
        currentStep = null;
        reloadMapData(mapId);
        if(target >= 0)
        {
            jumpToScript(new Event(37, target));
            return;
        }
        screenId = 2;
    }

    private void closeMenuToFirstSection(Event event)
    {
        int target = event.value;
        closeDialog(event);
        currentStep.removeAllElements();
        currentStep = null;
        reloadMapData(0);
        if(target >= 0)
        {
            jumpToScript(new Event(37, target));
            return;
        }
        screenId = 2;
    }

    private void checkGold(Event event)
    {
        int required = event.value;
        int passScript = event.first;
        int failScript = event.second;
        Event next;
        if(progress >= required)
            next = new Event(37, passScript);
        else
            next = new Event(37, failScript);
        closeDialog(event);
        jumpToScript(next);
    }

    private void checkPlayTime(Event event)
    {
        int required = event.value;
        int passScript = event.first;
        int failScript = event.second;
        Event next;
        if(gold >= required)
            next = new Event(37, passScript);
        else
            next = new Event(37, failScript);
        closeDialog(event);
        jumpToScript(next);
    }

    private void checkPartyLevel(Event event)
    {
        int required = event.value;
        int passScript = event.first;
        int failScript = event.second;
        int size = party.size();
        boolean reached = false;
        for(int i = 0; i < size; i++)
        {
            Character member = (Character)party.elementAt(i);
            if(member.level >= required)
            {
                reached = true;
                break;
            }
        }
        Event next;
        if(reached)
            next = new Event(37, passScript);
        else
            next = new Event(37, failScript);
        closeDialog(event);
        jumpToScript(next);
    }

    private boolean hasItem(int itemId, int amount)
    {
        int bag = Item.categoryOf(itemId, this);
        Vector bagItems = bags[bag];
        int size = bagItems.size();
        int found = 0;
        for(int i = 0; i < size; i++)
        {
            Item item = (Item)bagItems.elementAt(i);
            if(item.id == itemId)
            {
                // stacked items keep their amount in a single entry
                if(Item.isStackable(item.id, instance) || Item.categoryName(Item.categoryOf(itemId, this)).indexOf("\u6742\u9879") != -1)
                {
                    if(item.count >= amount)
                        return true;
                    return false;
                }
                if(++found >= amount)
                    return true;
            }
        }
        return false;
    }

    final void branch(int passScript, int failScript, Dialog dialog, boolean passed)
    {
        Event next;
        if(passed)
            next = new Event(37, passScript);
        else
            next = new Event(37, failScript);
        closeDialog(dialog);
        jumpToScript(next);
    }

    private void checkTotalLevel(Event event)
    {
        int required = event.value;
        int passScript = event.first;
        int failScript = event.second;
        int size = party.size();
        int total = 0;
        for(int i = 0; i < size; i++)
            total += ((Character)party.elementAt(i)).level;
        Event next;
        if(total >= required)
            next = new Event(37, passScript);
        else
            next = new Event(37, failScript);
        closeDialog(event);
        jumpToScript(next);
    }

    private void checkPartySize(Event event)
    {
        int required = event.value;
        int passScript = event.first;
        int failScript = event.second;
        Event next;
        if(party.size() >= required)
            next = new Event(37, passScript);
        else
            next = new Event(37, failScript);
        closeDialog(event);
        jumpToScript(next);
    }

    private void consumeItems(Event event)
    {
        int[] ids = event.ids;
        int[] amounts = event.amounts;
        for(int i = 0; i < ids.length; i++)
        {
            int itemId = ids[i];
            Vector bagItems = bags[Item.categoryOf(itemId, this)];
            int bag = Item.categoryOf(itemId, this);
            if(Item.isStackable(itemId, instance) || Item.categoryName(bag).indexOf("\u6742\u9879") != -1)
            {
                Vector stack = bags[bag];
                int size = stack.size();
                Item found = null;
                for(int j = 0; j < size; j++)
                {
                    Item item = (Item)stack.elementAt(j);
                    if(item.id == itemId)
                    {
                        found = item;
                        break;
                    }
                }
                if(found != null)
                {
                    found.count -= amounts[i];
                    if(found.count <= 0)
                        bags[bag].removeElement(found);
                }
            } else
            {
                for(int j = 0; j < amounts[i]; j++)
                    removeFirstItem(bagItems, itemId);
            }
        }
        closeDialog(event);
        refreshPending();
    }

    private void checkItems(Event event)
    {
        int[] ids = event.ids;
        int[] amounts = event.amounts;
        int passScript = event.first;
        int failScript = event.second;
        boolean[] met = new boolean[ids.length];
        for(int i = 0; i < met.length; i++)
            met[i] = false;
        for(int i = 0; i < ids.length; i++)
        {
            int itemId = ids[i];
            int bag = Item.categoryOf(itemId, this);
            Vector bagItems = bags[bag];
            int size = bagItems.size();
            int found = 0;
            for(int j = 0; j < size; j++)
            {
                Item item = (Item)bagItems.elementAt(j);
                if(item.id == itemId)
                {
                    if(Item.isStackable(item.id, instance) || Item.categoryName(Item.categoryOf(itemId, this)).indexOf("\u4efb\u52a1\u9053\u5177") != -1)
                    {
                        if(item.count >= amounts[i])
                            met[i] = true;
                        break;
                    }
                    found++;
                    if(found >= amounts[i])
                        met[i] = true;
                }
            }
        }
        boolean allMet = true;
        for(int i = 0; i < met.length; i++)
        {
            if(!met[i])
            {
                allMet = false;
                break;
            }
        }
        Event next;
        if(allMet)
            next = new Event(37, passScript);
        else
            next = new Event(37, failScript);
        closeDialog(event);
        jumpToScript(next);
    }

    private void checkItemCount(Event event)
    {
        int itemId = event.first;
        int amount = event.second;
        int passScript = event.passScript;
        int failScript = event.failScript;
        Event next;
        if(hasItem(itemId, amount))
            next = new Event(37, passScript);
        else
            next = new Event(37, failScript);
        closeDialog(event);
        jumpToScript(next);
    }

    private void checkItem(Event event)
    {
        int itemId = event.value;
        int passScript = event.first;
        int failScript = event.second;
        Event next;
        if(hasItem(itemId, 1))
            next = new Event(37, passScript);
        else
            next = new Event(37, failScript);
        closeDialog(event);
        jumpToScript(next);
    }

    private void checkMember(Event event)
    {
        int memberId = event.value;
        int passScript = event.first;
        int failScript = event.second;
        int size = party.size();
        boolean present = false;
        for(int i = 0; i < size; i++)
        {
            Character member = (Character)party.elementAt(i);
            if(member.id == memberId)
            {
                present = true;
                break;
            }
        }
        Event next;
        if(present)
            next = new Event(37, passScript);
        else
            next = new Event(37, failScript);
        closeDialog(event);
        jumpToScript(next);
    }

    private void loseItem(Event event)
    {
        int itemId = event.value;
        int bag = Item.categoryOf(itemId, this);
        Vector bagItems = bags[bag];
        int size = bagItems.size();
        int i;
        for(i = 0; i < size && ((Item)bagItems.elementAt(i)).id != itemId; i++) {}
        bagItems.removeElementAt(i);
        closeDialog(event);
        Backdrop message = new Backdrop(5, "\u5931\u53bb " + Item.nameOf(null, itemId, this), null);
        openDialog(message.text, message);
    }

    private void giveExperience(Event event)
    {
        int experience = event.value;
        int size = party.size();
        int memberIndex = 0;
        // only up to maxFighters members that take part in battle gain experience
        for(int given = 0; given < maxBattleUnits && memberIndex < size; given++)
        {
            Character member = (Character)party.elementAt(memberIndex);
            member.battleTarget = null;
            if(isAvailable(member))
            {
                member.exp += experience;
                memberIndex++;
            } else
            {
                given--;
                memberIndex++;
            }
        }
        closeDialog(event);
        Backdrop message = new Backdrop(5, "\u53c2\u6218\u961f\u5458\u5404\u589e\u52a0\u7ecf\u9a8c\uff01" + experience, null);
        openDialog(message.text, message);
    }

    private void removeMember(Event event)
    {
        int memberId = event.value;
        int size = party.size();
        int removedId;
        if(size <= 1)
        {
            removedId = 0;
        } else
        if(memberId == -1)
        {
            // -1 removes a random member
            int memberIndex = ImageUtil.nextInt(random, size);
            Character member = (Character)party.elementAt(memberIndex);
            party.removeElementAt(memberIndex);
            removedId = member.id;
        } else
        {
            int i;
            for(i = 0; i < size && ((Character)party.elementAt(i)).id != memberId; i++) {}
            party.removeElementAt(i);
            removedId = 0;
        }
        if(memberId == -1)
            memberId = removedId;
        closeDialog(event);
        Backdrop message = new Backdrop(5, Character.nameOf(memberId) + "\u79bb\u5f00\u961f\u4f0d", null);
        openDialog(message.text, message);
    }

    private void markQuestDone(Event event)
    {
        int questId = event.value;
        int size = quests.size();
        Quest found = null;
        for(int i = 0; i < size; i++)
        {
            Quest quest = (Quest)quests.elementAt(i);
            if(quest.id == questId)
            {
                found = quest;
                break;
            }
        }
        found.done = true;
        closeDialog(event);
        refreshPending();
    }

    private void removeQuest(Event event)
    {
        int questId = event.value;
        int size = quests.size();
        for(int i = 0; i < size; i++)
        {
            Quest quest = (Quest)quests.elementAt(i);
            if(quest.id == questId)
            {
                quests.removeElement(quest);
                break;
            }
        }
        closeDialog(event);
        refreshPending();
    }

    private void clearParty(Dialog dialog)
    {
        party.removeAllElements();
        closeDialog(dialog);
        refreshPending();
    }

    private void resetGame(Dialog dialog)
    {
        for(int i = 0; i < bags.length; i++)
            bags[i].removeAllElements();
        player.scripts.removeAllElements();
        player.script = null;
        textDelay = -99;
        pressedKeys.removeAllElements();
        clearTriggers();
        counters = null;
        counters = new int[13];
        party.removeAllElements();
        reserves2.removeAllElements();
        Character hero = new Character(this, 0);
        Character.setLevel(hero, 2, false);
        Character.addSkill(hero, 0, 1);
        party.addElement(hero);
        closeDialog(dialog);
        refreshPending();
    }

    private void restartGame(Dialog dialog)
    {
        quests.removeAllElements();
        hiddenActors = "";
        subtitle2 = "";
        finishedScripts = "";
        hiddenMapActors = "";
        Character hero = null;
        // keep only the member with id 0
        for(byte i = 0; i < party.size() && (hero = (Character)party.elementAt(i)).id != 0; i++) {}
        party.removeAllElements();
        party.addElement(hero);
        entries.removeAllElements();
        reserveMembers.removeAllElements();
        restartCount++;
        closeDialog(dialog);
        refreshPending();
    }

    static void setTemplatePairs(int index, String spec)
    {
        int[][] pairs = null;
        // spec is a comma separated list of "first&second" entries
        if(spec != null && !spec.equals(""))
        {
            Vector parsed = new Vector();
            int start = 0;
            int comma;
            for(comma = spec.indexOf(",", 0); comma != -1; comma = spec.indexOf(",", start))
            {
                String entry = spec.substring(start, comma);
                int[] pair = new int[2];
                int separator = entry.indexOf("&", 0);
                pair[0] = Integer.parseInt(entry.substring(0, separator));
                pair[1] = Integer.parseInt(entry.substring(separator + 1, entry.length()));
                parsed.addElement(pair);
                start = comma + 1;
            }
            if(comma == -1)
            {
                String entry = spec.substring(start, spec.length());
                int[] pair = new int[2];
                int separator = entry.indexOf("&", 0);
                pair[0] = Integer.parseInt(entry.substring(0, separator));
                pair[1] = Integer.parseInt(entry.substring(separator + 1, entry.length()));
                parsed.addElement(pair);
            }
            int size;
            if((size = parsed.size()) > 0)
            {
                pairs = new int[size][2];
                for(int i = 0; i < size; i++)
                    pairs[i] = (int[])parsed.elementAt(i);
            }
        }
        Character.templates[index].table = pairs;
    }

	// Gives the profile of the backdrop's subject the backdrop's label as its name.
	private void applyRename(Backdrop backdrop) {
		Entity subject = backdrop.subject;
		String label = backdrop.label;
		int id = subject.id;
		if (profiles != null) {
			profiles[profileIndex(id)].name = label;
		}
		closeDialog(backdrop);
		refreshPending();
	}

	private void handleSetValue(Event event) {
		int value = event.value;
		applyValue(event.entity.id, value);
		closeDialog(event);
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

		closeDialog(event);
		refreshPending();
	}

	private void handleAddEffect(Event event) {
		addEffect(event.value, player.posX, player.posY, 0, 0);
		closeDialog(event);
		refreshPending();
	}

	private void handleOverlay(Event event) {
		if (event.value == 0) {
			overlayShown = true;
		} else {
			overlayShown = false;
			if (boxAni != null) {
				Animation.release(boxAni);
			}

			boxAni = null;
		}

		closeDialog(event);
		refreshPending();
	}

	private void handleExplode(Event event) {
		explodedTiles[event.value] = true;
		closeDialog(event);
		refreshPending();
	}

	private void dispatchEvent(Dialog event) {
		switch (event.type) {
		case 0: {
			Backdrop backdrop = (Backdrop) event;
			Actor actor = backdrop.actor;
			pendingScreen = backdrop;
			focusActor = actor;
			String text = backdrop.text + "  ";

			if (backdrop.faceSpeaker) {
				if (actor != player) {
					actor.direction = compareDistance(player, actor);
					Actor.updateFacing(actor);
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
			barHeight = 0;
			screenId = 5;
			letterbox = true;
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

			Actor mover = label.actor;
			mover.directMove = label.directMove;

			if (!label.toCurrentPosition) {
				i = label.targetX;
				j = label.targetY;
			} else {
				i = this.curX;
				j = this.curY;
			}

			PathFinder finder = new PathFinder(this, mover);
			// Find path
			int fromX = mover.posX;
			int fromY = mover.posY;

			int toX = i;
			int toY = j;

			Actor.setPath(mover, mover.directMove
					? directPath(alignX(fromX) / TileMap.tileWidth,
							alignY(fromY) / TileMap.tileHeight,
							alignX(toX) / TileMap.tileWidth,
							alignY(toY) / TileMap.tileHeight)
					: finder.findPath(alignX(fromX) / TileMap.tileWidth,
							alignY(fromY) / TileMap.tileHeight,
							alignX(toX) / TileMap.tileWidth,
							alignY(toY) / TileMap.tileHeight),
					mover.directMove);

			if (mover.waypoints != null && mover.waypoints.size() > 0) {
				// next waypoint, written as "x&y" in tiles
				String waypoint = (String) mover.waypoints.elementAt(0);
				mover.waypoints.removeElementAt(0);

				int sep = waypoint.indexOf("&");
				String colText = waypoint.substring(0, sep);
				String rowText = waypoint.substring(sep + 1, waypoint.length());

				i = toPixelX(Integer.parseInt(colText));
				j = toPixelY(Integer.parseInt(rowText));

				boolean fast = label.fastMove;
				int direction = label.endDirection;
				int step_duration = speed * scale;

				if (mover.state != 3 && mover.state != 2) {
					mover.previousState = mover.state;
				}

				mover.fastMove = fast;
				Actor.setDestination(mover, i, j);
				mover.state = 3;
				mover.moveDelay = step_duration;
				mover.pendingEvent = label;
				mover.endDirection = direction;

				return;
			} else {
				mover.directMove = false;
			}

			updateRecord(mover.id, mover.posX, mover.posY, mapId);
			closeDialog(label);
			refreshPending();
			break;
		}

		case 4: {

			Icons change = (Icons) event;

			if (messages != null) {
				messages.removeAllElements();
				messagePos = 0;
				messagePhase = 0;
			}

			String text = screenId + "@0";
			screenStack.addElement(text);
			setLoading(false);
			afterLoading = 6;
			int i = change.mapId;
			int j = change.direction;
			loadMap(i, change.x, change.y, j);
			player.posX = curX;
			player.posY = curY;

			pendingScreen = change;
			break;
		}

		case 5: {

			openDialog(((Backdrop) event).text, event);
			break;
		}

		case 6: {
			int i = ((Paused) event).targetX;
			int j = ((Paused) event).targetY;

			if (event == null) {
				String text = screenId + "@0";
				screenStack.addElement(text);
				panStep = speed * scale;
			} else {
				pendingScreen = event;
				panStep = ((Paused) event).delay;
				if (panStep == 0) {
					panStep = speed * scale;
				}
			}

			if (event != null && ((Paused) event).followPlayer) {
				panTargetX = player.posX;
				panTargetY = player.posY;
			} else {
				panTargetX = i;
				panTargetY = j;
			}

			screenId = 9;
			break;
		}

		case 7: {
			giveItem((ItemEvent) event);
			break;
		}

		case 8: {

			if (event != null) {
				closeDialog(event);
				refreshPending();
			}

			cameraOffsetX = cameraOffsetY = 0;
			shaking = true;
			break;
		}

		case 9: {
			if (event != null) {
				closeDialog(event);
				refreshPending();
			}

			cameraOffsetX = cameraOffsetY = 0;
			shaking = false;
			break;
		}

		case 10: {
			Dialog bottom = event;

			if (bottom == null) {
				String text = screenId + "@0";
				screenStack.addElement(text);
				panStep = speed * scale;
			} else {
				pendingScreen = bottom;
			}

			countdown = 15;
			screenId = 10;
			break;
		}

		case 11: {
			clearActorScript(event);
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
				screenStack.addElement(text);
			}
			currentMessage = null;
			multiLines = null;
			this.optionTexts = null;

			fadeLevel = 0;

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

			Actor.addExperience(actor, i);
			closeDialog(getexp);

			setActorState(new Event(15, 30, actor));

			break;
		}

		case 14: {
			turnActor(event);
			break;
		}

		case 15: {
			setActorState(event);
			break;
		}

		case 16: {
			handleTextDialog(event);
			break;
		}

		case 19: {

			Event teleport = (Event) event;

			int targetMap = teleport.value;

			int eek = -1;

			if (teleport == null) {
				String text = screenId + "@0";
				screenStack.addElement(text);
			} else {
				pendingScreen = teleport;
				eek = 60;
			}

			map.release();
			screenId = 1;

			// as the teleport's loading screen does when it ends: the command is done, the script goes on
			MapLoader.load(this, targetMap, mapId, 0, -1, screenId);
			closeDialog(pendingScreen);
			refreshPending();

			break;
		}

		case 20: {
			placeActor((Event) event);
			break;
		}

		case 21: {

			setNextState((Event) event);
			break;
		}

		case 22: {
			setBehaviour((Event) event);
			break;
		}

		case 24: {
			changeMap(event);
			break;
		}

		case 25: {
			takeItem((Event) event);
			break;
		}

		case 26: {
			takeAllItems((Event) event);
			break;
		}

		case 28: {

			Dialog opt = event;

			if (opt != null) {
				pendingScreen = opt;
			} else if (opt == null && screenId != 74 && screenId != 75) {
				String text = screenId + "@0";
				screenStack.addElement(text);
			}

			bottomBar = new Cursor(this, canvas, 74);
			screenId = 74;
			break;
		}

		case 30: {
			removeMember((Event) event);
			break;
		}

		// getGold
		case 31: {

			Event getGold = (Event) event;

			int i = getGold.value;
			gold += i;
			goldEarned += i;

			closeDialog(getGold);
			String s2 = null;
			if (i < 0) {
				s2 = "失去" + (-i) + "银两!";
			} else if (i > 0) {
				s2 = "得到" + i + "银两!";
			}
			Backdrop srn = new Backdrop(7, s2, null);
			openDialog(srn.text, srn);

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

			if (startbattle.members.size() == 0) {
				// no enemies listed: a random encounter from the map's monster table
				closeDialog(event);
				startAttackAnim();
				break;
			}
			prepareBattle(startbattle);

			break;
		}

		case 36: {

			Event addParty = (Event) event;

			Backdrop srn;
			Character actor = addParty.character;

			party.addElement(actor);

			srn = new Backdrop(7, displayName(actor, true) + "加入队伍!", null);

			openDialog(srn.text, srn);

			closeDialog(addParty);
			break;
		}

		case 37: {
			jumpToScript((Event) event);
			break;
		}

		case 38: {
			checkGold((Event) event);
			break;
		}

		case 39: {
			checkPlayTime((Event) event);
			break;
		}

		case 40: {
			healParty(event);
			break;
		}

		case 41: {
			addQuest((Event) event);
			break;
		}

		case 42: {
			completeQuest((Event) event);
			break;
		}

		case 43: {
			checkPartyLevel((Event) event);
			break;
		}

		case 44: {
			checkTotalLevel((Event) event);
			break;
		}

		case 45: {
			checkPartySize((Event) event);
			break;
		}

		case 46: {
			checkItem((Event) event);
			break;
		}

		case 47: {
			checkItems((Event) event);
			break;
		}

		case 48: {

			Event useGold = (Event) event;

			int i = useGold.value;

			gold -= i;
			if (gold < 0)
				gold = 0;
			closeDialog(useGold);

			Backdrop srn = new Backdrop(5, "失去" + i + "银两！", null);
			openDialog(srn.text, srn);

			break;
		}

		case 49: {
			clearParty(event);
			break;
		}

		case 51: {
			resetGame(event);
			break;
		}

		case 53: {
			checkItemCount((Event) event);
			break;
		}

		case 54: {
			checkMember((Event) event);
			break;
		}

		case 55: {
			consumeItems((Event) event);
			break;
		}

		case 56: {
			Backdrop verbose = (Backdrop) event;
			String text = ((Backdrop) verbose).text;
			pendingScreen = event;
			String history = screenId + "@0";
			screenStack.addElement(history);
			screenId = 91;
			dialogLines = ImageUtil.wrapText(text, lineWidth, Display.font
					.stringWidth("一"));
			fadeTicks = Display.messageDuration;

			break;
		}

		case 57: {
			loseItem((Event) event);
			break;
		}

		case 58: {
			restartGame(event);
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
			giveExperience((Event) event);
			break;
		}

		case 61: {
			Dialog complete = event;
			if (complete == null) {
				String text = screenId + "@0";
				screenStack.addElement(text);
			} else {
				pendingScreen = complete;
			}

			ambientAnimation = new Animation("/daoguang.ani");
			ambientFrame = 0;
			screenId = 95;
			break;
		}

		case 62: {

			int i = ((Event) event).value;

			Dialog complete = event;

			if (complete == null) {
				String history = screenId + "@0";
				screenStack.addElement(history);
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
			startParticles(((Event) event).value, event);
			break;
		}

		case 64: {
			Dialog complete = event;

			if (complete != null) {
				closeDialog(complete);
				refreshPending();
			}

			fallingParticles = null;
			System.gc();

			break;
		}

		case 65: {

			applyLogoEvent(event, ((Backdrop) event).text);

			break;
		}

		case 66: {
			markQuestDone((Event) event);
			break;
		}

		case 67: {

			applyRename((Backdrop) event);
			break;
		}

		case 68: {

			Backdrop complete = (Backdrop) event;

			int id = complete.id;
			String cardName = complete.text;
			String idAndName = id + "*" + cardName;

			cards.addElement(idAndName);
			addMessage("获得 " + cardName);
			closeDialog(complete);
			refreshPending();
			break;
		}

		case 69: {

			Backdrop perfect = (Backdrop) event;

			String image = perfect.image;
			String text = perfect.text;

			int id = perfect.id;

			if (perfect == null) {
				String history = screenId + "@0";
				screenStack.addElement(history);
			} else {
				pendingScreen = perfect;
			}

			if (image != null && !image.equals("")) {
				if (image.indexOf("/ui/t0") != -1) {
					textImage = ImageUtil.loadImage(textImage, image + ".png");
					portraitImage = ImageUtil.loadImage(portraitImage, "/ui/t1.png");
				} else if (image.indexOf("/ui/t3") != -1) {
					textImage = ImageUtil.loadImage(textImage, image + ".png");
				} else if (image.indexOf("/ui/CG0") != -1) {
					animation = new Animation("/ui/CG.ani");
					animFrame = 0;
					animStep = 0;
				} else if (image.indexOf("/ui/CG1") != -1) {
					animation = new Animation("/ui/CG.ani");
					animFrame = 1;
					animStep = 0;
				} else {
					showOverlay = true;
					textImage = ImageUtil.loadImage(textImage, image + ".png");
				}
			}

			tipLines = ImageUtil.wrapText(text, 176, Display.font
					.stringWidth("一"));
			introTick = 0;
			charIndex2 = 0;
			lineEnd = 0;
			cellSize = 0;
			lineStart = 0;
			frame = 0;
			screenId = 98;
			break;
		}

		case 70: {
			applyRecruitEvent(event);
			break;
		}

		case 71: {
			applyBenchEvent(event);
			break;
		}

		case 72: {
			Dialog complete = event;
			textX = ((Event) complete).value;
			closeDialog(complete);
			refreshPending();
			break;
		}

		case 73: {
			unhideMapActor(event);
			break;
		}

		case 74: {
			hideMapActor(event);
			break;
		}

		case 75: {
			removeQuest((Event) event);
			break;
		}

		case 76: {
			closeMenu((Event) event);
			break;
		}

		case 77: {
			unhideActor(event);
			break;
		}

		case 78: {
			hideActor(event);
			break;
		}

		case 79: {
			closeMenuToFirstSection((Event) event);
			break;
		}

		case 80: {
			handleSetValue((Event) event);
			break;
		}

		case 82: {

			Event venture = (Event) event;

			Backdrop message;
			int adv = venture.value;
			progress += adv;

			if (progress < 0)
				progress = 0;

			closeDialog(venture);

			if (adv >= 0) {
				message = new Backdrop(7, "增加 " + adv + "声望!当前为 "
						+ progress + "!", null);
			} else {
				message = new Backdrop(7, "减少 " + adv + "声望!当前为 "
						+ progress + "!", null);
			}

			openDialog(message.text, message);
			break;
		}

		case 86: {
			applySetVisibilityEvent((Event) event);
			break;
		}

		case 87: {
			applyPartyMemberEvent((Event) event);
			break;
		}

		case 88: {
			applyPercentDamageEvent((Event) event);
			break;
		}

		case 89: {

			Event animEvent = (Event) event;

			int x = animEvent.firstArg;
			int y = animEvent.secondArg;
			int type = animEvent.value;
			String name = animEvent.text;

			if (animEvent != null) {
				pendingScreen = animEvent;
			} else {
				String text = screenId + "@0";
				screenStack.addElement(text);
			}

			animation = new Animation(name);
			if (name.equals("/magic/66.ani")) {
				overlayImage = ImageUtil.loadImage(overlayImage, "/xiao.png");
			} else {
				overlayImage = null;
			}
			animFrame = type;
			animStep = 0;
			scrollX = x;
			effectY = y;

			screenId = 101;
			break;
		}

		case 90: {
			removeHero((Event) event);
			break;
		}

		case 91: {

			Dialog screen = event;
			AutoSaver saver;
			saver = new AutoSaver(instance, canvas);
			boolean saved = saver.save(false);
			closeDialog(screen);
			Backdrop notice = new Backdrop(5, saved ? "自动保存进度完毕！" : "自动保存失败！", null);
			openDialog(notice.text, notice);
			break;
		}

		case 92: {
			handleAddEffect((Event) event);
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
				screenStack.addElement(history);
			}

			i = page;
			screenId = 104;

			break;
		}

		case 94: {

			Event stop = (Event) event;

			Actor rw = (Actor) stop.actor;

			rw.targetIndex = -1;
			rw.previousState = rw.state;
			rw.state = 12;

			if (stop != null) {
				rw.pendingEvent = stop;
			}

			screenId = 109;
			break;
		}

		case 95: {

			Event stop = (Event) event;

			Actor rw = (Actor) stop.actor;

			rw.targetIndex = -1;
			rw.previousState = rw.state;
			rw.state = 13;

			if (stop != null) {
				rw.pendingEvent = stop;
			}

			screenId = 110;
			break;
		}

		case 96: {

			Event scaleEvent = (Event) event;

			scale = scaleEvent.value / 4;
			closeDialog(scaleEvent);

			refreshPending();

			break;
		}

		case 97: {

			Event tintEvent = (Event) event;

			tintMode = tintEvent.value;
			closeDialog(tintEvent);

			refreshPending();

			break;
		}

		case 98: {
			handleOverlay((Event) event);
			break;
		}

		case 99: {

			Dialog loadMiniatures = event;
			closeDialog(loadMiniatures);
			refreshPending();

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

			closeDialog(lovePoint);
			Backdrop notice = new Backdrop(5, "东郭岳与" + card + "好感" + change + "，变为"
					+ ((Character) party.elementAt(0)).affection[lovePoint.firstArg] + "!", null);
			openDialog(notice.text, notice);
			break;
		}

		case 101: {

			Event honor = (Event) event;

			reputation += honor.value;

			closeDialog(honor);

			Backdrop notice = new Backdrop(5, "声望" + (honor.value > 0 ? "增加" :
				"减少") + honor.value + "，变为" + reputation + "!", null);

			openDialog(notice.text, notice);
			break;
		}

		case 102: {

			Event charge = (Event) event;

			if (charge == null) {
				String text = screenId + "@0";
				screenStack.addElement(text);
			} else {
				pendingScreen = charge;
			}

			introTick = 0;

			if (charge.value == 0) {
				screenId = 113;

				bannerImage = ImageUtil.loadImage(bannerImage, "/CG.png");

			} else if (charge.value == 1) {

				headImage = ImageUtil.loadImage(headImage, "/head/yue.png");
				screenId = 114;

				portrait = new Animation("/attack/daguang.ani");

			}

			break;
		}

		case 103: {

			cameraOffsetX = 0;
			cameraOffsetY = 0;

			shaking = false;

			closeDialog(event);
			refreshPending();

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

			closeDialog(scale);
			refreshPending();

			break;
		}

		case 105: {

			Dialog screen = event;

			if (autoMode) {
				autoAdvance();
				closeDialog(screen);
			}

			break;
		}

		case 106: {

			Dialog screen = event;

			pendingScreen = screen;
			closeDialog(screen);

			String history = screenId + "@0";
			screenStack.addElement(history);

			screenId = 124;
			this.icons = new Image[2];
			this.icons[0] = ImageUtil.loadImage(this.icons[0],
					"/mainmenu/main.png");
			this.icons[1] = ImageUtil.loadImage(this.icons[1],
					"/mainmenu/end.png");
			npcAnim = new Animation("/mainmenu/guijiang.ani");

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
			closeDialog(skill);

			refreshPending();

			break;
		}

		case 110: {

			Event chasingE = (Event) event;

			int i;

			if ((i = chasingE.value) == 0) {
				dirty = false;
				autoMode = false;
			} else if (i == 1) {
				dirty = true;
				autoMode = true;
			}

			closeDialog(chasingE);
			refreshPending();

			break;
		}

		case 111: {

			Event eff = (Event) event;

			animation = new Animation(eff.text);
			Dialog screen = eff;
			pendingScreen = screen;

			String history = screenId + "@0";
			screenStack.addElement(history);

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

			closeDialog(chasingE);
			refreshPending();

			break;
		}

		case 113: {
			handleExplode((Event) event);
			break;
		}

		case 114: {

			Event mapEvent = (Event) event;

			nextMapId = mapEvent.value;
			closeDialog(mapEvent);

			refreshPending();

			break;
		}

		case 115: {

			Event levelEvent = (Event) event;
			this.level = levelEvent.value;

			closeDialog(levelEvent);
			refreshPending();

			break;
		}

		case 116: {

			Event titleEvent = (Event) event;
			titleText = new String();
			titleText = titleEvent.text;
			closeDialog(titleEvent);
			refreshPending();

			break;
		}

		case 117: {
			startFadeEffect((Event) event);
			break;
		}

		case 118: {
			startCardSwap((Event) event);
			break;
		}

		case 119: {
			finishScript(event);
			break;
		}

		case 120: {

			Event musicEvent = (Event) event;

			if (musicVolume > 0) {
				music.select(musicEvent.value);
				music.setVolume(musicVolume);
				Command.start();
			}

			closeDialog(musicEvent);
			refreshPending();

			break;
		}

		case 121: {

			Event monster = (Event) event;

			closeDialog(monster);
			refreshPending();

			break;
		}

		case 122: {

			Event badgeEvent = (Event) event;
			if (badgeEvent.text.equals("龙之章")) {
				splashImage = ImageUtil.loadImage(splashImage, "/ui/zhang0.png");
			} else if (badgeEvent.text.equals("天之章")) {
				splashImage = ImageUtil.loadImage(splashImage, "/ui/zhang1.png");
			} else if (badgeEvent.text.equals("莲之章")) {
				splashImage = ImageUtil.loadImage(splashImage, "/ui/zhang2.png");
			} else if (badgeEvent.text.equals("卧龙山庄")) {
				splashImage = ImageUtil.loadImage(splashImage, "/ui/zhang3.png");
			}

			pendingScreen = badgeEvent;

			String history = screenId + "@0";
			screenStack.addElement(history);

			screenId = 134;
			subState = 0;
			cellSize = 250;

			break;
		}

		case 123: {
			applyRestoreEvent(event);
			break;
		}

		case 124: {
			removeActor((Event) event);
			break;
		}

		case 125: {

			Event counterEvent = (Event) event;
			Vector screens;

			if (counterEvent.args[0] == 0) {
				scriptCounter = 0;
			} else if (counterEvent.args[0] == 1) {
				scriptCounter++;
			} else if (counterEvent.args[0] == 2) {
				if (scriptCounter == counterEvent.args[1]) {

					screens = counterEvent.actor.findScript(counterEvent.args[2]);

					closeDialog(counterEvent);
					refreshPending();
					pendingOptions = screens;
					runScript();
					break;
				} else {
					screens = counterEvent.actor.findScript(counterEvent.args[3]);

					closeDialog(counterEvent);
					refreshPending();
					pendingOptions = screens;
					runScript();
					break;
				}
			}

			closeDialog(counterEvent);
			refreshPending();

			break;
		}

		case 126: {

			Event textEvent = (Event) event;

			pendingScreen = textEvent;

			String l = textEvent.text;
			MenuScreen.helpLines = ImageUtil.wrapText(l, 176,
					Display.font.stringWidth("一"));

			String history = screenId + "@0";
			screenStack.addElement(history);

			screenId = 137;
			subState = 0;
			cellSize = 0;

			break;
		}

		case 127: {

			Event typeTemp = (Event) event;

			byte type = (byte) typeTemp.value;

			themeId = type;
			loadThemeResources();
			closeDialog(typeTemp);
			refreshPending();

			break;
		}

		case 128: {

			Event disContent = (Event) event;

			String disText = disContent.text;

			pendingScreen = disContent;

			MenuScreen.helpLines = ImageUtil.wrapText(disText, 176,
					Display.font.stringWidth("一"));

			String history = screenId + "@0";
			screenStack.addElement(history);

			screenId = 131;
			subState = 0;
			cellSize = 0;

			break;
		}

		case 129: {

			Event enableButton = (Event) event;

			enabledFlags[enableButton.firstArg] = (enableButton.secondArg == 1);

			closeDialog(enableButton);
			refreshPending();

			break;
		}

		case 130: {

			Event check = (Event) event;

			int passScript, failScript;
			passScript = check.firstArg;
			failScript = check.secondArg;
			Event next;
			if (this.reputation >= check.value) {
				next = new Event(37, passScript);
			} else {
				next = new Event(37, failScript);
			}

			closeDialog(check);
			jumpToScript(next);

			break;
		}

		default:
			break;
		}
	}

	private static void drawScrollingText(Graphics g, String text, int x, int y, int color, int clipWidth, boolean scroll)
	{

		int saved = g.getColor();
		marqueeRange = Display.font.stringWidth(text) - 132;

		int clipY = g.getClipY();
		int clipHeight = g.getClipHeight();

		if ((marqueeRange >= 0) && scroll)
		{
			if (marqueePhase == 0)
			{
				marqueePhase = 1;
				marqueeRange = 132 - Display.font.stringWidth(text);
				marqueeOffset = 0;
			}

			// bounce the text back and forth inside the 132 pixel clip
			if (marqueePhase == 1)
			{
				if (++marqueeOffset > marqueeRange)
				{
					marqueeOffset = marqueeRange;
					marqueePhase = 2;
				}
			}
			else if (marqueePhase == 2)
			{
				if (--marqueeOffset < 0)
				{
					marqueeOffset = 0;
					marqueePhase = 1;
				}
			}

			g.setClip(x, clipY, 132, clipHeight);
			x -= marqueeOffset;
		}
		else
		{
			g.setClip(x, clipY, 132, clipHeight);
		}
		g.setColor(color);
		g.drawString(text, x, y, Graphics.LEFT | Graphics.TOP);
		g.setClip(0, 0, Display.screenWidth, Display.screenHeight);
		g.setColor(saved);
	}

	final String displayName(Character member, boolean addRole)
	{
		if (member.name != null && !member.name.equals(""))
		{
			return member.name + "(" + Character.nameOf(member.type) + ")";
		}
		return Character.nameOf(member.type);
	}

	static Character findFreeMember(Vector members, Character[] placed, Vector queued)
	{
		int size = members.size();
		for (int i = 0; i < size; i++)
		{
			boolean free = true;
			Character member = (Character) members.elementAt(i);
			if (member.active)
			{
				for (int j = 0; j < placed.length; j++)
				{
					if (placed[j] == member)
					{
						free = false;
						break;
					}
				}
				if (queued != null)
				{
					int count = queued.size();
					for (int j = 0; j < count; j++)
					{
						Action action = (Action) queued.elementAt(j);
						Character aimed = action.target;
						if (aimed == member)
						{
							free = false;
							break;
						}
					}
				}
				if (free)
					return member;
			}
		}
		return null;
	}

	private void spawnRandomEnemies()
	{
		int count = ImageUtil.nextInt(random, groupSize - 1) + 2;
		int avgLevel = 0;
		for (byte b = 0; b < party.size(); b++)
		{
			Character member = (Character) party.elementAt(b);
			avgLevel += member.level;
		}
		avgLevel /= party.size();
		for (int i = 0; i < count; i++)
		{
			int roll = ImageUtil.nextInt(random, 101);
			Frame pick = new Frame();
			weightTable.addElement(pick);

			int ws = weightTable.size();
			// weighted pick; the first entry is used when no weight matches
			pick = (Frame) weightTable.elementAt(0);
			int need = 0;
			for (int ii = 0; ii < ws; ii++)
			{
				Frame entry = (Frame) weightTable.elementAt(ii);

				need += entry.weight;
				if (roll < need)
				{
					pick = entry;
					break;
				}
			}
			Character enemy = createMember(pick.kind, avgLevel, pick.grade, pick.variant);

			activeMembers.addElement(enemy);
		}
	}

	final void handleEvent(Dialog event)
	{
		switch (event.type)
		{
		case 0:
			Backdrop speech = (Backdrop) event;
			focusActor = speech.actor;
			loadSpeakerImage(speech.actor.typeId);
			waitingInput = true;
			pendingText = speech.text;
			textDelay = 0;
			charIndex = 0;
			currentLine = 0;
			wrappedLines = null;

			for (int c = Display.screenWidth - 26; wrappedLines == null;)
			{
				wrappedLines = ImageUtil.wrapText(pendingText, (c << 1)
						- Display.font.stringWidth("\u4e00"), Display.font.stringWidth("\u4e00"));
				currentLine = 0;
				charIndex = 0;
				pendingText = null;
				break;
			}

			return;
		case 1:
			Backdrop tip = (Backdrop) event;
			pendingText = tip.text;
			subState = tip.key;
			waitingInput = true;
			break;
		case 2:
			Event menu = (Event) event;
			eventText = menu.label;
			break;
		case 3:
			Backdrop reject = (Backdrop) event;
			hideText = reject.rejected;
			battleView.advanceMessage();
			break;
		case 4:
			Backdrop point = (Backdrop) event;
			battleView.highlightRect = point.points;
			battleView.highlightSteps = 5;
			waitingInput = true;
			break;
		case 5:
			Event round = (Event) event;
			battleView.turnCounter = Integer.parseInt(round.label);
			waitingInput = false;
			break;
		case 6:

			waitingInput = false;
			break;
		default:
			break;
		}
	}

	final void loadEvents()
	{
		tutorialLoaded = true;

		inTutorial = true;

		MapLoader loader = new MapLoader(this);
		String eventFileName = "/maps/0bt";

		String eventFile = canvas.readText(eventFileName);
		if (eventFile == null || eventFile.equals(""))
		{
			System.gc();
		}
		else
		{
			String idTag = "@eid=";
			int start = eventFile.indexOf(idTag, 0);
			String text;
			while (start != -1)
			{
				int end = eventFile.indexOf("\r\n", start);

				String entry = eventFile.substring(start + idTag.length(), end);

				Vector events = loader.screen.eventQueue;

				Dialog parsed = null;

				int at = -0;
				String part = "";
				String value;

				if ((at = (entry.indexOf("|"))) == -1)
				{
					at = (entry.length());
				}
				// the event name doubles as the default text
				text = entry.substring(0, at);
				if (text.equals("SPEAK_EVENT"))
				{

					at = entry.indexOf("@mID=");
					Actor speaker = null;
					if (at != -1)
					{
						part = entry.substring(at + 5, entry.indexOf("|", at));

						int r = Integer.parseInt(part);
						speaker = (loader.findActor(r, 16));
						text = (part);

					}
					at = entry.indexOf("@str=");
					if (at != -1)
					{
						part = entry.substring(at + 5, entry.length());

						text = (part);
					}

					parsed = (new Backdrop(0, text, speaker));
				}
				else
				{
					if (text.equals("REJECT_EVENT"))
					{

						at = entry.indexOf("@isreject=true");
						boolean rejected = false;
						if (at != -1)
						{
							rejected = true;
						}
						parsed = (new Backdrop(3, rejected));
					}
					else if (text.equals("TIP_EVENT"))
					{

						at = entry.indexOf("@key=");
						int key = 0;
						if (at != -1)
						{
							part = entry.substring(at + 5, entry.indexOf("|", at));

							key = Integer.parseInt(part);
							text = (part);

						}
						at = entry.indexOf("@str=");
						if (at != -1)
						{
							part = entry.substring(at + 5, entry.length());

							text = (part);
						}

						parsed = (new Backdrop(1, text, key));
					}
					else if (text.equals("POINT_EVENT"))
					{

						at = entry.indexOf("@point=");
						int[] values = new int[8];
						if (at != -1)
						{
							String list = entry.substring(at + 7, entry.length());

							int from = 0;
							int to = -0;
							value = "";
							for (int i = 0; i < values.length; i++)
							{
								if ((to = (list.indexOf(",", from))) == -1)
								{
									to = (list.length());
								}
								value = list.substring(from, to);

								from = to + 1;
								values[i] = Integer.parseInt(value);
							}
						}
						parsed = (new Backdrop(4, values));
					}
					else if (text.equals("GETMENU_EVENT"))
					{

						at = entry.indexOf("@str=");
						if (at != -1)
						{
							part = entry.substring(at + 5, entry.length());

							text = (part);

						}
						parsed = (new Event(2, text));
					}
					else if (text.equals("GET_CURRENT_ROUND"))
					{

						at = entry.indexOf("@str=");
						if (at != -1)
						{
							part = entry.substring(at + 5, entry.length());

							text = (part);

						}
						parsed = (new Event(5, text));
					}
					else if (text.equals("INBATTLE_EVENT"))
					{

						parsed = (new Dialog(6));
					}
				}
				events.addElement(parsed);
				start = eventFile.indexOf(idTag, end);
			}

			System.gc();
		}

		currentEvent = null;
		if (eventQueue != null && eventQueue.size() > 0)
		{
			currentEvent = ((Dialog) eventQueue.elementAt(0));
			eventQueue.removeElementAt(0);
			handleEvent(currentEvent);
		}

	}

	private void resetState()
	{
		textImage = null;
		textLines = null;
		headImage = null;
		showOverlay = false;
		attackImage = null;
		portraitImage = null;
		cellSize = 0;
		animation = null;
		animFrame = 0;
		animStep = 0;

		if (pendingScreen != null)
		{
			closeDialog(pendingScreen);
			refreshPending();
		}
		else
		{
			popState();
		}
	}

	private void drawDialog(Graphics g)
	{
		int cl = g.getColor();
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, Display.screenWidth, Display.screenHeight);
		int linePix = 0;
		int x = 0;
		linePix = Display.font.getHeight() + 5;
		if ((textImage == null) && (animation == null))
		{
			int th = Display.font.getHeight();
			textY = ((Display.screenHeight - textLines.length * th) / 2);
			if (textY < 10)
			{
				textY = 10;
			}
		}
		else
		{
			int fmask = Display.screenWidth;
			if (showOverlay)
			{
				g.drawImage(textImage, ((fmask - textImage.getWidth()) / 2), 5, 0);
				textY = (textImage.getHeight() + 30);

			}
			else
			{
				int fillwidth = 224;
				if (portraitImage != null)
				{
					if ((x = fmask - fillwidth >> 1) < 0)
					{
						x = 0;
						fillwidth = fmask;
					}
					g.setClip(x, 20, fillwidth, 121);
					g.drawImage(textImage, (fmask - 224 >> 1), (20 - cellSize), 0);
					g.drawImage(portraitImage, (fmask - 224 >> 1), (61 - (cellSize << 1)), 0);
					if (frame % 2 == 0)
					{
						cellSize += 1;
					}
					g.setClip(0, 0, fmask, Display.screenHeight);
					if (cellSize == 33)
					{
						cellSize -= 1;
					}

				}
				else if (animation != null)
				{
					g.setClip((fmask - fillwidth) >> 1, 20, fillwidth, 121);
					Animation.draw(animation, g, fmask >> 1, 141, animFrame, animStep, false);
					g.setClip(0, 0, fmask, Display.screenHeight);
					if (frame % 3 == 0)
					{
						animStep += 1;
					}
					if (animStep >= Animation.getFrameCount(animation, animFrame))
					{
						animStep = (Animation.getFrameCount(animation, animFrame) - 1);
					}

				}
				else
				{
					cellSize += 1;
					if ((x = Display.screenWidth - fillwidth >> 1) < 0)
						x = 0;
					g.setClip(x, 20, 224, 121);
					if (cellSize <= 9)
					{
						g.drawImage(textImage, x, 20, 0);
					}
					else
					{
						g.drawImage(textImage, x + 10 - cellSize, 20, 0);
					}
					g.setClip(0, 0, Display.screenWidth, Display.screenHeight);
					if (cellSize - 10 >= 320 - fmask)
					{
						cellSize = (330 - fmask);
					}
				}
				textY = (20 + 121 + 5);
			}
		}
		int maxNumMin = ((Display.screenHeight - textY) / linePix);
		int word = 0;
		int left = (Display.screenWidth - 176) / 2;

		// reveal the text one character per call
		for (int j = 0; j <= lineEnd - lineStart; j++)
		{
			int lastChar;

			if (j == (lineEnd - lineStart) && (lineEnd != (textLines.length - 1)))
			{
				lastChar = charIndex2;
			}
			else if (textLines.length == 1)
			{
				lastChar = charIndex2;
			}
			else
			{
				lastChar = (textLines[lineStart + j].length() - 1);
			}

			charX = (left + -1 * Display.font.stringWidth("\u4e00"));
			for (int i = 0; i <= lastChar; i++)
			{
				word += Display.font.stringWidth("\u4e00");
				g.setColor(0x00ffffff);
				g.drawString(textLines[j + lineStart].substring(i + 0, i + 1), charX + word, (textY + j * linePix),
						Graphics.LEFT | Graphics.TOP);
			}
			word = 0;
		}
		if (textLines.length == 1 && (charIndex2 == (textLines[0].length() - 1)))
		{

			g.setColor(cl);
			return;
		}
		charIndex2 += 1;
		if (lineEnd == (textLines.length - 1) && (textLines.length != 1)
				&& (charIndex2 == (textLines[(textLines.length - 1)].length() - 1)))
		{
			charIndex2 -= 1;
		}
		if (charIndex2 == (textLines[lineEnd].length()))
		{
			charIndex2 = 0;
			lineEnd += (lineEnd == (textLines.length - 1)) ? 0
					: 1;
			if ((lineEnd > (maxNumMin - 1))
					&& (lineStart != textLines.length - maxNumMin))
			{
				lineStart += 1;
			}
		}

		g.setColor(cl);
	}

	final void drawUnitStatus(Graphics g, Character focusPlayer, int tt)
	{
		if (focusPlayer == null)
			return;

		int panelY = Display.screenHeight - 76;
		if (icons == null)
		{
			icons = new Image[7];
			for (byte b = 0; b < icons.length; b++)
			{
				icons[b] = ImageUtil.loadImage(icons[b], "/ui/b" + (b) + ".png");
			}
		}
		int width = Display.screenWidth;
		drawPanelBackground(g, 0, panelY, width);
		int cl = g.getColor();
		Vector members = getActiveMembers();
		int count = members.size();
		int xStep = width / 3;
		int startX = 0;
		if (xStep > 68)
		{
			startX = (xStep - 68) >> 1;
		}
		for (byte i = 0; i < count; i++)
		{
			if (i >= count)
				continue;
			int drawX = xStep * i + startX;
			drawMemberCard(g, drawX, panelY, (Character) members.elementAt(i));
		}
		g.setColor(cl);
	}

	private void drawPanelBackground(Graphics g, int gdh, int y, int width)
	{
		if (width == 240)
		{
			g.drawImage(icons[6], 0, y, 0);
		}
		else
		{
			// left cap, mirrored right cap, then the middle in 220 pixel slices
			ImageUtil.drawRegion(g, icons[6], 0, 0, 10, 76, 0, 0, y, 0);
			ImageUtil.drawRegion(g, icons[6], 0, 0, 10, 76, 2, width + 0 - 10, y, 0);

			int inc = (width - 20) / 220;
			for (byte i = 0; i < inc; i++)
			{
				ImageUtil.drawRegion(g, icons[6], 10, 0, 220, 76, 0, 10 + i * 220, y, 0);
			}
			ImageUtil.drawRegion(g, icons[6], 10, 0, (width - 20) % 220, 76, 0, 10 + inc * 220, y, 0);
		}
	}

	private void drawMemberCard(Graphics g, int x, int y, Character member)
	{
		if (member.type < 5)
		{
			g.drawImage(icons[member.type], x, y + 7, 0);
		}
		drawBar(g, x, y + 48, member.maxHp, member.hp, 0);
		drawStatPair(g, member.hp, member.maxHp, x + 10, y + 46);
		drawBar(g, x, y + 60, member.maxMp, member.mp, 1);
		drawStatPair(g, member.mp, member.maxMp, x + 10, y + 58);
	}

	static int drawNumber(Graphics g, long value, int x, int y, byte ui)
	{
		int pos = 0;
		String digits = "" + value;
		int length = digits.length();
		for (int i = 0; i < length; i++)
		{
			String digit = digits.substring(i, i + 1);
			ImageUtil.drawFrame(g, uiImages[3 * 6 + ui], x, y, 10 >> 1, 7, Integer
					.parseInt(digit));
			pos += (10 >> 1);
			x += (10 >> 1);
		}
		return pos;
	}

	private static void drawStatPair(Graphics g, int left, int right, int x, int y)
	{
		int pos = 0;
		pos += drawNumber(g, left, x, y, (byte) 1);
		ImageUtil.drawFrame(g, uiImages[(3 * 6 + 1)], x + pos, y, 10 >> 1, 7, 10);
		pos += (10 >> 1);
		x += pos;
		pos += drawNumber(g, right, x, y, (byte) 1);
	}

	final void drawUnitInfo(Graphics g, Character player, int x, int y)
	{
		if (player.type != 13
				&& player.type != 27
				&& player.type != 31
				&& player.type != 55)
		{
			if (player.type == 14)
			{
				y += 30;
			}
			else if (player.type == 17)
			{
				x -= 20;
				y += 20;
			}
		}
		else
		{
			y += 60;
		}
		drawStatPair(g, player.hp, player.maxHp, x, y - 15);
		g.setColor(0x00000000);
		g.drawRect(x, y - 6, 32, 4);
		g.setColor(0x00ff0000);
		g.fillRect(x + 1, y - 6 + 1, player.hp * 31 / player.maxHp, 3);
	}

	private void drawBar(Graphics g, int x, int y, int max, int value, int kind)
	{
		if (kind == 1)
		{
			kind = 1 * 12;
		}
		ImageUtil.drawRegion(g, icons[5], 0, 3 * 8, 63, 12, 0, x,
				y, 0);
		ImageUtil.drawRegion(g, icons[5], 0, kind, value * 63 / max, 12,
				0, x, y, 0);
	}

	public static final void fillTiled(Graphics g, int x, int y, int w, int h, int color)
	{
		int oc = g.getColor();
		if (w <= 0 || h <= 0)
		{
			return;
		}
		if ((color & 0xff000000) == 0xff000000)
		{
			g.setColor(color);
			g.fillRect(x, y, w, h);
		}
		else if ((color & 0xff000000) != 0)
		{
			// fill the buffer by doubling the copied span
			int[] rgbData = new int[w * h];
			rgbData[0] = color;
			for (int done = 1; done < rgbData.length;)
			{
				int len = done;
				if (done + len > rgbData.length)
				{
					len = rgbData.length - done;
				}
				System.arraycopy(rgbData, 0, rgbData, done, len);
				done += len;
			}
			g.drawRGB(rgbData, 0, w, x, y, w, h, true);
		}
		g.setColor(oc);
	}

	private void initMenuTabs()
	{
		String posStr = screenId + "@0";

		screenStack.addElement(posStr);

		Vector bh = new Vector();
		bh.addElement("\u72b6\u6001");
		bh.addElement("\u5185\u529f");
		bh.addElement("\u7269\u54c1");
		bh.addElement("\u4efb\u52a1");
		bh.addElement("\u89c1\u95fb");
		bh.addElement("\u5546\u5e97");
		bh.addElement("\u7cfb\u7edf");
		int size = bh.size();
		menuOptions = new String[size];
		for (int i = 0; i < size; i++)
		{
			menuOptions[i] = (String) bh.elementAt(i);
		}
		bh.removeAllElements();
		screenId = 21;
		state = 0;
		fadeStep = 1;
		paused = true;
		subPhase = 1;
	}

	final void addToBucket(Item item)
	{
		int type = Item.categoryOf(item.id, this);
		Vector bucket = bags[type];

		if (Item.isStackable(item.id, instance))
		{
			int len = bucket.size();
			for (int i = 0; i < len; i++)
			{
				Item ei = (Item) bucket.elementAt(i);
				if (ei.id == item.id)
				{
					ei.count += Item.defaultCount(item.id, this);
					return;
				}
			}

			bucket.addElement(item);

		}
		else
		{
			String ret = Item.categoryName(type);
			if (ret.indexOf("\u6742\u9879") != -1
					|| ret.indexOf("\u8349\u836f") != -1)
			{
				int len = bucket.size();
				for (int i = 0; i < len; i++)
				{
					Item ei = (Item) bucket.elementAt(i);
					if (ei.id == item.id)
					{
						ei.count += Item.defaultCount(item.id, this);
						return;
					}
				}
				bucket.addElement(item);
			}
			else
			{
				bucket.addElement(item);
			}
		}
	}

	final Item createEntry(int id)
	{
		Item ei = new Item(this, id, Item.defaultCount(id, this));
		return ei;
	}

    private void applyRestoreEvent(Dialog event) {
        for (int i = 0; i < this.party.size(); i++) {
            Character.restore((Character) this.party.elementAt(i));
        }
        closeDialog(event);
        refreshPending();
    }

    private void applyPercentDamageEvent(Event event) {
        for (int i = 0; i < this.party.size(); i++) {
            Character character = (Character) this.party.elementAt(i);
            character.hp -= character.maxHp * event.value / 100;
            if (character.hp <= 0) {
                character.hp = 1;
            }
        }
        closeDialog(event);
        refreshPending();
    }

    private void startFadeEffect(Event event) {
        MenuScreen.helpLines = ImageUtil.wrapText(event.text, Display.screenWidth - 40, Display.font.stringWidth("一"));
        pendingScreen = event;
        this.fadingIn = true;
        this.cardOrder = event.params;
        this.targetColors = new int[3];
        this.subState = 0;
        int maxDiff = 0;
        for (int i = 0; i < this.targetColors.length; i++) {
            this.targetColors[i] = this.cardOrder[i];
            int abs = Math.abs(this.cardOrder[i + 3] - this.cardOrder[i]);
            maxDiff = maxDiff > abs ? maxDiff : abs;
        }
        // number of steps needed to cover the largest channel difference
        int steps = maxDiff / this.cardOrder[6] + 1;
        this.colorSteps = new int[3];
        for (int i = 0; i < this.colorSteps.length; i++) {
            this.colorSteps[i] = (this.cardOrder[i + 3] - this.cardOrder[i]) / steps;
        }
        if (this.cardOrder[9] == 1) {
            if (this.lanImage == null) {
                this.lanImage = ImageUtil.loadImage(this.lanImage, "/ui/lan.png");
            }
            if (this.particles == null) {
                this.particles = new ItemEntry[50];
                for (int i = 0; i < this.particles.length; i++) {
                    this.particles[i] = new ItemEntry();
                }
            }
        }
        screenStack.addElement(new StringBuffer().append(screenId).append("@0").toString());
        screenId = 135;
    }

    private void startCardSwap(Event event) {
        pendingScreen = event;
        this.cardOrder = event.params;
        this.lanImage = ImageUtil.loadImage(this.lanImage, "/ui/lan.png");
        this.splashImage = ImageUtil.loadImage(this.splashImage, event.text);
        if (this.particles == null) {
            this.particles = new ItemEntry[50];
            for (int i = 0; i < this.particles.length; i++) {
                this.particles[i] = new ItemEntry();
            }
        }
        this.state = 0;
        this.cellIndex = 0;
        cellSize = 0;
        screenStack.addElement(new StringBuffer().append(screenId).append("@").append(0).toString());
        screenId = 136;
    }

    private void applyPartyMemberEvent(Event event) {
        Character character = null;
        int i = 0;
        while (true) {
            if (i < this.party.size()) {
                character = (Character) this.party.elementAt(i);
                if (character.memberId == event.targetId) {
                    break;
                }
                i++;
            } else {
                break;
            }
        }
        if (character != null) {
            if (event.mode == 0) {
                Character.addSkill(character, event.param, event.param2);
            } else {
                Character.revoke(character, event.param);
            }
        }
        closeDialog(event);
        refreshPending();
    }

    final void addReputation(int amount) {
        this.reputation += amount;
    }

    private void applyRecruitEvent(Dialog event) {
        int memberId = ((Event) event).value;
        int size = this.reserveMembers.size();
        if (size > 0) {
            Character character = null;
            int i2;
            for (i2 = 0; i2 < size; i2++) {
                Character candidate = (Character) this.reserveMembers.elementAt(i2);
                if (candidate.memberId == memberId) {
                    character = candidate;
                    break;
                }
            }
            if (character != null) {
                this.reserveMembers.removeElementAt(i2);
                this.party.addElement(character);
            }
        }
        closeDialog(event);
        refreshPending();
    }

    private void applyBenchEvent(Dialog event) {
        int memberId = ((Event) event).value;
        int size = this.party.size();
        if (size > 0) {
            Character character = null;
            for (int i2 = 0; i2 < size; i2++) {
                Character candidate = (Character) this.party.elementAt(i2);
                if (candidate.memberId == memberId) {
                    character = candidate;
                    break;
                }
            }
            if (character != null) {
                this.party.removeElement(character);
                this.reserveMembers.addElement(character);
            }
        }
        closeDialog(event);
        refreshPending();
    }

    private void unhideMapActor(Dialog event) {
        int actorId = ((Event) event).targetId;
        int onMap = ((Event) event).param;
        // flags are stored as "*id&value&" entries
        String entry = new StringBuffer().append("*").append(actorId).append("&").append(onMap).append("&").toString();
        int start = this.hiddenMapActors.indexOf(entry, 0);
        if (start != -1) {
            String head = this.hiddenMapActors.substring(0, start);
            int next = this.hiddenMapActors.indexOf("*", start + 1);
            if (next == -1) {
                next = this.hiddenMapActors.length();
            }
            this.hiddenMapActors = new StringBuffer().append(head).append(this.hiddenMapActors.substring(next, this.hiddenMapActors.length())).toString();
        }
        int i3 = 0;
        while (true) {
            if (i3 < this.actors.length) {
                if (this.actors[i3].id == actorId && this.mapId == onMap) {
                    this.actors[i3].ready = false;
                    break;
                }
                i3++;
            } else {
                break;
            }
        }
        closeDialog(event);
        refreshPending();
    }

    private void unhideActor(Dialog event) {
        int actorId = ((Event) event).value;
        String entry = new StringBuffer().append("*").append(actorId).append("&").toString();
        int start = this.hiddenActors.indexOf(entry, 0);
        if (start != -1) {
            this.hiddenActors = new StringBuffer().append(this.hiddenActors.substring(0, start)).append(this.hiddenActors.substring(this.hiddenActors.indexOf("&", start) + 1, this.hiddenActors.length())).toString();
        }
        int i2 = 0;
        while (true) {
            if (i2 < this.actors.length) {
                if (this.actors[i2].id == actorId) {
                    this.actors[i2].done = false;
                    break;
                }
                i2++;
            } else {
                break;
            }
        }
        closeDialog(event);
        refreshPending();
    }

    private void hideMapActor(Dialog event) {
        int actorId = ((Event) event).targetId;
        int onMap = ((Event) event).param;
        String entry = new StringBuffer().append("*").append(actorId).append("&").append(onMap).append("&").toString();
        if (this.hiddenMapActors.indexOf(entry, 0) == -1) {
            this.hiddenMapActors = new StringBuffer().append(this.hiddenMapActors).append(entry).toString();
        }
        int i3 = 0;
        while (true) {
            if (i3 < this.actors.length) {
                if (this.actors[i3].id == actorId && this.mapId == onMap) {
                    this.actors[i3].ready = true;
                    break;
                }
                i3++;
            } else {
                break;
            }
        }
        updateRecord(actorId, -1, -1, onMap);
        closeDialog(event);
        refreshPending();
    }

    private void hideActor(Dialog event) {
        int actorId = ((Event) event).value;
        if (this.hiddenActors.indexOf(new StringBuffer().append("*").append(actorId).append("&").toString()) == -1) {
            this.hiddenActors = new StringBuffer().append(this.hiddenActors).append("*").append(actorId).append("&").toString();
        }
        int i2 = 0;
        while (true) {
            if (i2 < this.actors.length) {
                if (this.actors[i2].id == actorId) {
                    this.actors[i2].done = true;
                    break;
                }
                i2++;
            } else {
                break;
            }
        }
        closeDialog(event);
        refreshPending();
    }

    private void finishScript(Dialog event) {
        int scriptId = ((Event) event).value;
        if (this.finishedScripts.indexOf(new StringBuffer().append("*").append(scriptId).append("&").toString()) == -1) {
            this.finishedScripts = new StringBuffer().append(this.finishedScripts).append("*").append(scriptId).append("&").toString();
        }
        int size = this.zones.size();
        for (int i2 = 0; i2 < size; i2++) {
            Actor actor = (Actor) this.zones.elementAt(i2);
            if (actor != null) {
                actor.commands = null;
            }
        }
        if (this.actors != null) {
            for (int i3 = 0; i3 < this.actors.length; i3++) {
                if (this.actors[i3] != null) {
                    this.actors[i3].script = null;
                }
            }
        }
        closeDialog(event);
        refreshPending();
    }

    private void applySetVisibilityEvent(Event event) {
        Actor actor = event.actor;
        int visibleFlag = event.value;
        boolean visible = true;
        if (visibleFlag != 1) {
            visible = false;
        }
        actor.visible = visible;
        if (actor == this.player) {
            int size = this.followers.size();
            for (int i2 = 0; i2 < size; i2++) {
                ((Actor) this.followers.elementAt(i2)).visible = visible;
            }
        }
        closeDialog(event);
        refreshPending();
    }

    // L-shaped path of grid cells: horizontal leg first, then the vertical leg
    private static int[][] buildPath(int fromCol, int fromRow, int toCol, int toRow) {
        int abs = Math.abs(fromCol - toCol) + Math.abs(fromRow - toRow);
        int[][] cells = new int[(abs + 2)][2];
        int n;
        if (toCol > fromCol) {
            for (n = 0; n <= toCol - fromCol; n++) {
                cells[n][0] = fromCol + n;
                cells[n][1] = fromRow;
            }
        } else {
            for (n = 0; n <= fromCol - toCol; n++) {
                cells[n][0] = fromCol - n;
                cells[n][1] = fromRow;
            }
        }
        if (toRow > fromRow) {
            for (int i9 = 0; i9 <= toRow - fromRow; i9++) {
                cells[n][0] = toCol;
                cells[n][1] = fromRow + i9;
                n++;
            }
        } else {
            for (int i10 = 0; i10 <= fromRow - toRow; i10++) {
                cells[n][0] = toCol;
                cells[n][1] = fromRow - i10;
                n++;
            }
        }
        return cells;
    }

    private void setCenterTile() {
        this.baseX = this.curX - ((visibleCols * TileMap.tileWidth) / 2);
        if (this.baseX < TileMap.tileWidth) {
            this.baseX = TileMap.tileWidth;
        } else if (this.baseX > (this.map.columns * TileMap.tileWidth) - (visibleCols * TileMap.tileWidth) - TileMap.tileWidth) {
            this.baseX = (this.map.columns * TileMap.tileWidth) - (visibleCols * TileMap.tileWidth) - TileMap.tileWidth;
        }
        this.baseY = this.curY - ((visibleRows * TileMap.tileHeight) / 2);
        if (this.baseY < TileMap.tileHeight) {
            this.baseY = TileMap.tileHeight;
            return;
        }
        if (this.baseY > (this.map.rows * TileMap.tileHeight) - (visibleRows * TileMap.tileHeight) - TileMap.tileHeight) {
            this.baseY = (this.map.rows * TileMap.tileHeight) - (visibleRows * TileMap.tileHeight) - TileMap.tileHeight;
        }
    }

    private void finishStageIntro() {
        this.overlayImage = null;
        cellSize = 0;
        if (pendingScreen != null) {
            closeDialog(pendingScreen);
            refreshPending();
            return;
        }
        popState();
    }

    private void applyLogoEvent(Dialog event, String file) {
        this.scrollParticles = null;
        if (event == null) {
            screenStack.addElement(new StringBuffer().append(screenId).append("@").append(0).toString());
        } else {
            pendingScreen = event;
        }
        if (this.portrait == null) {
            this.portrait = new Animation(file);
        }
        this.charIndex2 = 0;
        this.lineStart = 0;
        int frameH = Animation.getFrameSize(this.portrait, 0, this.lineStart)[1];
        int frameW = Animation.getFrameSize(this.portrait, 0, this.lineStart)[0];
        this.scrollX = (-frameW) + frameH;
        int count = frameH / 5;
        int top = (Display.screenHeight - frameH) / 2;
        this.scrollParticles = new Timer[count];
        for (int k = 0; k < count; k++) {
            this.scrollParticles[k] = new Timer(canvas, 2);
            this.scrollParticles[k].x = ImageUtil.nextInt(random, frameW);
            this.scrollParticles[k].y = top + (k * 5) + ImageUtil.nextInt(random, 5);
            this.scrollParticles[k].speed = ImageUtil.nextInt(random, 10) + 30;
            this.scrollParticles[k].step = ImageUtil.nextInt(random, 10) + 15;
        }
        screenId = 97;
    }

    final Item newItem(int id, int count) {
        return new Item(this, id, count);
    }

    final boolean isActorHiddenOnMap(int actorId, int onMap) {
        if (this.hiddenMapActors.indexOf(new StringBuffer().append("*").append(actorId).append("&").append(onMap).append("&").toString()) == -1) {
            return false;
        }
        return true;
    }

    final boolean isActorHidden(int actorId) {
        if (this.hiddenActors.indexOf(new StringBuffer().append("*").append(actorId).append("&").toString()) == -1) {
            return false;
        }
        return true;
    }

    final boolean isScriptFinished(int scriptId) {
        if (this.finishedScripts.indexOf(new StringBuffer().append("*").append(scriptId).append("&").toString()) != -1) {
            return true;
        }
        return false;
    }

    final Vector findUnfinishedScript(Vector scripts) {
        if (scripts == null || scripts.size() <= 0) {
            return null;
        }
        int size = scripts.size();
        for (int i = 0; i < size; i++) {
            Vector script = (Vector) scripts.elementAt(i);
            if (script == null || script.size() <= 0) {
                return null;
            }
            if (!isScriptFinished(Integer.parseInt((String) script.elementAt(0)))) {
                return script;
            }
        }
        return null;
    }

    static Actor[] appendActor(Actor[] list, Actor actor, boolean unique) {
        if (unique && list != null && list.length > 0) {
            int i = 0;
            while (true) {
                if (i >= list.length) {
                    break;
                } else if (list[i].id == actor.id) {
                    return list;
                } else {
                    i++;
                }
            }
        }
        if (list == null || list.length <= 0) {
            Actor[] single = new Actor[1];
            single[0] = actor;
            return single;
        }
        Actor[] grown = new Actor[(list.length + 1)];
        grown[grown.length - 1] = actor;
        for (int i2 = 0; i2 < grown.length - 1; i2++) {
            grown[i2] = list[i2];
        }
        return grown;
    }

    static boolean rectsOverlap(int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8) {
        if ((i + i3 > i5 && i + i3 < i5 + i7 || i5 + i7 > i && i5 + i7 < i + i3 || i >= i5 && i + i3 <= i5 + i7
                || i5 >= i && i5 + i7 <= i + i3) && (i2 + i4 > i6 && i2 + i4 < i6 + i8
                || i6 + i8 > i2 && i6 + i8 < i2 + i4 || i2 >= i6 && i2 + i4 <= i6 + i8 || i6 >= i2 && i6 + i8 <= i2 + i4)) {
            return true;
        }
        return false;
    }

    private static int findSpeakerIndex(int id) {
        for (int i2 = 1; i2 < speakerTable.length; i2++) {
            if (speakerTable[i2].typeId == id) {
                return i2;
            }
        }
        return 0;
    }

    private Image loadSpeakerImage(int id) {
        Credentials credentials = speakerTable[findSpeakerIndex(id)];
        if (credentials == null || credentials.portrait == null || credentials.portrait.equals("")) {
            return null;
        }
        if (credentials.portrait.indexOf("ani") != -1) {
            this.portrait = new Animation(credentials.portrait);
        } else {
            this.headImage = ImageUtil.loadImage(this.headImage, credentials.portrait);
        }
        return this.headImage;
    }

    static void drawBackground(Graphics graphics) {
        if (mapImage != null) {
            instance.renderScene(graphics);
            if (screenId != 31) {
                instance.drawCurrency(graphics, 4, 4, 0);
                instance.drawCurrency(graphics, 4, 19, 1);
                return;
            }
            return;
        }
        int cols = Display.screenWidth / 30;
        if (Display.screenWidth % 30 > 0) {
            cols++;
        }
        int colCount = cols + 2;
        int rows = Display.screenHeight / 30;
        if (Display.screenHeight % 30 > 0) {
            rows++;
        }
        int rowCount = rows + 2;
        int step = frame / 4;
        int offset = (step % 30) * -2;
        int row = 0;
        int firstColor = 4859164;
        while (true) {
            int color = firstColor;
            if (row >= rowCount) {
                return;
            }
            if (row % 2 == 0) {
                color = 4859164;
            } else {
                color = 8470576;
            }
            for (int col = 0; col < colCount; col++) {
                graphics.setColor(color);
                graphics.fillRect((col * 30) + offset, (row * 30) + offset, 30, 30);
                if (color == 8470576) {
                    color = 4859164;
                } else {
                    color = 8470576;
                }
            }
            row++;
        }
    }

    static void drawCornerIcons(Graphics graphics, boolean z) {
        if (screenId == 2) {
            ImageUtil.drawRegion(graphics, buttonImage, 0, 0, 35, 24, 0, 0, Display.screenHeight - 24, 0);
        }
        if (screenId == 2 && !Display.hideRightButton) {
            ImageUtil.drawFrame(graphics, buttonImage, Display.screenWidth - 35, Display.screenHeight - 24, 35, 24, 1);
        }
    }

    static void drawLoadingScreen(Graphics graphics) {
        int color = graphics.getColor();
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, Display.screenWidth, Display.screenHeight);
        int y = Display.screenHeight / 2 - 20 - Display.font.getHeight() * 3 - 10;
        drawText(graphics, "装载中", Display.screenWidth - Display.font.stringWidth("装载中") >> 1, y - Display.font.getHeight() - 5,
                16777215);
        if (loadingBar != null) {
            int barX = Display.screenWidth - 140 >> 1;
            int barY = (Display.screenHeight >> 1) - 10;
            ImageUtil.drawRegion(graphics, loadingBar, 0, 3, 140, 9, 0, barX, barY, 0);
            ImageUtil.drawRegion(graphics, loadingBar, 16, 0, canvas.loadProgress, 3, 0, barX + 16, barY + 3, 0);
        }
        canvas.loadProgress += 2;
        if (canvas.loadProgress > 151) {
            setLoading(true);
            // action to run once loading has finished
            switch (afterLoading) {
                case 1:
                    screenId = 2;
                    instance.runPendingScript();
                    break;
                case 5:
                    screenId = 21;
                    break;
                case 6:
                    instance.popState();
                    instance.closeDialog(pendingScreen);
                    instance.refreshPending();
                    pendingScreen = null;
                    instance.runPendingScript();
                    break;
                default:
                    break;
            }
            afterLoading = 0;
            canvas.loadProgress = 0;
        }
        if (textLines != null) {
            for (int line = 0; line < textLines.length; line++) {
                drawText(graphics, textLines[line], Display.screenWidth - Display.font.stringWidth(textLines[line]) >> 1, y, 16777215);
                y += Display.font.getHeight();
            }
        }
        graphics.drawString(overlayText, 10, 20, 0);
        graphics.setColor(color);
    }

    private void runPendingScript() {
        this.pressedKeys.removeAllElements();
        if (this.player.scripts != null && this.player.scripts.size() > 0) {
            if (this.player.script == null) {
                this.player.script = expandSteps(this.player.scripts);
            }
            if (this.player.script != null && this.player.script.size() > 0) {
                this.pendingOptions = this.player.script;
                this.player.script = null;
                advanceScript();
            }
        }
    }

    static void setLoading(boolean done) {
        if (!done && loadingBar == null) {
            loadingBar = ImageUtil.loadImage(loadingBar, "/loading.png");
        } else if (done) {
            loadingBar = null;
        }
        if (screenId != 15) {
            screenId = 15;
            if (tipLines != null) {
                textLines = ImageUtil.wrapText(tipLines[ImageUtil.nextInt(random, tipLines.length)], Display.screenWidth - 10, Display.font.stringWidth("一"));
            }
        }
        canvas.loadProgress = 0;
    }

    // The yes/no prompt (screen 8): handlePromptKey returns to savedScreen and, on fire/LSK,
    // calls that screen's handler again with confirmPending set.
    static void showConfirm(String text) {
        multiLines = null;
        scrollPos = 0;
        fadeLevel = 0;
        savedScreen = screenId;
        screenId = 8;
        multiLines = null;
        confirmPending = false;
        currentMessage = text;
        fadeStep = 1;
        subPhase = 1;
    }

    final boolean consumeItem(Item item) {
        item.count--;
        int e = Item.categoryOf(item.id, this);
        if (Item.isConsumable(item.id, this) || Item.categoryName(e).indexOf("草药") != -1 || Item.categoryName(e).indexOf("杂项") != -1) {
            if (item.count <= 0) {
                bags[e].removeElement(item);
                return true;
            }
        } else if (item.count <= 0) {
            return true;
        }
        return false;
    }

    final void drawScrollList(Graphics graphics, String[] options, int x, int y, int width, int listHeight, int selected) {
        int end;
        int first;
        int color = graphics.getColor();
        int panelHeight = listHeight + 34;
        int height = Display.font.getHeight();
        int rows = panelHeight / height;
        int length = options.length;
        if (selected < rows) {
            first = 0;
            end = rows + 0 >= length ? length : rows + 0;
        } else {
            first = selected - (rows - 1);
            end = first + rows >= length ? length : first + rows;
        }
        int rowY = y + 15;
        drawPanel(graphics, x + (width - ((width * subPhase) / 5)) / 2, y + (panelHeight - ((panelHeight * subPhase) / 5)) / 2, (width * subPhase) / 5, (panelHeight * subPhase) / 5);
        if (subPhase < 5) {
            subPhase++;
        }
        if (subPhase >= 5) {
            for (int i14 = first; i14 < end; i14++) {
                if (i14 == selected) {
                    graphics.setColor(3290178);
                    graphics.fillRect(x + 10, rowY, width - 20, height);
                    graphics.setColor(13238164);
                } else {
                    graphics.setColor(5401979);
                }
                if (options[i14].equals("给予装备") && this.actor != null && this.bottomBar != null && this.bottomBar.selectedItem != null && !canEquip(this.actor, this.bottomBar.selectedItem)) {
                    graphics.setColor(255, 0, 0);
                }
                graphics.drawString(options[i14], x + ((width - Display.font.stringWidth(options[i14])) / 2), rowY, 0);
                rowY = rowY + height + 4;
            }
            if (first > 0) {
                ImageUtil.drawRegion(graphics, uiImages[11], 0, 0, 6, 10, 5, (Display.screenWidth - 10) >> 1, (y - 6) - (frame / 6 % 2 << 1), 0);
            }
            if (end < length) {
                ImageUtil.drawRegion(graphics, uiImages[11], 0, 0, 6, 10, 6, (Display.screenWidth - 10) >> 1, y + panelHeight - (frame / 6 % 2 << 1), 0);
            }
        }
        graphics.setColor(color);
    }

    private static void drawText(Graphics graphics, String text, int x, int y, int color) {
        int saved = graphics.getColor();
        graphics.setColor(color);
        graphics.drawString(text, x, y, 0);
        graphics.setColor(saved);
    }

    public static void drawOutlinedText(Graphics graphics, String text, int x, int y, int color, int outline) {
        int saved = graphics.getColor();
        graphics.setColor(outline);
        graphics.drawString(text, x - 1, y, 0);
        graphics.drawString(text, x + 1, y, 0);
        graphics.drawString(text, x, y - 1, 0);
        graphics.drawString(text, x, y + 1, 0);
        graphics.setColor(color);
        graphics.drawString(text, x, y, 0);
        graphics.setColor(saved);
    }

    // ---- battle (BattleView) state ----
    int targetMode;             // what the chosen target gets: 0 attack, 1 skill, 3 item
    boolean targetRight;        // the target is chosen among the enemies
    int actorX, actorY;
    int slideOffset, pendingAction, returnPhase; // status panel slide (phases 8/9) and the phase after it
    int actionDelay, shakeCounter, descScroll;
    byte[][] lastChoice = new byte[256][2];      // per unit type: last command and last skill
    int[] difficultyRates = new int[3];          // enemy revive: [1] below this % of hp, [2] chance %
    static boolean skillChosen;
    boolean victoryCondition;                    // BattleView: the battle opens with the cut-in that strikes every enemy
    Item pickedItem, consumeBottom;

    final BattleView getBattleView() {
        if (battleView == null)
            battleView = new BattleView(this, canvas);
        return battleView;
    }

    // the cut-in that opens a battle won at once (victoryCondition; BattleView phase 11 draws action 3 of it)
    private void loadBattleScene(int typeId) {
        portrait = Character.getAnimationFor(typeId, this);
    }

    // Victory: the experience gathered in drops ({index in equipList, amount}) goes to the members, and the 银两
    // of the enemies (value 16 of a monster's data) times expRate to the purse; result on screen 31
    final void settleBattle() {
        Vector lines = new Vector();
        lines.addElement("\u6218\u6597\u80dc\u5229");
        long silver = 0;
        for (int i = 0; i < activeMembers.size(); i++) {
            int[] values = Character.templates[((Character) activeMembers.elementAt(i)).typeId].values;
            silver += values.length > 16 ? values[16] * expRate : 0;
        }
        gold += silver;
        goldEarned += silver;
        if (silver > 0)
            lines.addElement("\u5f97\u5230" + silver + "\u94f6\u4e24");
        for (int i = 0; i < drops.size(); i++) {
            int[] entry = (int[]) drops.elementAt(i);
            if (entry[0] < 0 || entry[0] >= equipList.size())
                continue;
            Character c = (Character) equipList.elementAt(entry[0]);
            lines.addElement(displayName(c, true) + " \u7ecf\u9a8c+" + entry[1]);
            if (addExperience(c, entry[1], false))
                lines.addElement(displayName(c, true) + " \u5347\u5230" + c.level + "\u7ea7");
        }
        drops.removeAllElements();
        MenuScreen.helpLines = new String[lines.size()];
        lines.copyInto(MenuScreen.helpLines);
        screenId = 31;
    }

    // Defeat: screen 32 waits for a key, then dispose() brings the party back with 1 hp
    final void returnToMap() {
        screenId = 32;
    }

    // Returns whether c went up a level; showText announces it
    final boolean addExperience(Character c, int amount, boolean showText) {
        int old = c.level;
        c.exp += amount;
        while (c.exp >= c.maxExp && c.level < Character.MAX_LEVEL) {
            int rest = c.exp - c.maxExp;
            Character.setLevel(c, c.level + 1, true);
            c.exp = rest;
        }
        if (c.level >= Character.MAX_LEVEL && !maxedCreatures.contains(c))
            maxedCreatures.addElement(c);
        if (showText && c.level > old)
            addMessage(displayName(c, true) + "\u5347\u7ea7\u4e86");
        return c.level > old;
    }

    // BonusMenu: every member goes up one level
    final void markAllReady() {
        for (int i = 0; i < party.size(); i++) {
            Character c = (Character) party.elementAt(i);
            if (c.level < Character.MAX_LEVEL)
                Character.setLevel(c, c.level + 1, false);
        }
    }

    // 银两 and drop multipliers bought in the bonus menu with rateMultiplier (record "jyfb")
    static int expRate = 1, dropRate = 1;
    // remembered item (2) and shop (3) cursor of each party slot in battle
    byte[][] cursorMemory = new byte[8][4];
    // screen position of the targeted enemy in battle
    int targetX, targetY;

    // the bag of an item category
    final Vector getParticleList(int id) {
        return bags[id];
    }

    // tab 物品 and the battle command 物品: the inventory
    final void openItemMenu() {
        screenStack.addElement(screenId + "@0");
        bottomBar = new Cursor(this, canvas, 75);
        bottomBar.resetList();
        screenId = 75;
    }

    // the battle command 商城: the SMS mall (BonusMenu), each purchase through the billing check
    final void openShop() {
        BonusMenu.openBonusMenu();
    }

    // tab 任务: the quest list
    private void openQuests() {
        screenStack.addElement(screenId + "@0");
        subRowIndex = 0;
        MenuScreen.helpLines = null;
        screenId = 38;
    }

    // member pickers: 27 gives equipment, 28 uses an item on a member
    final void enterSaveMenu() {
        enterLoadMenu();
        screenId = 27;
    }

    final void enterLoadMenu() {
        screenStack.addElement(screenId + "@0");
        state = 0;
        screenId = 28;
    }

    // item 403 妖王令: the companion summon list
    final void showHelpTips() {
        screenStack.addElement(screenId + "@0");
        state = 0;
        screenId = 24;
        MenuScreen.helpLines = new String[4]; // the companion under the cursor, named as the arrows move
        for (int i = 0; i < 4; i++)
            MenuScreen.helpLines[i] = Character.nameOf(companionSlots[i][0]);
        loadUiImage(26, true, true);
        loadUiImage(27, true, true);
    }

    // an achievement is reached: unlock it and start the banner
    private void unlockAchievement(byte id) {
        achievements[id].reached = true;
        newAchievement = id;
        bannerState = new int[2];
        loadUiImage(10, true, true);
        loadUiImage(1, false, true);
    }

    // Screen to go back to when the options menu (screen 80) is left.
    static int optionsReturnId;
    // Opening step of the message box and the prompt; keys and the close timer wait for it.
    private static int fadeLevel = 255;

    static boolean isFadeComplete() {
        return fadeLevel >= 255;
    }

    static void stepFade(int step) {
        fadeLevel += step;
        if (fadeLevel > 255) {
            fadeLevel = 255;
        }
    }

    static void advanceFade() {
        if (!isFadeComplete()) {
            stepFade(30);
        }
    }

    // Goes back to the screen of the newest "<screenId>@<sub>" entry that was pushed onto screenStack.
    static void popState() {
        int size = screenStack.size();
        if (size > 0) {
            String entry = (String) screenStack.elementAt(size - 1);
            screenStack.removeElementAt(size - 1);
            screenId = Integer.parseInt(entry.substring(0, entry.indexOf('@')));
        } else {
            // a script started on the map pushes nothing: its end returns to the map
            screenId = 2;
        }
    }

    // Message box (screen 7). When it closes the script goes on with next, or, without one,
    // popState() returns to the screen it was opened from. Callers set exitRequested after this
    // when a menu must get its screen back even though a script event is pending.
    static void openDialog(String text, Dialog next) {
        if (next != null) {
            pendingScreen = next;
        } else {
            screenStack.addElement(screenId + "@0");
        }
        exitRequested = false;
        currentMessage = text;
        multiLines = null;
        scrollPos = 0;
        frameCount = 0;
        fadeLevel = 0;
        fadeStep = 1;
        screenId = 7;
    }

    // The standard menu panel: light body, grey-blue title band and a 4-pixel black border.
    static void drawPanel(Graphics g, int x, int y, int w, int h) {
        int oldColor = g.getColor();
        g.setColor(16646082);
        g.fillRect(x + 3, y + 3, w - 6, h - 6);
        g.setColor(9152432);
        g.fillRect(x + 3, y + 3, w - 6, h * 22 / 208);
        g.setColor(0);
        for (int i = 0; i < 4; i++) {
            g.drawRect(x + i, y + i, w - 2 * i, h - 2 * i);
        }
        g.setColor(oldColor);
    }

    static void drawRoundedFrame(Graphics g, int x, int y, int w, int h) {
        drawFrame(g, x, y, w, h, true);
    }

    // Inner box of a panel (lists, descriptions).
    static void drawBox(Graphics g, int x, int y, int w, int h) {
        int oldColor = g.getColor();
        g.setColor(0xEEF0B8);
        g.fillRect(x, y, w, h);
        g.setColor(6125922);
        g.drawRect(x, y, w - 1, h - 1);
        g.setColor(oldColor);
    }

    // One 16x16 item cell of an item grid; the selected one is outlined.
    static void drawSlot(Graphics g, int x, int y, boolean selected) {
        int oldColor = g.getColor();
        g.setColor(selected ? 5874584 : 10209427);
        g.fillRect(x, y, 19, 19);
        g.setColor(selected ? 0x5FFFF6 : 6125922);
        g.drawRect(x, y, 19, 19);
        g.setColor(oldColor);
    }

    // A row of label tabs (party members, bag categories); the selected one is highlighted.
    static void drawOptions(Graphics g, int x, int y, int selected, String[] names) {
        for (int i = 0; i < names.length; i++) {
            x += drawTabLabel(g, names[i], x, y, i == selected);
        }
    }

    // Money (kind 0) or reputation (kind 1) in the corner of the map shown behind menus.
    static void drawCurrency(Graphics g, int x, int y, int kind) {
        drawOutlinedText(g, (kind == 0 ? "银两 " + gold : "声望 " + progress), x, y, 0xFFFFFF, 0);
    }

    // Rain (id 0) and snow (id 1, 2) particles moved by update().
    private void paintParticles(Graphics g) {
        if (fallingParticles == null) {
            return;
        }
        int oldColor = g.getColor();
        g.setColor(0xFFFFFF);
        for (int i = 0; i < fallingParticles.length; i++) {
            Timer p = fallingParticles[i];
            int px = p.screenX - (baseX - p.x);
            int py = p.screenY - (baseY - p.y);
            if (p.id == 0) {
                g.drawLine(px, py, px - p.size, py + p.size);
            } else {
                g.fillRect(px, py, p.size, p.size);
            }
        }
        g.setColor(oldColor);
    }

	// Ends a script command; refreshPending() goes on with the next step once every command of the step has ended.
	static void closeDialog(Dialog dialog) {
		if (dialog != null) {
			dialog.active = false;
		}
	}

	// Runs the script in pendingOptions (raw as OptionLoader or an actor's list holds it, or already
	// made runnable); with none the running script ends.
	private void runScript() {
		if (pendingOptions == null) {
			currentStep = null;
			popState();
			return;
		}
		pendingOptions = buildCommandList(pendingOptions);
		advanceScript();
	}

	// Whether the script starts by itself when the player touches its actor or zone (flag "1"),
	// rather than on the fire key at the arrow hint.
	private static boolean hasSteps(Vector script) {
		return script != null && script.size() > 4 && "1".equals(script.elementAt(1));
	}

	// The script an actor, zone or map runs next, made runnable: the first of its list that event 119
	// has not marked as seen. One that starts by itself, and the map's entry script, run once, so they
	// leave the list.
	private Vector expandSteps(Vector scripts) {
		Vector script = findUnfinishedScript(scripts);
		if (script == null) {
			return null;
		}
		if (hasSteps(script) || scripts == player.scripts) {
			scripts.removeElement(script);
		}
		return buildCommandList(script);
	}

	// A copy of the script {id, flag, face, hint, steps...} whose raw steps (a Vector of
	// {int[] {type, args...}, String[] texts}) become commands, one step each; steps of commands stay.
	final Vector buildCommandList(Vector script) {
		Vector out = new Vector();
		for (int i = 0; i < script.size(); i++) {
			Object o = script.elementAt(i);
			if (i >= 4 && ((Vector) o).size() > 0 && ((Vector) o).elementAt(0) instanceof Object[]) {
				Vector steps = (Vector) o;
				for (int j = 0; j < steps.size(); j++) {
					Object[] raw = (Object[]) steps.elementAt(j);
					Vector step = new Vector();
					step.addElement(buildCommand((int[]) raw[0], (String[]) raw[1]));
					out.addElement(step);
				}
			} else if (i < 4 || ((Vector) o).size() > 0) {
				out.addElement(o);
			}
		}
		return out;
	}

	// The command of one raw step. Positions are in tiles; an actor is named by its id (0 the player),
	// for an Event as its last number. Event: value, id, targetId = a[1]; first, firstArg, param = a[2];
	// second, secondArg, param2 = a[3]; mode, passScript = a[4]; failScript = a[5]; args, params = a[1..];
	// ids, amounts = pairs from a[4] on; text, name = the first text.
	private Dialog buildCommand(int[] a, String[] t) {
		int n = a.length;
		int v = n > 1 ? a[1] : 0, p = n > 2 ? a[2] : 0, q = n > 3 ? a[3] : 0, r = n > 4 ? a[4] : 0;
		String s = t.length > 0 ? t[0] : "";
		Entity subject = new Entity();
		subject.id = (short) v;
		switch (a[0]) {
		case 0: // speech: speaker, show head, show name, speaker faces the player, portrait action
		case 5:
		case 16:
		case 56:
		case 65:
		case 67:
		case 68:
		case 69:
		case 107: {
			Backdrop b = new Backdrop(a[0], s, a[0] == 0 ? actorById(v) : null);
			if (a[0] == 0) {
				b.showHead = p != 0;
				b.showName = q != 0;
				b.faceSpeaker &= r != 0;
				b.number = n > 5 ? a[5] : 0;
			} else {
				b.id = b.value = b.number = v;
			}
			b.label = s;
			b.image = t.length > 1 ? t[1] : null;
			b.subject = subject;
			return b;
		}
		case 3: // walk: actor, col, row, final direction, to the player, fast, straight
			return new Label(actorById(v), toPixelX(p), toPixelY(q), r, n > 5 && a[5] != 0, n > 6 && a[6] != 0, n > 7 && a[7] != 0);
		case 4: // teleport: map, col, row, direction
			return new Icons(v, toPixelX(p), toPixelY(q), r);
		case 6: // wait: ticks, camera col, row, or on the player
			return new Paused(v, toPixelX(p), toPixelY(q), r != 0);
		case 7: { // give item: id, count
			ItemEvent e = new ItemEvent(7);
			e.value = e.first = v;
			e.second = p;
			return e;
		}
		case 12: { // choice: the script id of each option; texts: title, options
			Vector[] branches = new Vector[n - 1];
			String[] options = new String[t.length - 1];
			for (int i = 1; i < n; i++) {
				branches[i - 1] = (Vector) OptionLoader.scripts.get(new Integer(a[i]));
			}
			System.arraycopy(t, 1, options, 0, options.length);
			return new Column(s, options, branches);
		}
		default: {
			Event e = new Event(a[0], v);
			e.id = e.targetId = v;
			e.first = e.firstArg = e.param = p;
			e.second = e.secondArg = e.param2 = q;
			e.mode = e.passScript = r;
			e.failScript = n > 5 ? a[5] : 0;
			e.args = e.params = new int[n - 1];
			System.arraycopy(a, 1, e.args, 0, n - 1);
			e.ids = new int[n > 4 ? (n - 4) / 2 : 0];
			e.amounts = new int[e.ids.length];
			e.members = new Vector();
			for (int i = 0; i < e.ids.length; i++) {
				e.ids[i] = a[4 + 2 * i];
				e.amounts[i] = a[5 + 2 * i];
				if (a[0] == 35) { // battle: the enemies, by character id and level
					e.members.addElement(createCharacter(e.ids[i], e.amounts[i], null, -1));
				}
			}
			if (a[0] == 36) { // joins the party: character id, level (-1: by the party's)
				e.character = createCharacter(v, p, null, -1);
			}
			e.text = e.name = s;
			e.actor = e.target = actorById(a[n - 1]);
			e.entity = subject;
			return e;
		}
		}
	}

	// The actor with this id on the map; 0 is the player.
	private Actor actorById(int id) {
		for (int i = 0; id != 0 && actors != null && i < actors.length; i++) {
			if (actors[i] != null && actors[i].id == id) {
				return actors[i];
			}
		}
		return id == 0 ? player : null;
	}

    // New Game+ count (restartGame); AutoSaver keeps it.
    static int restartCount;

    // A new game (MenuScreen: pendingState 0) or the game a save is put into (pendingState 10,
    // Display then loads the save): the game tables, a fresh hero at level 2 with skill 0, and,
    // for a new game, map 0 behind the loading screen.
    GameScreen(Display canvas) {
        instance = this;
        GameScreen.canvas = canvas;
        this.pressedKeys = new Vector();
        this.party = new Vector();
        this.zones = new Vector();
        this.reserves2 = new Vector();
        this.reserveMembers = new Vector();
        this.equipList = new Vector();
        this.activeMembers = new Vector();
        this.drops = new Vector();
        this.weightTable = new Vector();
        this.actions = new Vector();
        this.queuedEvents = new Vector();
        this.partySlots = new Vector();
        this.tasks = new Vector();
        this.quests = new Vector();
        this.queue = new Vector();
        this.cards = new Vector();
        this.entries = new Vector();
        this.encounterList = new Vector();
        this.followers = new Vector();
        this.maxedCreatures = new Vector();
        this.evolvable = new Vector();
        this.eventQueue = new Vector();
        this.records = new Vector();
        this.heroes = new Vector();
        this.messages = new Vector();
        this.map = new TileMap();
        this.counters = new int[13];
        // the world flags ("*id&" lists) start empty
        this.hiddenActors = this.finishedScripts = this.subtitle2 = this.hiddenMapActors = this.openedChests = "";
        this.speed = 4;
        // the right soft key's bonus menu and the '3' key are on wherever the map draws the right button
        this.soundFlag = !Display.hideRightButton;
        BonusMenu.loadBonusState();
        loadGameData();
        // the shadow under the units: a dark half-transparent ellipse
        int[] ring = new int[16 * 6];
        for (int i = 0; i < ring.length; i++) {
            int dx = i % 16 * 2 - 15;
            int dy = i / 16 * 2 - 5;
            ring[i] = dx * dx * 25 + dy * dy * 225 <= 5625 ? 0x60000000 : 0;
        }
        this.ringImage = Image.createRGBImage(ring, 16, 6, true);
        Character hero = new Character(this, 0);
        Character.setLevel(hero, 2, false);
        Character.addSkill(hero, 0, 1);
        this.party.addElement(hero);
        this.playerName = Character.nameOf(0);
        this.player = new Actor(this, 0, 0, 2, 4, 0, 0, 0);
        afterLoading = 1;
        canvas.scene = this;
        setLoading(false);
        if (canvas.state != 10) {
            // the new game's purse and bag: 300 银两, 10 声望, herbs, an EXP pill, two swords, a gem, a skill book
            gold = 300L;
            goldEarned = 0L;
            progress = 0;
            this.reputation = 10;
            int[] start = {2, 2, 2, 28, 101, 102, 301, 900};
            for (int i = 0; i < start.length; i++) {
                addToBucket(newItem(start[i], 1));
            }
            loadMap(0, -99, -99, 2);
            // the opening script (100): the first objective
            player.scripts.addElement(OptionLoader.scripts.get(new Integer(100)));
        }
    }

    // Reads the game tables from /option/all, or, once read, restores them from OptionLoader's
    // copies (the tables change during play).
    private void loadGameData() {
        OptionLoader loader = new OptionLoader(canvas);
        if (canvas.tablesLoaded) {
            loader.reset();
            loader.prepare();
            OptionLoader.restoreMaps(canvas);
            OptionLoader.restoreItems(canvas);
            OptionLoader.restoreSkills(canvas);
            OptionLoader.restoreTalents(canvas);
            OptionLoader.restoreMonsters(canvas);
            OptionLoader.restoreEvents(canvas);
            OptionLoader.restoreDialogs(canvas);
            OptionLoader.restoreQuests(canvas);
            loader.restoreShops(canvas);
            OptionLoader.restoreTitles(canvas);
        } else {
            try {
                InputStream is = getClass().getResourceAsStream("/option/all");
                DataInputStream dis = new DataInputStream(is);
                OptionLoader.readItems(dis);
                OptionLoader.readSkills(dis);
                OptionLoader.readMonsters(dis);
                OptionLoader.readMaps(dis);
                OptionLoader.readShops(dis);
                OptionLoader.readEvents(dis);
                OptionLoader.readQuests(dis);
                OptionLoader.readDialogs(dis);
                OptionLoader.readTitles(dis);
                OptionLoader.restoreDialogs(canvas);

                OptionLoader.readTips(dis);
                OptionLoader.readTalents(dis);
                OptionLoader.readLevels(dis);
                dis.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        canvas.tablesLoaded = true;
    }

    // A key from the canvas: queued for dispatchKeyAction.
    public final void handleKey(int keyCode) {
        queueKey(keyCode);
    }

    // A released key is done (update marks it after it has been handled once): a held arrow
    // stops walking.
    private int releasedKey;

    public final void onKeyReleased(int keyCode) {
        this.releasedKey = keyCode;
    }

    // Back from a call or another application: keys pressed meanwhile are dropped.
    public final void onResume() {
        this.pressedKeys.removeAllElements();
    }

    // Shows the loading screen's progress while loadMap works (it runs inside one update).
    private void stepLoading() {
        if (screenId == 15 && canvas.scene == this) {
            canvas.repaint();
            canvas.serviceRepaints();
        }
    }

    private MapLoader getMapLoader() {
        if (this.mapLoader == null) {
            this.mapLoader = new MapLoader(this);
        }
        return this.mapLoader;
    }

    // The pixel position of a tile: the middle of its bottom edge, as MapLoader places actors.
    private int toPixelX(int col) {
        return col * TileMap.tileWidth + TileMap.tileWidth / 2;
    }

    private int toPixelY(int row) {
        return (row + 1) * TileMap.tileHeight;
    }

    // Paints the tiles of the whole area into the map ring buffer, from its corner.
    private void redrawMap() {
        this.edgeTileX = 0;
        this.edgeTileY = 0;
        Graphics graphics = mapImage.getGraphics();
        for (int col = 0; col < this.areaCols && col + this.offsetX < this.map.columns; col++) {
            for (int row = 0; row < this.areaRows && row + this.offsetY < this.map.rows; row++) {
                this.map.paintLayers(graphics, col * TileMap.tileWidth, row * TileMap.tileHeight, col + this.offsetX, row + this.offsetY);
            }
        }
    }

    // Drops what the last map used: its screen shake and the map sprites' animations.
    private void resetScene() {
        this.shaking = false;
        releaseSprites();
    }

    // Frees the map sprites before a battle (animationFor loads them again), and the speaker
    // portrait too when asked.
    private void releaseImages(boolean portraits) {
        releaseSprites();
        if (portraits) {
            this.headImage = null;
        }
        System.gc();
    }

    private void clearCaches() {
        this.splashImage = null;
        System.gc();
    }

    // The animation of a unit kind (ResourceTable.animations), loaded once.
    private static Animation getAnimation(int kind) {
        Slot slot = ResourceTable.findSlot(kind);
        if (slot.cache == null) {
            slot.cache = new Animation(slot.name);
        }
        return slot.cache;
    }

    // A picture of the map for the wave transitions (styles 4 and 5) of command 62.
    private void prepareBackground() {
        this.snapshot = Image.createImage(Display.screenWidth, Display.screenHeight);
        renderScene(this.snapshot.getGraphics());
    }

    private static int profileIndex(int id) {
        for (int i = 0; i < profiles.length; i++) {
            if (profiles[i].id == id) {
                return i;
            }
        }
        return 0;
    }

    // The battle menus start again on their first entry.
    private void resetSelection() {
        menuIndex = 0;
        this.state = 0;
        this.targetIndex = 0;
    }

    // Moves the actors one frame: the walks of command 3 (state 3, along their waypoints), the
    // NPCs that wander around their home tile on the map screen (behavior 2, state 2), and the
    // timed states 4, 10, 12 and 13 (commands 59/94/95). A finished state gives back the one
    // before and closes the command that waits for it.
    private void updateActors() {
        if (this.actors == null) {
            return;
        }
        for (int i = 0; i < this.actors.length; i++) {
            Actor a = this.actors[i];
            if (a.emote >= 0) {
                a.emoteTimer++;
            }
            if (a.state == 2 || a.state == 3) {
                int step = a.moveDelay > 0 ? a.moveDelay : 1;
                if (a.fastMove) {
                    step <<= 1;
                }
                int dx = Math.max(-step, Math.min(step, a.targetX - a.posX));
                int dy = Math.max(-step, Math.min(step, a.targetY - a.posY));
                if (a.state == 2 && checkMove(a.direction, step, a.posX, a.posY, a) != 0) {
                    dx = dy = 0;
                    a.targetX = a.posX;
                    a.targetY = a.posY;
                }
                if (a == this.player) {
                    // the camera follows the player
                    if (dx < 0) {
                        scrollLeft(-dx);
                    } else if (dx > 0) {
                        scrollRight(dx);
                    }
                    if (dy < 0) {
                        scrollUp(-dy);
                    } else if (dy > 0) {
                        scrollDown(dy);
                    }
                    this.curX = a.posX + dx;
                    this.curY = a.posY + dy;
                }
                a.posX += dx;
                a.posY += dy;
                if ((frame & 1) == 0) {
                    Actor.advanceFrame(a);
                }
                if (a.posX == a.targetX && a.posY == a.targetY) {
                    if (a.waypoints != null && a.waypoints.size() > 0) {
                        // the next waypoint, "col&row"
                        String s = (String) a.waypoints.elementAt(0);
                        a.waypoints.removeElementAt(0);
                        int amp = s.indexOf("&");
                        Actor.setDestination(a, Integer.parseInt(s.substring(0, amp)) * TileMap.tileWidth,
                                Integer.parseInt(s.substring(amp + 1)) * TileMap.tileHeight);
                    } else {
                        a.moving = false;
                        if (a.state == 3 && a.endDirection >= -1 && a.endDirection <= 2) {
                            a.direction = a.endDirection;
                        }
                        Actor.refresh(a);
                        if (a.state == 3) {
                            updateRecord(a.id, a.posX, a.posY, this.mapId);
                        }
                        endActorState(a);
                    }
                }
            } else if (a.state == 4 || a.state >= 10) {
                if (++a.npcFrame > (a.state == 4 ? a.stateParam : 20)) {
                    endActorState(a);
                }
            } else if (a.behavior == 2 && a.homeTile != null && screenId == 2 && --a.wanderDelay < 0) {
                // a step away from home, or back home
                a.wanderDelay = 30 + ImageUtil.nextInt(random, 100);
                int x = a.homeTile[0];
                int y = a.homeTile[1];
                if (a.posX == x && a.posY == y) {
                    int d = ImageUtil.nextInt(random, 4) - 1;
                    x += d == -1 ? -TileMap.tileWidth : d == 1 ? TileMap.tileWidth : 0;
                    y += d == 0 ? -TileMap.tileHeight : d == 2 ? TileMap.tileHeight : 0;
                }
                a.previousState = a.state;
                a.state = 2;
                a.moveDelay = 1;
                Actor.setDestination(a, x, y);
            }
        }
    }

    private void endActorState(Actor a) {
        a.state = a.previousState;
        a.npcFrame = -1;
        Dialog waiting = a.pendingEvent != null ? a.pendingEvent : a.pendingDialog;
        a.pendingEvent = null;
        a.pendingDialog = null;
        if (waiting != null) {
            closeDialog(waiting);
            refreshPending();
        }
    }

	// Speech (screen 3): text in the dialog box with the speaker's portrait and name. Script speech
	// goes on with the script when it ends; standalone speech (the '0' key's caption) returns to its screen.
	final void showNpcText(String text, Actor speaker, boolean standalone) {
		if (standalone) {
			pendingScreen = null;
			screenStack.addElement(screenId + "@0");
		}
		focusActor = speaker;
		portrait = null;
		headImage = null;
		if (speaker != null) {
			loadSpeakerImage(speaker.typeId);
		}
		pendingText = text;
		wrappedLines = null;
		textDelay = 0;
		charIndex = 0;
		currentLine = 0;
		bubbleOffset = 0;
		screenId = 3;
	}

	// Dialog box of the map (screen 3) and of the battle tutorial: opens, types the page out (faster
	// after a key), and on the key after a full page shows the next page or ends the speech.
	final void updateDialogText() {
		if (bubbleOffset < 5) {
			bubbleOffset++;
			return;
		}
		if (wrappedLines == null) {
			return;
		}
		int length = wrappedLines[currentLine].length();
		if (charIndex < length) {
			charIndex = Math.min(length, charIndex + (textDelay == 75 ? 4 : 1));
			return;
		}
		if (textDelay != 99) {
			return;
		}
		textDelay = 0;
		charIndex = 0;
		if (++currentLine < wrappedLines.length) {
			return;
		}
		currentLine = 0;
		wrappedLines = null;
		focusActor = null;
		if (currentEvent != null) {
			battleView.advanceMessage();
		} else if (pendingScreen != null) {
			closeDialog(pendingScreen);
			refreshPending();
		} else {
			popState();
		}
	}

	// Message box of the title scene (screen 7): opens, and closes by itself after 200 frames.
	static void updateDialog() {
		if (!isFadeComplete()) {
			stepFade(30);
		} else if (++frameCount >= 200) {
			frameCount = 0;
			currentMessage = null;
			popState();
		}
	}

	// Pixel positions of actors are the bottom centre of their tile; these give the tile's corner.
	private static int alignX(int x) {
		return x / TileMap.tileWidth * TileMap.tileWidth;
	}

	private static int alignY(int y) {
		return (y - 1) / TileMap.tileHeight * TileMap.tileHeight;
	}

	// Followers walk the player's trail: each new position of the player is queued, and the
	// i-th follower stands where the player was 8 * i moves before.
	private void recordPath() {
		Vector trail = player.moveQueue;
		int[] last = trail.size() > 0 ? (int[]) trail.lastElement() : null;
		if (followers.size() == 0 || last != null && last[0] == player.posX && last[1] == player.posY) {
			return;
		}
		trail.addElement(new int[] {player.posX, player.posY, player.direction});
		if (trail.size() > 8 * followers.size() + 1) {
			trail.removeElementAt(0);
		}
		for (int i = 0; i < followers.size(); i++) {
			int k = trail.size() - 1 - 8 * (i + 1);
			if (k >= 0) {
				Actor follower = (Actor) followers.elementAt(i);
				int[] step = (int[]) trail.elementAt(k);
				follower.posX = step[0];
				follower.posY = step[1];
				follower.direction = step[2];
				Actor.updateFacing(follower);
			}
		}
	}

	// A fresh game forgets every flag and record that scripts and chests set.
	private void clearTriggers() {
		hiddenActors = hiddenMapActors = finishedScripts = openedChests = "";
		quests.removeAllElements();
		records.removeAllElements();
	}

	// Script counter id takes this value.
	private void applyValue(int id, int value) {
		counters[id] = value;
	}

	// Magic animation /magic/<id>.ani at (x, y) on the map, from frame `start`.
	private void addEffect(int id, int x, int y, int start, int step) {
		animation = new Animation("/magic/" + id + ".ani");
		animFrame = start;
		animStep = step;
		scrollX = x;
		effectY = y;
	}

	// Event 105 in auto mode: the running script starts again from its first step when this one ends.
	private void autoAdvance() {
		queueIndex = 4;
	}

	// Long text (screen 91): the lines over the darkened scene, brightening as fadeTicks falls to 8.
	private void drawTextLines(Graphics g) {
		drawBackground(g);
		fillTiled(g, 0, 0, Display.screenWidth, Display.screenHeight, 0xB0000000);
		int lineH = Display.font.getHeight();
		int y = Display.screenHeight - dialogLines.length * lineH >> 1;
		int c = 255 * 8 / Math.max(fadeTicks, 8);
		g.setColor(c << 16 | c << 8 | c);
		for (int i = 0; i < dialogLines.length; i++) {
			g.drawString(dialogLines[i], Display.screenWidth - lineWidth >> 1, y + i * lineH, 0);
		}
	}

	// Ending text (screen 137): the lines scroll up over black, then the script goes on.
	private void drawEndScreen(Graphics g) {
		int lineH = Display.font.getHeight();
		int y = Display.screenHeight - cellSize / 2;
		g.setColor(0);
		g.fillRect(0, 0, Display.screenWidth, Display.screenHeight);
		g.setColor(0xFFFFFF);
		for (int i = 0; i < MenuScreen.helpLines.length; i++) {
			g.drawString(MenuScreen.helpLines[i], Display.screenWidth - 176 >> 1, y + i * lineH, 0);
		}
		if (y + MenuScreen.helpLines.length * lineH > 0) {
			cellSize++;
			return;
		}
		cellSize = 0;
		popState();
		closeDialog(pendingScreen);
		refreshPending();
	}

	// Event 22: the actor's way of moving by itself (2 wanders about its home tile), and a new home tile.
	private void setBehaviour(Event event) {
		event.target.behavior = event.value;
		if (event.x >= 0 && event.y >= 0) {
			event.target.homeTile = new int[] {event.x, event.y};
		}
		closeDialog(event);
		refreshPending();
	}

	// Event 63: falling particles of a kind (0 rain, 1 snow, 2 petals) over the map until event 64;
	// update() places each one when it starts.
	private void startParticles(int kind, Dialog event) {
		fallingParticles = new Timer[30];
		for (int i = 0; i < fallingParticles.length; i++) {
			fallingParticles[i] = new Timer(canvas, kind);
			fallingParticles[i].screenX = -1;
			fallingParticles[i].screenY = 9999;
		}
		closeDialog(event);
		refreshPending();
	}

	// Event 124: the actor leaves the map; it is no longer drawn and runs no script.
	private void removeActor(Event event) {
		event.actor.removed = true;
		closeDialog(event);
		refreshPending();
	}

	// A walk without path finding: along the row, then along the column, as "col&row" tiles.
	private static Vector directPath(int col, int row, int toCol, int toRow) {
		int[][] cells = buildPath(col, row, toCol, toRow);
		Vector path = new Vector();
		for (int i = 1; i < cells.length; i++) {
			path.addElement(cells[i][0] + "&" + cells[i][1]);
		}
		return path;
	}

    // A random-encounter monster: template kind (plus its variant) at the party's mean level raised by its grade.
    final Character createMember(int kind, int level, int grade, int variant) {
        return createCharacter(kind + variant, level + grade, null, -1);
    }
}
