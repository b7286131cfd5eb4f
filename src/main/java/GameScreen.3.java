import java.util.Calendar;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen implements Scene {
    int mode = 0;
    static int[] newGridSize = {-1, -1, -1, -1, -1};
    private static String[] normList;
    static int globalValue;
    private int giftChoice = -1;
    private String[] giftTitles;
    private String[] giftDescriptions;
    private Image stBar = null;
    private int[] puzzleCells = null;
    private PuzzlePiece[] lang = null;
    int[][] companionSlots = {{1, 0}, {4, 0}, {2, 0}, {3, 0}};
    int waitTicks;
    boolean[] settingFlags = {true, true, true};
    byte selectCount;
    private Image screen;
    int stepCount = 0;
    boolean active = false;
    private Image ui = null;
    static boolean[] players;
    static GameScreen instance = null;
    static Display canvas = null;
    boolean dealReversed;
    static long lastFrameTime = 0L;
    int apThrow;
    static boolean globalFlag;
    static int[] skillValues = new int[4];
    TileMap tileMap;
    private static Image mapImage;
    static int mapId = 0;
    int langFrames;
    static int listIndex = 0;
    int selection;
    private int cellIndex;
    boolean shown;
    static Random rand = new Random();
    private int spriteHeight;
    private int spriteWidth;
    private static int tilesH = 8;
    private static int tilesV = 9;
    private int offsetX;
    private int offsetY;
    private int centerX;
    private int centerY;
    int cameraX;
    int cameraY;
    private int edgeTileX;
    private int edgeTileY;
    static int worldIndex = 0;
    private int charTimer;
    private int revealedChars;
    static String[] reference = null;
    private static int langCounter = 0;
    private int textDelay;
    static Image[] iconImages = null;
    int[] statValues;
    Character player;
    Vector party;
    Cursor bottomBar;
    private Vector pendingOptions;
    static Dialog lastEvent = null;
    Actor lastTargetCharacter;
    static int scrollPos = 0;
    String playerName;
    Vector queue;
    static Vector[] bags = new Vector[0];
    static boolean confirmed = false;
    static int reputation = 0;
    int moveMode;
    private Animation currentAnimation;
    private int animationIndex;
    private int frameIndex;
    private Image overlayImage;
    static int saveSlot;
    static String[] saveSlotLabels = {"", "", ""};
    boolean reputationChanged;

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
                    int oldSkill = player.skills[listIndex][0];
                    int newSkill = this.bottomBar.selectedItem.id - 900 + 15;
                    if (!confirmed) {
                        askConfirm("是否确定将 " + describeItem(player, true) + " 的特技 " + Skills.getSkillName(oldSkill, this) + " 替换成 " + Skills.getSkillName(newSkill, this));
                        return;
                    }

                    confirmed = false;
                    player.skills[listIndex][0] = newSkill;
                    player.skills[listIndex][1] = 1;
                    this.popState();
                    this.popState();
                    this.popState();
                    if (this.canSelectItem(this.bottomBar.selectedItem)) {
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

                    this.openDialog("替换完成", (Dialog) null);
                    break;
                }
            case -2:
            case 56:
                if (++listIndex >= player.skillCount) {
                    listIndex = 0;
                    return;
                }
                break;
            case -1:
            case 50:
                if (--listIndex < 0) {
                    listIndex = player.skillCount - 1;
                    return;
                }
                break;
            default:
                return;
        }
    }

    private void handleTurnKey(int key) {
        if (this.overlayImage != null && this.overlayImage.getWidth() == 320
                ? scrollPos == 330 - Display.screenWidth
                : this.overlayImage != null && this.ui != null
                        ? scrollPos == 32
                        : this.currentAnimation == null || this.frameIndex == Animation.frameCount(this.currentAnimation, this.animationIndex) - 1) {
            this.resetState();
        }

        this.paused(key);
    }

    private void handleRewardKey(int key) {
        switch (key) {
            case -7:
                this.giftChoice = -1;
                this.giftTitles = null;
                this.giftDescriptions = null;
                MenuScreen.lineOffset = 0;
                this.popState();
                return;
            case -6:
            case -5:
            case 53:
                {
                    int choice = this.giftChoice;
                    if (newGridSize[choice] == 1) {
                        this.openDialog("抱歉！您已经领取了该奖励，谢谢！", (Dialog) null);
                        break;
                    }

                    if (BonusMenu.lastAction * BonusMenu.count < Integer.parseInt(normList[choice])) {
                        this.openDialog("抱歉！您的消费未达到该奖励，谢谢支持！", (Dialog) null);
                        break;
                    }

                    newGridSize[choice] = 1;
                    switch (choice) {
                        case 0:
                            for (byte offset = 0; offset < 12; offset++) {
                                this.addToBucket(new Item(this, offset + 900, Item.defaultAmount(offset + 900, this)));
                            }
                            break;
                        case 1:
                            this.addToBucket(new Item(this, 116, Item.defaultAmount(116, this)));
                            this.addToBucket(new Item(this, 215, Item.defaultAmount(215, this)));
                            this.addToBucket(new Item(this, 316, Item.defaultAmount(316, this)));
                            break;
                        case 2:
                            this.addToBucket(new Item(this, 1000, 20));
                            if ((reputation += 2000) < 0) {
                                reputation = 0;
                            }

                            this.openDialog("增加2000声望!当前为 " + reputation + "!", (Dialog) null);
                            this.reputationChanged = true;

                            for (byte index = 0; index < this.party.size(); index++) {
                                Character.refreshStats((Character) this.party.elementAt(index));
                            }
                            break;
                        default:
                            break;
                    }

                    new AutoSaver(instance, canvas).save(false);
                    this.openDialog("该奖励领取成功，谢谢支持，已自动保存。", (Dialog) null);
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
                saveSlot = 0;
                this.popState();
                return;
            case -6:
            case -5:
            case 53:
                {
                    if (!confirmed) {
                        this.askConfirm("存储游戏将会覆盖之前的进度，是否确定？");
                        return;
                    }

                    confirmed = false;
                    int savedWorld = worldIndex;
                    String label = "";
                    if (saveSlot == 0) {
                        label = label + "存档一:/";
                    } else if (saveSlot == 1) {
                        label = label + "存档二:/";
                    } else if (saveSlot == 2) {
                        label = label + "自动存档:/";
                    }

                    String entry = label + "&#" + this.playerName + "/&  " + getDateText() + "  " + getTimeText();
                    saveSlotLabels[saveSlot] = entry;
                    new AutoSaver(this, canvas).save(true);
                    worldIndex = savedWorld;
                    this.openDialog("存储完毕!", (Dialog) null);
                    break;
                }
            case -4:
            case -2:
            case 54:
            case 56:
                if (++saveSlot >= 3) {
                    saveSlot = 0;
                    return;
                }
                break;
            case -3:
            case -1:
            case 50:
            case 52:
                if (--saveSlot < 0) {
                    saveSlot = 2;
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
                if (this.selection == 0) {
                    if (lastEvent != null) {
                        scrollPos = 0;
                        this.lang = null;
                        this.stBar = null;
                        this.screen = null;
                        this.popState();
                        Actor actor = ((ActorEvent) lastEvent).actor;
                        int puzzleId = this.puzzleCells[9];
                        this.puzzleCells = null;
                        Vector options = actor.optionsFor(puzzleId);
                        closeDialog(lastEvent);
                        this.refreshPending();
                        this.pendingOptions = options;
                        this.showPendingOptions();
                        return;
                    }
                    break;
                }
                this.selection = 0;
                return;
            case -6:
            case -5:
            case 53:
                if (this.selection == 0) {
                    this.selection = 1;
                    return;
                }
                if (this.selection == 1) {
                    this.selection = 0;
                }
                break;
            case -4:
            case 54:
                if (this.selection == 0) {
                    if (this.cellIndex % 3 == 2) {
                        this.cellIndex -= 2;
                        return;
                    }
                    this.cellIndex++;
                    return;
                }
                if (this.cellIndex % 3 != 2) {
                    int swapped = this.puzzleCells[this.cellIndex];
                    this.puzzleCells[this.cellIndex] = this.puzzleCells[this.cellIndex + 1];
                    this.puzzleCells[this.cellIndex + 1] = swapped;
                    this.cellIndex++;
                    this.selection = 0;
                    return;
                }
                break;
            case -3:
            case 52:
                if (this.selection == 0) {
                    if (this.cellIndex % 3 == 0) {
                        this.cellIndex += 2;
                        return;
                    }
                    this.cellIndex--;
                    return;
                }
                if (this.cellIndex % 3 != 0) {
                    int swapped = this.puzzleCells[this.cellIndex];
                    this.puzzleCells[this.cellIndex] = this.puzzleCells[this.cellIndex - 1];
                    this.puzzleCells[this.cellIndex - 1] = swapped;
                    this.cellIndex--;
                    this.selection = 0;
                    return;
                }
                break;
            case -2:
            case 56:
                if (this.selection == 0) {
                    if (this.cellIndex <= 5) {
                        this.cellIndex += 3;
                        return;
                    }
                    this.cellIndex %= 3;
                    return;
                }
                if (this.cellIndex <= 5) {
                    int swapped = this.puzzleCells[this.cellIndex];
                    this.puzzleCells[this.cellIndex] = this.puzzleCells[this.cellIndex + 3];
                    this.puzzleCells[this.cellIndex + 3] = swapped;
                    this.cellIndex += 3;
                    this.selection = 0;
                    return;
                }
                break;
            case -1:
            case 50:
                if (this.selection == 0) {
                    if (this.cellIndex <= 2) {
                        this.cellIndex += 6;
                        return;
                    }
                    this.cellIndex -= 3;
                    return;
                }
                if (this.cellIndex > 2) {
                    int swapped = this.puzzleCells[this.cellIndex];
                    this.puzzleCells[this.cellIndex] = this.puzzleCells[this.cellIndex - 3];
                    this.puzzleCells[this.cellIndex - 3] = swapped;
                    this.cellIndex -= 3;
                    this.selection = 0;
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
                this.loadImages(26, true, false);
                this.loadImages(27, true, false);
                this.popState();
                MenuScreen.helpLines = null;
                return;
            case -6:
            case -5:
            case 53:
                {
                    String[] names = new String[]{"骆伯涵", "花太乙", "林小云", "风羽"};
                    if (this.companionSlots[this.selection][1] == 1) {
                        this.addMessage(names[this.selection] + "已经被召唤");
                        return;
                    }

                    if (!this.hasEnoughItems(403, 1)) {
                        this.addMessage("您还没有获得妖王令");
                        return;
                    }

                    if (!confirmed) {
                        this.askConfirm("即将召唤" + names[this.selection] + ",将消耗一枚妖王令，是否确定？");
                        return;
                    }

                    confirmed = false;
                    this.companionSlots[this.selection][1] = 1;
                    Character member = new Character(this, this.companionSlots[this.selection][0]);
                    Character.setLevel(member, ((Character) this.party.elementAt(0)).level, false);

                    for (byte index = 0; index < 4; index++) {
                        Character.setSkillLevel(member, index + (member.roleId << 2), 1);
                    }

                    if (this.getActiveMembers().size() >= 3) {
                        member.active = false;
                    }

                    this.party.addElement(member);
                    Item selected = this.bottomBar.selectedItem;
                    if (instance.canSelectItem(selected)) {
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

                    this.openDialog("召唤完毕，" + names[this.selection] + "加入队伍", (Dialog) null);
                    break;
                }
            case -4:
            case -2:
            case 54:
            case 56:
                this.selection++;
                if (this.selection == 4) {
                    this.selection--;
                }

                this.reset();
                this.showHelpLines(MenuScreen.helpLines[this.selection]);
                return;
            case -3:
            case -1:
            case 50:
            case 52:
                this.selection--;
                if (this.selection < 0) {
                    this.selection = 0;
                }

                this.reset();
                this.showHelpLines(MenuScreen.helpLines[this.selection]);
                return;
            default:
                break;
        }
    }

    final void updateStatus() {
        if (this.charTimer < 5) {
            this.charTimer = 5;
            return;
        }
        int length = reference[langCounter].length();
        if (this.revealedChars != length) {
            this.textDelay = 75;
            return;
        }
        this.textDelay = 99;
    }

    final void scrollLeft(int step) {
        int tileW = TileMap.tileWidth;
        this.cameraX -= step;
        if (this.cameraX < 0) {
            this.cameraX += step;
            return;
        }
        Bounds bounds = Animation.frameBounds(this.animationOf(this.lastTargetCharacter), this.lastTargetCharacter.actionId, this.lastTargetCharacter.frameId);
        if (this.cameraX + bounds.x < tileW + (tilesH * tileW - Display.screenWidth >> 1)) {
            this.cameraX += step;
            return;
        }
        this.refreshCamera();
        int viewLeft;
        if ((viewLeft = this.cameraX - tilesH * tileW / 2) >= tileW && viewLeft < this.tileMap.columns * tileW - tilesH * tileW - tileW) {
            int newCenter;
            if ((newCenter = this.centerX + step) > (Display.screenWidth - tilesH * tileW) / 2) {
                int newOffset;
                if ((newOffset = this.offsetX - 1) >= 0) {
                    this.offsetX = newOffset;
                    this.edgeTileX--;
                    if (this.edgeTileX < 0) {
                        this.edgeTileX = this.spriteHeight - 1;
                    }

                    // redraw the column that scrolls in on the left of the ring buffer
                    Graphics graphics = mapImage.getGraphics();
                    for (int pass = 0; pass <= 0; pass++) {
                        for (int row = 0; row < this.edgeTileY; row++) {
                            if (pass == 0 || row == TileMap.tileWidth) {
                                graphics.setColor(0);
                                graphics.fillRoundRect(this.edgeTileX * TileMap.tileWidth, row * TileMap.tileHeight, 16, 16, 0, 0);
                            }
                            this.tileMap.paintLayers(graphics, this.edgeTileX * TileMap.tileWidth, row * TileMap.tileHeight, this.offsetX, row + this.offsetY + (this.spriteWidth - this.edgeTileY));
                        }
                    }

                    for (int pass = 0; pass <= 0; pass++) {
                        for (int row = this.edgeTileY; row < this.spriteWidth; row++) {
                            if (pass == 0 || row == TileMap.tileWidth) {
                                graphics.setColor(0);
                                graphics.fillRoundRect(this.edgeTileX * TileMap.tileWidth, row * TileMap.tileHeight, 16, 16, 0, 0);
                            }
                            this.tileMap.paintLayers(graphics, this.edgeTileX * TileMap.tileWidth, row * TileMap.tileHeight, this.offsetX, row - this.edgeTileY + this.offsetY);
                        }
                    }

                    this.centerX = newCenter - tileW;
                }
                return;
            }
            this.centerX = newCenter;
        }
    }

    final void scrollUp(int step) {
        this.cameraY -= step;
        if (this.cameraY < 0) {
            this.cameraY += step;
            return;
        }
        Bounds bounds = Animation.frameBounds(this.animationOf(this.lastTargetCharacter), this.lastTargetCharacter.actionId, this.lastTargetCharacter.frameId);
        if (this.cameraY + bounds.y < TileMap.tileHeight + (tilesV * TileMap.tileHeight - Display.screenHeight >> 1)) {
            this.cameraY += step;
            return;
        }
        this.refreshCamera();
        int viewTop;
        if ((viewTop = this.cameraY - tilesV * TileMap.tileHeight / 2) >= TileMap.tileHeight && viewTop < this.tileMap.rows * TileMap.tileHeight - tilesV * TileMap.tileHeight - TileMap.tileHeight) {
            int newCenter;
            if ((newCenter = this.centerY + step) > (Display.screenHeight - tilesV * TileMap.tileHeight) / 2) {
                int newOffset;
                if ((newOffset = this.offsetY - 1) >= 0) {
                    this.offsetY = newOffset;
                    this.edgeTileY--;
                    if (this.edgeTileY < 0) {
                        this.edgeTileY = this.spriteWidth - 1;
                    }

                    // redraw the row that scrolls in at the top of the ring buffer
                    Graphics graphics = mapImage.getGraphics();
                    for (int col = 0; col < this.edgeTileX; col++) {
                        for (int pass = 0; pass <= 0; pass++) {
                            this.tileMap.paintLayers(graphics, col * TileMap.tileWidth, this.edgeTileY * TileMap.tileHeight, col + this.offsetX + (this.spriteHeight - this.edgeTileX), this.offsetY);
                        }
                    }

                    for (int col = this.edgeTileX; col < this.spriteHeight; col++) {
                        for (int pass = 0; pass <= 0; pass++) {
                            this.tileMap.paintLayers(graphics, col * TileMap.tileWidth, this.edgeTileY * TileMap.tileHeight, col - this.edgeTileX + this.offsetX, this.offsetY);
                        }
                    }

                    this.centerY = newCenter - TileMap.tileHeight;
                }
                return;
            }
            this.centerY = newCenter;
        }
    }

    final void scrollRight(int step) {
        int tileW = TileMap.tileWidth;
        this.cameraX += step;
        if (this.cameraX > this.tileMap.columns * tileW - tileW) {
            this.cameraX -= step;
            return;
        }
        Bounds bounds = Animation.frameBounds(this.animationOf(this.lastTargetCharacter), this.lastTargetCharacter.actionId, this.lastTargetCharacter.frameId);
        if (this.cameraX + bounds.x + bounds.width > this.tileMap.columns * tileW - tileW - (tilesH * tileW - Display.screenWidth >> 1)) {
            this.cameraX -= step;
            return;
        }
        this.refreshCamera();
        int viewLeft;
        if ((viewLeft = this.cameraX - tilesH * tileW / 2) > tileW && viewLeft <= this.tileMap.columns * tileW - tilesH * tileW - tileW) {
            int newCenter;
            if ((newCenter = this.centerX - step) + this.spriteHeight * tileW < Display.screenWidth - (Display.screenWidth - tilesH * tileW) / 2) {
                int newOffset;
                if ((newOffset = this.offsetX + 1) + this.spriteHeight <= this.tileMap.columns) {
                    this.offsetX = newOffset;
                    // redraw the column that scrolls in on the right of the ring buffer
                    Graphics graphics = mapImage.getGraphics();
                    for (int pass = 0; pass <= 0; pass++) {
                        for (int row = 0; row < this.edgeTileY; row++) {
                            if (pass == 0 || row == TileMap.tileWidth) {
                                graphics.setColor(0);
                                graphics.fillRoundRect(this.edgeTileX * TileMap.tileWidth, row * TileMap.tileHeight, 16, 16, 0, 0);
                            }
                            this.tileMap.paintLayers(graphics, this.edgeTileX * TileMap.tileWidth, row * TileMap.tileHeight, this.spriteHeight - 1 + this.offsetX, row + this.offsetY + (this.spriteWidth - this.edgeTileY));
                        }
                    }

                    for (int pass = 0; pass <= 0; pass++) {
                        for (int row = this.edgeTileY; row < this.spriteWidth; row++) {
                            if (pass == 0 || row == TileMap.tileWidth) {
                                graphics.setColor(0);
                                graphics.fillRoundRect(this.edgeTileX * TileMap.tileWidth, row * TileMap.tileHeight, 16, 16, 0, 0);
                            }
                            this.tileMap.paintLayers(graphics, this.edgeTileX * TileMap.tileWidth, row * TileMap.tileHeight, this.spriteHeight - 1 + this.offsetX, row - this.edgeTileY + this.offsetY);
                        }
                    }

                    this.edgeTileX++;
                    if (this.edgeTileX % this.spriteHeight == 0) {
                        this.edgeTileX = 0;
                    }
                    this.centerX = newCenter + tileW;
                }
                return;
            }
            this.centerX = newCenter;
        }
    }

    final void scrollDown(int step) {
        this.cameraY += step;
        if (this.cameraY > this.tileMap.rows * TileMap.tileHeight - TileMap.tileHeight) {
            this.cameraY -= step;
            return;
        }
        if (this.cameraY > this.tileMap.rows * TileMap.tileHeight - TileMap.tileHeight - (tilesV * TileMap.tileHeight - Display.screenHeight >> 1)) {
            this.cameraY -= step;
            return;
        }
        this.refreshCamera();
        int viewTop;
        if ((viewTop = this.cameraY - tilesV * TileMap.tileHeight / 2) > TileMap.tileHeight && viewTop <= this.tileMap.rows * TileMap.tileHeight - tilesV * TileMap.tileHeight - TileMap.tileHeight) {
            int newCenter;
            if ((newCenter = this.centerY - step) + this.spriteWidth * TileMap.tileHeight < Display.screenHeight - (Display.screenHeight - tilesV * TileMap.tileHeight) / 2) {
                int newOffset;
                if ((newOffset = this.offsetY + 1) + this.spriteWidth <= this.tileMap.rows) {
                    this.offsetY = newOffset;
                    // redraw the row that scrolls in at the bottom of the ring buffer
                    Graphics graphics = mapImage.getGraphics();
                    for (int col = 0; col < this.edgeTileX; col++) {
                        for (int pass = 0; pass <= 0; pass++) {
                            this.tileMap.paintLayers(graphics, col * TileMap.tileWidth, this.edgeTileY * TileMap.tileHeight, col + this.offsetX + (this.spriteHeight - this.edgeTileX), this.spriteWidth - 1 + this.offsetY);
                        }
                    }

                    for (int col = this.edgeTileX; col < this.spriteHeight; col++) {
                        for (int pass = 0; pass <= 0; pass++) {
                            this.tileMap.paintLayers(graphics, col * TileMap.tileWidth, this.edgeTileY * TileMap.tileHeight, col - this.edgeTileX + this.offsetX, this.spriteWidth - 1 + this.offsetY);
                        }
                    }

                    this.edgeTileY++;
                    if (this.edgeTileY % this.spriteWidth == 0) {
                        this.edgeTileY = 0;
                    }
                    this.centerY = newCenter + TileMap.tileHeight;
                }
                return;
            }
            this.centerY = newCenter;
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
            if (cells[index][0] <= 0 || cells[index][0] >= this.tileMap.columns - 1 || cells[index][1] <= 0 || cells[index][1] >= this.tileMap.rows - 1) {
                return 1;
            }

            for (int layer = 0; layer < this.tileMap.layers.length; layer++) {
                short cell = this.tileMap.layers[layer][cells[index][0]][cells[index][1]];
                if (this.tileMap.getCellAttribute(cell) != 0 && (actor != this.lastTargetCharacter || this.moveMode != 2 || this.tileMap.getCellAttribute(cell) != 1)) {
                    return 1;
                }
            }
        }

        return 0;
    }
}
