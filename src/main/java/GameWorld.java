import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameWorld implements Scene {
    private static String overlayText = "";
    int mode = 0;
    static int[] slotIds = {-1, -1, -1, -1, -1};
    static int counter;
    private Image lanImage = null;
    private int[] effectParams = null;
    private boolean fadingIn;
    private int[] currentColors = null;
    private ItemEntry[] particles = null;
    private int[] colorSteps = null;
    int[][] directionKeys = {{1, 0}, {4, 0}, {2, 0}, {3, 0}};
    private Image backBuffer = null;
    boolean[] enabledFlags = {true, true, true};
    private Image keyPressImage;
    static GameWorld instance = null;
    static Display canvas = null;
    public static int maxLevel = 3;
    boolean dirty4;
    static Command currentMap = null;
    static byte stage = 0;
    String title;
    static long lastTime = 0L;
    int reputation;
    TileMap map;
    private static Image mapImage;
    private static Image buttonImage = null;
    int selectedIndex;
    boolean paused;
    static String currentMessage = null;
    private static int previousScreen = -1;
    static boolean busy = false;
    private static String[] messageLines = null;
    static Vector itemList = null;
    static String itemName = null;
    int effectFrame;
    private int effectStep;
    private static int scrollPos = 0;
    boolean inputLocked;
    static Random random = new Random();
    private static int mapCols = 8;
    private static int mapRows = 9;
    static int frame = 0;
    int curX;
    int curY;
    private int baseX;
    private int baseY;
    static int screenId = 0;
    Vector history;
    Character[] reserve;
    Image background;
    private Image cachedImage2;
    static Image[] uiImages = null;
    int[] itemIds;
    int offsetY;
    static Credentials[] itemTable = null;
    Character player;
    Vector reserveMembers;
    Vector party;
    static Vector history2 = new Vector();
    Cursor bottomBar;
    Actor[] actors;
    Vector reserves;
    private Vector pendingOptions;
    static Dialog dialog = null;
    Actor player2;
    static int cellSize = 0;
    int faction;
    String subtitle;
    String caption;
    String footer;
    static Vector[] bags = new Vector[0];
    static boolean confirmPending = false;
    Vector effects;
    private int scrollX;
    private Animation animation;
    Animation portrait;
    private int textRow;
    private int textCol;
    private Timer[] scrollParticles;
    private static String[] loadingText = null;
    int subState;
    static String[] tipLines = null;
    static int fadeStep = 1;
    private static int subPhase = 1;
    static int frameSkip = 0;
    private static Image loadingBar;

    private void applyRestoreEvent(Dialog event2) {
        for (int i = 0; i < this.party.size(); i++) {
            Character.restore((Character) this.party.elementAt(i));
        }
        closeDialog(event2);
        refreshPending();
    }

    private void applyPercentDamageEvent(Event event2) {
        for (int i = 0; i < this.party.size(); i++) {
            Character character = (Character) this.party.elementAt(i);
            character.hp -= character.maxHp * event2.value / 100;
            if (character.hp <= 0) {
                character.hp = 1;
            }
        }
        closeDialog(event2);
        refreshPending();
    }

    private void startFadeEffect(Event event2) {
        MenuScreen.lines = ImageUtil.wrapText(event2.text, Display.screenWidth - 40, Display.font.stringWidth("一"));
        dialog = event2;
        this.fadingIn = true;
        this.effectParams = event2.params;
        this.currentColors = new int[3];
        this.subState = 0;
        int i2 = 0;
        for (int i = 0; i < this.currentColors.length; i++) {
            this.currentColors[i] = this.effectParams[i];
            int abs = Math.abs(this.effectParams[i + 3] - this.effectParams[i]);
            i2 = i2 > abs ? i2 : abs;
        }
        // number of steps needed to cover the largest channel difference
        int i3 = i2 / this.effectParams[6] + 1;
        this.colorSteps = new int[3];
        for (int i = 0; i < this.colorSteps.length; i++) {
            this.colorSteps[i] = (this.effectParams[i + 3] - this.effectParams[i]) / i3;
        }
        if (this.effectParams[9] == 1) {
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
        history2.addElement(new StringBuffer().append(screenId).append("@0").toString());
        screenId = 135;
    }

    private void startBufferedImageLoad(Event event2) {
        dialog = event2;
        this.effectParams = event2.params;
        this.lanImage = ImageUtil.loadImage(this.lanImage, "/ui/lan.png");
        this.keyPressImage = ImageUtil.loadImage(this.keyPressImage, event2.text);
        if (this.particles == null) {
            this.particles = new ItemEntry[50];
            for (int i = 0; i < this.particles.length; i++) {
                this.particles[i] = new ItemEntry();
            }
        }
        this.effectFrame = 0;
        this.effectStep = 0;
        cellSize = 0;
        history2.addElement(new StringBuffer().append(screenId).append("@").append(0).toString());
        screenId = 136;
    }

    private void applyPartyMemberEvent(Event event2) {
        Character character = null;
        int i = 0;
        while (true) {
            if (i < this.party.size()) {
                character = (Character) this.party.elementAt(i);
                if (character.memberId == event2.targetId) {
                    break;
                }
                i++;
            } else {
                break;
            }
        }
        if (character != null) {
            if (event2.mode == 0) {
                Character.grant(character, event2.param, event2.param2);
            } else {
                Character.revoke(character, event2.param);
            }
        }
        closeDialog(event2);
        refreshPending();
    }

    final void addReputation(int i) {
        this.reputation += i;
    }

    private void applyRecruitEvent(Dialog event2) {
        int i = ((Event) event2).value;
        int size = this.reserveMembers.size();
        if (size > 0) {
            Character character = null;
            int i2;
            for (i2 = 0; i2 < size; i2++) {
                Character candidate = (Character) this.reserveMembers.elementAt(i2);
                if (candidate.memberId == i) {
                    character = candidate;
                    break;
                }
            }
            if (character != null) {
                this.reserveMembers.removeElementAt(i2);
                this.party.addElement(character);
            }
        }
        closeDialog(event2);
        refreshPending();
    }

    private void applyBenchEvent(Dialog event2) {
        int i = ((Event) event2).value;
        int size = this.party.size();
        if (size > 0) {
            Character character = null;
            for (int i2 = 0; i2 < size; i2++) {
                Character candidate = (Character) this.party.elementAt(i2);
                if (candidate.memberId == i) {
                    character = candidate;
                    break;
                }
            }
            if (character != null) {
                this.party.removeElement(character);
                this.reserveMembers.addElement(character);
            }
        }
        closeDialog(event2);
        refreshPending();
    }

    private void applyClearPartyFlagEvent(Dialog event2) {
        int i = ((Event) event2).targetId;
        int i2 = ((Event) event2).param;
        // flags are stored as "*id&value&" entries
        String stringBuffer = new StringBuffer().append("*").append(i).append("&").append(i2).append("&").toString();
        int indexOf = this.footer.indexOf(stringBuffer, 0);
        if (indexOf != -1) {
            String substring = this.footer.substring(0, indexOf);
            int indexOf2 = this.footer.indexOf("*", indexOf + 1);
            if (indexOf2 == -1) {
                indexOf2 = this.footer.length();
            }
            this.footer = new StringBuffer().append(substring).append(this.footer.substring(indexOf2, this.footer.length())).toString();
        }
        int i3 = 0;
        while (true) {
            if (i3 < this.actors.length) {
                if (this.actors[i3].id == i && this.faction == i2) {
                    this.actors[i3].ready = false;
                    break;
                }
                i3++;
            } else {
                break;
            }
        }
        closeDialog(event2);
        refreshPending();
    }

    private void applyClearRecordEvent(Dialog event2) {
        int i = ((Event) event2).value;
        String stringBuffer = new StringBuffer().append("*").append(i).append("&").toString();
        int indexOf = this.caption.indexOf(stringBuffer, 0);
        if (indexOf != -1) {
            this.caption = new StringBuffer().append(this.caption.substring(0, indexOf)).append(this.caption.substring(this.caption.indexOf("&", indexOf) + 1, this.caption.length())).toString();
        }
        int i2 = 0;
        while (true) {
            if (i2 < this.actors.length) {
                if (this.actors[i2].id == i) {
                    this.actors[i2].done = false;
                    break;
                }
                i2++;
            } else {
                break;
            }
        }
        closeDialog(event2);
        refreshPending();
    }

    private void applySetPartyFlagEvent(Dialog event2) {
        int i = ((Event) event2).targetId;
        int i2 = ((Event) event2).param;
        String stringBuffer = new StringBuffer().append("*").append(i).append("&").append(i2).append("&").toString();
        if (this.footer.indexOf(stringBuffer, 0) == -1) {
            this.footer = new StringBuffer().append(this.footer).append(stringBuffer).toString();
        }
        int i3 = 0;
        while (true) {
            if (i3 < this.actors.length) {
                if (this.actors[i3].id == i && this.faction == i2) {
                    this.actors[i3].ready = true;
                    break;
                }
                i3++;
            } else {
                break;
            }
        }
        updateEntry(i, -1, -1, i2);
        closeDialog(event2);
        refreshPending();
    }

    private void applySetRecordEvent(Dialog event2) {
        int i = ((Event) event2).value;
        if (this.caption.indexOf(new StringBuffer().append("*").append(i).append("&").toString()) == -1) {
            this.caption = new StringBuffer().append(this.caption).append("*").append(i).append("&").toString();
        }
        int i2 = 0;
        while (true) {
            if (i2 < this.actors.length) {
                if (this.actors[i2].id == i) {
                    this.actors[i2].done = true;
                    break;
                }
                i2++;
            } else {
                break;
            }
        }
        closeDialog(event2);
        refreshPending();
    }

    private void applyClearMapFlagEvent(Dialog event2) {
        int i = ((Event) event2).value;
        if (this.subtitle.indexOf(new StringBuffer().append("*").append(i).append("&").toString()) == -1) {
            this.subtitle = new StringBuffer().append(this.subtitle).append("*").append(i).append("&").toString();
        }
        int size = this.reserves.size();
        for (int i2 = 0; i2 < size; i2++) {
            Actor actor = (Actor) this.reserves.elementAt(i2);
            if (actor != null) {
                actor.path = null;
            }
        }
        if (this.actors != null) {
            for (int i3 = 0; i3 < this.actors.length; i3++) {
                if (this.actors[i3] != null) {
                    this.actors[i3].path = null;
                }
            }
        }
        closeDialog(event2);
        refreshPending();
    }

    private void applySetVisibilityEvent(Event event2) {
        Actor actor = event2.actor;
        int i = event2.value;
        boolean z = true;
        if (i != 1) {
            z = false;
        }
        actor.visible = z;
        if (actor == this.player2) {
            int size = this.effects.size();
            for (int i2 = 0; i2 < size; i2++) {
                ((Actor) this.effects.elementAt(i2)).visible = z;
            }
        }
        closeDialog(event2);
        refreshPending();
    }

    // L-shaped path of grid cells: horizontal leg first, then the vertical leg
    private static int[][] buildPath(int i, int i2, int i3, int i4) {
        int abs = Math.abs(i - i3) + Math.abs(i2 - i4);
        int[][] iArr = new int[(abs + 2)][2];
        int i6;
        if (i3 > i) {
            for (i6 = 0; i6 <= i3 - i; i6++) {
                iArr[i6][0] = i + i6;
                iArr[i6][1] = i2;
            }
        } else {
            for (i6 = 0; i6 <= i - i3; i6++) {
                iArr[i6][0] = i - i6;
                iArr[i6][1] = i2;
            }
        }
        if (i4 > i2) {
            for (int i9 = 0; i9 <= i4 - i2; i9++) {
                iArr[i6][0] = i3;
                iArr[i6][1] = i2 + i9;
                i6++;
            }
        } else {
            for (int i10 = 0; i10 <= i2 - i4; i10++) {
                iArr[i6][0] = i3;
                iArr[i6][1] = i2 - i10;
                i6++;
            }
        }
        return iArr;
    }

    private void setCenterTile() {
        this.baseX = this.curX - ((mapCols * TileMap.tileWidth) / 2);
        if (this.baseX < TileMap.tileWidth) {
            this.baseX = TileMap.tileWidth;
        } else if (this.baseX > (this.map.columns * TileMap.tileWidth) - (mapCols * TileMap.tileWidth) - TileMap.tileWidth) {
            this.baseX = (this.map.columns * TileMap.tileWidth) - (mapCols * TileMap.tileWidth) - TileMap.tileWidth;
        }
        this.baseY = this.curY - ((mapRows * TileMap.tileHeight) / 2);
        if (this.baseY < TileMap.tileHeight) {
            this.baseY = TileMap.tileHeight;
            return;
        }
        if (this.baseY > (this.map.rows * TileMap.tileHeight) - (mapRows * TileMap.tileHeight) - TileMap.tileHeight) {
            this.baseY = (this.map.rows * TileMap.tileHeight) - (mapRows * TileMap.tileHeight) - TileMap.tileHeight;
        }
    }

    private void applyClearImageEvent() {
        this.backBuffer = null;
        cellSize = 0;
        if (dialog != null) {
            closeDialog(dialog);
            refreshPending();
            return;
        }
        popState();
    }

    private void applyLogoEvent(Dialog event2, String str) {
        this.scrollParticles = null;
        if (event2 == null) {
            history2.addElement(new StringBuffer().append(screenId).append("@").append(0).toString());
        } else {
            dialog = event2;
        }
        if (this.animation == null) {
            this.animation = new Animation(str);
        }
        this.textRow = 0;
        this.textCol = 0;
        int i = Animation.getBounds(this.animation, 0, this.textCol)[1];
        int i2 = Animation.getBounds(this.animation, 0, this.textCol)[0];
        this.scrollX = (-i2) + i;
        int i3 = i / 5;
        int i4 = (Display.screenHeight - i) / 2;
        this.scrollParticles = new Timer[i3];
        for (int i5 = 0; i5 < i3; i5++) {
            this.scrollParticles[i5] = new Timer(canvas, 2);
            this.scrollParticles[i5].x = ImageUtil.randomInt(random, i2);
            this.scrollParticles[i5].y = i4 + (i5 * 5) + ImageUtil.randomInt(random, 5);
            this.scrollParticles[i5].speed = ImageUtil.randomInt(random, 10) + 30;
            this.scrollParticles[i5].length = ImageUtil.randomInt(random, 10) + 15;
        }
        screenId = 97;
    }

    final Item newItem(int i, int i2) {
        return new Item(this, i, i2);
    }

    final boolean hasFlag(int i, int i2) {
        if (this.footer.indexOf(new StringBuffer().append("*").append(i).append("&").append(i2).append("&").toString()) == -1) {
            return false;
        }
        return true;
    }

    final boolean hasStatus(int i) {
        if (this.caption.indexOf(new StringBuffer().append("*").append(i).append("&").toString()) == -1) {
            return false;
        }
        return true;
    }

    final boolean hasSubtitle(int i) {
        if (this.subtitle.indexOf(new StringBuffer().append("*").append(i).append("&").toString()) != -1) {
            return true;
        }
        return false;
    }

    final Vector findUnseenEntry(Vector vector) {
        if (vector == null || vector.size() <= 0) {
            return null;
        }
        int size = vector.size();
        for (int i = 0; i < size; i++) {
            Vector vector2 = (Vector) vector.elementAt(i);
            if (vector2 == null || vector2.size() <= 0) {
                return null;
            }
            if (!hasSubtitle(Integer.parseInt((String) vector2.elementAt(0)))) {
                return vector2;
            }
        }
        return null;
    }

    static Actor[] appendActor(Actor[] actorArr, Actor actor, boolean z) {
        if (z && actorArr != null && actorArr.length > 0) {
            int i = 0;
            while (true) {
                if (i >= actorArr.length) {
                    break;
                } else if (actorArr[i].typeId == actor.typeId) {
                    return actorArr;
                } else {
                    i++;
                }
            }
        }
        if (actorArr == null || actorArr.length <= 0) {
            Actor[] actorArr2 = new Actor[1];
            actorArr2[0] = actor;
            return actorArr2;
        }
        Actor[] actorArr3 = new Actor[(actorArr.length + 1)];
        actorArr3[actorArr3.length - 1] = actor;
        for (int i2 = 0; i2 < actorArr3.length - 1; i2++) {
            actorArr3[i2] = actorArr[i2];
        }
        return actorArr3;
    }

    static boolean rectsOverlap(int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8) {
        if ((i + i3 > i5 && i + i3 < i5 + i7 || i5 + i7 > i && i5 + i7 < i + i3 || i >= i5 && i + i3 <= i5 + i7
                || i5 >= i && i5 + i7 <= i + i3) && (i2 + i4 > i6 && i2 + i4 < i6 + i8
                || i6 + i8 > i2 && i6 + i8 < i2 + i4 || i2 >= i6 && i2 + i4 <= i6 + i8 || i6 >= i2 && i6 + i8 <= i2 + i4)) {
            return true;
        }
        return false;
    }

    private static int findItemTableIndex(int i) {
        for (int i2 = 1; i2 < itemTable.length; i2++) {
            if (itemTable[i2].serverId == i) {
                return i2;
            }
        }
        return 0;
    }

    private Image loadItemImage(int i) {
        Credentials credentials = itemTable[findItemTableIndex(i)];
        if (credentials == null || credentials.password == null || credentials.password.equals("")) {
            return null;
        }
        if (credentials.password.indexOf("ani") != -1) {
            this.portrait = new Animation(credentials.password);
        } else {
            this.cachedImage2 = ImageUtil.loadImage(this.cachedImage2, credentials.password);
        }
        return this.cachedImage2;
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
        int i = Display.screenWidth / 30;
        if (Display.screenWidth % 30 > 0) {
            i++;
        }
        int i2 = i + 2;
        int i3 = Display.screenHeight / 30;
        if (Display.screenHeight % 30 > 0) {
            i3++;
        }
        int i4 = i3 + 2;
        int i5 = frame / 4;
        int i6 = (i5 % 30) * -2;
        int i7 = 0;
        int i8 = 4859164;
        while (true) {
            int i9 = i8;
            if (i7 >= i4) {
                return;
            }
            if (i7 % 2 == 0) {
                i9 = 4859164;
            } else {
                i9 = 8470576;
            }
            for (int i10 = 0; i10 < i2; i10++) {
                graphics.setColor(i9);
                graphics.fillRect((i10 * 30) + i6, (i7 * 30) + i6, 30, 30);
                if (i9 == 8470576) {
                    i9 = 4859164;
                } else {
                    i9 = 8470576;
                }
            }
            i7++;
        }
    }

    static void drawCornerIcons(Graphics graphics, boolean z) {
        if (screenId == 2) {
            ImageUtil.drawRegion(graphics, buttonImage, 0, 0, 35, 24, 0, 0, Display.screenHeight - 24, 0);
        }
        if (screenId == 2 && !Display.hideRightButton) {
            ImageUtil.drawClipped(graphics, buttonImage, Display.screenWidth - 35, Display.screenHeight - 24, 35, 24, 1);
        }
    }

    final void drawLoadingScreen(Graphics graphics) {
        int color = graphics.getColor();
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, Display.screenWidth, Display.screenHeight);
        int i = Display.screenHeight / 2 - 20 - Display.font.getHeight() * 3 - 10;
        drawText(graphics, "装载中", Display.screenWidth - Display.font.stringWidth("装载中") >> 1, i - Display.font.getHeight() - 5,
                16777215);
        if (loadingBar != null) {
            int i2 = Display.screenWidth - 140 >> 1;
            int i3 = (Display.screenHeight >> 1) - 10;
            ImageUtil.drawRegion(graphics, loadingBar, 0, 3, 140, 9, 0, i2, i3, 0);
            ImageUtil.drawRegion(graphics, loadingBar, 16, 0, canvas.loadProgress, 3, 0, i2 + 16, i3 + 3, 0);
        }
        canvas.loadProgress += 2;
        if (canvas.loadProgress > 151) {
            setLoading(true);
            // action to run once loading has finished
            switch (frameSkip) {
                case 1:
                    screenId = 2;
                    runPendingScript();
                    break;
                case 5:
                    screenId = 21;
                    break;
                case 6:
                    popState();
                    closeDialog(dialog);
                    refreshPending();
                    dialog = null;
                    runPendingScript();
                    break;
                default:
                    break;
            }
            frameSkip = 0;
            canvas.loadProgress = 0;
        }
        if (loadingText != null) {
            for (int i2 = 0; i2 < loadingText.length; i2++) {
                drawText(graphics, loadingText[i2], Display.screenWidth - Display.font.stringWidth(loadingText[i2]) >> 1, i, 16777215);
                i += Display.font.getHeight();
            }
        }
        graphics.drawString(overlayText, 10, 20, 0);
        graphics.setColor(color);
    }

    private void runPendingScript() {
        this.history.removeAllElements();
        if (this.player2.scripts != null && this.player2.scripts.size() > 0) {
            if (this.player2.path == null) {
                this.player2.path = findUnseenEntry(this.player2.scripts);
            }
            if (this.player2.path != null && this.player2.path.size() > 0) {
                this.pendingOptions = this.player2.path;
                this.player2.path = null;
                advanceScript();
            }
        }
    }

    static void setLoading(boolean z) {
        if (!z && loadingBar == null) {
            loadingBar = ImageUtil.loadImage(loadingBar, "/loading.png");
        } else if (z) {
            loadingBar = null;
        }
        if (screenId != 15) {
            screenId = 15;
            if (tipLines != null) {
                loadingText = ImageUtil.wrapText(tipLines[ImageUtil.randomInt(random, tipLines.length)], Display.screenWidth - 10, Display.font.stringWidth("一"));
            }
        }
        canvas.loadProgress = 0;
    }

    static void startBattle(String str) {
        messageLines = null;
        scrollPos = 0;
        startTransition(200, 0, 0);
        previousScreen = screenId;
        screenId = 8;
        messageLines = null;
        confirmPending = false;
        currentMessage = str;
        fadeStep = 1;
        subPhase = 1;
    }

    final boolean useItem(Item item) {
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

    final void drawScrollList(Graphics graphics, String[] strArr, int i, int i2, int i3, int i4, int i5) {
        int i6;
        int i7;
        int color = graphics.getColor();
        int i9 = i4 + 34;
        int height = Display.font.getHeight();
        int i10 = i9 / height;
        int length = strArr.length;
        if (i5 < i10) {
            i7 = 0;
            i6 = i10 + 0 >= length ? length : i10 + 0;
        } else {
            i7 = i5 - (i10 - 1);
            i6 = i7 + i10 >= length ? length : i7 + i10;
        }
        int i13 = i2 + 15;
        drawPanel(graphics, i + (i3 - ((i3 * subPhase) / 5)) / 2, i2 + (i9 - ((i9 * subPhase) / 5)) / 2, (i3 * subPhase) / 5, (i9 * subPhase) / 5);
        if (subPhase < 5) {
            subPhase++;
        }
        if (subPhase >= 5) {
            for (int i14 = i7; i14 < i6; i14++) {
                if (i14 == i5) {
                    graphics.setColor(3290178);
                    graphics.fillRect(i + 10, i13, i3 - 20, height);
                    graphics.setColor(13238164);
                } else {
                    graphics.setColor(5401979);
                }
                if (strArr[i14].equals("给予装备") && this.player != null && this.bottomBar != null && this.bottomBar.selectedItem != null && !canEquip(this.player, this.bottomBar.selectedItem)) {
                    graphics.setColor(255, 0, 0);
                }
                graphics.drawString(strArr[i14], i + ((i3 - Display.font.stringWidth(strArr[i14])) / 2), i13, 0);
                i13 = i13 + height + 4;
            }
            if (i7 > 0) {
                ImageUtil.drawRegion(graphics, uiImages[11], 0, 0, 6, 10, 5, (Display.screenWidth - 10) >> 1, (i2 - 6) - (frame / 6 % 2 << 1), 0);
            }
            if (i6 < length) {
                ImageUtil.drawRegion(graphics, uiImages[11], 0, 0, 6, 10, 6, (Display.screenWidth - 10) >> 1, i2 + i9 - (frame / 6 % 2 << 1), 0);
            }
        }
        graphics.setColor(color);
    }

    private static void drawText(Graphics graphics, String str, int i, int i2, int i3) {
        int color = graphics.getColor();
        graphics.setColor(i3);
        graphics.drawString(str, i, i2, 0);
        graphics.setColor(color);
    }

    public static void drawOutlinedText(Graphics graphics, String str, int i, int i2, int i3, int i4) {
        int color = graphics.getColor();
        graphics.setColor(i4);
        graphics.drawString(str, i - 1, i2, 0);
        graphics.drawString(str, i + 1, i2, 0);
        graphics.drawString(str, i, i2 - 1, 0);
        graphics.drawString(str, i, i2 + 1, 0);
        graphics.setColor(i3);
        graphics.drawString(str, i, i2, 0);
        graphics.setColor(color);
    }
}
