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
        assertTrue((Integer) Talks.field("charIndex") < length); // typed out, not all at once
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
}
