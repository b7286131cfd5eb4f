import static org.junit.Assert.assertEquals;

import org.junit.Test;

// J15: the left soft key on the map opens the in-game menu; each of its 7 tabs opens its screen
// and the right soft key comes back; a tab not yet enabled only says so.
public class GameMenuTest {
    static final int D = GameRunner.DOWN, F = GameRunner.FIRE, R = GameRunner.RSK;

    @Test
    public void eachTabOpensItsScreenAndComesBack() throws Exception {
        GameRunner.newGame();
        // 状态, 内功, 物品, 任务, 见闻, 商店, 系统
        int[] screens = {129, 133, 75, 38, 132, 74, 128};
        for (int i = 0; i < screens.length; i++) {
            GameRunner.press(GameRunner.LSK);
            GameRunner.waitFor(21, 2000);
            for (int k = 0; k < i; k++) {
                GameRunner.press(D);
            }
            GameRunner.press(F);
            GameRunner.waitFor(screens[i], 2000);
            // Two right soft keys: the first goes back to the menu (21), the second back to the
            // map (2).
            GameRunner.press(R);
            GameRunner.waitFor(21, 2000);
            GameRunner.press(R);
            GameRunner.waitFor(2, 3000);
        }
    }

    @Test
    public void aLockedTabOnlySaysItOpensLater() throws Exception {
        GameRunner.newGame();
        // Locks tab 1 again, which a new game has open (the test above reaches its screen 133).
        GameScreen.instance.enabledFlags[0] = false;   // 内功 before the script that enables it
        GameRunner.press(GameRunner.LSK, D, F);
        GameRunner.waitFor(7, 2000);
        assertEquals("此功能将稍后开启", GameScreen.currentMessage);
        GameRunner.answer(7, 21);
    }
}
