public final class ItemTemplate
{
    short id;
    String name;
    short[] levels;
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
        levels = null;
        description = "";
        count = 0;
        category = 0;
    }
}
