import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// J22: the village head's task shows in 任务 (screen 38) with its text from /task/1; it is the
// objective the '0' key shows.
public class QuestListTest {
    @Test
    public void theTaskTakenShowsWithItsText() throws Exception {
        GameRunner.newGame();
        GameScreen g = GameScreen.instance;
        Talks.takeTheTask();
        assertEquals("村长委托你去山路上剿灭山贼，带回山贼令牌。", GameRunner.objective());
        GameRunner.press(GameRunner.LSK, GameRunner.DOWN, GameRunner.DOWN, GameRunner.DOWN, GameRunner.FIRE);
        GameRunner.waitFor(38, 2000);
        // Gives the screen time to fill helpLines from the task text before they are read.
        Thread.sleep(300);
        assertEquals(1, g.quests.size());
        assertTrue(MenuScreen.helpLines[0].startsWith("村长委托你"));
        // RSK leaves the list for screen 21.
        GameRunner.press(GameRunner.RSK);
        GameRunner.waitFor(21, 2000);
    }
}
