import java.util.Vector;
import javax.microedition.lcdui.Image;

// An item in a bag (id, stack count, socketed gems) and the static item database.
// Item ids are grouped by hundreds: the category (bag) of an id is id / groupSize
// (0 herbs, 1 weapons, 2 armour, 3 gems, 4 quest items, 9 skill books, 10 spirit stones).
public final class Item {
    // One category of the database, indexed by its id.
    static final class Category {
        int id;
        String name = "";
        boolean enabled, sellable, forgeable, buyable;
        ItemTemplate[] items = new ItemTemplate[0];

        final ItemTemplate find(int itemId) {
            // Linear search; the first template with the id wins.
            for (int i = 0; i < items.length; i++)
                if (items[i].id == itemId)
                    return items[i];
            return null;
        }
    }

    // filled by OptionLoader
    static Category[] categories = new Category[0];
    static int groupSize = 100;
    static Image[] iconCache;

    int id;
    int count;
    int effect;     // consumable effect of ItemEffects, or the id whose bonuses a gem adds: the item id
    Vector gems = new Vector();

    public Item(GameScreen game, int id, int count) {
        this.id = id;
        this.count = count;
        // effect starts as the item's own id.
        effect = id;
    }

    static ItemTemplate template(int id) {
        // With groupSize 100, id 305 is category 3, and its icon cell is 5.
        int c = id / groupSize;
        // Integer division makes -5 / 100 zero, so negative ids are rejected before the lookup.
        return id < 0 || c >= categories.length || categories[c] == null ? null : categories[c].find(id);
    }

    static int categoryOf(int id, GameScreen game) {
        return id / groupSize;
    }

    static String categoryName(int category) {
        return category >= 0 && category < categories.length && categories[category] != null ? categories[category].name : "";
    }

    // the name; a forged item shows its number of gems
    static String nameOf(Item item, int id, GameScreen game) {
        ItemTemplate t = template(id);
        String s = t == null ? "" : t.name;
        // Two socketed gems show as "name+2".
        return item != null && item.gems.size() > 0 ? s + "+" + item.gems.size() : s;
    }

    // the bonuses of an equipment, then its text
    static String description(Item item, int id, GameScreen game) {
        ItemTemplate t = template(id);
        // Only equippable items list bonuses before the description.
        String s = t != null && t.equippable ? getItemAttrs(item, id, game) : "";
        return t == null ? s : s + t.description;
    }

    // "stat+value&" for every bonus; dodge and critical rates are in tenths of a percent
    static String getItemAttrs(Item item, int id, GameScreen game) {
        int[] b = getItemStats(item, id, game);
        String s = "";
        for (int i = 0; i < b.length; i++) {
            if (b[i] != 0)
                s += ItemEffects.getStatName(i) + (b[i] > 0 ? "+" : "-")
                        + (i > 5 ? Math.abs(b[i]) / 10 + "." + Math.abs(b[i]) % 10 + "%" : "" + Math.abs(b[i])) + "&";
        }
        return s;
    }

    // the 8 stat bonuses of the item (its template's) plus those of its gems
    static int[] getItemStats(Item item, int id, GameScreen game) {
        ItemTemplate t = template(id);
        // No template or no bonuses gives eight zeros.
        if (t == null || t.bonuses == null)
            return new int[8];
        return new ItemEffects(game).sumBonuses(item, id);
    }

    static int getItemLevel(int id, GameScreen game) {
        ItemTemplate t = template(id);
        return t == null ? 0 : t.minLevel;
    }

    static int getItemMaxLevel(int id, GameScreen game) {
        ItemTemplate t = template(id);
        return t == null ? 0 : t.maxLevel;
    }

    static int price(int id, GameScreen game) {
        ItemTemplate t = template(id);
        return t == null ? 0 : t.price;
    }

    // items on an exchange list are paid with reputation, at their price
    static int reputationCost(int id, GameScreen game) {
        int[][] t = OptionLoader.exchanges;
        // An id on no exchange list costs no reputation.
        for (int c = 0; t != null && c < t.length; c++)
            for (int i = 0; t[c] != null && i < t[c].length; i++)
                if (t[c][i] == id)
                    return price(id, game);
        return 0;
    }

    // item ids on sale for silver / for reputation (OptionLoader's shop tables, by category)
    static int[] shopIds(int category) {
        int[][] t = OptionLoader.shops;
        // No table for the category gives an empty array, never null.
        return t != null && category < t.length && t[category] != null ? t[category] : new int[0];
    }

    static int[] exchangeIds(int category) {
        int[][] t = OptionLoader.exchanges;
        return t != null && category < t.length && t[category] != null ? t[category] : new int[0];
    }

    // icons: "/item/<category>.png", a strip of 16x16 cells, cell = id % groupSize
    static Image icon(int id, GameScreen game) {
        int c = id / groupSize;
        // The cache grows to the category index and keeps icons already loaded.
        if (iconCache == null || iconCache.length <= c) {
            Image[] old = iconCache;
            iconCache = new Image[c + 1];
            for (int i = 0; old != null && i < old.length; i++)
                iconCache[i] = old[i];
        }
        if (iconCache[c] == null) {
            try {
                iconCache[c] = Image.createImage("/item/" + c + ".png");
            } catch (Exception e) {
                // A missing sheet is replaced by a blank 16x16 image, so it is not read again on
                // every call.
                iconCache[c] = Image.createImage(16, 16);
            }
        }
        return iconCache[c];
    }

    static int iconFrame(int id, GameScreen game) {
        return id % groupSize;
    }

    static void clearCache() {
        // The next icon call loads the sheets again.
        iconCache = null;
    }

    // the amount a new item comes with
    static int defaultCount(int id, GameScreen game) {
        ItemTemplate t = template(id);
        // An unknown id or a count of zero or less gives 1.
        return t == null || t.count <= 0 ? 1 : t.count;
    }

    static boolean isStackable(int id, GameScreen game) {
        ItemTemplate t = template(id);
        return t != null && t.stackable;
    }

    static boolean isEquippable(int id, GameScreen game) {
        ItemTemplate t = template(id);
        return t != null && t.equippable;
    }

    static boolean isUsable(int id, GameScreen game) {
        ItemTemplate t = template(id);
        return t != null && t.usable;
    }

    static boolean isConsumable(int id, GameScreen game) {
        return isUsable(id, game) && !isEquippable(id, game);
    }

    static boolean isSellable(int id, GameScreen game) {
        int c = id / groupSize;
        // Sellable needs a positive price and a sellable category.
        return price(id, game) > 0 && c < categories.length && categories[c] != null && categories[c].sellable;
    }

    // a forging material (gem) of a forgeable category
    static boolean isForgeable(int id, GameScreen game) {
        int c = id / groupSize;
        return !isEquippable(id, game) && c < categories.length && categories[c] != null && categories[c].forgeable;
    }

    // an equipment a gem can be forged into

    static int forgeSlots(int id, GameScreen game) {
        // Equipment has one forge slot, everything else none.
        return isEquippable(id, game) ? 1 : 0;
    }

    static int[] useItem(Item item, GameScreen game, Character[] targets) {
        return new ItemEffects(game).applyItemEffects(item, game, targets);
    }
}
