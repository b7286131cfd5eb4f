import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// J13: the village head (script 101) speaks when the player touches him: speech screen 3 types its
// text out and keys speed it up and turn the page; his choice leads to script 102 (speech, quest 41,
// item 7), whose message box (screen 7) closes on fire; then the player is back on the map.
public class NpcTalkTest {
    @Test
    public void theVillageHeadSpeaksAndGivesTheTask() throws Exception {
        GameRunner.newGame();
        GameScreen g = GameScreen.instance;
        Talks.toTheVillageHead();
        assertEquals(1, g.focusActor.id);
        Thread.sleep(300);
        int length = GameScreen.wrappedLines[0].length();
        // Read 300 ms after the speech opens, the typed count must still be below the first line's
        // length.
        assertTrue((Integer) Talks.field("charIndex") < length); // typed out, not all at once
        // Screen 12 is his choice of answers.
        Talks.until(GameRunner.FIRE, () -> GameScreen.screenId == 12, 6);
        GameRunner.press(GameRunner.FIRE); // 接受委托
        GameRunner.waitFor(3, 3000);
        assertTrue(GameScreen.wrappedLines[0].startsWith("山路上有山贼出没"));
        Talks.until(GameRunner.FIRE, () -> GameScreen.screenId == 7, 8);
        assertEquals("得到 妖王令 X1", GameScreen.currentMessage);
        Talks.until(GameRunner.FIRE, () -> GameScreen.screenId == 2, 8);
        assertEquals(1, ((Quest) g.quests.elementAt(0)).id);
        assertEquals(403, ((Item) GameScreen.bags[4].elementAt(0)).id);
    }

    // Script 120: 林小云 of map 1 joins when met, and only once; met again after the map is
    // entered anew, she is found in the party (event 54) and leaves the map.
    @Test
    public void linXiaoyunJoinsOnce() throws Exception {
        GameRunner.newGame();
        GameScreen g = GameScreen.instance;
        // Two visits: on the second she is already in the party, so the party stays at 2.
        for (int visit = 0; visit < 2; visit++) {
            Walker.until(GameRunner.RIGHT, () -> g.mapId == 1, 40);
            GameRunner.waitFor(2, 15000);
            Walker.until(GameRunner.RIGHT, () -> g.player.posX >= 104, 10);
            // Also stops when a screen opens, since meeting her starts her speech before y 112 is
            // reached.
            Walker.until(GameRunner.UP, () -> GameScreen.screenId != 2 || g.player.posY <= 112, 20);
            if (visit == 0) { // she speaks and joins (a message box); the second time nothing opens
                Talks.until(GameRunner.FIRE, () -> GameScreen.screenId == 7, 8);
                Talks.until(GameRunner.FIRE, () -> GameScreen.screenId == 2, 8);
                GameRunner.answer(7, 2); // and the achievement of a second member
            }
            // Back down to the entry row before leaving to the left.
            Walker.until(GameRunner.DOWN, () -> g.player.posY >= 192, 20);
            Walker.until(GameRunner.LEFT, () -> g.mapId == 0, 20);
            GameRunner.waitFor(2, 15000);
        }
        assertEquals(2, g.party.size());
    }
}
