import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// J46: the trainer of map 0 (script 810) takes the player to map 16, whose entry script (1601) starts
// the first battle. At the party's first turn BattleView runs loadEvents: /maps/0bt, one event a
// line, handled by handleEvent: the trainer speaks, a box is pointed at, a tip waits for 5 (no other
// key), the menu entry 攻击 must be picked, and a last speech; after the battle the win script (1602)
// returns the player to map 0.
public class BattleTutorialTest {
    /**
     * Type of the tutorial event being handled, or -1 when none is; the waits below poll it to
     * tell which step the tutorial has reached.
     */
    static int type(GameScreen g) {
        return g.currentEvent == null ? -1 : g.currentEvent.type;
    }

    @Test
    public void theFirstBattleTeachesTheMenu() throws Exception {
        GameRunner.newGame();
        GameScreen g = GameScreen.instance;
        Talks.until(GameRunner.UP, () -> g.player.posY <= 152, 6);
        // walks right to the trainer; a wandering villager met on the way is talked past
        Walker.through(GameRunner.RIGHT, () -> g.mapId == 16, 60);
        GameRunner.waitFor(3, 15000); // 出招吧！
        Talks.until(GameRunner.FIRE, () -> type(g) == 0, 16);
        assertEquals(16, GameScreen.screenId);
        assertTrue(g.inTutorial);
        assertEquals(82, g.focusActor.id); // the trainer, an actor of map 16
        assertEquals(2, GameScreen.themeId); // map 16 is under clouds (J43)
        Talks.until(GameRunner.FIRE, () -> type(g) == 1, 6); // after the pointed box: the tip
        // None of these keys is 5, so the tip must still be waiting after them; this shows it
        // ignores every other key.
        GameRunner.press(GameRunner.LEFT, GameRunner.DOWN, GameRunner.RSK);
        assertEquals(1, type(g));
        assertTrue(g.waitingInput);
        GameRunner.press(GameRunner.FIRE); // opens the menu
        GameRunner.press(GameRunner.FIRE); // 攻击
        assertEquals(2, type(g));
        assertEquals(88, GameScreen.screenId);
        GameRunner.press(GameRunner.FIRE); // the target
        // Only both together mean the tutorial is over, since between two events the queue still
        // holds the next one.
        Talks.until(GameRunner.FIRE, () -> g.eventQueue.isEmpty() && type(g) == -1, 6);
        Talks.until(GameRunner.FIRE, () -> g.mapId == 0, 80); // a slow machine plays the battle slower
        GameRunner.waitFor(2, 15000);
        assertTrue(g.tutorialLoaded);
    }

    // the tutorial comes with the game's first battle wherever it is: here the monster below the entry
    // of map 1, with the trainer of map 16 speaking it
    @Test
    public void theFirstBattleOnMap1PlaysTheTutorial() throws Exception {
        Battles.toMap1();
        GameScreen g = GameScreen.instance;
        Battles.downToEncounter();
        // Polls up to 300 times at 50 ms, about 15 s, until the tutorial's first event (type 0)
        // runs.
        for (int i = 0; i < 300 && type(g) != 0; i++) Thread.sleep(50);
        assertEquals(1, g.mapId);
        assertEquals(16, GameScreen.screenId);
        assertEquals(82, g.focusActor.id);
        Battles.tutorial();
        assertTrue(g.tutorialLoaded);
        assertEquals(16, GameScreen.screenId);
        assertEquals(1, g.phase);
    }
}
