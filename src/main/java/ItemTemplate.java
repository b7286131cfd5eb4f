/**
 * Static description of one item kind: bonuses, text, price, rarity, flags, level range; starts
 * with no bonuses and empty description.
 */
public final class ItemTemplate
{
    short id;
    String name;
    short[] bonuses;
    String description;
    short price;
    short rarity;
    short category;
    boolean stackable;
    boolean usable;
    boolean equippable;
    byte minLevel;
    byte maxLevel;
    byte slot;
    short count;

    public ItemTemplate()
    {
        bonuses = null;
        description = "";
        count = 0;
        category = 0;
    }
}
