import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// J22: the village head's task shows in 任务 (screen 38) with its text from /task/1.
public class QuestListTest {
    @Test
    public void theTaskTakenShowsWithItsText() throws Exception {
        GameRunner.newGame();
        GameScreen g = GameScreen.instance;
        Talks.until(GameRunner.LEFT, () -> g.player2.posX <= 140, 25);
        Talks.until(GameRunner.UP, () -> GameScreen.screenId == 3, 12);
        Talks.until(GameRunner.FIRE, () -> GameScreen.screenId == 12, 6);
        GameRunner.press(GameRunner.FIRE);            // 接受委托
        Talks.until(GameRunner.FIRE, () -> GameScreen.screenId == 2, 16);
        GameRunner.press(GameRunner.LSK, GameRunner.DOWN, GameRunner.DOWN, GameRunner.DOWN, GameRunner.FIRE);
        GameRunner.waitFor(38, 2000);
        Thread.sleep(300);
        assertEquals(1, g.quests.size());
        assertTrue(MenuScreen.helpLines[0].startsWith("村长委托你"));
        GameRunner.press(GameRunner.RSK);
        GameRunner.waitFor(21, 2000);
    }
}
