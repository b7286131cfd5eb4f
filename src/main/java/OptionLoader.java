/*
 * Splits the database into per-section byte buffers once, then decodes a section into the static
 * tables of other classes whenever it is needed. prepare reads all sections but decodes only tips
 * and the level cap. The read methods take a stream positioned at a section's length and replace
 * that section's cache before decoding. The restore methods decode from the cache, so prepare (or
 * the matching read) must have filled that section first. reset empties the tables that the
 * restore methods rebuild, and every path ends in load, which picks the decoder by section index.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

// Reads the game database /option/all into the static tables. The file holds 12 sections in a
// fixed order (items, skills, monsters, maps, shops, events, quests, dialogs, titles, tips,
// talents, levels); each is an int byte length, a u16 count and its records (big-endian, strings
// in readUTF form; int lists are a u8 length and ints, tables a u16 row count and int lists).
// The bytes of every section are kept, so the restore methods rebuild a table without the file.
public final class OptionLoader {
    /**
     * One buffer per section index 0 to 11, in file order; a null slot means that section has not
     * been read yet.
     */
    static byte[][] cache = new byte[12][];
    // script id -> {"id", "flag", "face", "hint", Vector of {int[] {type, args...}, String[] texts}}
    static Hashtable scripts = new Hashtable();
    // item ids on sale for silver / for reputation, indexed by category id
    static int[][] shops;
    /**
     * Rows of int lists read straight after the shop lists in section 4; the shown code gives the
     * rows no further structure.
     */
    static int[][] exchanges;
    Display canvas;

    OptionLoader(Display canvas) {
        this.canvas = canvas;
    }

    // Drops the tables that change during play, before they are restored.
    void reset() {
        // Items, maps, shops, tips and the level cap are kept; skills, monsters, quests, dialogs,
        // titles, talents and events stay empty until their restore method runs again.
        SkillDataReader.skills = null;
        Character.templates = null;
        LabelTable.table = null;
        GameScreen.speakerTable = null;
        GameScreen.achievements = null;
        GameScreen.setItems = null;
        // The Hashtable is emptied in place rather than replaced, so this same table object stays
        // the one that MapLoader and the event decoder use.
        scripts.clear();
        System.gc();
    }

    // Reads /option/all into the section cache if it was not read yet.
    void prepare() {
        // Section 11 is the last one stored, so it is set only after all twelve were read; a read
        // that failed part-way leaves it null and the next call tries the file again.
        if (cache[11] != null) {
            return;
        }
        try {
            DataInputStream dis = new DataInputStream(getClass().getResourceAsStream("/option/all"));
            for (int k = 0; k < 12; k++) {
                // Each section starts with its int byte length, so readFully takes exactly that
                // section and leaves the stream at the next section's length.
                cache[k] = new byte[dis.readInt()];
                dis.readFully(cache[k]);
            }
            dis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Only tips and the level cap are decoded at this point; the other sections wait in the
        // cache for their read or restore call.
        load(9, null);
        load(11, null);
    }

    /**
     * Each of these expects the stream to be at a section's int length; it caches those bytes,
     * replacing any earlier cache, and then decodes them.
     */
    static void readItems(DataInputStream dis) { load(0, dis); }
    static void readSkills(DataInputStream dis) { load(1, dis); }
    static void readMonsters(DataInputStream dis) { load(2, dis); }
    static void readMaps(DataInputStream dis) { load(3, dis); }
    static void readShops(DataInputStream dis) { load(4, dis); }
    static void readEvents(DataInputStream dis) { load(5, dis); }
    static void readQuests(DataInputStream dis) { load(6, dis); }
    static void readDialogs(DataInputStream dis) { load(7, dis); }
    static void readTitles(DataInputStream dis) { load(8, dis); }
    static void readTips(DataInputStream dis) { load(9, dis); }
    static void readTalents(DataInputStream dis) { load(10, dis); }
    static void readLevels(DataInputStream dis) { load(11, dis); }

    /**
     * There are no restore methods for tips or levels, because prepare already decodes those
     * sections from the cache.
     */
    static void restoreItems(Display canvas) { load(0, null); }
    static void restoreSkills(Display canvas) { load(1, null); }
    static void restoreMonsters(Display canvas) { load(2, null); }
    static void restoreMaps(Display canvas) { load(3, null); }
    void restoreShops(Display canvas) { load(4, null); }
    static void restoreEvents(Display canvas) { load(5, null); }
    static void restoreQuests(Display canvas) { load(6, null); }
    static void restoreDialogs(Display canvas) { load(7, null); }
    static void restoreTitles(Display canvas) { load(8, null); }
    static void restoreTalents(Display canvas) { load(10, null); }

    // Caches section k from dis (or takes the cached one when dis is null) and fills its tables.
    private static void load(int k, DataInputStream dis) {
        try {
            if (dis != null) {
                cache[k] = new byte[dis.readInt()];
                dis.readFully(cache[k]);
            }
            // Decoding always works on a fresh stream over the cached bytes, so running it again
            // rebuilds the same table from the same data.
            DataInputStream d = new DataInputStream(new ByteArrayInputStream(cache[k]));
            // n is the section's u16 record count; section 11 has no records and uses n itself as
            // its value.
            int n = d.readUnsignedShort();
            switch (k) {
            case 0:
                readItemGroups(d, n);
                break;
            case 1:
                SkillRecord[] skills = new SkillRecord[n];
                for (int i = 0; i < n; i++) {
                    SkillRecord s = skills[i] = new SkillRecord();
                    s.id = d.readByte();
                    s.percent = d.readShort();
                    s.title = d.readUTF();
                    s.label = d.readUTF();
                    s.text = d.readUTF();
                    s.targetMode = d.readByte();
                    s.kind = d.readByte();
                    s.mpCost = d.readShort();
                    s.effectValue = d.readShort();
                    s.turnsPerLevel = d.readByte();
                    s.levelBonus = d.readByte();
                    s.turns = d.readByte();
                    s.chance = d.readByte();
                }
                SkillDataReader.skills = skills;
                break;
            case 2:
                CharacterTemplate[] templates = new CharacterTemplate[n];
                for (int i = 0; i < n; i++) {
                    CharacterTemplate t = templates[i] = new CharacterTemplate();
                    t.name = d.readUTF();
                    t.kind = d.readByte();
                    t.level = d.readByte();
                    t.values = ints(d);
                    t.table = rows(d);
                }
                Character.templates = templates;
                break;
            case 3:
                // unit animations by kind, then map sprite paths (the maps are in /maps/<id>.map)
                Slot[] anims = new Slot[n];
                for (int i = 0; i < n; i++) {
                    anims[i] = new Slot();
                    anims[i].id = d.readByte();
                    anims[i].name = d.readUTF();
                }
                ResourceTable.animations = anims;
                // Section 3 holds a second u16 count after the animation records; that count sizes
                // the sprite path table.
                SpriteEntry[] sprites = new SpriteEntry[d.readUnsignedShort()];
                for (int i = 0; i < sprites.length; i++) {
                    sprites[i] = new SpriteEntry();
                    sprites[i].name = d.readUTF();
                }
                GameScreen.spriteTable = sprites;
                break;
            case 4:
                shops = new int[n][];
                for (int i = 0; i < n; i++) {
                    shops[i] = ints(d);
                }
                exchanges = rows(d);
                break;
            case 5:
                // Every script id becomes a Vector such as {"12", "1", "0", "0", steps} for id 12
                // with bytes 1, 0, 0, which is the same shape MapLoader builds for exits.
                scripts.clear();
                for (; n > 0; n--) {
                    Vector script = new Vector();
                    int id = d.readShort();
                    script.addElement("" + id);
                    for (int i = 0; i < 3; i++) {
                        script.addElement("" + d.readByte());
                    }
                    Vector steps = new Vector();
                    for (int i = d.readUnsignedShort(); i > 0; i--) {
                        // Each step is an int list led by its type, paired with that step's list
                        // of texts.
                        steps.addElement(new Object[] {ints(d), texts(d)});
                    }
                    script.addElement(steps);
                    scripts.put(new Integer(id), script);
                }
                break;
            case 6:
                // quests by id: silver reward, title
                Record[] quests = new Record[n];
                Quest.titles = new String[n];
                Quest.rewards = new int[n];
                for (int i = 0; i < n; i++) {
                    quests[i] = new Record();
                    // A quest's id is its position in the section, so Quest.getTitle and
                    // Quest.rewardOf index the same entries as this table.
                    quests[i].id = (byte) i;
                    // The chained assignments fill the Quest arrays and the record from one read,
                    // so both always hold the same values.
                    quests[i].value = Quest.rewards[i] = d.readInt();
                    quests[i].label = Quest.titles[i] = d.readUTF();
                }
                LabelTable.table = quests;
                break;
            case 7:
                // speakers: name, portrait (.png or .ani), actor type id, sprite index
                Credentials[] speakers = new Credentials[n];
                for (int i = 0; i < n; i++) {
                    Credentials c = speakers[i] = new Credentials();
                    c.name = d.readUTF();
                    c.portrait = d.readUTF();
                    c.typeId = d.readShort();
                    c.spriteIndex = d.readShort();
                }
                GameScreen.speakerTable = speakers;
                break;
            case 8:
                Settings[] titles = new Settings[n];
                for (int i = 0; i < n; i++) {
                    Settings s = titles[i] = new Settings();
                    s.silverNeeded = d.readInt();
                    s.partyLevelNeeded = d.readInt();
                    s.levelNeeded = d.readInt();
                    s.silver = d.readInt();
                    s.reputation = d.readInt();
                    s.banner = d.readByte();
                    s.rewardItems = rows(d);
                    s.title = d.readUTF();
                    s.text = d.readUTF();
                }
                GameScreen.achievements = titles;
                break;
            case 9:
                // loading tips
                String[] tips = new String[n];
                for (int i = 0; i < n; i++) {
                    tips[i] = d.readUTF();
                }
                GameScreen.tipLines = tips;
                break;
            case 10:
                // talent trees, one per role
                ChatEntry[][] trees = new ChatEntry[n][];
                for (int i = 0; i < n; i++) {
                    // The u8 count limits each talent tree to 255 entries.
                    trees[i] = new ChatEntry[d.readUnsignedByte()];
                    for (int j = 0; j < trees[i].length; j++) {
                        ChatEntry e = trees[i][j] = new ChatEntry();
                        e.name = d.readUTF();
                        e.text = d.readUTF();
                        e.skillId = d.readByte();  // -1 for none
                        e.base = d.readInt();      // the text's percentage is base + step * level
                        e.step = d.readByte();
                        e.currentLevel = d.readByte();
                        e.maxLevel = d.readInt();
                        e.icon = d.readInt();
                    }
                }
                GameScreen.setItems = trees;
                break;
            default:
                // Section 11 stores nothing but its count; a count of 60 makes the level cap 60.
                Character.MAX_LEVEL = n;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // categories by id: name, flags (1 enabled, 2 sellable, 4 forgeable, 8 buyable), then the
    // ItemTemplate fields of each item in declaration order; the bags get one Vector per category
    private static void readItemGroups(DataInputStream d, int n) throws IOException {
        Item.Category[] groups = new Item.Category[n];
        for (int i = 0; i < n; i++) {
            Item.Category g = groups[i] = new Item.Category();
            g.id = i;
            g.name = d.readUTF();
            // The flag bits are independent; for example f = 5 (1 + 4) marks a category enabled
            // and forgeable but neither sellable nor buyable.
            int f = d.readByte();
            g.enabled = (f & 1) != 0;
            g.sellable = (f & 2) != 0;
            g.forgeable = (f & 4) != 0;
            g.buyable = (f & 8) != 0;
            g.items = new ItemTemplate[d.readUnsignedShort()];
            for (int j = 0; j < g.items.length; j++) {
                ItemTemplate t = g.items[j] = new ItemTemplate();
                t.id = d.readShort();
                t.name = d.readUTF();
                // Bonus lists use a u8 length followed by signed shorts, unlike the int lists read
                // by ints.
                t.bonuses = new short[d.readUnsignedByte()];
                for (int k = 0; k < t.bonuses.length; k++) {
                    t.bonuses[k] = d.readShort();
                }
                t.description = d.readUTF();
                t.price = d.readShort();
                t.rarity = d.readShort();
                t.category = d.readShort();
                t.stackable = d.readBoolean();
                t.usable = d.readBoolean();
                t.equippable = d.readBoolean();
                t.minLevel = d.readByte();
                t.maxLevel = d.readByte();
                t.slot = d.readByte();
                t.count = d.readShort();
            }
        }
        Item.categories = groups;
        // The bags are rebuilt only when the number of categories changes, so restoring items with
        // the same count keeps the player's bag contents. A different count replaces them with
        // empty Vectors. GameScreen.bags must not be null before the first call.
        if (GameScreen.bags.length != n) {
            GameScreen.bags = new Vector[n];
            for (int i = 0; i < n; i++) {
                GameScreen.bags[i] = new Vector();
            }
        }
    }

    /**
     * Reads a u8 length, then that many big-endian ints; a length of 0 gives an empty array, never
     * null.
     */
    private static int[] ints(DataInputStream d) throws IOException {
        int[] a = new int[d.readUnsignedByte()];
        for (int i = 0; i < a.length; i++) {
            a[i] = d.readInt();
        }
        return a;
    }

    /**
     * Reads a u16 row count, then one ints list per row, so the rows may differ in length.
     */
    private static int[][] rows(DataInputStream d) throws IOException {
        int[][] a = new int[d.readUnsignedShort()][];
        for (int i = 0; i < a.length; i++) {
            a[i] = ints(d);
        }
        return a;
    }

    /**
     * Reads a u8 count, then that many readUTF strings, for the texts of one script step.
     */
    private static String[] texts(DataInputStream d) throws IOException {
        String[] a = new String[d.readUnsignedByte()];
        for (int i = 0; i < a.length; i++) {
            a[i] = d.readUTF();
        }
        return a;
    }
}
