import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Image;

// Main game screen: map loading and NPC placement, menu and prompt key handling, and release of
// battle resources when a battle ends.
public final class GameScreen implements Scene {
    int counter = 0;
    static int[] slotIds = new int[] {-1, -1, -1, -1, -1};
    static int selectedSlot;
    static boolean menuOpen;
    int[][] menuLayout = {{1, 0}, {4, 0}, {2, 0}, {3, 0}};
    int frameIndex;
    boolean[] enabledFlags = new boolean[] {true, true, true};
    byte phase2;
    int cursor2 = 0;
    boolean paused = false;
    private MapLoader mapLoader;
    BattleView dialogState;
    static GameScreen instance = null;
    static Display canvas = null;
    private Vector evolvable;
    boolean dirty4;
    static Command currentMap = null;
    static byte mode2 = 0;
    String title;
    static int scale = 1;
    static long startTime = 0L;
    static long lastTime = 0L;
    int stepCount;
    int speed;
    TileMap map;
    private static Image mapImage;
    static int loadProgress = 0;
    int targetRow;
    static String message = null;
    private static int savedScreen = -1;
    static boolean soundEnabled = false;
    private static String[] pageLabels = null;
    static String[] itemNames = null;
    static int level = 0;
    int targetIndex;
    boolean visible;
    int selectedIndex;
    private int cardSlot;
    private int actionIndex;
    private int listOffset;
    private int returnScreenId;
    private static int scrollPos = 0;
    boolean dirty2;
    private Animation dialog;
    static Random random = new Random();
    private int areaCols;
    private int areaRows;
    // Number of tiles that fit on the screen in each direction
    private static int visibleCols = 8;
    private static int visibleRows = 9;
    private int firstCol;
    private int firstRow;
    private int mapOffsetX;
    private int mapOffsetY;
    static int frameCount = 0;
    int curX;
    int curY;
    static int screenId = 0;
    Vector history;
    private int focusedId;
    Character[] reserve;
    static Image background = null;
    static Image[] sharedImages = null;
    Image[] icons;
    Image attackImage;
    int[] statValues;
    int[] statLimits;
    Animation beatAnim;
    Animation attackAnim;
    Animation counterAnim;
    Character[] leftUnits;
    Character[] rightUnits;
    Character actor;
    Character target;
    Vector party;
    Vector allies;
    Vector enemies;
    Vector drops;
    Vector weightTable;
    int itemCount;
    int spawnCount;
    boolean changed;
    private int rewardId;
    private int rewardAmount;
    Vector actions;
    private Vector queuedEvents;
    static Vector history2 = new Vector();
    Cursor bottomBar;
    private String[] tabNames;
    int attackBonus;
    Actor[] actors;
    Actor[] sprites;
    Vector reserves;
    private Vector pendingOptions;
    static Dialog pendingScreen = null;
    Actor player2;
    int mapId;
    String footer;
    Vector encounterList;
    private String[] optionTexts;
    private int optionIndex;
    static boolean exitRequested = false;
    static int rateMultiplier = 1;
    private Timer[] timers;
    Vector followers;
    private int queuedScreen;
    private boolean promptOpen;
    private Animation cachedSprite;
    Animation portrait;
    public int actionFlag;
    private int scrollTimer;
    boolean busy3;
    private Vector pendingEffects;
    Image[] buttonImages;
    Animation selectAnim;
    Animation moAnim;
    Vector eventQueue;
    Dialog currentEvent;
    static int goldRate = 1;
    private static int subPhase = 1;
    private Image[] frameImages;
    Animation overlayAnim;
    Animation xiaoshiAnim;
    private String eventTitle;
    private Character character;
    Animation[] cornerAnims;
    Image[] stateImages;
    private Image magicImage;
    static byte themeId;
    Animation introAnim;
    Animation jianAnim;
    Animation muAnim;
    Image backgroundImage;

    private static void resetCommand() {
        if (mode2 > 0) {
            currentMap.select(0);
            currentMap.setMode(mode2);
            Command.start();
            return;
        }
        currentMap.stop();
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
        this.actors = this.loadActors(this.actors, this.player2, true);
        this.sprites = null;
        this.reserves.removeAllElements();
        this.player2.script = null;
        this.player2.scriptState = null;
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
            this.map.clear();
        }

        System.gc();
    }

    private void releaseMapLoader() {
        this.mapLoader = null;
        System.gc();
    }

    // Loads a map and places the player; -99 for x or y centres the player on the map.
    final void loadMap(int mapId, int x, int y, int direction) {
        this.attackBonus = 0;
        if (this.dialog != null) {
            Animation.release(this.dialog);
        }

        this.focusedId = -99;
        themeId = 0;
        stepLoading();
        this.history.removeAllElements();
        this.dialog = null;
        this.dirty2 = false;
        this.timers = null;
        stepLoading();
        if (this.weightTable != null) {
            this.weightTable.removeAllElements();
        } else {
            this.weightTable = new Vector();
        }

        this.itemCount = 0;
        releaseMap(false);
        resetScene();
        this.mapId = mapId;
        System.gc();
        if (this.encounterList == null) {
            this.encounterList = new Vector();
        } else {
            this.encounterList.removeAllElements();
        }

        this.pendingEffects.removeAllElements();
        this.evolvable.removeAllElements();
        this.player2.script = null;
        this.player2.scriptState = null;
        if (this.actors != null) {
            for (int i = 0; i < this.actors.length; ++i) {
                this.actors[i] = null;
            }
        }

        this.actors = null;
        System.gc();
        this.actors = this.loadActors(this.actors, this.player2, true);
        this.sprites = null;
        this.reserves.removeAllElements();
        System.gc();
        MapLoader loader;
        (loader = new MapLoader(this)).loadMapData(mapId);
        loader.loadLayers(mapId);
        loader.loadCollisions(mapId);
        this.player2.moving = false;
        this.player2.running = false;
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
            if (cols > this.map.cols - 2) {
                visibleCols = this.map.cols - 2;
                this.areaCols = this.map.cols;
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
                this.curX = this.map.cols * TileMap.tileWidth / 2 + TileMap.tileWidth;
                if (this.map.cols % 2 != 0) {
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
            this.adjustView();
            this.firstCol = this.curX / TileMap.tileWidth - this.areaCols / 2;
            this.firstRow = this.curY / TileMap.tileHeight - this.areaRows / 2;
            if (this.areaCols < this.map.cols) {
                if (this.firstCol <= 0) {
                    this.firstCol = 1;
                } else if (this.firstCol > this.map.cols - this.areaCols - 1) {
                    this.firstCol = this.map.cols - this.areaCols - 1;
                }
            } else if (this.firstCol < 0) {
                this.firstCol = 0;
            } else if (this.firstCol > this.map.cols - this.areaCols) {
                this.firstCol = this.map.cols - this.areaCols;
            }
            if (this.areaRows < this.map.rows) {
                if (this.firstRow <= 0) {
                    this.firstRow = 1;
                } else if (this.firstRow > this.map.rows - this.areaRows - 1) {
                    this.firstRow = this.map.rows - this.areaRows - 1;
                }
            } else if (this.firstRow < 0) {
                this.firstRow = 0;
            } else if (this.firstRow > this.map.rows - this.areaRows) {
                this.firstRow = this.map.rows - this.areaRows;
            }
            this.redrawMap();
            int viewLeft = this.curX - visibleCols * TileMap.tileWidth / 2;
            int viewTop = this.curY - visibleRows * TileMap.tileHeight / 2;
            if (viewLeft <= TileMap.tileWidth) {
                if (this.firstCol == 0) {
                    this.mapOffsetX = Display.screenWidth - this.map.cols * TileMap.tileWidth >> 1;
                } else {
                    this.mapOffsetX = -1 * (visibleCols * TileMap.tileWidth - Display.screenWidth) / 2;
                }
            } else if (viewLeft >= this.map.cols * TileMap.tileWidth - visibleCols * TileMap.tileWidth - TileMap.tileWidth) {
                this.mapOffsetX = -1 * (this.areaCols * TileMap.tileWidth - Display.screenWidth
                        - (visibleCols * TileMap.tileWidth - Display.screenWidth) / 2);
            } else {
                this.mapOffsetX = -1 * (this.areaCols * TileMap.tileWidth - Display.screenWidth >> 1);
                if (this.areaCols % 2 != 0) {
                    this.mapOffsetX += TileMap.tileWidth / 2;
                }
            }
            if (viewTop <= TileMap.tileHeight) {
                if (this.firstRow == 0) {
                    this.mapOffsetY = Display.screenHeight - this.map.rows * TileMap.tileHeight >> 1;
                } else {
                    this.mapOffsetY = -1 * (visibleRows * TileMap.tileHeight - Display.screenHeight) / 2;
                }
            } else if (viewTop >= this.map.rows * TileMap.tileHeight - visibleRows * TileMap.tileHeight - TileMap.tileHeight) {
                this.mapOffsetY = -1 * (this.areaRows * TileMap.tileHeight - Display.screenHeight
                        - (visibleRows * TileMap.tileHeight - Display.screenHeight) / 2);
            } else {
                this.mapOffsetY = -1 * (this.areaRows * TileMap.tileHeight - Display.screenHeight >> 1);
                if (this.areaRows % 2 != 0) {
                    this.mapOffsetY += TileMap.tileHeight / 2;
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
        history2.removeAllElements();
        System.gc();
        this.player2.direction = direction;
        Actor.refresh(this.player2);
        stepLoading();
        resetCommand();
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

                if (this.tryMove(1, this.speed * scale, this.curX, this.curY, this.player2) == 0) {
                    break;
                }

                this.scrollUp(this.speed * scale);
                this.tryMove(1, this.speed * scale, this.curX, this.curY, this.player2);
                if (this.tryMove(0, this.speed * scale, this.curX, this.curY, this.player2) == 0) {
                    break;
                }

                this.scrollDown(this.speed * scale);
                this.tryMove(0, this.speed * scale, this.curX, this.curY, this.player2);
                attempt++;
            }
        }

        this.player2.moveQueue.removeAllElements();
        int size = this.followers.size();
        stepLoading();

        for (int i = 0; i < size; ++i) {
            Actor follower;
            (follower = (Actor) this.followers.elementAt(i)).moveQueue.removeAllElements();
            follower.posX = this.curX;
            follower.posY = this.curY;
            follower.direction = this.player2.direction;
            Actor.refresh(follower);
        }

        stepLoading();
        this.onMapLoaded();
        stepLoading();
    }

    // Creates the scripted NPCs listed in the map's NPC layers.
    private void spawnNpcs() {
        if (this.map.npcCells != null && this.map.npcCells.length != 0) {
            for (byte layer = 0; layer < this.map.npcCells.length; ++layer) {
                int count = this.map.npcCells[layer].length;

                for (int index = 0; index < count; ++index) {
                    LayerCell cell = this.map.npcCells[layer][index];
                    Entity def = this.map.entityDefs[cell.defIndex - 1];
                    String spec = def.properties[0].value;
                    int spriteId = Integer.parseInt(spec.substring(0, spec.indexOf(",", 0)));
                    Actor npc;
                    (npc = new Actor(this, this.toPixelX(cell.col), this.toPixelY(cell.row), 0, 4, spriteId, index + 500, 1)).homeTile = new int[2];
                    npc.homeTile[0] = this.toPixelX(cell.col);
                    npc.homeTile[1] = this.toPixelY(cell.row);
                    npc.moveMode = 1;
                    npc.variant = Integer.parseInt(spec.substring(spec.indexOf(",", 0) + 1, spec.length()));
                    npc.behavior = 2;
                    npc.randomSeed = ImageUtil.nextInt(random, 100);
                    String facing;
                    if (!(facing = def.properties[0].facing).equals("up")) {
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
                    this.actors = this.loadActors(this.actors, npc, true);
                }
            }
        }
    }

    public final void setFocus(int focusId) {
        this.actionFlag = 1;
        this.scrollTimer = 0;
        this.focusedId = focusId;
        int[] entry;
        (entry = new int[2])[0] = focusId;
        entry[1] = 0;
        this.history.addElement(entry);
    }

    private void handleChoiceKey(int key) {
        switch (key) {
            case -6:
            case -5:
            case 53:
                if (pendingScreen != null) {
                    Vector options = ((Column) pendingScreen).table.lookup(((Column) pendingScreen).options[this.optionIndex]);
                    dismiss(pendingScreen);
                    this.resumeScreen();
                    this.pendingOptions = options;
                    this.advanceScript();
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

        this.handleMenu(key);
    }

    private void handlePromptKey(int key) {
        if (!isFadeComplete() && this.eventTitle == null) {
            return;
        }
        switch (key) {
            case -7:
                this.promptOpen = false;
                BonusMenu.open = false;
                screenId = savedScreen;
                BonusMenu.selecting = false;
                BonusMenu.confirming = false;
                BonusMenu.targeting = false;
                BonusMenu.highlighted = false;
                if (BonusMenu.currentBattler != null) {
                    Character.remove(BonusMenu.currentBattler);
                    if (!this.hasActive(true)) {
                        this.spawnCount = -1;
                    }
                }

                BonusMenu.pending = false;
                BonusMenu.currentBattler = null;
                if (BonusMenu.targetId != -1) {
                    BattleCache.instance.release(BonusMenu.targetId);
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
                BonusMenu.open = false;
                if (this.promptOpen) {
                    this.promptOpen = false;
                    this.handleMenu(key);
                    return;
                }

                screenId = savedScreen;
                exitRequested = true;
                switch (savedScreen) {
                    case 2:
                        this.runAction(42, this.player2);
                        this.handleMenu(key);
                        return;
                    case 13:
                        this.handleScreen13Key(key);
                        this.handleMenu(key);
                        return;
                    case 16:
                        this.getInfoPanel().handleKey(key);
                        return;
                    case 20:
                        return;
                    case 21:
                    case 99:
                        this.handleMainMenuKey(key);
                        return;
                    case 23:
                        this.handleScreen23Key(key);
                        return;
                    case 24:
                        this.handleSummonKey(key);
                        this.handleMenu(key);
                        return;
                    case 29:
                    case 30:
                        this.handleScreen29Key(key);
                        return;
                    case 35:
                        this.getInfoPanel();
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

                        BonusMenu.handleKey(key, this);
                        this.handleMenu(key);
                        return;
                    case 122:
                        this.handleSaveKey(key);
                        this.handleMenu(key);
                        return;
                    case 128:
                        this.handleSystemKey(key);
                        this.handleMenu(key);
                        return;
                    case 129:
                        this.handleScreen129Key(key);
                        this.handleMenu(key);
                        return;
                    case 136:
                        this.handleCardSwapKey(-7);
                        this.handleMenu(key);
                        return;
                    default:
                        return;
                }
            case -2:
            case 56:
                if (pageLabels != null && ++scrollPos > pageLabels.length - 1) {
                    scrollPos = 0;
                    return;
                }
                break;
            case -1:
            case 50:
                if (pageLabels != null && --scrollPos < 0) {
                    scrollPos = pageLabels.length - 1;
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
        this.paused = false;
        this.busy3 = false;
        this.eventQueue.removeAllElements();
        this.currentEvent = null;
        this.actions.removeAllElements();
        this.queuedEvents.removeAllElements();
        this.dialogState = null;
        this.icons = null;
        if (this.portrait != null) {
            Animation.release(this.portrait);
        }

        this.portrait = null;
        if (this.backgroundImage != null) {
            this.backgroundImage = null;
        }

        this.frameImages = null;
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
        this.buttonImages = null;
        Animation.release(this.selectAnim);
        this.selectAnim = null;
        Animation.release(this.moAnim);
        this.moAnim = null;
        System.gc();
        if (this.xiaoshiAnim != null) {
            Animation.release(this.xiaoshiAnim);
        }

        this.xiaoshiAnim = null;
        if (this.cachedSprite != null) {
            Animation.release(this.cachedSprite);
        }

        this.cachedSprite = null;
        if (this.attackAnim != null) {
            Animation.release(this.attackAnim);
        }

        this.attackAnim = null;
        if (this.counterAnim != null) {
            Animation.release(this.counterAnim);
        }

        this.counterAnim = null;
        System.gc();
        if (mode2 > 0) {
            currentMap.select(1);
            currentMap.setMode(mode2);
            Command.start();
        }

        this.dirty4 = true;
        if (this.reserve != null) {
            for (int i = 0; i < this.reserve.length; ++i) {
                this.reserve[i] = null;
            }
        }

        this.reserve = null;
        this.drops.removeAllElements();
        System.gc();
        this.allies.removeAllElements();
        this.enemies.removeAllElements();
        System.gc();
        this.attackImage = null;
        if (this.overlayAnim != null) {
            Animation.release(this.overlayAnim);
        }

        this.overlayAnim = null;
        System.gc();
        Item.clearCache();
        System.gc();
        Character.releaseAll(this);
        System.gc();
        int size = this.allies.size();

        for (int i = 0; i < size; ++i) {
            Character ally;
            if ((ally = (Character) this.allies.elementAt(i)) != null && ally.statusEffects != null) {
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
            this.actor.sprite.release();
            this.actor.sprite = null;
        }

        this.actor = null;
        System.gc();
        if (this.target != null && this.target.sprite != null) {
            this.target.sprite.release();
            this.target.sprite = null;
        }

        this.target = null;
        System.gc();
        Actor.refresh(this.player2);
        if (this.changed) {
            Event reward = null;
            if (screenId == 31) {
                reward = new Event(37, this.rewardId);
            } else if (screenId == 32) {
                reward = new Event(37, this.rewardAmount);
            }

            this.startEvent((Dialog) reward);
            return;
        }

        screenId = this.returnScreenId;
        this.resumeScreen();
    }

    final boolean hasActive(boolean allySide) {
        boolean found = false;
        if (allySide) {
            int size = this.allies.size();

            for (int i = 0; i < size; ++i) {
                Character ally;
                if ((ally = (Character) this.allies.elementAt(i)).active) {
                    return true;
                }
            }
            return found;
        }

        int size = this.enemies.size();

        for (int i = 0; i < size; ++i) {
            Character enemy;
            if ((enemy = (Character) this.enemies.elementAt(i)).active) {
                found = true;
                break;
            }
        }

        return found;
    }

    private void handleMainMenuKey(int key) {
        switch (key) {
            case -7:
                menuOpen = false;
                return;
            case -6:
            case -5:
            case 53:
                String tab = this.tabNames[this.selectedIndex];
                if (tab.equals("状态")) {
                    this.openStatus();
                    return;
                }
                if (tab.equals("物品")) {
                    this.openItemMenu();
                    return;
                }
                if (tab.equals("内功")) {
                    if (!this.enabledFlags[0]) {
                        this.showMessage("此功能将稍后开启");
                        return;
                    }

                    String entry = screenId + "@" + 0;
                    history2.addElement(entry);
                    this.selectedIndex = 0;
                    this.cardSlot = 0;
                    MenuScreen.selection = null;
                    MenuScreen.selectionIndex = 0;
                    this.character = (Character) this.party.elementAt(this.cardSlot);
                    screenId = 133;
                    loadResource(24, true, true);
                    loadResource(25, true, true);
                    return;
                }
                if (tab.equals("见闻")) {
                    if (!this.enabledFlags[1]) {
                        this.showMessage("此功能将稍后开启");
                        return;
                    }

                    String entry = screenId + "@" + 0;
                    history2.addElement(entry);
                    this.selectedIndex = 0;
                    this.cardSlot = 0;
                    MenuScreen.selection = null;
                    MenuScreen.selectionIndex = 0;
                    screenId = 132;
                    loadResource(22, true, true);
                    return;
                }
                if (tab.equals("商店")) {
                    if (!this.enabledFlags[2]) {
                        this.showMessage("此功能将稍后开启");
                        return;
                    }

                    String entry = screenId + "@" + 0;
                    history2.addElement(entry);
                    this.bottomBar = new Cursor(this, canvas, 74);
                    screenId = 74;
                    this.bottomBar.show();
                    goldRate = 1;
                    subPhase = 1;
                    return;
                }
                if (tab.equals("任务")) {
                    this.openQuests();
                    return;
                }
                if (tab.equals("系统")) {
                    String entry = screenId + "@" + 0;
                    history2.addElement(entry);
                    screenId = 128;
                    this.selectedIndex = 0;
                    this.cardSlot = 0;
                    this.actionIndex = 0;
                    this.listOffset = 0;
                    level = 0;
                    goldRate = 1;
                    subPhase = 1;
                }
                break;
            case -2:
            case 56:
                ++this.selectedIndex;
                if (this.selectedIndex >= this.tabNames.length) {
                    this.selectedIndex = 0;
                    return;
                }
                break;
            case -1:
            case 50:
                --this.selectedIndex;
                if (this.selectedIndex < 0) {
                    this.selectedIndex = this.tabNames.length - 1;
                    return;
                }
                break;
            default:
                return;
        }
    }

}
