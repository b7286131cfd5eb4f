/*
 * Runs a shop and bag screen for a phone game: key codes arrive through handleKey, which
 * dispatches on the current page to move a cursor, open option menus and buy, sell, exchange,
 * forge or use items, while paint draws whichever page is active. All pages share one set of
 * fields: categoryIds and listIndex pick a category tab, state says whether focus is on the tabs
 * (0) or the item grid (1), and cursor indexes the grid in reading order. Money, reputation, bags
 * and dialogs live in GameScreen and its static fields. Each purchase, sale or restore takes two
 * calls: the first shows a confirm prompt, and the action runs only when handleKey is called again
 * while GameScreen.confirmPending is true. detailLines caches the wrapped description of the cell
 * under the cursor and is set to null whenever the selection changes, so paint rebuilds it.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Cursor {
    /**
     * Width of the item grid in cells. paintItems lays out COLUMNS by 4 cells, and the up and down
     * handlers move the cursor by this many steps to change row.
     */
    private final byte COLUMNS = 6;

    /**
     * Values of page, switched on by handleKey and paint. PAGE_BUY, PAGE_BUY_LIST and
     * PAGE_EXCHANGE share handleBuyKey, and the two option pages share one menu handler.
     */
    private final byte PAGE_MAIN = 0;
    private final byte PAGE_BUY = 1;
    private final byte PAGE_BUY_LIST = 2;
    private final byte PAGE_SELL = 4;
    private final byte PAGE_BAG = 5;
    private final byte PAGE_ITEM_OPTION = 6;
    private final byte PAGE_CRAFT_LIST = 8;
    private final byte PAGE_CRAFT_OPTION = 9;
    private final byte PAGE_EXCHANGE = 10;
    private final byte PAGE_SELL_AMOUNT = 11;

    // ── Main menu items ──────────────────────────
    private final int MENU_BUY = 0;
    private final int MENU_EXCHANGE = 1;
    private final int MENU_BUY_LIST = 2;
    private final int MENU_SELL = 3;
    private final int MENU_RESTORE = 4;
    private final int MENU_LEAVE = 5;

    /**
     * Category ids as stored in categoryIds and as indexes into GameScreen.bags. paintItems draws
     * a stack count on cells only for categories 0, 3, 4 and 5.
     */
    private final int CATEGORY_HERB = 0;
    private final int CATEGORY_WEAPON = 1;
    private final int CATEGORY_GEM = 3;
    private final int CATEGORY_TASK = 4;

    GameScreen game;
    private Display display;
    /**
     * Highlighted row in the main menu or in an option menu. The up and down handlers wrap it
     * within the six main entries or within menuOptions.
     */
    private int selectedIndex = 0; //选择项
    /**
     * Category ids shown as tabs, rebuilt by each open method from Item.categories with a
     * page-specific filter; listIndex indexes this array.
     */
    private int[] categoryIds = null; // items type ID
    private int listIndex;
    /**
     * 0 while focus is on the category tabs, 1 while it is on the item grid. The back key steps
     * from 1 to 0 and from 2 to 1.
     */
    int state;
    /**
     * Reading-order index into the grid: the row is cursor / COLUMNS and the column is cursor %
     * COLUMNS, so with 6 columns cursor 14 is row 2, column 2.
     */
    int cursor; // 当前选项索引
    private int page; //page
    private String[] menuOptions = null; //选项
    Item selectedItem = null; // 当前选中物品
    /**
     * Wrapped description of the cell under the cursor, built lazily by paintItems. Any move or
     * page change sets it to null so the next paint rebuilds it for the new cell.
     */
    String[] detailLines = null; // 物品属性
    /**
     * Snapshot of page, cursor, tab, item, state and menu, taken by openCraftList and restored
     * when the back key leaves the craft list.
     */
    private int savedPage;
    private int savedCursor;
    private int savedListIndex;
    private Item savedItem;
    private int savedState;
    private String[] savedMenuOptions;
    /**
     * Copy of COLUMNS that the key handlers use as the row step.
     */
    private byte columns = COLUMNS;
    /**
     * Digits of the sell quantity: index 0 is hundreds, 1 tens and 2 units, combined on
     * PAGE_SELL_AMOUNT as d0*100 + d1*10 + d2.
     */
    private byte[] quantityDigits = {0, 0, 0};
    /**
     * Which entry of quantityDigits is being edited; 2 - digitCursor is that digit's decimal
     * place, so 2 is units and 0 is hundreds.
     */
    private byte digitCursor;

    /**
     * Starts on the main menu page with its first entry highlighted; game and display are kept for
     * the key and paint handlers.
     */
    public Cursor(GameScreen game, Display display, int screenId) {
        this.game = game;
        this.display = display;
        page = PAGE_MAIN;
        selectedIndex = 0;
    }

    /**
     * Closes an option menu. From the craft option menu it goes back to the craft list and keeps
     * selectedItem; from any other page it goes to the bag page and drops the selected item.
     * state, cursor and listIndex are left alone, so grid focus survives.
     */
    final void backToList() {
        menuOptions = null;
        if (page == PAGE_CRAFT_OPTION) {
            page = PAGE_CRAFT_LIST;
        } else {
            page = PAGE_BAG;
            selectedItem = null;
        }
    }

    /**
     * Rebuilds the tab row with every category in Item.categories order and opens the bag page on
     * its tabs. When game.attackImage is set, selectedIndex is restored from slot 2 of the acting
     * member's cursorMemory row, the same slot the bag fire key writes the cursor to.
     */
    final void resetList() {
        if (game.attackImage != null) {
            selectedIndex = game.cursorMemory[game.actor.slot][2];
        } else {
            selectedIndex = 0;
        }
        listIndex = 0;
        state = 0;
        cursor = 0;
        // No filter is applied here, unlike the shop lists: every category gets a tab, so
        // categoryIds[i] equals Item.categories[i].id.
        categoryIds = new int[Item.categories.length];
        for (int i = 0; i < categoryIds.length; i++) {
            categoryIds[i] = Item.categories[i].id;
        }
        detailLines = null;
        page = PAGE_BAG;
    }

    /**
     * Lists only categories marked sellable as tabs and opens the sell page with focus on the
     * tabs. The ids pass through a Vector as strings and are parsed back, so categoryIds keeps
     * Item.categories order.
     */
    private void openSellList() {
        selectedIndex = 0;
        listIndex = 0;
        state = 0;
        cursor = 0;
        Vector v = new Vector();
        for (int i = 0; i < Item.categories.length; i++) {
            if (Item.categories[i].sellable) {
                v.addElement(new StringBuffer().append("").append(Item.categories[i].id).toString());
            }
        }
        int count = v.size();
        categoryIds = new int[count];
        for (int i = 0; i < count; i++) {
            categoryIds[i] = Integer.parseInt((String) v.elementAt(i));
        }
        detailLines = null;
        page = PAGE_SELL;
    }

    /**
     * Opens the forge list for selectedItem, the item picked from the bag. Its tier chooses the
     * equipment list through getItemsForSlot(tier % 3); for example, tier 4 gives list 1. The list
     * opens only if the weapon bag and that list both hold items; otherwise a dialog reports that
     * nothing can be forged.
     */
    private void openCraftList() {
        int category = Item.categoryOf(selectedItem.id, game);
        byte tier = Item.categories[category].find(selectedItem.id).slot;
        if (GameScreen.bags[CATEGORY_WEAPON].size() != 0 && GameScreen.getItemsForSlot(tier % 3).size() != 0) {
            Vector v = new Vector();
            for (int i = 0; i < Item.categories.length; i++) {
                if (Item.categories[i].forgeable) {
                    v.addElement(new StringBuffer().append("").append(Item.categories[i].id).toString());
                }
            }
            int count = v.size();
            categoryIds = new int[count];
            for (int i = 0; i < count; i++) {
                categoryIds[i] = Integer.parseInt((String) v.elementAt(i));
            }
            // The current page and selection are saved before they are overwritten. The back key
            // on the craft list restores them, and the forge option reads savedItem as the item to
            // be used up.
            savedPage = page;
            savedItem = selectedItem;
            savedCursor = cursor;
            savedState = state;
            savedListIndex = listIndex;
            savedMenuOptions = menuOptions;
            selectedIndex = 0;
            listIndex = 0;
            // State 1 puts focus straight onto the grid, because every craft-list key handler
            // returns unless state is 1.
            state = 1;
            cursor = 0;
            detailLines = null;
            page = PAGE_CRAFT_LIST;
        } else {
            GameScreen.openDialog("没有可以锻造的物品", null);
        }
    }

    /**
     * Tabs are the categories that are both sellable and enabled. The page becomes PAGE_EXCHANGE,
     * which makes handleBuyKey and paintItems read Item.exchangeIds instead of Item.shopIds.
     */
    private void openExchangeList() {
        selectedIndex = 0;
        listIndex = 0;
        state = 0;
        cursor = 0;
        Vector v = new Vector();
        for (int i = 0; i < Item.categories.length; i++) {
            if (!Item.categories[i].sellable || !Item.categories[i].enabled) continue;
            v.addElement(new StringBuffer().append("").append(Item.categories[i].id).toString());
        }
        int count = v.size();
        categoryIds = new int[count];
        for (int i = 0; i < count; i++) {
            categoryIds[i] = Integer.parseInt((String) v.elementAt(i));
        }
        detailLines = null;
        page = PAGE_EXCHANGE;
    }

    /**
     * Tabs are the categories that are both buyable and enabled. When game.attackImage is set,
     * selectedIndex is restored from slot 3 of the actor's cursorMemory row, which handleBuyKey
     * writes on each fire press in the grid.
     */
    final void openBuyList() {
        if (game.attackImage != null) {
            selectedIndex = game.cursorMemory[game.actor.slot][3];
        } else {
            selectedIndex = 0;
        }
        listIndex = 0;
        state = 0;
        cursor = 0;
        Vector v = new Vector();
        for (int i = 0; i < Item.categories.length; i++) {
            if (!Item.categories[i].buyable || !Item.categories[i].enabled) continue;
            v.addElement(new StringBuffer().append("").append(Item.categories[i].id).toString());
        }
        int count = v.size();
        categoryIds = new int[count];
        for (int i = 0; i < count; i++) {
            categoryIds[i] = Integer.parseInt((String) v.elementAt(i));
        }
        detailLines = null;
        page = PAGE_BUY_LIST;
    }

    /**
     * Same as openBuyList, except that every enabled category becomes a tab whether or not it is
     * buyable, and no cursor memory is used. The page is still PAGE_BUY_LIST, so each tab's grid
     * shows Item.shopIds.
     */
    final void openAllItems() {
        selectedIndex = 0;
        listIndex = 0;
        state = 0;
        cursor = 0;
        Vector v = new Vector();
        for (int i = 0; i < Item.categories.length; i++) {
            if (!Item.categories[i].enabled) continue;
            v.addElement(new StringBuffer().append("").append(Item.categories[i].id).toString());
        }
        int count = v.size();
        categoryIds = new int[count];
        for (int iter = 0; iter < count; iter++) {
            categoryIds[iter] = Integer.parseInt((String) v.elementAt(iter));
        }
        detailLines = null;
        page = PAGE_BUY_LIST;
    }

    /**
     * Handles the six-entry main menu. Key -7 leaves the screen, and the fire keys (-5, -6 and
     * KEY_NUM5, 53) act on the highlighted entry. -1/KEY_NUM2 and -2/KEY_NUM8 move the highlight
     * with wraparound, so moving up from entry 0 lands on entry 5.
     */
    private void handleMainKey(int key) {
        switch (key) {
            case -7:
                exitScreen();
                return;
            case -5:
            case -6:
            case 53:
                switch (selectedIndex) {
                    // The buy entry builds its tab row inline with the same filter as
                    // openExchangeList (sellable and enabled), but it opens PAGE_BUY, so the grid
                    // lists Item.shopIds rather than exchange ids.
                    case MENU_BUY: {
                        selectedIndex = 0;
                        listIndex = 0;
                        state = 0;
                        cursor = 0;
                        Vector v = new Vector();
                        for (int i = 0; i < Item.categories.length; i++) {
                            if (!Item.categories[i].sellable || !Item.categories[i].enabled) continue;
                            v.addElement(new StringBuffer().append("").append(Item.categories[i].id).toString());
                        }
                        int count = v.size();
                        categoryIds = new int[count];
                        for (int i = 0; i < count; i++) {
                            categoryIds[i] = Integer.parseInt((String) v.elementAt(i));
                        }
                        detailLines = null;
                        page = PAGE_BUY;
                        return;
                    }
                    case MENU_EXCHANGE:
                        openExchangeList();
                        return;
                    case MENU_BUY_LIST:
                        openBuyList();
                        return;
                    case MENU_SELL:
                        openSellList();
                        return;
                    // Party restore costs 200 silver. The first press only raises the confirm
                    // prompt. The charge happens on a later press made while confirmPending is
                    // true, and the flag is cleared first so the next press prompts again.
                    case MENU_RESTORE:
                        if (!GameScreen.confirmPending) {
                            GameScreen.showConfirm("队伍生命全部恢复，收费200银两，是否确定");
                            return;
                        }
                        GameScreen.confirmPending = false;
                        // diff is the balance after paying, and a negative value means the player
                        // cannot afford it; for example, 150 gold gives -50. On that path no gold
                        // is taken, and the outcome depends on store flags: with purchases
                        // disabled a not-enough-money dialog appears, with charging enabled
                        // BonusMenu.exchangeSilver is called, and otherwise exchangeSilver is
                        // offered only if unlockCount is positive or the stored record for the
                        // current jqid reads true.
                        long diff = GameScreen.gold - 200L;
                        if (diff < 0L) {
                            if (Display.purchaseDisabled) {
                                GameScreen.openDialog("金钱不足", null);
                                GameScreen.exitRequested = true;
                            } else if (ResourceLoader.chargeEnabled) {
                                BonusMenu.exchangeSilver(game);
                                GameScreen.exitRequested = true;
                            } else {
                                int jqid = BonusMenu.unlockCount;
                                String key0 = ImageUtil.readRecord(Display.storePrefix + "jqid" + jqid);
                                if (jqid > 0 || key0 != null && key0.equals("true")) {
                                    BonusMenu.exchangeSilver(game);
                                    GameScreen.exitRequested = true;
                                } else {
                                    GameScreen.openDialog("金钱不足", null);
                                    GameScreen.exitRequested = true;
                                }
                            }
                        } else {
                            // When the player can afford it, the 200 is deducted before
                            // restoreParty runs. exitRequested is set on each outcome of a
                            // confirmed restore.
                            GameScreen.gold = diff;
                            game.restoreParty();
                            GameScreen.openDialog("队伍已经恢复到最佳状态", null);
                            GameScreen.exitRequested = true;
                        }
                        return;
                    case MENU_LEAVE:
                        exitScreen();
                        return;
                    default:
                        return;
                }
            case -1:
            case 50:
                selectedIndex--;
                if (selectedIndex < 0) {
                    selectedIndex = 5;
                }
                return;
            case -2:
            case 56:
                selectedIndex++;
                if (selectedIndex >= 6) {
                    selectedIndex = 0;
                }
                return;
        }
    }

    /**
     * Shared by PAGE_BUY, PAGE_BUY_LIST and PAGE_EXCHANGE. The grid contents are fetched again on
     * every key from the tab's category id, through Item.exchangeIds on the exchange page and
     * Item.shopIds otherwise, so cursor bounds track the current list.
     */
    private void handleBuyKey(int key) {
        game.resetMarquee();
        switch (key) {
            case -7:
                // Back from the tabs pops the screen state, except on the craft list, where the
                // page and selection saved by openCraftList are restored after resetList rebuilds
                // the bag tabs. Back from the grid returns focus to the tabs and drops the cached
                // description.
                if (state == 0) {
                    if (page == PAGE_CRAFT_LIST) {
                        resetList();
                        page = savedPage;
                        cursor = savedCursor;
                        listIndex = savedListIndex;
                        state = savedState;
                        selectedItem = savedItem;
                        return;
                    }
                    GameScreen.popState();
                    selectedIndex = 0;
                    return;
                }
                if (state == 1) {
                    state = 0;
                    cursor = 0;
                    detailLines = null;
                }
                return;
            case -6:
            case -5:
            case 53: {
                int[] ids;
                // From the tabs, fire enters the grid only when the tab has at least one id, so
                // cursor 0 is a valid index once state is 1.
                if (state == 0) {
                    ids = page == PAGE_EXCHANGE
                            ? Item.exchangeIds(categoryIds[listIndex])
                            : Item.shopIds(categoryIds[listIndex]);
                    if (ids.length == 0) {
                        return;
                    }
                    state = 1;
                    cursor = 0;
                    return;
                }
                if (state != 1) {
                    return;
                }
                ids = page == PAGE_EXCHANGE
                        ? Item.exchangeIds(categoryIds[listIndex])
                        : Item.shopIds(categoryIds[listIndex]);
                if (ids == null) {
                    return;
                }
                // The grid position is stored as a byte in slot 3 of the actor's cursorMemory row,
                // the slot openBuyList reads back.
                if (game.attackImage != null) {
                    game.cursorMemory[game.actor.slot][3] = (byte) cursor;
                }
                int itemId = ids[cursor];
                // Two-step confirm. Items with a reputation cost ask to be exchanged for
                // reputation; the others ask to be bought for silver at Item.price.
                if (!GameScreen.confirmPending) {
                    if (Item.reputationCost(itemId, game) > 0) {
                        GameScreen.showConfirm("是否确定兑换 " + Item.nameOf(null, itemId, game) + " ? 需要 " + Item.reputationCost(itemId, game) + " 枚声望");
                    } else {
                        GameScreen.showConfirm("是否确定购买 " + Item.nameOf(null, itemId, game) + " ? 价格 " + Item.price(itemId, game) + " 银两");
                    }
                    return;
                }
                GameScreen.confirmPending = false;
                // Reputation is checked before it is spent, so this purchase never takes it below
                // zero. For example, 30 reputation against a cost of 50 gives -20, and only a
                // message is shown.
                if (Item.reputationCost(itemId, game) > 0) {
                    int rep = Item.reputationCost(itemId, game);
                    if (game.reputation - rep < 0) {
                        game.addMessage("声望不足");
                        return;
                    }
                    game.reputation -= rep;
                } else {
                    // Silver follows the same rule as the restore entry: a shortfall takes no
                    // money and either shows the not-enough-money dialog or offers
                    // BonusMenu.exchangeSilver, depending on the store flags.
                    int gold = Item.price(itemId, game);
                    long diff = GameScreen.gold - gold;
                    if (diff < 0L) {
                        if (Display.purchaseDisabled) {
                            GameScreen.openDialog("金钱不足", null);
                        } else if (ResourceLoader.chargeEnabled) {
                            BonusMenu.exchangeSilver(game);
                        } else {
                            int jqid = BonusMenu.unlockCount;
                            String key0 = ImageUtil.readRecord(Display.storePrefix + "jqid" + jqid);
                            if (jqid > 0 || key0 != null && key0.equals("true")) {
                                BonusMenu.exchangeSilver(game);
                            } else {
                                GameScreen.openDialog("金钱不足", null);
                            }
                        }
                        return;
                    }
                    GameScreen.gold -= gold;
                }
                // The bought item is created with Item.defaultCount and put in the bucket. Focus
                // stays on the grid for further purchases.
                Item item = game.newItem(itemId, Item.defaultCount(itemId, game));
                game.addToBucket(item);
                game.addMessage("购买成功！已经放入行囊");
                return;
            }
            // From the tabs, down enters the grid like fire. In the grid it moves one row and
            // clamps to the last id; for example, cursor 3 with 8 ids becomes 9 and then 7.
            case -2:
            case 56:
                if (state == 0) {
                    int[] ids = page == PAGE_EXCHANGE
                            ? Item.exchangeIds(categoryIds[listIndex])
                            : Item.shopIds(categoryIds[listIndex]);
                    if (ids.length == 0) {
                        return;
                    }
                    state = 1;
                    cursor = 0;
                } else if (state == 1) {
                    detailLines = null;
                    int[] ids = page == PAGE_EXCHANGE
                            ? Item.exchangeIds(categoryIds[listIndex])
                            : Item.shopIds(categoryIds[listIndex]);
                    if (ids == null) {
                        return;
                    }
                    cursor += columns;
                    if (cursor >= ids.length) {
                        cursor = ids.length - 1;
                    }
                }
                return;
            // On the tabs, up steps to the previous category and wraps from the first to the last.
            // In the grid it moves up a row and clamps at 0.
            case -1:
            case 50:
                if (state == 0) {
                    listIndex--;
                    if (listIndex < 0) {
                        listIndex = categoryIds.length - 1;
                    }
                } else if (state == 1) {
                    detailLines = null;
                    int[] ids = page == PAGE_EXCHANGE
                            ? Item.exchangeIds(categoryIds[listIndex])
                            : Item.shopIds(categoryIds[listIndex]);
                    if (ids == null) {
                        return;
                    }
                    cursor -= columns;
                    if (cursor < 0) {
                        cursor = 0;
                    }
                }
                return;
            // On the tabs, right stops at the last category. In the grid it steps forward and
            // wraps from the last cell back to cell 0.
            case -4:
            case 54:
                if (state == 0) {
                    listIndex++;
                    if (listIndex >= categoryIds.length) {
                        listIndex = categoryIds.length - 1;
                    }
                } else if (state == 1) {
                    detailLines = null;
                    int[] ids = page == PAGE_EXCHANGE
                            ? Item.exchangeIds(categoryIds[listIndex])
                            : Item.shopIds(categoryIds[listIndex]);
                    if (ids == null) {
                        return;
                    }
                    ++cursor;
                    if (cursor >= ids.length) {
                        cursor = 0;
                    }
                }
                return;
            // On the tabs, left stops at the first category. In the grid it steps back and stops
            // at cell 0.
            case -3:
            case 52:
                if (state == 0) {
                    listIndex--;
                    if (listIndex < 0) {
                        listIndex = 0;
                    }
                } else if (state == 1) {
                    detailLines = null;
                    int[] ids = page == PAGE_EXCHANGE
                            ? Item.exchangeIds(categoryIds[listIndex])
                            : Item.shopIds(categoryIds[listIndex]);
                    if (ids == null) {
                        return;
                    }
                    --cursor;
                    if (cursor < 0) {
                        cursor = 0;
                    }
                }
                return;
        }
    }

    /**
     * Sale value is half of Item.price, rounded down, with a floor of 10. Price 100 sells for 50;
     * price 15 gives 7, which is raised to 10.
     */
    private int sellPrice(Item item) {
        int sell = Item.price(item.id, game) / 2;
        if (sell < 10) {
            sell = 10;
        }
        return sell;
    }

    /**
     * Takes one unit off an item in its category list and returns the list size afterwards.
     * Consumable or stackable items, and items in any category whose name contains 杂项, lose one
     * from count and stay listed while count is above 0. Anything else, or a stack that reaches 0,
     * is removed from the list, so a result of 0 means the category is now empty.
     */
    private int removeItem(Item item) {
        int category = Item.categoryOf(item.id, game);
        Vector items = game.getParticleList(category);
        int id = item.id;
        if (Item.isConsumable(id, game) || Item.isStackable(id, game) || Item.categoryName(category).indexOf("杂项") != -1) {
            item.count--;
            if (item.count > 0) {
                return items.size();
            }
        }
        items.removeElement(item);
        return items.size();
    }

    /**
     * Entry point for key presses, routed by page. The sell and bag pages are handled inline with
     * the same tab and grid focus model as handleBuyKey, but they read the player's own list for
     * the tab from game.getParticleList.
     */
    final void handleKey(int key) {
        switch (page) {
            case PAGE_MAIN:
                handleMainKey(key);
                return;
            case PAGE_BUY:
            case PAGE_EXCHANGE:
                handleBuyKey(key);
                return;
            case PAGE_BUY_LIST:
                handleBuyKey(key);
                return;
            // The sell page calls resetMarquee on every key, as handleBuyKey does.
            case PAGE_SELL:
                game.resetMarquee();
                switch (key) {
                    case -7:
                        // Back on the sell page returns to the main menu from the tabs, whereas
                        // back on the bag tabs leaves the screen.
                        if (state == 0) {
                            page = PAGE_MAIN;
                            selectedIndex = 0;
                        } else if (state == 1) {
                            state = 0;
                            cursor = 0;
                            detailLines = null;
                        } else if (state == 2) {
                            state = 1;
                        }
                        return;
                    case -6:
                    case -5:
                    case 53:
                        if (state == 0) {
                            int categoryId = categoryIds[listIndex];
                            Vector items = game.getParticleList(categoryId);
                            if (items != null && items.size() > 0) {
                                state = 1;
                                cursor = 0;
                            }
                            return;
                        }
                        if (state != 1) {
                            return;
                        }
                        int cid = categoryIds[listIndex];
                        // Categories 8, 9 and 10 are refused with a cannot-sell dialog before any
                        // prompt is shown.
                        if (cid == 10 || cid == 9 || cid == 8) {
                            GameScreen.openDialog("此道具不能出售", null);
                            return;
                        }
                        Vector siItems = game.getParticleList(cid);
                        // cursor indexes the category's live bag list, so it must be below that
                        // list's size; moves in state 1 keep it clamped there.
                        Item si = (Item) siItems.elementAt(cursor);
                        int price = sellPrice(si);
                        if (!GameScreen.confirmPending) {
                            GameScreen.showConfirm("是否确定出售 " + Item.nameOf(si, si.id, game) + " " + price + "?");
                            return;
                        }
                        GameScreen.confirmPending = false;
                        // After a confirmed sale the price is added to both gold and goldEarned,
                        // then one unit is removed. If the item has left the list, the cursor
                        // steps back one cell. Only when that leaves it below 0 (the first cell
                        // was sold and is gone) does focus return to the tabs with a silver-gained
                        // message.
                        GameScreen.gold += price;
                        GameScreen.goldEarned += price;
                        removeItem(si);
                        if (!siItems.contains(si)) {
                            --cursor;
                        }
                        if (cursor < 0) {
                            state = 0;
                            cursor = 0;
                            game.addMessage(new StringBuffer().append("银两增加 ").append(price).toString());
                        }
                        detailLines = null;
                        return;
                    case -2:
                    case 56:
                        // Grid moves on the sell page mirror handleBuyKey, but they measure the
                        // grid by the bag list size and skip moves when the list is empty. Right
                        // clamps at the last item here instead of wrapping.
                        if (state == 0) {
                            int categoryId = categoryIds[listIndex];
                            Vector items = game.getParticleList(categoryId);
                            if (items != null && items.size() > 0) {
                                state = 1;
                                cursor = 0;
                            }
                        } else if (state == 1) {
                            detailLines = null;
                            Vector items = game.getParticleList(categoryIds[listIndex]);
                            if (items == null) {
                                return;
                            }
                            int count = items.size();
                            if (count <= 0) return;
                            cursor += columns;
                            if (cursor >= count) {
                                cursor = count - 1;
                            }
                        }
                        return;
                    case -1:
                    case 50:
                        // Up on the tabs stops at the first category rather than wrapping as it
                        // does on the shop pages.
                        if (state == 0) {
                            listIndex--;
                            if (listIndex < 0) {
                                listIndex = 0;
                            }
                        } else if (state == 1) {
                            detailLines = null;
                            Vector items = game.getParticleList(categoryIds[listIndex]);
                            if (items == null) {
                                return;
                            }
                            int count = items.size();
                            if (count <= 0) return;
                            cursor -= columns;
                            if (cursor < 0) {
                                cursor = 0;
                            }
                        }
                        return;
                    case -4:
                    case 54:
                        if (state == 0) {
                            listIndex++;
                            if (listIndex >= categoryIds.length) {
                                listIndex = categoryIds.length - 1;
                            }
                        } else if (state == 1) {
                            detailLines = null;
                            Vector items = game.getParticleList(categoryIds[listIndex]);
                            if (items == null) {
                                return;
                            }
                            int count = items.size();
                            if (count <= 0) return;
                            ++cursor;
                            if (cursor >= count) {
                                cursor = count - 1;
                            }
                        }
                        return;
                    case -3:
                    case 52:
                        if (state == 0) {
                            listIndex--;
                            if (listIndex < 0) {
                                listIndex = 0;
                            }
                        } else if (state == 1) {
                            detailLines = null;
                            Vector items = game.getParticleList(categoryIds[listIndex]);
                            if (items == null) {
                                return;
                            }
                            int count = items.size();
                            if (count <= 0) return;
                            --cursor;
                            if (cursor < 0) {
                                cursor = 0;
                            }
                        }
                        return;
                }
                return;
            // Bag page for browsing the player's items; fire on a cell opens an option menu for
            // that item.
            case PAGE_BAG:
                switch (key) {
                    case -7:
                        // Back is ignored while game.currentEvent is set. Otherwise it leaves the
                        // screen from the tabs or steps focus back from the grid.
                        if (game.currentEvent == null) {
                            if (state == 0) {
                                exitScreen();
                                selectedIndex = 0;
                            } else if (state == 1) {
                                state = 0;
                                cursor = 0;
                                detailLines = null;
                            } else if (state == 2) {
                                state = 1;
                            }
                        }
                        return;
                    case -5:
                    case -6:
                    case 53: {
                        if (state == 0) {
                            int categoryId = categoryIds[listIndex];
                            Vector items = game.getParticleList(categoryId);
                            if (items != null && items.size() > 0) {
                                state = 1;
                                cursor = 0;
                            }
                            return;
                        }
                        if (state != 1) {
                            return;
                        }
                        int cid = categoryIds[listIndex];
                        Vector items = game.getParticleList(cid);
                        Item item = (Item) items.elementAt(cursor);
                        // When game.attackImage is set, the grid position is stored in slot 2 of
                        // the actor's cursorMemory row, which resetList reads back.
                        if (game.attackImage != null) {
                            game.cursorMemory[game.actor.slot][2] = (byte) cursor;
                        }
                        menuOptions = null;
                        selectedItem = item;
                        // Options are built from the item's properties: 召唤伙伴 only for item id 403,
                        // forge if Item.isForgeable or else use if Item.isConsumable, sell if
                        // sellable, and cancel always last. For example, a sellable consumable
                        // gets use, sell and cancel.
                        Vector options = new Vector();
                        if (item.id == 403) {
                            options.addElement("召唤伙伴");
                        }
                        if (Item.isForgeable(item.id, game)) {
                            options.addElement("锻造装备");
                        } else if (Item.isConsumable(item.id, game)) {
                            options.addElement("给予使用");
                        }
                        if (Item.isSellable(item.id, game)) {
                            options.addElement("卖出");
                        }
                        options.addElement("取消");
                        menuOptions = new String[options.size()];
                        options.copyInto(menuOptions);
                        options.removeAllElements();
                        selectedIndex = 0;
                        // When the party is non-empty, its first member becomes game.currentActor
                        // before the menu opens.
                        if (game.party.size() > 0) {
                            game.currentActor = (Character) game.party.elementAt(0);
                        }
                        page = PAGE_ITEM_OPTION;
                        detailLines = null;
                        return;
                    }
                    case -2:
                    case 56: {
                        if (state == 0) {
                            int categoryId = categoryIds[listIndex];
                            Vector items = game.getParticleList(categoryId);
                            if (items != null && items.size() > 0) {
                                state = 1;
                                cursor = 0;
                            }
                            return;
                        }
                        if (state != 1) {
                            return;
                        }
                        detailLines = null;
                        Vector items = game.getParticleList(categoryIds[listIndex]);
                        if (items == null) {
                            return;
                        }
                        int count = items.size();
                        if (count <= 0) return;
                        cursor += columns;
                        if (cursor >= count) {
                            cursor = count - 1;
                        }
                        return;
                    }
                    // Up acts only in the grid; on the bag tabs it does nothing.
                    case -1:
                    case 50:
                        if (state == 1) {
                            detailLines = null;
                            Vector items = game.getParticleList(categoryIds[listIndex]);
                            if (items == null) {
                                return;
                            }
                            int count = items.size();
                            if (count <= 0) return;
                            cursor -= columns;
                            if (cursor < 0) {
                                cursor = 0;
                            }
                        }
                        return;
                    case -4:
                    case 54:
                        // Tab switching on the bag is blocked while game.attackImage is set, so
                        // the tab stays where resetList put it. Each switch clears Item's cache.
                        if (state == 0) {
                            if (game.attackImage == null) {
                                listIndex++;
                                if (listIndex >= categoryIds.length) {
                                    listIndex = categoryIds.length - 1;
                                }
                                Item.clearCache();
                                return;
                            }
                            return;
                        }
                        if (state == 1) {
                            detailLines = null;
                            Vector items = game.getParticleList(categoryIds[listIndex]);
                            if (items == null) {
                                return;
                            }
                            int count = items.size();
                            if (count <= 0) return;
                            // In the bag grid, right and left both wrap: right goes from the last
                            // item to 0 and left goes from 0 to the last item. For example, left
                            // on cell 0 of 9 items goes to cell 8.
                            ++cursor;
                            if (cursor >= count) {
                                cursor = 0;
                            }
                        }
                        return;
                    case -3:
                    case 52:
                        if (state == 0) {
                            if (game.attackImage == null) {
                                listIndex--;
                                if (listIndex < 0) {
                                    listIndex = 0;
                                }
                                Item.clearCache();
                                return;
                            }
                            return;
                        }
                        if (state == 1) {
                            detailLines = null;
                            Vector items = game.getParticleList(categoryIds[listIndex]);
                            if (items == null) {
                                return;
                            }
                            int count = items.size();
                            if (count <= 0) return;
                            --cursor;
                            if (cursor < 0) {
                                cursor = count - 1;
                            }
                        }
                        return;
                }
                return;
            // Option menus for a bag item (PAGE_ITEM_OPTION) or for a piece of equipment in the
            // craft list (PAGE_CRAFT_OPTION). The chosen string is matched against each label, so
            // these labels must match the ones the menus are built with.
            case PAGE_ITEM_OPTION:
            case PAGE_CRAFT_OPTION:
                switch (key) {
                    case -6:
                    case -5:
                    case 53: {
                        String option = menuOptions[selectedIndex];
                        // handlers for each menu option
                        if (option.equals("开始锻造")) {
                            if (!GameScreen.confirmPending) {
                                GameScreen.showConfirm("是否确定用 " + Item.nameOf(savedItem, savedItem.id, game) + " 对 " + Item.nameOf(selectedItem, selectedItem.id, game) + " 进行锻造?");
                                return;
                            }
                            GameScreen.confirmPending = false;
                            int gemChance = Item.forgeSlots(selectedItem.id, game);
                            if (gemChance > 0) {
                                selectedItem.gems.removeAllElements();
                                selectedItem.gems.addElement(new Item(game, savedItem.id, 1));
                                removeItem(savedItem);
                                // resetList returns to the bag tabs, and listIndex is then put
                                // back to the tab the forge started from.
                                resetList();
                                listIndex = savedListIndex;
                                state = 0;
                                savedItem = null;
                                GameScreen.openDialog("已经锻造完成！", null);
                            } else {
                                GameScreen.openDialog("此装备不可以锻造", null);
                            }
                            return;
                        }
                        if (option.equals("卖出")) {
                            // Selling is refused when game.attackImage and game.inTutorial are
                            // both set.
                            if (game.attackImage != null && game.inTutorial) {
                                GameScreen.openDialog("战斗教学不可卖出", null);
                            } else {
                                int category = Item.categoryOf(selectedItem.id, game);
                                // A stack of more than one in a category whose name contains 杂项
                                // goes to the quantity picker. It starts at 000 with the units
                                // digit selected, and a message states the maximum.
                                if (Item.categoryName(category).indexOf("杂项") != -1 && selectedItem.count > 1) {
                                    page = PAGE_SELL_AMOUNT;
                                    GameScreen.loadUiImage(14, true, true);
                                    quantityDigits[0] = 0;
                                    quantityDigits[1] = 0;
                                    quantityDigits[2] = 0;
                                    digitCursor = 2;
                                    game.addMessage(new StringBuffer().append("最多可出售").append(selectedItem.count).append("个").toString());
                                } else {
                                    // A single-item sale uses the same price rule and two-step
                                    // confirm as the sell page.
                                    int price = sellPrice(selectedItem);
                                    if (!GameScreen.confirmPending) {
                                        GameScreen.showConfirm("是否确定出售 " + Item.nameOf(selectedItem, selectedItem.id, game) + "，可获得" + price + "银两?");
                                        return;
                                    }
                                    GameScreen.confirmPending = false;
                                    GameScreen.gold += price;
                                    GameScreen.goldEarned += price;
                                    removeItem(selectedItem);
                                    // The condition reduces to this: if the item is consumable or
                                    // in a 杂项 category and its count is still above 0, the cursor
                                    // stays. Otherwise the cursor is decremented (only then,
                                    // because of short-circuit evaluation), and if that takes it
                                    // below 0, focus returns to the tabs at cell 0. For example,
                                    // selling the last unit at cursor 0 gives -1, so state becomes
                                    // 0.
                                    if ((!Item.isConsumable(selectedItem.id, game) && Item.categoryName(Item.categoryOf(selectedItem.id, game)).indexOf("杂项") == -1 || selectedItem.count > 0) && (Item.isConsumable(selectedItem.id, game) || Item.categoryName(Item.categoryOf(selectedItem.id, game)).indexOf("杂项") != -1) || (--cursor) >= 0) {
                                    } else {
                                        cursor = 0;
                                        state = 0;
                                    }
                                    backToList();
                                    game.addMessage(new StringBuffer().append("银两增加 ").append(price).toString());
                                    detailLines = null;
                                }
                            }
                            return;
                        }
                        // Discard uses removeItem's return value. A result of 0 means the category
                        // list is now empty, so focus returns to the tabs; otherwise the cursor
                        // steps back one cell, clamped at 0.
                        if (option.equals("丢弃")) {
                            if (game.attackImage != null && game.inTutorial) {
                                GameScreen.openDialog("战斗教学不可丢弃", null);
                            } else if (!GameScreen.confirmPending) {
                                GameScreen.showConfirm("是否确定丢弃 " + Item.nameOf(selectedItem, selectedItem.id, game) + " ?");
                            } else {
                                GameScreen.confirmPending = false;
                                int remaining = removeItem(selectedItem);
                                if (remaining <= 0) {
                                    backToList();
                                    state = 0;
                                    cursor = 0;
                                    detailLines = null;
                                } else {
                                    --cursor;
                                    if (cursor < 0) {
                                        cursor = 0;
                                    }
                                    backToList();
                                }
                                GameScreen.openDialog("已经丢弃", null);
                            }
                            return;
                        }
                        if (option.equals("取消")) {
                            backToList();
                            return;
                        }
                        if (option.equals("给予装备")) {
                            game.enterSaveMenu();
                            return;
                        }
                        if (option.equals("召唤伙伴")) {
                            game.showHelpTips();
                            return;
                        }
                        // Opens the craft list for the current item. openCraftList saves this menu
                        // so the back key can return to it.
                        if (option.equals("锻造装备")) {
                            openCraftList();
                            return;
                        }
                        // Use depends on mode and item id. With game.attackImage set, the screen
                        // is popped first and the battle view handles the item: ids 0 and 1 call
                        // selectTarget(3, true), ids 20 to 25 call useItem, ids 28 to 32 show a
                        // cannot-use-in-battle dialog, and ids 2 to 19, 26 and 27 call
                        // selectTarget(3, false).
                        if (option.equals("给予使用")) {
                            if (game.attackImage != null) {
                                GameScreen.popState();
                                if (selectedItem.id < 2) {
                                    game.battleView.selectTarget(3, true);
                                } else if (selectedItem.id >= 20 && selectedItem.id != 26 && selectedItem.id != 27) {
                                    if (selectedItem.id < 26) {
                                        game.battleView.useItem();
                                    } else if (selectedItem.id >= 28 && selectedItem.id <= 32) {
                                        GameScreen.openDialog("不可在战斗中使用", null);
                                    }
                                } else {
                                    game.battleView.selectTarget(3, false);
                                }
                            } else if (selectedItem.id >= 2 && selectedItem.id != 26 && selectedItem.id != 27) {
                                if (selectedItem.id >= 20 && selectedItem.id < 28) {
                                    if (selectedItem.id < 26) {
                                        Character[] members = new Character[game.party.size()];
                                        game.party.copyInto(members);
                                        Item.useItem(selectedItem, game, members);
                                        if (game.consumeItem(selectedItem)) {
                                            int categorySize = game.getParticleList(Item.categoryOf(selectedItem.id, game)).size();
                                            if (categorySize <= 0) {
                                                backToList();
                                                state = 0;
                                                cursor = 0;
                                                detailLines = null;
                                            } else {
                                                cursor--;
                                                if (cursor < 0) {
                                                    cursor = 0;
                                                }
                                                backToList();
                                            }
                                        }
                                    }
                                } else {
                                    game.enterLoadMenu();
                                }
                            } else {
                                GameScreen.openDialog("只能在战斗中使用", null);
                            }
                            return;
                        }
                        return;
                    }
                    // Up and down in an option menu wrap within menuOptions, and back closes the
                    // menu through backToList.
                    case -2:
                    case 56:
                        selectedIndex++;
                        if (selectedIndex >= menuOptions.length) {
                            selectedIndex = 0;
                        }
                        return;
                    case -1:
                    case 50:
                        selectedIndex--;
                        if (selectedIndex < 0) {
                            selectedIndex = menuOptions.length - 1;
                        }
                        return;
                    case -7:
                        backToList();
                        return;
                }
                return;
            // Quantity picker for stacks. The limits are recomputed from the stack size on every
            // key: topPlace is the highest decimal place of count, topDigitMax caps that digit and
            // lowDigitMax caps the lower ones. Count 37 gives topPlace 1, tens 0-3 and units 0-7;
            // count 250 gives topPlace 2, hundreds 0-2 and the other digits 0-9; count 6 gives
            // units 0-6.
            case PAGE_SELL_AMOUNT:
                byte topPlace = 0;
                byte topDigitMax = 0;
                byte lowDigitMax = 0;
                short itemAmount = (short) selectedItem.count;
                if (selectedItem.count < 10) {
                    lowDigitMax = (byte) itemAmount;
                    topDigitMax = lowDigitMax;
                    topPlace = 0;
                } else if (selectedItem.count < 100) {
                    topDigitMax = (byte) (itemAmount / 10);
                    lowDigitMax = (byte) (itemAmount % 10);
                    topPlace = 1;
                } else if (selectedItem.count < 1000) {
                    topDigitMax = (byte) (itemAmount / 100);
                    lowDigitMax = 9;
                    topPlace = 2;
                }
                switch (key) {
                    // Back returns to the option menu, clears the digits and reloads UI image 14
                    // with a last argument of false, the opposite of the call made on entry.
                    case -7:
                        page = PAGE_ITEM_OPTION;
                        digitCursor = 0;
                        quantityDigits[0] = 0;
                        quantityDigits[1] = 0;
                        quantityDigits[2] = 0;
                        GameScreen.loadUiImage(14, true, false);
                        return;
                    // Up raises the selected digit and wraps to 0 past its cap. Digits above
                    // topPlace cannot change, so with count 37 the hundreds digit stays 0.
                    case -1:
                    case 50:
                        if (2 - digitCursor <= topPlace) {
                            if (2 - digitCursor == topPlace) {
                                quantityDigits[digitCursor]++;
                                if (quantityDigits[digitCursor] > topDigitMax) {
                                    quantityDigits[digitCursor] = 0;
                                }
                            } else {
                                quantityDigits[digitCursor]++;
                                if (quantityDigits[digitCursor] > lowDigitMax) {
                                    quantityDigits[digitCursor] = 0;
                                }
                            }
                        }
                        return;
                    // Right and left move between the three digits and wrap; because digitCursor
                    // is a byte, -1 is caught and becomes 2.
                    case -4:
                    case 54:
                        ++digitCursor;
                        if (digitCursor > 2) {
                            digitCursor = 0;
                        }
                        return;
                    case -3:
                    case 52:
                        --digitCursor;
                        if (digitCursor < 0) {
                            digitCursor = 2;
                        }
                        return;
                    // Down lowers the selected digit and wraps from 0 to its cap.
                    case -2:
                    case 56:
                        if (2 - digitCursor <= topPlace) {
                            if (2 - digitCursor == topPlace) {
                                quantityDigits[digitCursor]--;
                                if (quantityDigits[digitCursor] < 0) {
                                    quantityDigits[digitCursor] = topDigitMax;
                                }
                            } else {
                                quantityDigits[digitCursor]--;
                                if (quantityDigits[digitCursor] < 0) {
                                    quantityDigits[digitCursor] = lowDigitMax;
                                }
                            }
                        }
                        return;
                    case -6:
                    case -5:
                    case 53: {
                        // The three digits form the amount, which is clamped to the stack size;
                        // for example, digits 2, 9, 9 with count 250 give 299 and then 250. An
                        // amount of zero shows a dialog and sells nothing.
                        short sellAmount = (short) (quantityDigits[0] * 100 + quantityDigits[1] * 10 + quantityDigits[2]);
                        if (sellAmount > selectedItem.count) {
                            sellAmount = (short) selectedItem.count;
                        }
                        if (sellAmount == 0) {
                            GameScreen.openDialog("您选择了0个物品", null);
                            return;
                        }
                        // The total is the unit sale price times the amount; for example, 20 per
                        // unit times 12 gives 240.
                        int totalPrice = sellPrice(selectedItem) * sellAmount;
                        if (!GameScreen.confirmPending) {
                            GameScreen.showConfirm("是否确定出售 " + Item.nameOf(selectedItem, selectedItem.id, game) + sellAmount + "个，可获得" + totalPrice + "银两?");
                            return;
                        }
                        GameScreen.confirmPending = false;
                        GameScreen.gold += totalPrice;
                        GameScreen.goldEarned += totalPrice;
                        int category = Item.categoryOf(selectedItem.id, game);
                        Vector list = game.getParticleList(category);
                        // Consumables and 杂项 items lose the sold amount and leave the list at 0 or
                        // below; other items are removed outright.
                        if (Item.isConsumable(selectedItem.id, game) || Item.categoryName(category).indexOf("杂项") != -1) {
                            selectedItem.count -= sellAmount;
                            if (selectedItem.count <= 0) {
                                list.removeElement(selectedItem);
                            }
                        } else {
                            list.removeElement(selectedItem);
                        }
                        // Same cursor rule as the single sale: a stack that still has units keeps
                        // the cursor; otherwise the cursor steps back, and a step below 0 returns
                        // focus to the tabs.
                        if ((!Item.isConsumable(selectedItem.id, game) && Item.categoryName(Item.categoryOf(selectedItem.id, game)).indexOf("杂项") == -1 || selectedItem.count > 0) && (Item.isConsumable(selectedItem.id, game) || Item.categoryName(Item.categoryOf(selectedItem.id, game)).indexOf("杂项") != -1) || (--cursor) >= 0) {
                        } else {
                            cursor = 0;
                            state = 0;
                        }
                        // The picker is reset and UI image 14 reloaded as on back. backToList then
                        // takes the page to the bag, and selectedItem is cleared.
                        digitCursor = 0;
                        quantityDigits[0] = 0;
                        quantityDigits[1] = 0;
                        quantityDigits[2] = 0;
                        GameScreen.loadUiImage(14, true, false);
                        menuOptions = null;
                        backToList();
                        selectedItem = null;
                        game.addMessage(new StringBuffer().append("银两增加 ").append(totalPrice).toString());
                        detailLines = null;
                        return;
                    }
                    default:
                        return;
                }
            // On the craft list, the grid is the equipment list from getItemsForSlot for the tier
            // of selectedItem, recomputed on each key. Every key is ignored unless state is 1,
            // which openCraftList sets.
            case PAGE_CRAFT_LIST:
                switch (key) {
                    case -1:
                    case 50: {
                        if (state != 1) {
                            return;
                        }
                        detailLines = null;
                        int category = Item.categoryOf(selectedItem.id, game);
                        int tier = Item.categories[category].find(selectedItem.id).slot;
                        Vector items = GameScreen.getItemsForSlot(tier % 3);
                        if (items == null) {
                            return;
                        }
                        int count = items.size();
                        if (count <= 0) return;
                        cursor -= columns;
                        if (cursor < 0) {
                            cursor = 0;
                        }
                        return;
                    }
                    case -4:
                    case 54: {
                        if (state != 1) {
                            return;
                        }
                        detailLines = null;
                        int category = Item.categoryOf(selectedItem.id, game);
                        int tier = Item.categories[category].find(selectedItem.id).slot;
                        Vector items = GameScreen.getItemsForSlot(tier % 3);
                        if (items == null) {
                            return;
                        }
                        int count = items.size();
                        if (count <= 0) return;
                        // Right wraps from the last piece back to the first, while left stops at
                        // 0.
                        ++cursor;
                        if (cursor >= count) {
                            cursor = 0;
                        }
                        return;
                    }
                    case -3:
                    case 52: {
                        if (state != 1) {
                            return;
                        }
                        detailLines = null;
                        int category = Item.categoryOf(selectedItem.id, game);
                        int tier = Item.categories[category].find(selectedItem.id).slot;
                        Vector items = GameScreen.getItemsForSlot(tier % 3);
                        if (items == null) {
                            return;
                        }
                        int count = items.size();
                        if (count <= 0) return;
                        --cursor;
                        if (cursor < 0) {
                            cursor = 0;
                        }
                        return;
                    }
                    case -2:
                    case 56: {
                        if (state != 1) {
                            return;
                        }
                        detailLines = null;
                        int category = Item.categoryOf(selectedItem.id, game);
                        int tier = Item.categories[category].find(selectedItem.id).slot;
                        Vector items = GameScreen.getItemsForSlot(tier % 3);
                        if (items == null) {
                            return;
                        }
                        int count = items.size();
                        if (count <= 0) return;
                        cursor += columns;
                        if (cursor >= count) {
                            cursor = count - 1;
                        }
                        return;
                    }
                    case -5:
                    case -6:
                    case 53: {
                        if (state != 1) {
                            return;
                        }
                        int category = Item.categoryOf(selectedItem.id, game);
                        int tier = Item.categories[category].find(selectedItem.id).slot;
                        Vector items = GameScreen.getItemsForSlot(tier % 3);
                        if (items == null || items.size() <= 0) {
                            return;
                        }
                        // Picking a piece replaces selectedItem with it, while savedItem still
                        // holds the bag item. The forge option is offered only when
                        // Item.isEquippable, and cancel is always offered.
                        Item selEq = (Item) items.elementAt(cursor);
                        menuOptions = null;
                        selectedItem = selEq;
                        Vector opts = new Vector();
                        if (Item.isEquippable(selEq.id, game)) {
                            opts.addElement("开始锻造");
                        }
                        opts.addElement("取消");
                        menuOptions = new String[opts.size()];
                        opts.copyInto(menuOptions);
                        opts.removeAllElements();
                        selectedIndex = 0;
                        page = PAGE_CRAFT_OPTION;
                        detailLines = null;
                        return;
                    }
                    // Back restores everything openCraftList saved, including the option menu it
                    // came from. resetList runs first to rebuild the bag tabs that listIndex
                    // refers to.
                    case -7:
                        if (state == 1) {
                            state = 0;
                            cursor = 0;
                            detailLines = null;
                            resetList();
                            page = savedPage;
                            cursor = savedCursor;
                            listIndex = savedListIndex;
                            state = savedState;
                            selectedItem = savedItem;
                            menuOptions = savedMenuOptions;
                        }
                        return;
                }
                return;
            default:
        }
    }

    /**
     * Leaves the shop. With no pending screen the state stack is popped; otherwise the pending
     * screen is closed and game refreshes it. The item cache and game.bottomBar are cleared in
     * both cases.
     */
    private void exitScreen() {
        if (GameScreen.pendingScreen == null) {
            GameScreen.popState();
        } else {
            GameScreen.closeDialog(GameScreen.pendingScreen);
            game.refreshPending();
        }
        Item.clearCache();
        game.bottomBar = null;
    }

    /**
     * Draws the shared item page: a 176x208 panel centred on screen, a title strip, the category
     * tabs, a 6x4 grid of 21-pixel cells and a description box. The grid's source depends on page:
     * the exchange or shop id arrays, the craft equipment list, or the bag list for the current
     * tab.
     */
    private void paintItems(Graphics g) {
        int savedColor = g.getColor();
        int lineHeight = Display.font.getHeight();
        int screenWidth = Display.screenWidth;
        int screenHeight = Display.screenHeight;
        int boxW = 176;
        int boxH = 208;
        // Shift binds more loosely than minus, so this is (screenWidth - boxW) / 2; for example, a
        // 240-pixel screen gives x 32.
        int boxX = screenWidth - boxW >> 1;
        int boxY = screenHeight - boxH >> 1;
        GameScreen.drawPanel(g, boxX, boxY, boxW, boxH);
        // The buy-list page uses the title region at source y 70; other pages use the one at y 28.
        if (page == PAGE_BUY_LIST) {
            ImageUtil.drawRegion(g, GameScreen.downImages[0], 0, 70, 66, 14, 0, (screenWidth - 63) / 2, boxY + 15, 0);
        } else {
            ImageUtil.drawRegion(g, GameScreen.downImages[0], 0, 28, 66, 14, 0, (screenWidth - 66) / 2, boxY + 15, 0);
        }

        // ── Item grid box ──
        GameScreen.drawBox(g, boxX + 18, boxY + 54, 141, 97);
        // ── Item description text box ──
        GameScreen.drawBox(g, boxX + 18, boxY + 156, 141, 39);

        // Tab labels are looked up on each paint from every id in categoryIds.
        String[] categoryNames = new String[categoryIds.length];
        for (byte i = 0; i < categoryIds.length; i++) {
            categoryNames[i] = Item.categoryName(categoryIds[i]);
        }
        game.drawOptions(g, boxX + 18, boxY + 40, listIndex, categoryNames);

        // ── 物品方格 ──
        int cellX = boxX + 24;
        int cellY = boxY + 61;
        int displayCount = 0; // 要显示的格子数
        int[] specialIds = null; // items to display
        Vector listItems = null; // equipment list items
        if (page == PAGE_EXCHANGE) {
            specialIds = Item.exchangeIds(categoryIds[listIndex]);
        } else if (page == PAGE_CRAFT_LIST || page == PAGE_CRAFT_OPTION) {
            byte tier = Item.categories[Item.categoryOf(selectedItem.id, game)].find(selectedItem.id).slot;
            listItems = GameScreen.getItemsForSlot(tier % 3);
        } else if (page == PAGE_BUY || page == PAGE_BUY_LIST) {
            specialIds = Item.shopIds(categoryIds[listIndex]);
        }
        if (specialIds != null) {
            displayCount = specialIds.length;
        } else if (listItems != null) {
            displayCount = listItems.size();
        } else {
            displayCount = GameScreen.bags[categoryIds[listIndex]].size();
        }
        // The grid shows four rows and scrolls so that the cursor's row is at most the fourth
        // visible one: visibleStart = max(0, row - 3). For example, cursor 27 is row 4, so rows 1
        // to 4 are drawn and the highlight sits on visible row 3.
        int currentRow = cursor / COLUMNS;
        int visibleStart = currentRow - 3 < 0 ? 0 : currentRow - 3;
        for (byte col = 0; col < COLUMNS; col++) {
            for (byte row = 0; row < 4; row++) {
                // The highlight shows only while focus is on the grid. Every cell slot is drawn,
                // but only cells whose index is below displayCount get an icon.
                if (col == cursor % COLUMNS && row == (cursor / COLUMNS) - visibleStart && state == 1) {
                    game.drawSlot(g, cellX + col * 21, cellY + row * 21, true);
                } else {
                    game.drawSlot(g, cellX + col * 21, cellY + row * 21, false);
                }
                if ((visibleStart + row) * COLUMNS + col >= displayCount) continue;
                Item displayItem;
                if (specialIds == null) {
                    if (listItems != null) {
                        displayItem = (Item) listItems.elementAt((visibleStart + row) * COLUMNS + col);
                        ImageUtil.drawFrame(g, Item.icon(displayItem.id, game), cellX + col * 21 + 1, cellY + row * 21 + 1, 16, 16, Item.iconFrame(displayItem.id, game));
                        // Stack counts are drawn for categories 0, 3, 4 and 5; single-digit counts
                        // are placed 5 pixels further right than two-digit ones.
                        if (categoryIds[listIndex] == CATEGORY_HERB || categoryIds[listIndex] == CATEGORY_GEM || categoryIds[listIndex] == CATEGORY_TASK || categoryIds[listIndex] == 5) {
                            if (displayItem.count < 10) {
                                GameScreen.drawNumber(g, displayItem.count, cellX + col * 21 + 12, cellY + row * 21 + 10, (byte) 1);
                            } else {
                                GameScreen.drawNumber(g, displayItem.count, cellX + col * 21 + 7, cellY + row * 21 + 10, (byte) 1);
                            }
                        }
                    } else {
                        displayItem = (Item) GameScreen.bags[categoryIds[listIndex]].elementAt((visibleStart + row) * COLUMNS + col);
                        ImageUtil.drawFrame(g, Item.icon(displayItem.id, game), cellX + col * 21 + 1, cellY + row * 21 + 1, 16, 16, Item.iconFrame(displayItem.id, game));
                        if (categoryIds[listIndex] == CATEGORY_HERB || categoryIds[listIndex] == CATEGORY_GEM || categoryIds[listIndex] == CATEGORY_TASK || categoryIds[listIndex] == 5) {
                            if (displayItem.count < 10) {
                                GameScreen.drawNumber(g, displayItem.count, cellX + col * 21 + 12, cellY + row * 21 + 10, (byte) 1);
                            } else {
                                GameScreen.drawNumber(g, displayItem.count, cellX + col * 21 + 7, cellY + row * 21 + 10, (byte) 1);
                            }
                        }
                    }
                    continue;
                }
                ImageUtil.drawFrame(g, Item.icon(specialIds[(visibleStart + row) * COLUMNS + col], game), cellX + col * 21 + 1, cellY + row * 21 + 1, 16, 16, Item.iconFrame(specialIds[(visibleStart + row) * COLUMNS + col], game));
            }
        }
        //select & description box
        if (state == 0) {
            String prefix;
            if (page == PAGE_CRAFT_LIST) {
                prefix = "锻造 ";
            } else if (page == PAGE_EXCHANGE) {
                prefix = "兑换";
            } else if (page == PAGE_SELL) {
                prefix = "卖 ";
            } else if (page == PAGE_BAG) {
                prefix = "";
            } else {
                prefix = "买 ";
            }
            String categoryLabel = prefix + Item.categoryName(categoryIds[listIndex]);
            g.setColor(5401979);
            // Text is centred across the 176-wide panel and vertically in the 39-high box; for
            // example, a 16-pixel font is placed 11 pixels down.
            g.drawString(categoryLabel, boxX + (176 - Display.font.stringWidth(categoryLabel) >> 1), boxY + 156 + (39 - lineHeight >> 1), 0);
        } else {
            // The description is built only when detailLines is null. It holds the name, then on
            // the buy-list page a reputation or silver price line, then Item.description, joined
            // with the markers that wrapText reads. It is wrapped to 131 pixels using the width of
            // one CJK character.
            if (detailLines == null) {
                String description;
                if (specialIds == null) {
                    Item detailItem = listItems != null ? (Item) listItems.elementAt(cursor) : (Item) game.getParticleList(categoryIds[listIndex]).elementAt(cursor);
                    description = "*" + Item.nameOf(detailItem, detailItem.id, game) + "/&" +
                                  (page == PAGE_BUY_LIST
                                     ? (Item.reputationCost(detailItem.id, game) > 0 ? "声望:#" : "价格:#") +
                                    (Item.reputationCost(detailItem.id, game) > 0 ? Item.reputationCost(detailItem.id, game) : Item.price(detailItem.id, game)) + "/&"
                                     : "") +
                                  Item.description(detailItem, detailItem.id, game);
                } else {
                    description = "*" + Item.nameOf(null, specialIds[cursor], game) + "/&" +
                                  (page == PAGE_BUY_LIST
                                     ? (Item.reputationCost(specialIds[cursor], game) > 0 ? "声望:#" : "价格:#") +
                                    (Item.reputationCost(specialIds[cursor], game) > 0 ? Item.reputationCost(specialIds[cursor], game) : Item.price(specialIds[cursor], game)) + "/&"
                                     : "") +
                                  Item.description(null, specialIds[cursor], game);
                }
                detailLines = ImageUtil.wrapText(description, 131, Display.font.stringWidth("一"));
            }
            game.drawScrollList(g, detailLines, boxX + 18, boxY + 156, 150, 39);
        }

        int totalRows;
        // The row count rounds up; for example, 13 items give 2 full rows plus 1, so the scroll
        // bar gets 3 rows.
        if (displayCount % COLUMNS == 0) {
            totalRows = displayCount / COLUMNS;
        } else {
            totalRows = displayCount / COLUMNS + 1;
        }
        game.drawScrollBar(g, boxX + 152, boxY + 55, cursor / COLUMNS, totalRows, 95);
        GameScreen.drawCornerIcons(g, true);
        g.setColor(savedColor);
    }

    /**
     * Draws the item page underneath, then a centred option box. Its width is a four-character
     * reference string plus 40 pixels and its height one line per option plus 10; for example, 3
     * options with a 16-pixel font give 58.
     */
    private void paintMenu(Graphics g) {
        paintItems(g);
        String ref = "\u4e00\u4e8c\u4e09\u56db";
        int lineHeight = Display.font.getHeight();
        int boxW = Display.font.stringWidth(ref) + 40;
        int boxH = menuOptions.length * lineHeight + 10;
        int boxX = Display.screenWidth - boxW >> 1;
        int boxY = Display.screenHeight - boxH >> 1;
        game.drawScrollList(g, menuOptions, boxX, boxY, boxW, boxH, selectedIndex);
    }

    /**
     * Paints the page that handleKey last selected. Option pages and the quantity picker are drawn
     * on top of the item page behind them.
     */
    final void paint(Graphics g) {
        switch (page) {
            case PAGE_MAIN:
                GameScreen.drawBackground(g);
                int screenW = Display.screenWidth;
                int screenH = Display.screenHeight;
                int panelW = 176;
                int panelH = 208;
                int panelX = (screenW - panelW) >> 1;
                int panelY = (screenH - panelH) >> 1;
                // background panel
                GameScreen.drawPanel(g, panelX, panelY, panelW, panelH);
                // title sprite
                g.drawImage(GameScreen.uiImages[3], (screenW - 96) / 2, panelY + 9, 0);
                ImageUtil.drawRegion(g, GameScreen.uiImages[3], 0, 0, 48, 19, 2, screenW / 2, panelY + 9, 0);
                // sub-title sprite
                ImageUtil.drawRegion(g, GameScreen.downImages[7], 0, 0, 63, 16, 0, (screenW - 63) / 2, panelY + 10, 0);

                // Six buttons sit 25 pixels apart, starting 38 pixels below the panel top. Each
                // button is two 61x23 halves from uiImages[4], the highlighted one from source y 0
                // and the others from y 23. Labels come from downImages[7] in 16-pixel rows, with
                // row 0 used for the subtitle, so entry i uses row i + 1.
                for (byte i = 0; i < 6; i++) {
                    int itemY = panelY + 38 + i * 25;
                    if (i == selectedIndex) {
                        ImageUtil.drawRegion(g, GameScreen.uiImages[4], 0, 0, 61, 23, 0, panelX + 27, itemY, 0);
                        ImageUtil.drawRegion(g, GameScreen.uiImages[4], 0, 0, 61, 23, 2, panelX + 88, itemY, 0);
                    } else {
                        ImageUtil.drawRegion(g, GameScreen.uiImages[4], 0, 23, 61, 23, 0, panelX + 27, itemY, 0);
                        ImageUtil.drawRegion(g, GameScreen.uiImages[4], 0, 23, 61, 23, 2, panelX + 88, itemY, 0);
                    }
                    // item label sprite
                    ImageUtil.drawRegion(g, GameScreen.downImages[7], 0, 16 * (i + 1), 63, 16, 0, (screenW - 63 )>>1, itemY + 3, 0);
                }

                GameScreen.drawCornerIcons(g, true);
                return;
            case PAGE_SELL:
            case PAGE_BUY:
            case PAGE_BUY_LIST:
            case PAGE_EXCHANGE:
            case PAGE_CRAFT_LIST:
                paintItems(g);
                return;
            case PAGE_ITEM_OPTION:
            case PAGE_CRAFT_OPTION:
                paintMenu(g);
                return;
            case PAGE_BAG:
                paintItems(g);
                return;
            // Quantity picker: a 50x40 box over the option menu shows the three digits as frames
            // of uiImages[14] (one frame per digit value), 10 pixels apart, with arrow regions
            // above and below the digit at digitCursor.
            case PAGE_SELL_AMOUNT:
                paintMenu(g);
                int sW = Display.screenWidth;
                int sH = Display.screenHeight;
                int boxW = 50;
                int boxH = 40;
                int boxX = (sW - boxW) >> 1;
                int boxY = (sH - boxH) >> 1;
                // input dialog background
                GameScreen.drawPanel(g, boxX, boxY, boxW, boxH);
                // 数字显示
                String numStr = "" + quantityDigits[0] + quantityDigits[1] + quantityDigits[2];
                int digitCount = numStr.length();
                String digitStr = null;
                for (int i = 0; i < digitCount; i++) {
                    digitStr = numStr.substring(i, i + 1);
                    ImageUtil.drawFrame(g, GameScreen.uiImages[14], boxX + 12 + i * 10, boxY + 16, 6, 7, Integer.parseInt(digitStr));
                }
                ImageUtil.drawRegion(g, GameScreen.uiImages[11], 0, 0, 6, 10, 5, boxX + 10 + digitCursor * 10, boxY + 5, 0);
                ImageUtil.drawRegion(g, GameScreen.uiImages[11], 0, 0, 6, 10, 6, boxX + 10 + digitCursor * 10, boxY + 29, 0);
                return;
        }
    }

    // the shop opens on its main page
    final void show() {
        page = PAGE_MAIN;
        selectedIndex = 0;
    }
}
