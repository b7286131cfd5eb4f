import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Image;

public final class GameScreen implements Scene {
    int mode = 0;
    static int[] slotIds = {-1, -1, -1, -1, -1};
    static int selectedIndex;
    int[][] menuLayout = {{1, 0}, {4, 0}, {2, 0}, {3, 0}};
    private static Image backgroundImage;
    int level;
    private byte lastSceneId = -1;
    boolean[] optionFlags = {true, true, true};
    byte menuIndex;
    int selection = 0;
    boolean preemptive = false;
    static boolean[] unlocked;
    static GameScreen instance = null;
    static Display canvas = null;
    public static int maxLevel = 3;
    private static int maxBattleUnits = 5;
    private Vector pendingMoves;
    boolean paused;
    static Command currentMap = null;
    static byte mode2 = 0;
    String title;
    static boolean loaded = false;
    static long startTime = 0L;
    static long lastTick = 0L;
    Character profile;
    static int score = 0;
    boolean battleOver;
    private static int frameCount = 0;
    private static Vector messages = null;
    static String currentMessage = null;
    private static int selectedUnit = -1;
    private static int selectedTarget = -1;
    private static int selectedSkill = -1;
    static boolean exitRequested = false;
    private static String[] messageLines = null;
    static Vector itemList = null;
    static String itemName = null;
    private boolean scrolling;
    static String[] itemNames = null;
    private int scrollPos2;
    static int loadProgress = 0;
    boolean inputLocked;
    static Random random = new Random();
    static int ticks = 0;
    int viewX;
    int viewY;
    private int baseX;
    private int baseY;
    private int savedX;
    private int savedY;
    private int barHeight;
    static int screenId = 0;
    Vector troops;
    String caption;
    Character[] reserve;
    static Image splashImage = null;
    Image[] dropImages;
    Image attackImage;
    boolean busy2;
    int[] hpValues;
    int[] cooldowns;
    int[] itemIds;
    int[] resetCounters;
    boolean battleStarted;
    int enemySlot;
    int spacing;
    Animation beatAnim;
    Animation attackAnim;
    Animation counterAnim;
    Character[] leftUnits;
    Character[] rightUnits;
    Character target;
    Character currentEnemy;
    Vector itemList2;
    Vector party;
    Vector equipList;
    Vector activeMembers;
    Vector drops;
    int activeSlot;
    int timer;
    int phase;
    boolean changed;
    Vector actions;
    int stepCount;
    private Vector currentStep;
    static Dialog pendingScreen = null;
    private int eventDelay;
    private int countdown;
    static int cellSize = 0;
    private static int backgroundStyle = 0;
    static Vector[] groups = new Vector[0];
    private Animation ambientAnimation;
    private int ambientFrame;
    private Timer[] particles3;
    private int fadeTicks;
    private Animation animation;
    private int animFrame;
    private int animStep;
    private int scrollX;
    private Animation scrollAnim;
    private int frameIndex;
    private Timer[] scrollParticles;
    int setupStep;
    Image[] buttonImages2;
    Animation selectAnim;
    Animation moAnim;
    private Image[] buttonImages;
    Animation shuAnim;
    Animation xiaoshiAnim;
    private String eventTitle;
    Animation[] cornerAnims;
    Image[] stateImages;
    private Image magicImage;
    static Settings[] challenges;
    Animation introAnim;
    Animation jianAnim;
    Animation muAnim;
    Image backgroundImage2;
    byte[] chances;

    public final void update() {
        if (++ticks >= 1000) {
            ticks = 0;
        }
        if (screenId == 2) {
            if (lastSceneId < 0) {
                int b0 = 0;
                for (byte b1 = 0; b1 < this.party.size(); ++b1) {
                    b0 += ((Character) this.party.elementAt(b1)).level;
                }
                for (byte b1 = 0; b1 < challenges.length; ++b1) {
                    if (!challenges[b1].enabled && !challenges[b1].visible && challenges[b1].level <= lastTick && challenges[b1].exp <= b0 && challenges[b1].gold <= this.level) {
                        setStage(b1);
                    }
                }
            }
        }
        dispatchKeyAction();
        // Move the particles and respawn those that left the screen
        if (particles3 != null) {
            for (int i = 0; i < particles3.length; i++) {
                boolean remove = false;
                Timer b2 = particles3[i];
                int b1 = this.baseY;

                switch (b2.id) {
                    case 0:
                        b2.timer -= b2.step;
                        b2.duration += b2.step;
                        remove = b2.timer < 0 && b2.duration > Display.screenHeight;
                        break;
                    case 1:
                        b2.timer += b2.flag;
                        b2.flag += 2 * b2.speed;
                        if (b2.flag >= b2.maxSpeed) b2.speed = -1;
                        else if (b2.flag <= -1 * b2.maxSpeed) b2.speed = 1;
                        b2.duration += b2.step;
                        remove = b2.duration - (b1 - b2.y) > Display.screenHeight;
                        break;
                    case 2:
                        remove = b2.tick();
                        break;
                    default:
                        break;
                }
                if (remove) {
                    particles3[i].x = baseX;
                    particles3[i].y = baseY;
                    switch (particles3[i].id) {
                        case 0:
                            particles3[i].timer = i * 10 + ImageUtil.randomInt(random, 10);
                            particles3[i].duration = -1 * ImageUtil.randomInt(random, 50);
                            particles3[i].tolerance = ImageUtil.randomInt(random, 10) + 2;
                            particles3[i].step = ImageUtil.randomInt(random, 7) + 5;
                            break;
                        case 1:
                            particles3[i].timer = -(Display.screenWidth / 2) + i * 10 + ImageUtil.randomInt(random, 5);
                            particles3[i].duration = -1 * ImageUtil.randomInt(random, 40);
                            particles3[i].tolerance = ImageUtil.randomInt(random, 2) + 3;
                            particles3[i].step = ImageUtil.randomInt(random, 2) + 2;
                            particles3[i].speed = ImageUtil.randomInt(random, 2) != 0 ? -1 : 1;
                            particles3[i].maxSpeed = ImageUtil.randomInt(random, 2) + 2;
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
                if (!offerEvolutionCheck()) {
                    offerEvolution();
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
                            this.triggerEvent(pendingScreen);
                            this.refreshPending();
                        }
                        break;
                    case 6:
                        barHeight -= 3;
                        if (barHeight < 0) {
                            barHeight = 0;
                            this.battleOver = false;
                            this.triggerEvent(pendingScreen);
                            this.refreshPending();
                        }
                        break;
                    default:
                        break;
                }
                return;
            case 7:
                if (currentMessage == null) {
                    if (messages != null && messages.size() > 0) {
                        currentMessage = (String) messages.elementAt(0);
                        setFadeColor(0, 0, 200);
                        messages.removeElementAt(0);
                        messageLines = null;
                        return;
                    } else {
                        backgroundImage = null;
                        messages = null;
                        currentMessage = null;
                        messageLines = null;
                        if (!exitRequested) {
                            if (pendingScreen != null) {
                                this.triggerEvent(pendingScreen);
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
                int a1 = this.eventDelay;
                if (this.viewX == this.savedX && this.viewY == this.savedY) {
                    if (pendingScreen != null) {
                        this.triggerEvent(pendingScreen);
                        screenId = 4;
                        this.refreshPending();
                    } else {
                        this.popState();
                    }
                    break;
                }
                if (Math.abs(this.savedX - this.viewX) < a1 && this.savedX - this.viewX != 0) {
                    if (this.viewX < this.savedX) {
                        this.scrollRight(Math.abs(this.savedX - this.viewX));
                    } else {
                        this.scrollLeft(Math.abs(this.savedX - this.viewX));
                    }
                }
                if (Math.abs(this.savedY - this.viewY) < a1 && this.savedY - this.viewY != 0) {
                    if (this.viewY < this.savedY) {
                        this.scrollDown(Math.abs(this.savedY - this.viewY));
                    } else {
                        this.scrollUp(Math.abs(this.savedY - this.viewY));
                    }
                }
                if (this.viewX < this.savedX) {
                    this.scrollRight(a1);
                } else if (this.viewX > this.savedX) {
                    this.scrollLeft(a1);
                }
                if (this.viewY < this.savedY) {
                    this.scrollDown(a1);
                } else if (this.viewY > this.savedY) {
                    this.scrollUp(a1);
                }
                break;
            }
            case 10:
                countdown -= 1;
                if (countdown < 0) {
                    if (pendingScreen != null) {
                        this.triggerEvent(pendingScreen);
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
                getInfoPanel().update();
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
                        if ((p = (Character) party.elementAt(i)).inParty) {
                            if (p.state == 0)
                                p.state = 1;
                            p.ready = true;
                            p.turns = 1;
                        }
                    }
                    this.changed = false;
                } else {
                    this.changed = false;
                    for (byte i = 0; i < party.size(); i++) {
                        Character p;
                        if ((p = (Character) party.elementAt(i)).inParty) {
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
                switch (this.setupStep) {
                    case 0: {
                        if (cellSize <= 2) {
                            cellSize++;
                            break;
                        }
                        this.leftUnits = new Character[maxLevel];
                        this.reserve = null;
                        this.pendingMoves.removeAllElements();
                        this.busy2 = true;
                        this.equipList.removeAllElements();
                        int l = this.party.size();
                        boolean hasReady = false;
                        for (int b4 = 0; b4 < l; b4++) {
                            Character p;
                            if ((p = (Character) this.party.elementAt(b4)).ready && p.inParty) {
                                hasReady = true;
                                break;
                            }
                        }
                        if (!hasReady) {
                            Character q;
                            (q = (Character) this.party.elementAt(0)).ready = true;
                            q.turns = 1;
                        }
                        if (mode2 > 0) {
                            currentMap.setMode(2);
                            currentMap.load(mode2);
                            Command.apply();
                        }
                        releaseImages(false);
                        System.gc();
                        releaseMap();
                        System.gc();
                        System.gc();
                        this.phase = 0;
                        this.drops.removeAllElements();
                        l = this.party.size();
                        System.gc();
                        int b4 = 0;
                        for (int b = 0; b < maxBattleUnits && b4 < l; b++) {
                            Character p;
                            (p = (Character) this.party.elementAt(b4)).effects = null;
                            System.gc();
                            if (this.isAvailable(p)) {
                                if (p.effects == null) {
                                    p.effects = new Vector();
                                }
                                p.effects.removeAllElements();
                                if (p.inParty)
                                    this.equipList.addElement(p);
                                Character.resetStatus(p);
                                b4++;
                            } else {
                                b--;
                                b4++;
                            }
                        }
                        selectedUnit = -1;
                        selectedTarget = -1;
                        selectedSkill = -1;
                        this.stepCount = 4;
                        this.timer = 0;
                        this.battleStarted = true;
                        if (this.buttonImages == null) {
                            this.buttonImages = new Image[7];
                            for (byte b = 0; b < this.buttonImages.length; b++)
                                this.buttonImages[b] = ImageUtil.loadImage(this.buttonImages[b],
                                        new StringBuffer().append("/ui/b").append(b).append(".png").toString());
                        }
                        this.introAnim = new Animation("/attack/attend.ani");
                        this.backgroundImage2 = ImageUtil.loadImage(this.backgroundImage2, "/attack/bg.png");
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
                        this.dropImages = new Image[5];
                        for (byte b = 0; b < this.dropImages.length; b++)
                            this.dropImages[b] = ImageUtil.loadImage(this.dropImages[b],
                                    new StringBuffer().append("/attack/diao").append(b).append(".png").toString());
                        this.shuAnim = new Animation("/attack/shu.ani");
                        this.xiaoshiAnim = new Animation("/attack/xiaoshi.ani");
                        this.buttonImages2 = new Image[2];
                        for (byte b = 0; b < this.buttonImages2.length; b++)
                            this.buttonImages2[b] = ImageUtil.loadImage(this.buttonImages2[b],
                                    new StringBuffer().append("/attack/a").append(b).append(".png").toString());
                        this.selectAnim = new Animation("/attack/sel.ani");
                        this.moAnim = new Animation("/attack/mo.ani");
                        if (!this.changed) {
                            this.populateItems();
                        } else {
                            l = this.activeMembers.size();
                            for (b4 = 0; b4 < l; b4++) {
                                Character p;
                                if ((p = (Character) this.activeMembers.elementAt(b4)).effects == null) {
                                    p.effects = new Vector();
                                }
                                p.effects.removeAllElements();
                            }
                        }
                        for (b4 = 0; b4 < this.leftUnits.length; b4++) {
                            this.leftUnits[b4] = null;
                        }
                        for (b4 = 0; b4 < this.rightUnits.length; b4++) {
                            this.rightUnits[b4] = null;
                        }
                        Character.attachScreen(this);
                        System.gc();
                        for (b4 = 0; b4 < this.cooldowns.length; b4++) {
                            this.cooldowns[b4] = 0;
                        }
                        for (b4 = 0; b4 < this.resetCounters.length; b4++) {
                            this.resetCounters[b4] = 0;
                        }
                        Character p2;
                        // With three or more slots the first unit takes the middle slot
                        for (b4 = 0; b4 < maxLevel; b4++) {
                            p2 = findUnusedItem(this.equipList, this.leftUnits, null);
                            if (p2 != null) {
                                Character.enterBattle(p2);
                            }
                            if (maxLevel >= 3) {
                                switch (b4) {
                                    case 0:
                                        this.leftUnits[1] = p2;
                                        break;
                                    case 1:
                                        this.leftUnits[0] = p2;
                                        break;
                                    case 2:
                                        this.leftUnits[2] = p2;
                                        break;
                                    default:
                                        this.leftUnits[b4] = p2;
                                        break;
                                }
                            } else {
                                this.leftUnits[b4] = p2;
                            }
                        }
                        for (b4 = 0; b4 < maxLevel; b4++) {
                            p2 = findUnusedItem(this.activeMembers, this.rightUnits, null);
                            if (p2 != null) {
                                Character.enterBattle(p2);
                            }
                            if (maxLevel >= 3) {
                                switch (b4) {
                                    case 0:
                                        this.rightUnits[1] = p2;
                                        break;
                                    case 1:
                                        this.rightUnits[0] = p2;
                                        break;
                                    case 2:
                                        this.rightUnits[2] = p2;
                                        break;
                                    default:
                                        break;
                                }
                            } else {
                                this.rightUnits[b4] = p2;
                            }
                        }
                        this.getInfoPanel();
                        BattleView.unlockUnits(this.leftUnits);
                        this.getInfoPanel();
                        BattleView.unlockUnits(this.rightUnits);
                        if (Display.screenWidth < 170) {
                            this.spacing = 10;
                        } else if (Display.screenWidth > 170 && Display.screenWidth < 220) {
                            this.spacing = 30;
                        } else {
                            this.spacing = 45;
                        }
                        for (b4 = 0; b4 < this.hpValues.length; b4++) {
                            if (this.leftUnits[b4] != null) {
                                Character.getAnimation(this.leftUnits[b4].typeIndex, this);
                                Character.loadEffects(this.leftUnits[b4].typeIndex, this);
                            }
                        }
                        for (b4 = 0; b4 < this.itemIds.length; b4++) {
                            if (this.rightUnits[b4] != null) {
                                Character.getAnimation(this.rightUnits[b4].typeIndex, this);
                                Character.loadEffects(this.rightUnits[b4].typeIndex, this);
                            }
                        }
                        this.activeSlot = 0;
                        this.target = null;
                        this.attackAnim = new Animation("/attack/a.ani");
                        this.counterAnim = new Animation("/attack/b.ani");
                        this.beatAnim = new Animation("/attack/beattack.ani");
                        this.actions.removeAllElements();
                        this.itemList2.size();
                        if (!this.changed && ImageUtil.randomInt(random, 100) < this.chances[0]) {
                            this.preemptive = true;
                        }
                        cellSize = 0;
                        this.setupStep = 2;
                        break;
                    }
                    case 2:
                        cellSize++;
                        if (cellSize > 4) {
                            cellSize = 0;
                            this.setupStep = 3;
                        }
                        break;
                    case 3:
                        cellSize += 10;
                        if (cellSize >= Display.screenHeight / 2) {
                            cellSize = 0;
                            this.setupStep = 0;
                            screenId = 16;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 35: {
                // Bring the next enemy into the freed slot
                BattleView view = getInfoPanel();
                view.screen.currentEnemy = null;
                view.screen.rightUnits[view.screen.enemySlot] = null;
                view.screen.currentEnemy = findUnusedItem(view.screen.activeMembers, view.screen.rightUnits, view.screen.actions);
                if (view.screen.currentEnemy == null) {
                    if (!view.screen.hasPendingActors(false)) {
                        view.screen.settleBattle();
                        break;
                    }
                    screenId = 16;
                    break;
                }
                view.screen.currentEnemy.hasActed = false;
                view.screen.activeSlot = 2;
                view.screen.rightUnits[view.screen.enemySlot] = view.screen.currentEnemy;
                view.screen.itemIds[view.screen.enemySlot] = Animation.getFrameRect(Character.getAnimation(view.screen.currentEnemy.typeIndex, view.screen), view.screen.currentEnemy.action, view.screen.currentEnemy.frame)[0] + 30;
                Character.startAction(view.screen.currentEnemy, 1);
                screenId = 16;
                break;
            }
            case 72:
                Popup.instance.update();
                break;
            case 91:
                this.fadeTicks -= 2;
                if (this.fadeTicks < 10) this.fadeTicks = 8;
                return;
            case 95:
                if (ticks / 3 % 2 == 0) {
                    this.ambientFrame += 1;
                    if (this.ambientFrame > Animation.getFrameCount(this.ambientAnimation, 0)) {
                        if (this.ambientAnimation != null) Animation.release(this.ambientAnimation);
                        this.ambientAnimation = null;
                        if (pendingScreen != null) {
                            this.triggerEvent(pendingScreen);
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
                this.frameIndex += 1;
                if (this.frameIndex >= Animation.getFrameCount(this.scrollAnim, 0)) {
                    this.frameIndex = 0;
                }
                if (this.scrollX < -1 * Animation.getFrameRect(this.scrollAnim, 0, this.frameIndex)[0]) {
                    this.scrollX += 7;
                    break;
                }
                this.scrollX += width;
                if (this.scrollX > Display.screenWidth) {
                    if (pendingScreen != null) {
                        this.triggerEvent(pendingScreen);
                        this.refreshPending();
                    } else {
                        this.popState();
                    }
                    if (this.scrollAnim != null) Animation.release(this.scrollAnim);
                    this.scrollAnim = null;
                    this.scrollParticles = null;
                    break;
                }
                if (this.scrollParticles != null) {
                    for (int i = 0; i < this.scrollParticles.length; i++) {
                        if (this.scrollParticles[i].tick()) {
                            this.scrollParticles[i].timer = Display.screenWidth;
                            this.scrollParticles[i].tolerance = ImageUtil.randomInt(random, 10) + 30;
                            this.scrollParticles[i].step = ImageUtil.randomInt(random, 10) + 15;
                        }
                    }
                }
                break;
            }
            case 101:
                updateActors();
                if (ticks % 2 == 0) {
                    this.animStep += 1;
                    if (this.animStep >= Animation.getFrameCount(this.animation, this.animFrame)) {
                        if (this.animation != null)
                            Animation.release(this.animation);
                        this.animation = null;
                        if (pendingScreen != null) {
                            this.triggerEvent(pendingScreen);
                            this.refreshPending();
                        } else {
                            this.popState();
                        }
                    }
                }
                break;
            case 103: {
                BattleView view = getInfoPanel();
                if (ticks % 2 == 0) {
                    view.frame++;
                }
                if (view.frame >= Animation.getFrameCount(view.effectAnim, 0)) {
                    Animation.release(view.effectAnim);
                    this.popState();
                    view.screen.settleBattle();
                }
                break;
            }
            case 105:
                if (ticks % 2 == 0) {
                    this.animStep += 1;
                    if (this.animStep >= Animation.getFrameCount(this.animation, 0)) {
                        if (this.animation != null)
                            Animation.release(this.animation);
                        this.animation = null;
                        if (pendingScreen != null) {
                            this.triggerEvent(pendingScreen);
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
        Dialog a1 = null;
        if (this.currentStep != null && this.currentStep.size() > 0) {
            a1 = (Dialog) this.currentStep.elementAt(0);
        }
        if (this.changed || this.currentStep == null || this.currentStep.size() <= 0 || (a1 != null && a1.type == 105)) {
            if (itemName != null) {
                if (itemName == null) {
                    if (itemList != null && itemList.size() > 0) {
                        itemName = (String) itemList.elementAt(0);
                        scrollPos2 = 999;
                        itemList.removeElementAt(0);
                    } else {
                        itemList = null;
                        itemName = null;
                        itemNames = null;
                        this.scrolling = false;
                        this.scrollPos2 = 999;
                    }
                } else {
                    if (this.scrollPos2 != 999 && this.scrollPos2 >= 25) {
                        itemName = null;
                        itemNames = null;
                        this.scrollPos2 = 999;
                    } else if (this.scrollPos2 < 0) {
                        this.scrollPos2 += 2;
                    } else {
                        scrollPos2 += 1;
                    }
                }
            }
        }
        tickTimers();
    }

}
