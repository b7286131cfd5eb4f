import java.util.Vector;
import javax.microedition.lcdui.Image;

public final class GameScreen implements Scene {
    int frameTick = 0;
    private static int giftCursor;
    private String[] giftOptions;
    static int[] slotIds = {-1, -1, -1, -1, -1};
    private static String[] giftPrices;
    static int sceneFlag;
    private int selectedGift = -1;
    private String[] giftTextLines;
    private String[] giftContents;
    private static String[] guideMenu;
    int[][] directionOffsets = {{1, 0}, {4, 0}, {2, 0}, {3, 0}};
    int step;
    boolean[] toggles = {true, true, true};
    byte phase;
    int tick = 0;
    boolean paused = false;
    static GameScreen screenInstance = null;
    static Display engine = null;
    public static int maxLevel = 3;
    boolean visible;
    static byte direction = 0;
    String title;
    static boolean isBattleMap = false;
    static int speed = 1;
    static long totalGold = 0L;
    static long gold = 0L;
    int reputation;
    int score;
    static boolean soundOn;
    static int[] totals = new int[4];
    Stage stage;
    static int pendingCount = 0;
    int turnCount;
    private static int frameCount = 0;
    static String currentMessage = null;
    private static String[] messageLines = null;
    static Vector infoItems = null;
    static String infoTitle = null;
    static String[] infoLines = null;
    private static int listCursor = 0;
    static int menuIndex = 0;
    int cursor;
    private int cardSlot;
    private int selectedIndex;
    private static int scrollPos = 0;
    boolean busy;
    int offsetY;
    static int screenId = 0;
    Vector history;
    private int focusedId;
    private Image cachedImage2;
    int[] statValues;
    Character activeHero;
    Character selectedHero;
    Character swapHero;
    Vector galleryItems;
    Vector party;
    Vector reserveList;
    boolean changed;
    Vector actions;
    static Vector history2 = new Vector<>();
    Cursor bottomBar;
    String[] menuItems;
    String[] actions2;
    Actor[] mapObjects;
    static Dialog pendingScreen = null;
    Actor player2;
    Vector entries;
    private int ambientFrame;
    private int fadeTicks;
    private String[] dialogLines;
    private Animation cachedSprite;
    public int scrollOffset;
    int subState;
    private boolean hideText;
    private int animFrame2;
    private Image background3;
    private Image[] slideImages;
    private Animation slideAnimation;
    private String eventTitle;
    private int[] eventOptions;
    private Character character;
    static Achievement[] achievements;
    static TalentNode[][] skillTrees;

    private void dispatchKeyAction() {
        int keyCount;
        if ((keyCount = this.history.size()) > 0) {
            // drop entries already marked as handled
            for (int i = 0; i < keyCount; i++) {
                int[] keyInfo;
                if ((keyInfo = (int[]) this.history.elementAt(i))[1] == 1) {
                    this.history.removeElementAt(i);
                    i--;
                    keyCount--;
                }
            }
            if (keyCount > 0) {
                int keyCode = ((int[]) this.history.elementAt(keyCount - 1))[0];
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
                        resetCounters();
                        this.eventTitle = null;
                        closeDialog(pendingScreen);
                        this.refreshPending();
                    }
                    switch (screenId) {
                        case 2:
                            this.handleKey(keyCode, this.player2);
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
                                    if (messageLines != null && ++scrollPos > messageLines.length - 1) {
                                        scrollPos = 0;
                                    }
                                    break;
                                case -1:
                                case 50:
                                    if (messageLines != null && --scrollPos < 0) {
                                        scrollPos = messageLines.length - 1;
                                    }
                                    break;
                                default:
                                    break;
                            }
                            this.markActionDone(keyCode);
                            return;
                        case 8:
                            this.handleShopKey(keyCode);
                            this.markActionDone(keyCode);
                            return;
                        case 12:
                            this.handleKeyPress(keyCode);
                            this.markActionDone(keyCode);
                            return;
                        case 13:
                            this.handleSkillReplaceKey(keyCode);
                            this.markActionDone(keyCode);
                            return;
                        case 15:
                            this.history.removeAllElements();
                            return;
                        case 16:
                            this.getInfoPanel().handleSkillKey(keyCode);
                            this.markActionDone(keyCode);
                            return;
                        case 17: {
                            BattleView battleViewInstance = this.getInfoPanel();
                            int reserveCount;
                            if ((reserveCount = battleViewInstance.game.reserveList.size()) > 0) {
                                switch (keyCode) {
                                    case -7:
                                        popState();
                                        break;
                                    case -6:
                                    case -5:
                                    case 53: {
                                        String entry = new StringBuffer().append(screenId).append("@0").toString();
                                        history2.addElement(entry);
                                        screenId = 18;
                                        menuIndex = 0;
                                        if (battleViewInstance.game.isAvailable(
                                                (Character) battleViewInstance.game.reserveList.elementAt(battleViewInstance.game.cursor))) {
                                            battleViewInstance.game.menuItems = new String[3];
                                            battleViewInstance.game.menuItems[0] = "\u66f4\u6362\u51fa\u6218";
                                            battleViewInstance.game.menuItems[1] = "\u72b6\u6001\u5c5e\u6027";
                                            battleViewInstance.game.menuItems[2] = "\u53d6\u6d88";
                                            break;
                                        }
                                        battleViewInstance.game.menuItems = new String[2];
                                        battleViewInstance.game.menuItems[0] = "\u72b6\u6001\u5c5e\u6027";
                                        battleViewInstance.game.menuItems[1] = "\u53d6\u6d88";
                                        break;
                                    }
                                    case -2:
                                    case 56:
                                        battleViewInstance.game.cursor++;
                                        if (battleViewInstance.game.cursor >= reserveCount) {
                                            battleViewInstance.game.cursor = 0;
                                        }
                                        break;
                                    case -1:
                                    case 50:
                                        battleViewInstance.game.cursor--;
                                        if (battleViewInstance.game.cursor < 0) {
                                            battleViewInstance.game.cursor = reserveCount - 1;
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
                            BattleView battleViewInstance = this.getInfoPanel();
                            switch (keyCode) {
                                case -7:
                                    popState();
                                    battleViewInstance.game.menuItems = null;
                                    break;
                                case -6:
                                case -5:
                                case 53: {
                                    String choice;
                                    if ((choice = battleViewInstance.game.menuItems[menuIndex]).equals("\u66f4\u6362\u51fa\u6218")) {
                                        popState();
                                        popState();
                                        battleViewInstance.game.menuItems = null;
                                        BattleAction swap;
                                        (swap = new BattleAction()).type = 7;
                                        swap.skillId = -1;
                                        swap.itemId = -1;
                                        swap.targetSlot = -1;
                                        battleViewInstance.game.swapHero = (Character) battleViewInstance.game.reserveList
                                                .elementAt(battleViewInstance.game.cursor);
                                        swap.actor = battleViewInstance.game.activeHero;
                                        swap.target = battleViewInstance.game.swapHero;
                                        battleViewInstance.game.actions.addElement(swap);
                                        break;
                                    }
                                    if (choice.equals("\u72b6\u6001\u5c5e\u6027")) {
                                        battleViewInstance.game.reserveList.elementAt(battleViewInstance.game.cursor);
                                        break;
                                    }
                                    if (choice.equals("\u53d6\u6d88")) {
                                        popState();
                                        battleViewInstance.game.menuItems = null;
                                    }
                                    break;
                                }
                                case -2:
                                case 56:
                                    if (++menuIndex >= battleViewInstance.game.menuItems.length) {
                                        menuIndex = 0;
                                    }
                                    break;
                                case -1:
                                case 50:
                                    if (--menuIndex < 0) {
                                        menuIndex = battleViewInstance.game.menuItems.length - 1;
                                    }
                                    break;
                                default:
                                    break;
                            }
                            this.markActionDone(keyCode);
                            return;
                        }
                        case 19:
                            this.getInfoPanel().handleStatusKey(keyCode);
                            this.markActionDone(keyCode);
                            return;
                        case 20:
                            this.markActionDone(keyCode);
                            return;
                        case 21:
                        case 99:
                            this.handleMenu(keyCode);
                            this.markActionDone(keyCode);
                            return;
                        case 23:
                            this.handleActionKey(keyCode);
                            this.markActionDone(keyCode);
                            return;
                        case 24:
                            this.handleItemKey(keyCode);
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
                                            history2.addElement(entry);
                                            this.selectedHero = (Character) this.party.elementAt(this.cursor);
                                            Vector vector = new Vector<>();
                                            this.actions2 = null;
                                            listCursor = 0;
                                            vector.addElement("\u7ed9\u4e88\u88c5\u5907");
                                            vector.addElement("\u53d6\u6d88");
                                            this.actions2 = new String[vector.size()];
                                            vector.copyInto(this.actions2);
                                            vector.removeAllElements();
                                            screenId = 29;
                                            break;
                                        }
                                        if (screenId == 28) {
                                            String entry = new StringBuffer().append(screenId).append("@0").toString();
                                            history2.addElement(entry);
                                            this.selectedHero = (Character) this.party.elementAt(this.cursor);
                                            Item item = this.bottomBar.selectedItem;
                                            Vector vector = new Vector<>();
                                            this.actions2 = null;
                                            listCursor = 0;
                                            if (Item.canForge(item.id, this)) {
                                                vector.addElement("\u953b\u9020\u88c5\u5907");
                                            } else {
                                                Character hero = this.selectedHero;
                                                if (item.id == 8 ? true
                                                        : hero != null && item != null ? Item.canUse(item.id, this) : false) {
                                                    vector.addElement("\u7ed9\u4e88\u4f7f\u7528");
                                                }
                                            }
                                            vector.addElement("\u72b6\u6001\u5c5e\u6027");
                                            vector.addElement("\u53d6\u6d88");
                                            this.actions2 = new String[vector.size()];
                                            vector.copyInto(this.actions2);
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
                                        this.cursor++;
                                        if (this.cursor >= size) {
                                            this.cursor = 0;
                                        }
                                        this.selectedHero = (Character) this.party.elementAt(this.cursor);
                                        this.subState = 0;
                                    }
                                    break;
                                case -3:
                                case -1:
                                case 50:
                                case 52:
                                    if (size > 0) {
                                        this.cursor--;
                                        if (this.cursor < 0) {
                                            this.cursor = size - 1;
                                        }
                                        this.selectedHero = (Character) this.party.elementAt(this.cursor);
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
                                infoTitle = null;
                                infoItems = null;
                                infoLines = null;
                            }
                            this.dispose();
                            if (fullRestore) {
                                for (byte b = 0; b < this.party.size(); b++) {
                                    Character hero;
                                    if ((hero = (Character) this.party.elementAt(b)).hp == 0) {
                                        hero.hp = 1;
                                    }
                                    hero.ready = true;
                                    hero.status = 1;
                                }
                                this.changed = false;
                            } else {
                                this.changed = false;
                                for (byte b = 0; b < this.party.size(); b++) {
                                    Character hero;
                                    if ((hero = (Character) this.party.elementAt(b)).hp == 0) {
                                        hero.hp = 1;
                                    }
                                    if (!hero.ready) {
                                        hero.ready = true;
                                        hero.status = 1;
                                    }
                                }
                            }
                            MenuScreen.helpLines = null;
                            this.markActionDone(this.focusedId);
                            return;
                        }
                        case 38: {
                            this.scrollOffset = 0;
                            int entryCount = this.entries.size();
                            switch (keyCode) {
                                case -7:
                                    this.cardSlot = 0;
                                    this.selectedIndex = 0;
                                    MenuScreen.helpLines = null;
                                    MenuScreen.lineOffset = 0;
                                    popState();
                                    break;
                                case -2:
                                case 56:
                                    this.selectedIndex++;
                                    if (this.selectedIndex >= entryCount) {
                                        this.selectedIndex = 0;
                                    }
                                    MenuScreen.helpLines = null;
                                    MenuScreen.lineOffset = 0;
                                    break;
                                case -1:
                                case 50:
                                    this.selectedIndex--;
                                    if (this.selectedIndex < 0) {
                                        this.selectedIndex = entryCount - 1;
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
                            MenuScreen.handleListKey(keyCode);
                            this.markActionDone(keyCode);
                            return;
                        case 80:
                            MenuScreen.handleDetailKey(keyCode);
                            this.markActionDone(keyCode);
                            return;
                        case 84:
                            BonusMenu.handleKey(keyCode, this);
                            this.markActionDone(keyCode);
                            return;
                        case 88:
                            this.getInfoPanel().handleTargetKey(keyCode);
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
                            int galleryCount = this.galleryItems.size();
                            switch (keyCode) {
                                case -7:
                                    this.cachedImage2 = null;
                                    System.gc();
                                    popState();
                                    break;
                                case -2:
                                case 56:
                                    if (++menuIndex >= galleryCount) {
                                        menuIndex--;
                                        break;
                                    }
                                    this.cachedImage2 = null;
                                    System.gc();
                                    break;
                                case -1:
                                case 50:
                                    if (--menuIndex < 0) {
                                        menuIndex++;
                                        break;
                                    }
                                    this.cachedImage2 = null;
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
                            if (this.animFrame2 > 250) {
                                this.animFrame2 = 0;
                                this.background3 = null;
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
                            if (this.animFrame2 > 90) {
                                this.animFrame2 = 0;
                                this.cachedImage2 = null;
                                this.ambientFrame = 0;
                                Animation.release(this.cachedSprite);
                                this.cachedSprite = null;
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
                                    BonusMenu.confirm(this);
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
                                    history2.addElement(entry);
                                    screenId = 121;
                                    break;
                                }
                                case -4:
                                case -2:
                                case 54:
                                case 56:
                                    this.cursor++;
                                    if (this.cursor > 2) {
                                        this.cursor = 0;
                                    }
                                    break;
                                case -3:
                                case -1:
                                case 50:
                                case 52:
                                    this.cursor--;
                                    if (this.cursor < 0) {
                                        this.cursor = 2;
                                    }
                                    break;
                                default:
                                    break;
                            }
                            this.markActionDone(keyCode);
                            return;
                        case 124:
                            popState();
                            this.slideImages = null;
                            Animation.release(this.slideAnimation);
                            this.slideAnimation = null;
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
                                    this.cursor = 0;
                                    popState();
                                    loadImages(22, true, false);
                                    break;
                                case -6:
                                case -5:
                                case 53: {
                                    if (!achievements[this.cursor].unlocked) {
                                        this.addMessage("\u6b64\u9605\u5386\u5c1a\u672a\u83b7\u5f97,\u4e0d\u80fd\u9886\u53d6\u5956\u52b1");
                                        break;
                                    }
                                    if (achievements[this.cursor].claimed) {
                                        this.addMessage("\u6b64\u9605\u5386\u5956\u52b1\u5df2\u7ecf\u88ab\u9886\u53d6\uff0c\u4e0d\u80fd\u91cd\u590d\u9886\u53d6");
                                        break;
                                    }
                                    achievements[this.cursor].claimed = true;
                                    String rewardInfo = "";
                                    if (achievements[this.cursor].silverReward > 0) {
                                        totalGold += (long) achievements[this.cursor].silverReward;
                                        gold += (long) achievements[this.cursor].silverReward;
                                        rewardInfo = new StringBuffer().append(rewardInfo).append("\u83b7\u5f97\u94f6\u4e24:")
                                                .append(achievements[this.cursor].silverReward).toString();
                                    }
                                    if (achievements[this.cursor].reputationReward > 0) {
                                        this.reputation += achievements[this.cursor].reputationReward;
                                        rewardInfo = new StringBuffer().append(rewardInfo).append("\u83b7\u5f97\u58f0\u671b:")
                                                .append(achievements[this.cursor].reputationReward).toString();
                                    }
                                    if (achievements[this.cursor].itemRewards != null) {
                                        for (byte b = 0; b < achievements[this.cursor].itemRewards.length; b++) {
                                            Item item = new Item(this, achievements[this.cursor].itemRewards[b][0],
                                                    Item.initialCount(achievements[this.cursor].itemRewards[b][0], this));
                                            for (byte b2 = 0; b2 < achievements[this.cursor].itemRewards[b][1]; b2++) {
                                                this.addToBucket(item);
                                            }
                                            rewardInfo = new StringBuffer().append(rewardInfo).append(",\u83b7\u5f97")
                                                    .append(Item.getName(null, achievements[this.cursor].itemRewards[b][0], screenInstance))
                                                    .append("X").append(achievements[this.cursor].itemRewards[b][1]).toString();
                                        }
                                    }
                                    this.addMessage(rewardInfo);
                                    break;
                                }
                                case -4:
                                case -2:
                                case 54:
                                case 56:
                                    this.cursor++;
                                    if (this.cursor >= achievements.length) {
                                        this.cursor = 0;
                                    }
                                    break;
                                case -3:
                                case -1:
                                case 50:
                                case 52:
                                    this.cursor--;
                                    if (this.cursor < 0) {
                                        this.cursor = achievements.length - 1;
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
                                    if (this.cursor == 0) {
                                        popState();
                                        this.cardSlot = 0;
                                        this.character = null;
                                        loadImages(24, true, false);
                                        loadImages(25, true, false);
                                        break;
                                    }
                                    if (this.cursor == 1) {
                                        this.cursor = 0;
                                        this.selectedIndex = 0;
                                    }
                                    break;
                                case -6:
                                case -5:
                                case 53:
                                    if (this.cursor == 0) {
                                        this.cursor = 1;
                                        this.selectedIndex = 0;
                                        break;
                                    }
                                    if (this.cursor == 1) {
                                        if (this.character.roleIndex >= skillTrees.length) {
                                            GameScreen.addMessage("\u6b64\u89d2\u8272\u65e0\u6cd5\u4f7f\u7528\u6280\u80fd\u6811\u529f\u80fd");
                                            break;
                                        }
                                        TalentNode node = skillTrees[this.character.roleIndex][this.selectedIndex];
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
                                            String s = ImageUtil.readString(new StringBuffer().append(Display.storePrefix)
                                                    .append("jqid").append(unlocks).toString());
                                            if (unlocks <= 0 && (s == null || !s.equals("true"))) {
                                                openDialog("\u58f0\u671b\u4e0d\u8db3,\u9700\u89815\u679a", null);
                                                break;
                                            }
                                            BonusMenu.grantReputation(this);
                                            break;
                                        }
                                        if (node.level < node.maxLevel) {
                                            node.level++;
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
                                    if (this.cursor == 0) {
                                        this.cardSlot++;
                                        if (this.cardSlot >= this.party.size()) {
                                            this.cardSlot = this.party.size() - 1;
                                        }
                                        this.character = (Character) this.party.elementAt(this.cardSlot);
                                        break;
                                    }
                                    if (this.cursor == 1) {
                                        this.selectedIndex++;
                                        if (this.selectedIndex >= skillTrees[this.character.roleIndex].length) {
                                            this.selectedIndex = skillTrees[this.character.roleIndex].length - 1;
                                        }
                                    }
                                    break;
                                case -3:
                                case 52:
                                    if (this.cursor == 0) {
                                        this.cardSlot--;
                                        if (this.cardSlot < 0) {
                                            this.cardSlot = 0;
                                        }
                                        this.character = (Character) this.party.elementAt(this.cardSlot);
                                        break;
                                    }
                                    if (this.cursor == 1) {
                                        this.selectedIndex--;
                                        if (this.selectedIndex < 0) {
                                            this.selectedIndex = 0;
                                        }
                                    }
                                    break;
                                case -2:
                                case 56:
                                    if (this.cursor == 0) {
                                        this.cardSlot++;
                                        if (this.cardSlot >= this.party.size()) {
                                            this.cardSlot = this.party.size() - 1;
                                        }
                                        this.character = (Character) this.party.elementAt(this.cardSlot);
                                        break;
                                    }
                                    if (this.cursor == 1) {
                                        this.selectedIndex += 3;
                                        if (this.selectedIndex >= skillTrees[this.character.roleIndex].length) {
                                            this.selectedIndex = skillTrees[this.character.roleIndex].length - 1;
                                        }
                                    }
                                    break;
                                case -1:
                                case 50:
                                    if (this.cursor == 0) {
                                        this.cardSlot--;
                                        if (this.cardSlot < 0) {
                                            this.cardSlot = 0;
                                        }
                                        this.character = (Character) this.party.elementAt(this.cardSlot);
                                        break;
                                    }
                                    if (this.cursor == 1) {
                                        this.selectedIndex -= 3;
                                        if (this.selectedIndex < 0) {
                                            this.selectedIndex = 0;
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
                                        BonusMenu.showGuide();
                                        break;
                                    }
                                    if (((String) null).equals("\u793c\u5305\u6d3e\u9001")) {
                                        String entry = new StringBuffer().append("").append(screenId).append("@0")
                                                .toString();
                                        history2.addElement(entry);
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
                                    this.selectedGift = giftCursor;
                                    String entry = new StringBuffer().append("").append(screenId).append("@0").toString();
                                    history2.addElement(entry);
                                    String intro = new StringBuffer()
                                            .append("\u611f\u8c22\u60a8\u5bf9\u672c\u6e38\u620f\u7684\u652f\u6301\uff0c\u5728\u6b64\u5c06\u5927\u793c\u5305\u9988\u8d60\u7ed9\u60a8\uff0c\u6d88\u8d39\u8fbe")
                                            .append(giftPrices[this.selectedGift]).append("\u5143\uff0c\u8d60\u9001\uff1a")
                                            .toString();
                                    this.giftContents = new String[]{"\u5168\u5957\u6742\u5b66\u6280\u80fd\u4e66",
                                            "\u6781\u54c1\u795e\u5668\uff1a\u3010\u5f11\u5929\u5251\u3011\u3010\u4e7e\u5764\u67aa\u3011\u3010\u78a7\u8840\u53cc\u73af\u3011",
                                            "20\u4e2a\u4e91\u5149\u7075\u77f3&2000\u58f0\u671b&\u80fd\u529b\u53cc\u500d\u6210\u957f"};
                                    int wrapWidth = Display.screenWidth - 40;
                                    this.giftTextLines = ImageUtil.wrapText(intro, wrapWidth, Display.font.stringWidth("\u4e00"));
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
                            this.handleGiftKey(keyCode);
                            this.markActionDone(keyCode);
                            return;
                        default:
                            break;
                    }
                }
            }
        }
    }
}
