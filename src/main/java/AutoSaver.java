/*
 * Writes the game's state field by field into a byte array with DataOutputStream and stores it as
 * one record, then rewrites the three slot labels as a second record; load reads the same fields
 * back in exactly the same order and only then enters the saved map. The write and read sequences
 * must change together: adding, dropping or reordering a field on one side makes every later read
 * take the wrong bytes. Lists of members, items (with their gems) and int arrays go through paired
 * write/read helpers that put a count before the elements.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;
import javax.microedition.rms.RecordStore;

// Saves the running game to record 1 of the RecordStore <storePrefix>Game<slot> and the three slot
// labels (GameScreen.archiveNames) to record 1 of <storePrefix>save, which MenuScreen.loadRecords
// reads; load() puts a saved slot back into a GameScreen.
final class AutoSaver {
    /**
     * The screen whose fields are written on save and overwritten on load; load also calls its
     * loadMap.
     */
    private GameScreen game;

    AutoSaver(GameScreen game, Display canvas) {
        this.game = game;
    }

    // chosen: the player picked GameScreen.archiveSlot and the caller has set its label; otherwise
    // this is an auto-save into slot 2 (自动存档), labelled here. False if it could not be stored.
    final boolean save(boolean chosen) {
        // The label for a chosen slot is set by the caller, so only the auto-save label is built
        // here, before the labels record below is written.
        int slot = GameScreen.archiveSlot;
        if (!chosen) {
            slot = 2;
            // text() is used so a null player name is written as an empty string rather than the
            // word null.
            GameScreen.archiveNames[2] = "\u81ea\u52a8\u5b58\u6863:/&#" + text(game.playerName) + "/&  "
                    + GameScreen.getDateText() + "  " + GameScreen.getTimeText();
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(game.mapId);
            out.writeInt(game.curX);
            out.writeInt(game.curY);
            out.writeInt(game.player.direction);
            out.writeUTF(text(game.playerName));
            out.writeLong(GameScreen.gold);
            out.writeLong(GameScreen.goldEarned);
            out.writeInt(GameScreen.progress);
            out.writeInt(GameScreen.restartCount);
            out.writeInt(game.reputation);
            // Exactly three flags are written and read back, so enabledFlags needs at least three
            // entries.
            for (int i = 0; i < 3; i++) {
                out.writeBoolean(game.enabledFlags[i]);
            }
            // writeInts stores -1 for a null array, so load restores null rather than an empty
            // array.
            writeInts(out, game.counters);
            writeMembers(out, game.party);
            writeMembers(out, game.reserveMembers);
            // The bag count goes first so load can size a new array; load then replaces
            // GameScreen.bags with it.
            out.writeInt(GameScreen.bags.length);
            for (int i = 0; i < GameScreen.bags.length; i++) {
                writeItems(out, GameScreen.bags[i]);
            }
            // Only id, done and rewarded are kept per quest; load rebuilds each Quest from its id.
            out.writeInt(game.quests.size());
            for (int i = 0; i < game.quests.size(); i++) {
                Quest q = (Quest) game.quests.elementAt(i);
                out.writeInt(q.id);
                out.writeBoolean(q.done);
                out.writeBoolean(q.rewarded);
            }
            // the world flags ("*id&" lists) the scripts, NPCs and chests set
            out.writeUTF(text(game.hiddenActors));
            out.writeUTF(text(game.hiddenMapActors));
            out.writeUTF(text(game.finishedScripts));
            out.writeUTF(text(game.subtitle2));
            out.writeUTF(text(game.openedChests));
            // the achievements (见闻) reached and those whose reward was taken: their table is read anew
            out.writeInt(GameScreen.achievements.length);
            // Load writes these back by index into the achievements table it finds, so that table
            // needs at least as many entries as were saved.
            for (int i = 0; i < GameScreen.achievements.length; i++) {
                out.writeBoolean(GameScreen.achievements[i].reached);
                out.writeBoolean(GameScreen.achievements[i].claimed);
            }
            // the battle tutorial seen, and the current objective the '0' key shows
            out.writeBoolean(game.tutorialLoaded);
            out.writeUTF(text(game.titleText));
            // The slot record is written before the labels; if this write throws, the labels are
            // left as they were and save returns false.
            write("Game" + slot, bytes.toByteArray());
            // A fresh stream, so the labels record holds only the three UTF strings.
            bytes = new ByteArrayOutputStream();
            out = new DataOutputStream(bytes);
            for (int i = 0; i < 3; i++) {
                out.writeUTF(text(GameScreen.archiveNames[i]));
            }
            write("save", bytes.toByteArray());
            return true;
        } catch (Exception e) {
            System.out.println(e.toString());
            return false;
        }
    }

    // Restores slot GameScreen.archiveSlot (set by the title's slot list) and enters its map at the
    // saved place; false if the slot is empty or unreadable.
    final boolean load() {
        try {
            // With false as the second argument, a slot never saved throws instead of creating an
            // empty store, and the catch turns that into false.
            RecordStore rs = RecordStore.openRecordStore(Display.storePrefix + "Game" + GameScreen.archiveSlot, false);
            byte[] data;
            try {
                data = rs.getRecord(1);
            } finally {
                // Closed in finally so the store is released even when getRecord throws.
                rs.closeRecordStore();
            }
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            int mapId = in.readInt();
            int x = in.readInt();
            int y = in.readInt();
            int direction = in.readInt();
            game.playerName = in.readUTF();
            GameScreen.gold = in.readLong();
            GameScreen.goldEarned = in.readLong();
            GameScreen.progress = in.readInt();
            GameScreen.restartCount = in.readInt();
            game.reputation = in.readInt();
            for (int i = 0; i < 3; i++) {
                game.enabledFlags[i] = in.readBoolean();
            }
            game.counters = readInts(in);
            readMembers(in, game.party);
            readMembers(in, game.reserveMembers);
            Vector[] bags = new Vector[in.readInt()];
            for (int i = 0; i < bags.length; i++) {
                bags[i] = readItems(in, new Vector());
            }
            GameScreen.bags = bags;
            // Cleared first so loaded quests replace the current list instead of being appended to
            // it.
            game.quests.removeAllElements();
            for (int i = in.readInt(); i > 0; i--) {
                Quest q = new Quest(game, in.readInt());
                q.done = in.readBoolean();
                q.rewarded = in.readBoolean();
                game.quests.addElement(q);
            }
            game.hiddenActors = in.readUTF();
            game.hiddenMapActors = in.readUTF();
            game.finishedScripts = in.readUTF();
            game.subtitle2 = in.readUTF();
            game.openedChests = in.readUTF();
            // i holds the saved count and k walks the table up to it.
            for (int i = in.readInt(), k = 0; k < i; k++) {
                GameScreen.achievements[k].reached = in.readBoolean();
                GameScreen.achievements[k].claimed = in.readBoolean();
            }
            game.tutorialLoaded = in.readBoolean();
            game.titleText = in.readUTF();
            // Called only after every field has been read, so a read that throws never enters a
            // map.
            game.loadMap(mapId, x, y, direction);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // The party or the reserve (benched members): template id, level, exp, hp, mp, flags, skills, equipment.
    private static void writeMembers(DataOutputStream out, Vector members) throws IOException {
        out.writeInt(members.size());
        for (int i = 0; i < members.size(); i++) {
            Character c = (Character) members.elementAt(i);
            out.writeInt(c.id);
            out.writeInt(c.level);
            out.writeInt(c.exp);
            out.writeInt(c.hp);
            out.writeInt(c.mp);
            out.writeBoolean(c.ready);
            out.writeBoolean(c.inBattle);
            out.writeInt(c.skillCount);
            // The skill row count and then each row go out; load fills that many rows of c.skills
            // by index.
            out.writeInt(c.skills.length);
            for (int k = 0; k < c.skills.length; k++) {
                writeInts(out, c.skills[k]);
            }
            out.writeInt(c.equips.length);
            for (int k = 0; k < c.equips.length; k++) {
                writeItem(out, c.equips[k]);
            }
        }
    }

    private void readMembers(DataInputStream in, Vector members) throws IOException {
        members.removeAllElements();
        for (int i = in.readInt(); i > 0; i--) {
            // setLevel with keepState false resets exp to 0 and refills hp and mp, so exp, hp and
            // mp are set after it.
            Character c = new Character(game, in.readInt());
            Character.setLevel(c, in.readInt(), false);
            c.exp = in.readInt();
            int hp = in.readInt();
            int mp = in.readInt();
            c.ready = in.readBoolean();
            c.inBattle = in.readBoolean();
            c.skillCount = in.readInt();
            for (int k = in.readInt(), e = 0; e < k; e++) {
                c.skills[e] = readInts(in);
            }
            for (int k = in.readInt(), e = 0; e < k; e++) {
                c.equips[e] = readItem(in);
            }
            // Stats are recomputed once the equipment is back, and the saved hp and mp are set
            // after that; refreshStats clamps hp and mp to the new maxima, so setting them earlier
            // could cut them down.
            Character.refreshStats(c);
            c.hp = hp;
            c.mp = mp;
            members.addElement(c);
        }
    }

    // An item: id (-1 for none), count and the gems set into it.
    private static void writeItem(DataOutputStream out, Item item) throws IOException {
        // A missing item is stored as id -1; readItem returns null for any negative id, so empty
        // equipment slots survive a save and load.
        if (item == null) {
            out.writeInt(-1);
            return;
        }
        out.writeInt(item.id);
        out.writeInt(item.count);
        writeItems(out, item.gems);
    }

    private Item readItem(DataInputStream in) throws IOException {
        int id = in.readInt();
        if (id < 0) {
            return null;
        }
        // The count is read as a constructor argument, before the gems, matching the write order;
        // the gems fill the item's own gems vector.
        Item item = new Item(game, id, in.readInt());
        readItems(in, item.gems);
        return item;
    }

    private static void writeItems(DataOutputStream out, Vector items) throws IOException {
        // A null list is written as an empty one, so it comes back as an empty Vector, not null.
        int n = items == null ? 0 : items.size();
        out.writeInt(n);
        for (int i = 0; i < n; i++) {
            writeItem(out, (Item) items.elementAt(i));
        }
    }

    private Vector readItems(DataInputStream in, Vector items) throws IOException {
        items.removeAllElements();
        for (int i = in.readInt(); i > 0; i--) {
            items.addElement(readItem(in));
        }
        return items;
    }

    private static void writeInts(DataOutputStream out, int[] values) throws IOException {
        // -1 marks a null array, distinct from 0 for an empty one.
        int n = values == null ? -1 : values.length;
        out.writeInt(n);
        for (int i = 0; i < n; i++) {
            out.writeInt(values[i]);
        }
    }

    private static int[] readInts(DataInputStream in) throws IOException {
        int n = in.readInt();
        if (n < 0) {
            return null;
        }
        int[] values = new int[n];
        for (int i = 0; i < n; i++) {
            values[i] = in.readInt();
        }
        return values;
    }

    private static String text(String s) {
        // writeUTF cannot take null, so every string written goes through here; such strings load
        // back as "".
        return s == null ? "" : s;
    }

    // Puts data into record 1 of <storePrefix><name>, creating the store and the record if needed.
    private static void write(String name, byte[] data) throws Exception {
        RecordStore rs = RecordStore.openRecordStore(Display.storePrefix + name, true);
        try {
            // The first save of a store adds the record, which becomes record 1 of the new store;
            // later saves overwrite record 1, the one load reads.
            if (rs.getNumRecords() == 0) {
                rs.addRecord(data, 0, data.length);
            } else {
                rs.setRecord(1, data, 0, data.length);
            }
        } finally {
            rs.closeRecordStore();
        }
    }
}
