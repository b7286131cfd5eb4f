import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.midlet.MIDlet;
import org.junit.Test;
import org.microemu.MIDletBridge;

// J24 (save to a slot from the system menu, or '*') and J4 (continue from that slot after a restart).
public class SaveGameTest extends GameRunner {
    // Ends the MIDlet and starts it again in the same emulator, whose record stores stay; the
    // static money a fresh VM would start with is put back.
    static void restart() throws Exception {
        // The old MIDlet is kept so the wait below can tell when the emulator has started a new
        // one.
        MIDlet old = MIDletBridge.getCurrentMIDlet();
        MIDletBridge.getMIDletAccess(old).destroyApp(true);
        // gold is static and outlives the MIDlet in this VM. Zero is what a fresh VM holds, so the
        // 777 checked later can only come from the record store.
        GameScreen.gold = 0;
        ((org.microemu.app.Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        // Waits up to 100 × 50 ms, about 5 s, for a new MIDlet back at screen 0, the sound prompt.
        for (int i = 0; MIDletBridge.getCurrentMIDlet() == old || GameScreen.screenId != 0; i++) {
            assertTrue("no restart", i < 100);
            Thread.sleep(50);
        }
        // RSK answers the sound prompt.
        press(RSK);
    }

    // Map, x and y at the head of the game saved in slot Game<slot>.
    static int[] savedPlace(int slot) throws Exception {
        // With false the store must already exist. Record 1 begins with three ints: map, x and y.
        javax.microedition.rms.RecordStore rs = javax.microedition.rms.RecordStore.openRecordStore(Display.storePrefix + "Game" + slot, false);
        java.io.DataInputStream in = new java.io.DataInputStream(new java.io.ByteArrayInputStream(rs.getRecord(1)));
        return new int[] {in.readInt(), in.readInt(), in.readInt()};
    }

    // How many 金创药 (item 2) the bag holds.
    static int herbs() {
        int n = 0;
        for (int i = 0; i < GameScreen.bags[0].size(); i++) {
            Item it = (Item) GameScreen.bags[0].elementAt(i);
            n += it.id == 2 ? it.count : 0;
        }
        return n;
    }

    @Test
    public void aGameSavedFromTheSystemMenuContinuesAfterARestart() throws Exception {
        newGame();
        GameScreen g = GameScreen.instance;
        // Each kind of state is set to a value a new game does not start with, so each one checked
        // after the restart must come from the save.
        GameScreen.gold = 777;
        g.addToBucket(new Item(g, 2, 3));
        ((Character) g.party.elementAt(0)).hp = 33;
        g.reserveMembers.addElement(new Character(g, 2));
        g.quests.addElement(new Quest(g, 1));
        g.hiddenActors = "*7&";
        g.hiddenMapActors = "*2&1&";
        GameScreen.achievements[1].reached = GameScreen.achievements[1].claimed = true;
        // Steps away from the start before saving, so the place checked later is the one saved.
        press(LEFT, LEFT, UP);
        int x = g.curX, y = g.curY, herbs = herbs();
        // LSK menu, 系统 (last tab), 存储, slot 2 (存档二), confirm
        press(LSK, UP, FIRE, FIRE, DOWN, FIRE);
        answer(8, 7);
        // archiveNames counts from 0, so slot 2 is index 1.
        assertTrue(GameScreen.archiveNames[1], GameScreen.archiveNames[1].startsWith("存档二:/&#东郭岳/&"));

        restart();
        // title entry 1 (继续游戏), the second slot
        press(DOWN, FIRE, DOWN, FIRE);
        waitFor(2, 15000);
        g = GameScreen.instance;
        assertEquals(777, GameScreen.gold);
        assertEquals(33, ((Character) g.party.elementAt(0)).hp);
        assertEquals(2, ((Character) g.reserveMembers.elementAt(0)).id);
        assertEquals(herbs, herbs());
        assertEquals(0, g.mapId);
        assertEquals(x, g.curX);
        assertEquals(y, g.curY);
        assertTrue(g.isActorHidden(7) && g.isActorHiddenOnMap(2, 1));
        assertTrue(GameScreen.achievements[1].reached && GameScreen.achievements[1].claimed);
        assertEquals(1, ((Quest) g.quests.elementAt(0)).id);
    }

    // The first battle (the bandit's, with the tutorial) won, then '*' and a restart: the loaded game
    // has the objective the win script set for '0', and its next battle comes without the tutorial.
    @Test
    public void aGameSavedPastTheFirstBattleKeepsItsObjectiveAndTheTutorialSeen() throws Exception {
        Battles.toBandit();
        // At most 8 attacks, and only while the battle screen (16) lasts.
        for (int i = 0; i < 8 && GameScreen.screenId == 16; i++) Battles.attack();
        waitFor(31, 5000);
        press(FIRE); // the win script 1211; the bandit leaves at its end
        // Up to 6 s: presses through the script's messages (screen 7) until the map is back and
        // actor 2 is removed.
        for (int i = 0; i < 60 && !(GameScreen.screenId == 2 && Battles.game().actors[2].removed); i++) {
            if (GameScreen.screenId == 7) press(FIRE);
            Thread.sleep(100);
        }
        answer(7, 2); // 获得阅历【初出茅庐】
        // Key code 42 is '*', the quick save; it asks first on screen 8.
        press(42);
        reply(8, FIRE);
        answer(7, 2);

        restart();
        // title entry 1 (继续游戏), the third slot
        press(DOWN, FIRE, UP, FIRE);
        waitFor(2, 15000);
        GameScreen g = GameScreen.instance;
        assertEquals("山贼已除，去江湖上四处历练吧。", objective());
        // the encounter monster below the entry of map 1, which chases the player
        for (int i = 0; i < 30 && GameScreen.screenId == 2 && g.player.posX > 60; i++) Battles.hold(LEFT, 400);
        Battles.downToEncounter();
        Battles.awaitTurn();
        // Leaves time for a tutorial to appear before the check.
        Thread.sleep(1000);
        assertEquals(16, GameScreen.screenId);
        assertTrue(g.currentEvent == null && !g.inTutorial); // no tutorial
    }
}
