import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Cursor {
    private final byte COLUMNS = 6;

    private final byte PAGE_MAIN = 0;
    private final byte PAGE_BUY = 1;
    private final byte PAGE_IDENTIFY = 2;
    private final byte PAGE_SELL = 4;
    private final byte PAGE_EQUIPMENT = 5;
    private final byte PAGE_SELL_OPTION = 6;
    private final byte PAGE_EQUIP_LIST = 8;
    private final byte PAGE_CRAFT_OPTION = 9;
    private final byte PAGE_ALL_ITEMS = 10;
    private final byte PAGE_SELL_AMOUNT = 11;

    // ── Main menu items ──────────────────────────
    private final int MENU_BUY = 0;
    private final int MENU_EXCHANGE = 1;
    private final int MENU_IDENTIFY = 2;
    private final int MENU_SHOP = 3;
    private final int MENU_RESTORE = 4;
    private final int MENU_EQUIPMENT = 5;

    private final int CATEGORY_HERB = 0;
    private final int CATEGORY_WEAPON = 1;
    private final int CATEGORY_GEM = 3;
    private final int CATEGORY_TASK = 4;

    GameScreen game;
    private Display screen;
    private int selectedIndex = 0; //选择项
    private int[] categoryIds = null; // items type ID
    private int listIndex;
    int state;
    int cursor; // 当前选项索引
    private int page; //page
    private String[] menuOptions = null; //选项
    Item selectedItem = null; // 当前选中物品
    String[] detailLines = null; // 物品属性
    private int savedPage;
    private int savedCursor;
    private int savedListIndex;
    private Item savedItem;
    private int savedState;
    private String[] savedMenuOptions;
    private byte columns = COLUMNS;
    private byte[] quantityDigits = {0, 0, 0};
    private byte digitCursor;

    public Cursor(GameScreen screen, Display s, int categoryID) {
        this.game = screen;
        this.screen = s;
        page = PAGE_MAIN;
        selectedIndex = 0;
    }

    final void backToList() {
        menuOptions = null;
        if (page == PAGE_CRAFT_OPTION) {
            page = PAGE_EQUIP_LIST;
        } else {
            page = PAGE_EQUIPMENT;
            selectedItem = null;
        }
    }

    final void resetList() {
        if (game.attackImage != null) {
            selectedIndex = game.cursorMemory[game.actor.slot][2];
        } else {
            selectedIndex = 0;
        }
        listIndex = 0;
        state = 0;
        cursor = 0;
        categoryIds = new int[Item.categories.length];
        for (int i = 0; i < categoryIds.length; i++) {
            categoryIds[i] = Item.categories[i].id;
        }
        detailLines = null;
        page = PAGE_EQUIPMENT;
    }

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

    private void openCraftList() {
        int slot = Item.categoryOf(selectedItem.id, game);
        byte tier = Item.categories[slot].find(selectedItem.id).slot;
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
            savedPage = page;
            savedItem = selectedItem;
            savedCursor = cursor;
            savedState = state;
            savedListIndex = listIndex;
            savedMenuOptions = menuOptions;
            selectedIndex = 0;
            listIndex = 0;
            state = 1;
            cursor = 0;
            detailLines = null;
            page = PAGE_EQUIP_LIST;
        } else {
            GameScreen.openDialog("没有可以锻造的物品", null);
        }
    }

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
        page = PAGE_ALL_ITEMS;
    }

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
        page = PAGE_IDENTIFY;
    }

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
        page = PAGE_IDENTIFY;
    }

    // ── Fragmented key handler methods ──

    private void handleMainKey(int key) {
        switch (key) {
            case -7:
                exitScreen();
                return;
            case -5:
            case -6:
            case 53:
                switch (selectedIndex) {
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
                    case MENU_IDENTIFY:
                        openBuyList();
                        return;
                    case MENU_SHOP:
                        openSellList();
                        return;
                    case MENU_RESTORE:
                        if (!GameScreen.confirmPending) {
                            GameScreen.showConfirm("队伍生命全部恢复，收费200银两，是否确定");
                            return;
                        }
                        GameScreen.confirmPending = false;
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
                            GameScreen.gold = diff;
                            game.restoreParty();
                            GameScreen.openDialog("队伍已经恢复到最佳状态", null);
                            GameScreen.exitRequested = true;
                        }
                        return;
                    case MENU_EQUIPMENT:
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

    private void handleBuyKey(int key) {
        game.resetMarquee();
        switch (key) {
            case -7:
                if (state == 0) {
                    if (page == PAGE_EQUIP_LIST) {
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
                if (state == 0) {
                    ids = page == PAGE_ALL_ITEMS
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
                ids = page == PAGE_ALL_ITEMS
                        ? Item.exchangeIds(categoryIds[listIndex])
                        : Item.shopIds(categoryIds[listIndex]);
                if (ids == null) {
                    return;
                }
                if (game.attackImage != null) {
                    game.cursorMemory[game.actor.slot][3] = (byte) cursor;
                }
                int itemId = ids[cursor];
                if (!GameScreen.confirmPending) {
                    if (Item.reputationCost(itemId, game) > 0) {
                        GameScreen.showConfirm("是否确定兑换 " + Item.nameOf(null, itemId, game) + " ? 需要 " + Item.reputationCost(itemId, game) + " 枚声望");
                    } else {
                        GameScreen.showConfirm("是否确定购买 " + Item.nameOf(null, itemId, game) + " ? 价格 " + Item.price(itemId, game) + " 银两");
                    }
                    return;
                }
                GameScreen.confirmPending = false;
                if (Item.reputationCost(itemId, game) > 0) {
                    int rep = Item.reputationCost(itemId, game);
                    if (game.reputation - rep < 0) {
                        game.addMessage("声望不足");
                        return;
                    }
                    game.reputation -= rep;
                } else {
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
                Item item = game.newItem(itemId, Item.defaultCount(itemId, game));
                game.addToBucket(item);
                game.addMessage("购买成功！已经放入行囊");
                return;
            }
            case -2:
            case 56:
                if (state == 0) {
                    int[] ids = page == PAGE_ALL_ITEMS
                            ? Item.exchangeIds(categoryIds[listIndex])
                            : Item.shopIds(categoryIds[listIndex]);
                    if (ids.length == 0) {
                        return;
                    }
                    state = 1;
                    cursor = 0;
                } else if (state == 1) {
                    detailLines = null;
                    int[] ids = page == PAGE_ALL_ITEMS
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
            case -1:
            case 50:
                if (state == 0) {
                    listIndex--;
                    if (listIndex < 0) {
                        listIndex = categoryIds.length - 1;
                    }
                } else if (state == 1) {
                    detailLines = null;
                    int[] ids = page == PAGE_ALL_ITEMS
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
            case -4:
            case 54:
                if (state == 0) {
                    listIndex++;
                    if (listIndex >= categoryIds.length) {
                        listIndex = categoryIds.length - 1;
                    }
                } else if (state == 1) {
                    detailLines = null;
                    int[] ids = page == PAGE_ALL_ITEMS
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
            case -3:
            case 52:
                if (state == 0) {
                    listIndex--;
                    if (listIndex < 0) {
                        listIndex = 0;
                    }
                } else if (state == 1) {
                    detailLines = null;
                    int[] ids = page == PAGE_ALL_ITEMS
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

    private int sellPrice(Item item) {
        int id = item.id;
        int price = Item.price(id, game);
        int sell = price / 2;
        if (sell < 10) {
            sell = 10;
        }
        return sell;
    }

    private int removeItem(Item item) {
        int slot = Item.categoryOf(item.id, game);
        Vector items = game.getParticleList(slot);
        int id = item.id;
        if (Item.isConsumable(id, game) || Item.isStackable(id, game) || Item.categoryName(slot).indexOf("杂项") != -1) {
            item.count--;
            if (item.count > 0) {
                return items.size();
            }
        }
        items.removeElement(item);
        return items.size();
    }

    final void handleKey(int key) {
        switch (page) {
            case PAGE_MAIN:
                handleMainKey(key);
                return;
            case PAGE_BUY:
            case PAGE_ALL_ITEMS:
                handleBuyKey(key);
                return;
            case PAGE_IDENTIFY:
                handleBuyKey(key);
                return;
            case PAGE_SELL:
                int key0 = key;
                Cursor screen = this;
                screen.game.resetMarquee();
                switch (key0) {
                    case -7:
                        if (screen.state == 0) {
                            screen.page = PAGE_MAIN;
                            screen.selectedIndex = 0;
                        } else if (screen.state == 1) {
                            screen.state = 0;
                            screen.cursor = 0;
                            screen.detailLines = null;
                        } else if (screen.state == 2) {
                            screen.state = 1;
                        }
                        return;
                    case -6:
                    case -5:
                    case 53:
                        if (screen.state == 0) {
                            int categoryId = screen.categoryIds[screen.listIndex];
                            Vector items = screen.game.getParticleList(categoryId);
                            if (items != null && items.size() > 0) {
                                screen.state = 1;
                                screen.cursor = 0;
                            }
                            return;
                        }
                        if (screen.state != 1) {
                            return;
                        }
                        int cid = screen.categoryIds[screen.listIndex];
                        if (cid == 10 || cid == 9 || cid == 8) {
                            GameScreen.openDialog("此道具不能出售", null);
                            return;
                        }
                        Vector siItems = screen.game.getParticleList(cid);
                        Item si = (Item) siItems.elementAt(screen.cursor);
                        int price = screen.sellPrice(si);
                        if (!GameScreen.confirmPending) {
                            GameScreen.showConfirm("是否确定出售 " + Item.nameOf(si, si.id, screen.game) + " " + price + "?");
                            return;
                        }
                        GameScreen.confirmPending = false;
                        GameScreen.gold += price;
                        GameScreen.goldEarned += price;
                        screen.removeItem(si);
                        if (!siItems.contains(si)) {
                            --screen.cursor;
                        }
                        if (screen.cursor < 0) {
                            screen.state = 0;
                            screen.cursor = 0;
                            screen.game.addMessage(new StringBuffer().append("银两增加 ").append(price).toString());
                        }
                        screen.detailLines = null;
                        return;
                    case -2:
                    case 56:
                        if (screen.state == 0) {
                            int categoryId = screen.categoryIds[screen.listIndex];
                            Vector items = screen.game.getParticleList(categoryId);
                            if (items != null && items.size() > 0) {
                                screen.state = 1;
                                screen.cursor = 0;
                            }
                        } else if (screen.state == 1) {
                            screen.detailLines = null;
                            Vector items = screen.game.getParticleList(screen.categoryIds[screen.listIndex]);
                            if (items == null) {
                                return;
                            }
                            int count = items.size();
                            if (count <= 0) return;
                            screen.cursor += screen.columns;
                            if (screen.cursor >= count) {
                                screen.cursor = count - 1;
                            }
                        }
                        return;
                    case -1:
                    case 50:
                        if (screen.state == 0) {
                            screen.listIndex--;
                            if (screen.listIndex < 0) {
                                screen.listIndex = 0;
                            }
                        } else if (screen.state == 1) {
                            screen.detailLines = null;
                            Vector items = screen.game.getParticleList(screen.categoryIds[screen.listIndex]);
                            if (items == null) {
                                return;
                            }
                            int count = items.size();
                            if (count <= 0) return;
                            screen.cursor -= screen.columns;
                            if (screen.cursor < 0) {
                                screen.cursor = 0;
                            }
                        }
                        return;
                    case -4:
                    case 54:
                        if (screen.state == 0) {
                            screen.listIndex++;
                            if (screen.listIndex >= screen.categoryIds.length) {
                                screen.listIndex = screen.categoryIds.length - 1;
                            }
                        } else if (screen.state == 1) {
                            screen.detailLines = null;
                            Vector items = screen.game.getParticleList(screen.categoryIds[screen.listIndex]);
                            if (items == null) {
                                return;
                            }
                            int count = items.size();
                            if (count <= 0) return;
                            ++screen.cursor;
                            if (screen.cursor >= count) {
                                screen.cursor = count - 1;
                            }
                        }
                        return;
                    case -3:
                    case 52:
                        if (screen.state == 0) {
                            screen.listIndex--;
                            if (screen.listIndex < 0) {
                                screen.listIndex = 0;
                            }
                        } else if (screen.state == 1) {
                            screen.detailLines = null;
                            Vector items = screen.game.getParticleList(screen.categoryIds[screen.listIndex]);
                            if (items == null) {
                                return;
                            }
                            int count = items.size();
                            if (count <= 0) return;
                            --screen.cursor;
                            if (screen.cursor < 0) {
                                screen.cursor = 0;
                            }
                        }
                        return;
                }
                return;
            case PAGE_EQUIPMENT:
                int key1 = key;
                Cursor screen2 = this;
                switch (key1) {
                    case -7:
                        if (screen2.game.currentEvent == null) {
                            if (screen2.state == 0) {
                                screen2.exitScreen();
                                screen2.selectedIndex = 0;
                            } else if (screen2.state == 1) {
                                screen2.state = 0;
                                screen2.cursor = 0;
                                screen2.detailLines = null;
                            } else if (screen2.state == 2) {
                                screen2.state = 1;
                            }
                        }
                        return;
                    case -5:
                    case -6:
                    case 53: {
                        if (screen2.state == 0) {
                            int categoryId = screen2.categoryIds[screen2.listIndex];
                            Vector items = screen2.game.getParticleList(categoryId);
                            if (items != null && items.size() > 0) {
                                screen2.state = 1;
                                screen2.cursor = 0;
                            }
                            return;
                        }
                        if (screen2.state != 1) {
                            return;
                        }
                        int cid = screen2.categoryIds[screen2.listIndex];
                        Vector items = screen2.game.getParticleList(cid);
                        Item item = (Item) items.elementAt(screen2.cursor);
                        if (screen2.game.attackImage != null) {
                            screen2.game.cursorMemory[screen2.game.actor.slot][2] = (byte) screen2.cursor;
                        }
                        Item selItem = item;
                        Cursor screen3 = screen2;
                        screen3.menuOptions = null;
                        screen3.selectedItem = selItem;
                        Vector options = new Vector();
                        if (selItem.id == 403) {
                            options.addElement("召唤伙伴");
                        }
                        if (Item.isForgeable(selItem.id, screen3.game)) {
                            options.addElement("锻造装备");
                        } else if (Item.isConsumable(selItem.id, screen3.game)) {
                            options.addElement("给予使用");
                        }
                        if (Item.isSellable(selItem.id, screen3.game)) {
                            options.addElement("卖出");
                        }
                        options.addElement("取消");
                        screen3.menuOptions = new String[options.size()];
                        options.copyInto(screen3.menuOptions);
                        options.removeAllElements();
                        screen3.selectedIndex = 0;
                        if (screen3.game.party.size() > 0) {
                            screen3.game.currentActor = (Character) screen3.game.party.elementAt(0);
                        }
                        screen3.page = PAGE_SELL_OPTION;
                        screen3.detailLines = null;
                        return;
                    }
                    case -2:
                    case 56: {
                        if (screen2.state == 0) {
                            int categoryId = screen2.categoryIds[screen2.listIndex];
                            Vector items = screen2.game.getParticleList(categoryId);
                            if (items != null && items.size() > 0) {
                                screen2.state = 1;
                                screen2.cursor = 0;
                            }
                            return;
                        }
                        if (screen2.state != 1) {
                            return;
                        }
                        screen2.detailLines = null;
                        Vector items = screen2.game.getParticleList(screen2.categoryIds[screen2.listIndex]);
                        if (items == null) {
                            return;
                        }
                        int count = items.size();
                        if (count <= 0) return;
                        screen2.cursor += screen2.columns;
                        if (screen2.cursor >= count) {
                            screen2.cursor = count - 1;
                        }
                        return;
                    }
                    case -1:
                    case 50:
                        if (screen2.state == 1) {
                            screen2.detailLines = null;
                            Vector items = screen2.game.getParticleList(screen2.categoryIds[screen2.listIndex]);
                            if (items == null) {
                                return;
                            }
                            int count = items.size();
                            if (count <= 0) return;
                            screen2.cursor -= screen2.columns;
                            if (screen2.cursor < 0) {
                                screen2.cursor = 0;
                            }
                        }
                        return;
                    case -4:
                    case 54:
                        if (screen2.state == 0) {
                            if (screen2.game.attackImage == null) {
                                screen2.listIndex++;
                                if (screen2.listIndex >= screen2.categoryIds.length) {
                                    screen2.listIndex = screen2.categoryIds.length - 1;
                                }
                                Item.clearCache();
                                return;
                            }
                            return;
                        }
                        if (screen2.state == 1) {
                            screen2.detailLines = null;
                            Vector items = screen2.game.getParticleList(screen2.categoryIds[screen2.listIndex]);
                            if (items == null) {
                                return;
                            }
                            int count = items.size();
                            if (count <= 0) return;
                            ++screen2.cursor;
                            if (screen2.cursor >= count) {
                                screen2.cursor = 0;
                            }
                        }
                        return;
                    case -3:
                    case 52:
                        if (screen2.state == 0) {
                            if (screen2.game.attackImage == null) {
                                screen2.listIndex--;
                                if (screen2.listIndex < 0) {
                                    screen2.listIndex = 0;
                                }
                                Item.clearCache();
                                return;
                            }
                            return;
                        }
                        if (screen2.state == 1) {
                            screen2.detailLines = null;
                            Vector items = screen2.game.getParticleList(screen2.categoryIds[screen2.listIndex]);
                            if (items == null) {
                                return;
                            }
                            int count = items.size();
                            if (count <= 0) return;
                            --screen2.cursor;
                            if (screen2.cursor < 0) {
                                screen2.cursor = count - 1;
                            }
                        }
                        return;
                }
                return;
            case PAGE_SELL_OPTION:
            case PAGE_CRAFT_OPTION:
                int key2 = key;
                Cursor screen4 = this;
                switch (key2) {
                    case -6:
                    case -5:
                    case 53: {
                        String option = screen4.menuOptions[screen4.selectedIndex];
                        Cursor screen5 = screen4;
                        // handlers for each menu option
                        if (option.equals("开始锻造")) {
                            if (!GameScreen.confirmPending) {
                                GameScreen.showConfirm("是否确定用 " + Item.nameOf(screen5.savedItem, screen5.savedItem.id, screen5.game) + " 对 " + Item.nameOf(screen5.selectedItem, screen5.selectedItem.id, screen5.game) + " 进行锻造?");
                                return;
                            }
                            GameScreen.confirmPending = false;
                            int gemChance = Item.forgeSlots(screen5.selectedItem.id, screen5.game);
                            if (gemChance > 0) {
                                screen5.selectedItem.gems.removeAllElements();
                                screen5.selectedItem.gems.addElement(new Item(screen5.game, screen5.savedItem.id, 1));
                                screen5.removeItem(screen5.savedItem);
                                screen5.resetList();
                                screen5.listIndex = screen5.savedListIndex;
                                screen5.state = 0;
                                screen5.savedItem = null;
                                GameScreen.openDialog("已经锻造完成！", null);
                            } else {
                                GameScreen.openDialog("此装备不可以锻造", null);
                            }
                            return;
                        }
                        if (option.equals("卖出")) {
                            if (screen5.game.attackImage != null && screen5.game.inTutorial) {
                                GameScreen.openDialog("战斗教学不可卖出", null);
                            } else {
                                int slot2 = Item.categoryOf(screen5.selectedItem.id, screen5.game);
                                if (Item.categoryName(slot2).indexOf("杂项") != -1 && screen5.selectedItem.count > 1) {
                                    screen5.page = PAGE_SELL_AMOUNT;
                                    GameScreen.loadUiImage(14, true, true);
                                    screen5.quantityDigits[0] = 0;
                                    screen5.quantityDigits[1] = 0;
                                    screen5.quantityDigits[2] = 0;
                                    screen5.digitCursor = (byte) 2;
                                    screen5.game.addMessage(new StringBuffer().append("最多可出售").append(screen5.selectedItem.count).append("个").toString());
                                } else {
                                    int sp = screen5.sellPrice(screen5.selectedItem);
                                    if (!GameScreen.confirmPending) {
                                        GameScreen.showConfirm("是否确定出售 " + Item.nameOf(screen5.selectedItem, screen5.selectedItem.id, screen5.game) + "，可获得" + sp + "银两?");
                                        return;
                                    }
                                    GameScreen.confirmPending = false;
                                    GameScreen.gold += sp;
                                    GameScreen.goldEarned += sp;
                                    screen5.removeItem(screen5.selectedItem);
                                    if ((!Item.isConsumable(screen5.selectedItem.id, screen5.game) && Item.categoryName(Item.categoryOf(screen5.selectedItem.id, screen5.game)).indexOf("杂项") == -1 || screen5.selectedItem.count > 0) && (Item.isConsumable(screen5.selectedItem.id, screen5.game) || Item.categoryName(Item.categoryOf(screen5.selectedItem.id, screen5.game)).indexOf("杂项") != -1) || (--screen5.cursor) >= 0) {
                                    } else {
                                        screen5.cursor = 0;
                                        screen5.state = 0;
                                    }
                                    screen5.backToList();
                                    screen5.game.addMessage(new StringBuffer().append("银两增加 ").append(sp).toString());
                                    screen5.detailLines = null;
                                }
                            }
                            return;
                        }
                        if (option.equals("丢弃")) {
                            if (screen5.game.attackImage != null && screen5.game.inTutorial) {
                                GameScreen.openDialog("战斗教学不可丢弃", null);
                            } else if (!GameScreen.confirmPending) {
                                GameScreen.showConfirm("是否确定丢弃 " + Item.nameOf(screen5.selectedItem, screen5.selectedItem.id, screen5.game) + " ?");
                            } else {
                                GameScreen.confirmPending = false;
                                int remaining = screen5.removeItem(screen5.selectedItem);
                                if (remaining <= 0) {
                                    screen5.backToList();
                                    screen5.state = 0;
                                    screen5.cursor = 0;
                                    screen5.detailLines = null;
                                } else {
                                    --screen5.cursor;
                                    if (screen5.cursor < 0) {
                                        screen5.cursor = 0;
                                    }
                                    screen5.backToList();
                                }
                                GameScreen.openDialog("已经丢弃", null);
                            }
                            return;
                        }
                        if (option.equals("取消")) {
                            screen5.backToList();
                            return;
                        }
                        if (option.equals("给予装备")) {
                            screen5.game.enterSaveMenu();
                            return;
                        }
                        if (option.equals("召唤伙伴")) {
                            screen5.game.showHelpTips();
                            return;
                        }
                        if (option.equals("锻造装备")) {
                            screen5.openCraftList();
                            return;
                        }
                        if (option.equals("给予使用")) {
                            if (screen5.game.attackImage != null) {
                                GameScreen.popState();
                                if (screen5.selectedItem.id < 2) {
                                    screen5.game.battleView.selectTarget(3, true);
                                } else if (screen5.selectedItem.id >= 20 && screen5.selectedItem.id != 26 && screen5.selectedItem.id != 27) {
                                    if (screen5.selectedItem.id < 26) {
                                        screen5.game.battleView.useSkill();
                                    } else if (screen5.selectedItem.id >= 28 && screen5.selectedItem.id <= 32) {
                                        GameScreen.openDialog("不可在战斗中使用", null);
                                    }
                                } else {
                                    screen5.game.battleView.selectTarget(3, false);
                                }
                            } else if (screen5.selectedItem.id >= 2 && screen5.selectedItem.id != 26 && screen5.selectedItem.id != 27) {
                                if (screen5.selectedItem.id >= 20 && screen5.selectedItem.id < 28) {
                                    if (screen5.selectedItem.id < 26) {
                                        Character[] members = new Character[screen5.game.party.size()];
                                        screen5.game.party.copyInto(members);
                                        Item.useItem(screen5.selectedItem, screen5.game, members);
                                        if (screen5.game.consumeItem(screen5.selectedItem)) {
                                            int categorySize = screen5.game.getParticleList(Item.categoryOf(screen5.selectedItem.id, screen5.game)).size();
                                            if (categorySize <= 0) {
                                                screen5.backToList();
                                                screen5.state = 0;
                                                screen5.cursor = 0;
                                                screen5.detailLines = null;
                                            } else {
                                                screen5.cursor--;
                                                if (screen5.cursor < 0) {
                                                    screen5.cursor = 0;
                                                }
                                                screen5.backToList();
                                            }
                                        }
                                    }
                                } else {
                                    screen5.game.enterLoadMenu();
                                }
                            } else {
                                GameScreen.openDialog("只能在战斗中使用", null);
                            }
                            return;
                        }
                        return;
                    }
                    case -2:
                    case 56:
                        screen4.selectedIndex++;
                        if (screen4.selectedIndex >= screen4.menuOptions.length) {
                            screen4.selectedIndex = 0;
                        }
                        return;
                    case -1:
                    case 50:
                        screen4.selectedIndex--;
                        if (screen4.selectedIndex < 0) {
                            screen4.selectedIndex = screen4.menuOptions.length - 1;
                        }
                        return;
                    case -7:
                        screen4.backToList();
                        return;
                }
                return;
            case PAGE_SELL_AMOUNT:
                int key3 = key;
                Cursor screen5 = this;
                byte maxOvi = 0;
                byte maxOviTen = 0;
                byte maxOviHun = 0;
                short itemAmount = (short) screen5.selectedItem.count;
                if (screen5.selectedItem.count < 10) {
                    maxOviHun = (byte) itemAmount;
                    maxOviTen = maxOviHun;
                    maxOvi = 0;
                } else if (screen5.selectedItem.count < 100) {
                    maxOviTen = (byte) (itemAmount / 10);
                    maxOviHun = (byte) (itemAmount % 10);
                    maxOvi = 1;
                } else if (screen5.selectedItem.count < 1000) {
                    maxOviTen = (byte) (itemAmount / 100);
                    maxOviHun = 9;
                    maxOvi = 2;
                }
                switch (key3) {
                    case -7:
                        screen5.page = PAGE_SELL_OPTION;
                        screen5.digitCursor = 0;
                        screen5.quantityDigits[0] = 0;
                        screen5.quantityDigits[1] = 0;
                        screen5.quantityDigits[2] = 0;
                        GameScreen.loadUiImage(14, true, false);
                        return;
                    case -1:
                    case 50:
                        if (2 - screen5.digitCursor <= maxOvi) {
                            if (2 - screen5.digitCursor == maxOvi) {
                                byte[] arr = screen5.quantityDigits;
                                byte cursor = screen5.digitCursor;
                                arr[cursor] = (byte) (arr[cursor] + 1);
                                if (screen5.quantityDigits[screen5.digitCursor] > maxOviTen) {
                                    screen5.quantityDigits[screen5.digitCursor] = 0;
                                }
                            } else {
                                byte[] arr = screen5.quantityDigits;
                                byte cursor = screen5.digitCursor;
                                arr[cursor] = (byte) (arr[cursor] + 1);
                                if (screen5.quantityDigits[screen5.digitCursor] > maxOviHun) {
                                    screen5.quantityDigits[screen5.digitCursor] = 0;
                                }
                            }
                        }
                        return;
                    case -4:
                    case 54:
                        ++screen5.digitCursor;
                        if (screen5.digitCursor > 2) {
                            screen5.digitCursor = 0;
                        }
                        return;
                    case -3:
                    case 52:
                        --screen5.digitCursor;
                        if (screen5.digitCursor < 0) {
                            screen5.digitCursor = (byte) 2;
                        }
                        return;
                    case -2:
                    case 56:
                        if (2 - screen5.digitCursor <= maxOvi) {
                            if (2 - screen5.digitCursor == maxOvi) {
                                byte[] arr = screen5.quantityDigits;
                                byte cursor = screen5.digitCursor;
                                arr[cursor] = (byte) (arr[cursor] - 1);
                                if (screen5.quantityDigits[screen5.digitCursor] < 0) {
                                    screen5.quantityDigits[screen5.digitCursor] = maxOviTen;
                                }
                            } else {
                                byte[] arr = screen5.quantityDigits;
                                byte cursor = screen5.digitCursor;
                                arr[cursor] = (byte) (arr[cursor] - 1);
                                if (screen5.quantityDigits[screen5.digitCursor] < 0) {
                                    screen5.quantityDigits[screen5.digitCursor] = maxOviHun;
                                }
                            }
                        }
                        return;
                    case -6:
                    case -5:
                    case 53: {
                        short sellAmount = (short) (screen5.quantityDigits[0] * 100 + screen5.quantityDigits[1] * 10 + screen5.quantityDigits[2]);
                        if (sellAmount > screen5.selectedItem.count) {
                            sellAmount = (short) screen5.selectedItem.count;
                        }
                        if (sellAmount == 0) {
                            GameScreen.openDialog("您选择了0个物品", null);
                            return;
                        }
                        int sp2 = screen5.sellPrice(screen5.selectedItem) * sellAmount;
                        if (!GameScreen.confirmPending) {
                            GameScreen.showConfirm("是否确定出售 " + Item.nameOf(screen5.selectedItem, screen5.selectedItem.id, screen5.game) + sellAmount + "个，可获得" + sp2 + "银两?");
                            return;
                        }
                        GameScreen.confirmPending = false;
                        GameScreen.gold += sp2;
                        GameScreen.goldEarned += sp2;
                        Item item = screen5.selectedItem;
                        short sellQty = sellAmount;
                        Item item2 = item;
                        Cursor screen6 = screen5;
                        int slot3 = Item.categoryOf(item2.id, screen6.game);
                        Vector list = screen6.game.getParticleList(slot3);
                        if (Item.isConsumable(item2.id, screen6.game) || Item.categoryName(slot3).indexOf("杂项") != -1) {
                            item2.count -= sellQty;
                            if (item2.count <= 0) {
                                list.removeElement(item2);
                            }
                        } else {
                            list.removeElement(item2);
                        }
                        if ((!Item.isConsumable(screen5.selectedItem.id, screen5.game) && Item.categoryName(Item.categoryOf(screen5.selectedItem.id, screen5.game)).indexOf("杂项") == -1 || screen5.selectedItem.count > 0) && (Item.isConsumable(screen5.selectedItem.id, screen5.game) || Item.categoryName(Item.categoryOf(screen5.selectedItem.id, screen5.game)).indexOf("杂项") != -1) || (--screen5.cursor) >= 0) {
                        } else {
                            screen5.cursor = 0;
                            screen5.state = 0;
                        }
                        screen5.digitCursor = 0;
                        screen5.quantityDigits[0] = 0;
                        screen5.quantityDigits[1] = 0;
                        screen5.quantityDigits[2] = 0;
                        GameScreen.loadUiImage(14, true, false);
                        screen5.menuOptions = null;
                        screen5.backToList();
                        screen5.selectedItem = null;
                        screen5.game.addMessage(new StringBuffer().append("银两增加 ").append(sp2).toString());
                        screen5.detailLines = null;
                        return;
                    }
                    default:
                        return;
                }
            case PAGE_EQUIP_LIST:
                int cancelKey = key;
                Cursor screen7 = this;
                switch (cancelKey) {
                    case -1:
                    case 50: {
                        if (screen7.state != 1) {
                            return;
                        }
                        screen7.detailLines = null;
                        int slot4 = Item.categoryOf(screen7.selectedItem.id, screen7.game);
                        int reqTier = Item.categories[slot4].find(screen7.selectedItem.id).slot;
                        Vector items = GameScreen.getItemsForSlot(reqTier % 3);
                        if (items == null) {
                            return;
                        }
                        int count = items.size();
                        if (count <= 0) return;
                        screen7.cursor -= screen7.columns;
                        if (screen7.cursor < 0) {
                            screen7.cursor = 0;
                        }
                        return;
                    }
                    case -4:
                    case 54: {
                        if (screen7.state != 1) {
                            return;
                        }
                        screen7.detailLines = null;
                        int slot4 = Item.categoryOf(screen7.selectedItem.id, screen7.game);
                        int reqTier = Item.categories[slot4].find(screen7.selectedItem.id).slot;
                        Vector items = GameScreen.getItemsForSlot(reqTier % 3);
                        if (items == null) {
                            return;
                        }
                        int count = items.size();
                        if (count <= 0) return;
                        ++screen7.cursor;
                        if (screen7.cursor >= count) {
                            screen7.cursor = 0;
                        }
                        return;
                    }
                    case -3:
                    case 52: {
                        if (screen7.state != 1) {
                            return;
                        }
                        screen7.detailLines = null;
                        int slot4 = Item.categoryOf(screen7.selectedItem.id, screen7.game);
                        int reqTier = Item.categories[slot4].find(screen7.selectedItem.id).slot;
                        Vector items = GameScreen.getItemsForSlot(reqTier % 3);
                        if (items == null) {
                            return;
                        }
                        int count = items.size();
                        if (count <= 0) return;
                        --screen7.cursor;
                        if (screen7.cursor < 0) {
                            screen7.cursor = 0;
                        }
                        return;
                    }
                    case -2:
                    case 56: {
                        if (screen7.state != 1) {
                            return;
                        }
                        screen7.detailLines = null;
                        int slot4 = Item.categoryOf(screen7.selectedItem.id, screen7.game);
                        int reqTier = Item.categories[slot4].find(screen7.selectedItem.id).slot;
                        Vector items = GameScreen.getItemsForSlot(reqTier % 3);
                        if (items == null) {
                            return;
                        }
                        int count = items.size();
                        if (count <= 0) return;
                        screen7.cursor += screen7.columns;
                        if (screen7.cursor >= count) {
                            screen7.cursor = count - 1;
                        }
                        return;
                    }
                    case -5:
                    case -6:
                    case 53: {
                        if (screen7.state != 1) {
                            return;
                        }
                        int slot4 = Item.categoryOf(screen7.selectedItem.id, screen7.game);
                        int reqTier = Item.categories[slot4].find(screen7.selectedItem.id).slot;
                        Vector items = GameScreen.getItemsForSlot(reqTier % 3);
                        if (items == null || items.size() <= 0) {
                            return;
                        }
                        Item selEq = (Item) items.elementAt(screen7.cursor);
                        Cursor crScr = screen7;
                        crScr.menuOptions = null;
                        crScr.selectedItem = selEq;
                        Vector opts = new Vector();
                        if (Item.isEquippable(selEq.id, crScr.game)) {
                            opts.addElement("开始锻造");
                        }
                        opts.addElement("取消");
                        crScr.menuOptions = new String[opts.size()];
                        opts.copyInto(crScr.menuOptions);
                        opts.removeAllElements();
                        crScr.selectedIndex = 0;
                        crScr.page = PAGE_CRAFT_OPTION;
                        crScr.detailLines = null;
                        return;
                    }
                    case -7:
                        if (screen7.state == 1) {
                            screen7.state = 0;
                            screen7.cursor = 0;
                            screen7.detailLines = null;
                            screen7.resetList();
                            screen7.page = screen7.savedPage;
                            screen7.cursor = screen7.savedCursor;
                            screen7.listIndex = screen7.savedListIndex;
                            screen7.state = screen7.savedState;
                            screen7.selectedItem = screen7.savedItem;
                            screen7.menuOptions = screen7.savedMenuOptions;
                        }
                        return;
                }
                return;
            default:
        }
    }

    private void exitScreen() {
        if (GameScreen.pendingScreen == null) {
            GameScreen.popState();
        } else {
            GameScreen.closeDialog(GameScreen.pendingScreen);
            game.refreshPending();
        }
        Cursor current = game.bottomBar;
        Item.clearCache();
        game.bottomBar = null;
    }

    private void paintItems(Graphics top) {
        int savedColor = top.getColor();
        int lineHeight = Display.font.getHeight();
        int screenWidth = Display.screenWidth;
        int screenHeight = Display.screenHeight;
        int boxW = 176;
        int boxH = 208;
        int boxX = screenWidth - boxW >> 1;
        int boxY = screenHeight - boxH >> 1;
        GameScreen.drawPanel(top, boxX, boxY, boxW, boxH);
        if (page == PAGE_IDENTIFY) {
            ImageUtil.drawRegion(top, GameScreen.downImages[0], 0, 70, 66, 14, 0, (screenWidth - 63) / 2, boxY + 15, 0);
        } else {
            ImageUtil.drawRegion(top, GameScreen.downImages[0], 0, 28, 66, 14, 0, (screenWidth - 66) / 2, boxY + 15, 0);
        }

        // ── Item grid box ──
        GameScreen.drawBox(top, boxX + 18, boxY + 54, 141, 97);
        // ── Item description text box ──
        GameScreen.drawBox(top, boxX + 18, boxY + 156, 141, 39);

        String[] categoryNames = {"草药", "武器", "防具", "宝石", "任务"};
        String[] itemNames = new String[categoryIds.length];
        for (byte i = 0; i < categoryIds.length; i++) {
            itemNames[i] = Item.categoryName(categoryIds[i]);
        }
        game.drawOptions(top, boxX + 18, boxY + 40, listIndex, itemNames);

        // ── 物品方格 ──
        int cellX = boxX + 24;
        int cellY = boxY + 61;
        int displayCount = 0; // 要显示的格子数
        int[] specialIds = null; // items to display
        Vector listItems = null; // equipment list items
        if (page == PAGE_ALL_ITEMS) {
            specialIds = Item.exchangeIds(categoryIds[listIndex]);
        } else if (page == PAGE_EQUIP_LIST || page == PAGE_CRAFT_OPTION) {
            byte tier = Item.categories[Item.categoryOf(selectedItem.id, game)].find(selectedItem.id).slot;
            listItems = GameScreen.getItemsForSlot(tier % 3);
        } else if (page == PAGE_BUY || page == PAGE_IDENTIFY) {
            specialIds = Item.shopIds(categoryIds[listIndex]);
        }
        if (specialIds != null) {
            displayCount = specialIds.length;
        } else if (listItems != null) {
            displayCount = listItems.size();
        } else {
            displayCount = GameScreen.bags[categoryIds[listIndex]].size();
        }
        int currentRow = cursor / COLUMNS;
        int visibleStart = currentRow - 3 < 0 ? 0 : currentRow - 3;
        for (byte col = 0; col < COLUMNS; col++) {
            for (byte row = 0; row < 4; row++) {
                if (col == cursor % COLUMNS && row == (cursor / COLUMNS) - visibleStart && state == 1) {
                    game.drawSlot(top, cellX + col * 21, cellY + row * 21, true);
                } else {
                    game.drawSlot(top, cellX + col * 21, cellY + row * 21, false);
                }
                if ((visibleStart + row) * COLUMNS + col >= displayCount) continue;
                Item displayItem;
                if (specialIds == null) {
                    if (listItems != null) {
                        displayItem = (Item) listItems.elementAt((visibleStart + row) * 6 + col);
                        ImageUtil.drawFrame(top, Item.icon(displayItem.id, game), cellX + col * 21 + 1, cellY + row * 21 + 1, 16, 16, Item.iconFrame(displayItem.id, game));
                        if (categoryIds[listIndex] == CATEGORY_HERB || categoryIds[listIndex] == CATEGORY_GEM || categoryIds[listIndex] == CATEGORY_TASK || categoryIds[listIndex] == 5) {
                            if (displayItem.count < 10) {
                                GameScreen.drawNumber(top, displayItem.count, cellX + col * 21 + 12, cellY + row * 21 + 10, (byte) 1);
                            } else {
                                GameScreen.drawNumber(top, displayItem.count, cellX + col * 21 + 7, cellY + row * 21 + 10, (byte) 1);
                            }
                        }
                    } else {
                        displayItem = (Item) GameScreen.bags[categoryIds[listIndex]].elementAt((visibleStart + row) * 6 + col);
                        ImageUtil.drawFrame(top, Item.icon(displayItem.id, game), cellX + col * 21 + 1, cellY + row * 21 + 1, 16, 16, Item.iconFrame(displayItem.id, game));
                        if (categoryIds[listIndex] == CATEGORY_HERB || categoryIds[listIndex] == CATEGORY_GEM || categoryIds[listIndex] == CATEGORY_TASK || categoryIds[listIndex] == 5) {
                            if (displayItem.count < 10) {
                                GameScreen.drawNumber(top, displayItem.count, cellX + col * 21 + 12, cellY + row * 21 + 10, (byte) 1);
                            } else {
                                GameScreen.drawNumber(top, displayItem.count, cellX + col * 21 + 7, cellY + row * 21 + 10, (byte) 1);
                            }
                        }
                    }
                    continue;
                }
                ImageUtil.drawFrame(top, Item.icon(specialIds[(visibleStart + row) * COLUMNS + col], game), cellX + col * 21 + 1, cellY + row * 21 + 1, 16, 16, Item.iconFrame(specialIds[(visibleStart + row) * COLUMNS + col], game));
            }
        }
        //select & description box
        if (state == 0) {
            String prefix;
            if (page == PAGE_EQUIP_LIST) {
                prefix = "锻造 ";
            } else if (page == PAGE_ALL_ITEMS) {
                prefix = "兑换";
            } else if (page == PAGE_SELL) {
                prefix = "卖 ";
            } else if (page == PAGE_EQUIPMENT) {
                prefix = "";
            } else {
                prefix = "买 ";
            }
            String categoryLabel = prefix + Item.categoryName(categoryIds[listIndex]);
            top.setColor(5401979);
            top.drawString(categoryLabel, boxX + (176 - Display.font.stringWidth(categoryLabel) >> 1), boxY + 156 + (39 - lineHeight >> 1), 0);
        } else {
            if (detailLines == null) {
                String description;
                if (specialIds == null) {
                    Item detailItem = listItems != null ? (Item) listItems.elementAt(cursor) : (Item) game.getParticleList(categoryIds[listIndex]).elementAt(cursor);
                    description = "*" + Item.nameOf(detailItem, detailItem.id, game) + "/&" +
                                  (page == PAGE_IDENTIFY
                                     ? (Item.reputationCost(detailItem.id, game) > 0 ? "声望:#" : "价格:#") +
                                    (Item.reputationCost(detailItem.id, game) > 0 ? Item.reputationCost(detailItem.id, game) : Item.price(detailItem.id, game)) + "/&"
                                     : "") +
                                  Item.description(detailItem, detailItem.id, game);
                } else {
                    description = "*" + Item.nameOf(null, specialIds[cursor], game) + "/&" +
                                  (page == PAGE_IDENTIFY
                                     ? (Item.reputationCost(specialIds[cursor], game) > 0 ? "声望:#" : "价格:#") +
                                    (Item.reputationCost(specialIds[cursor], game) > 0 ? Item.reputationCost(specialIds[cursor], game) : Item.price(specialIds[cursor], game)) + "/&"
                                     : "") +
                                  Item.description(null, specialIds[cursor], game);
                }
                detailLines = ImageUtil.wrapText(description, 131, Display.font.stringWidth("一"));
            }
            game.drawScrollList(top, detailLines, boxX + 18, boxY + 156, 150, 39);
        }

        int totalRows;
        if (displayCount % COLUMNS == 0) {
            totalRows = displayCount / COLUMNS;
        } else {
            totalRows = displayCount / COLUMNS + 1;
        }
        game.drawScrollBar(top, boxX + 152, boxY + 55, cursor / COLUMNS, totalRows, 95);
        GameScreen.drawCornerIcons(top, true);
        top.setColor(savedColor);
    }

    private void paintMenu(Graphics g) {
        paintItems(g);
        String ref = "\u4e00\u4e8c\u4e09\u56db";
        int numRows = Display.font.getHeight();
        int numCols = Display.font.stringWidth(ref) + 40;
        int boxH = menuOptions.length * numRows + 10;
        int cellHeight = Display.screenWidth - numCols >> 1;
        int cellWidth = Display.screenHeight - boxH >> 1;
        game.drawScrollList(g, menuOptions, cellHeight, cellWidth, numCols, boxH, selectedIndex);
    }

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
            case PAGE_IDENTIFY:
            case PAGE_ALL_ITEMS:
            case PAGE_EQUIP_LIST:
                paintItems(g);
                return;
            case PAGE_SELL_OPTION:
            case PAGE_CRAFT_OPTION:
                paintMenu(g);
                return;
            case PAGE_EQUIPMENT:
                paintItems(g);
                return;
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
