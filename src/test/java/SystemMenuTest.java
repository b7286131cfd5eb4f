import static org.junit.Assert.assertEquals;

import org.junit.Test;

// J23: 系统 (screen 128): 存储 opens the save slots (122), 设置 the options (80), 帮助 the help (78), each
// coming back to 128; 退出 asks first, and "no" keeps the game.
public class SystemMenuTest {
    static final int D = GameRunner.DOWN, F = GameRunner.FIRE, R = GameRunner.RSK;

    @Test
    public void saveSettingsHelpAndExitAsks() throws Exception {
        GameRunner.newGame();
        GameRunner.press(GameRunner.LSK, GameRunner.UP, F);
        GameRunner.waitFor(128, 2000);
        // Screens opened by entries 0 to 3. Entry 2's 0 is never used, since that entry is
        // skipped.
        int[] screens = {122, 80, 0, 78};
        for (int i = 0; i < 4; i++) {
            if (i != 2) {
                GameRunner.press(F);
                GameRunner.waitFor(screens[i], 2000);
                GameRunner.press(R);
                GameRunner.waitFor(128, 2000);
                // After coming back, state must still point at the entry just left.
                assertEquals(i, GameScreen.instance.state);
            }
            GameRunner.press(D);
        }
        // The loop leaves the cursor on entry 4; two more downs reach 退出游戏.
        GameRunner.press(D, D, F);                    // 退出游戏
        GameRunner.waitFor(8, 2000);
        assertEquals("是否确定退出游戏？", GameScreen.currentMessage);
        // RSK is the "no"; the scene must still be the game.
        GameRunner.reply(8, R);
        GameRunner.waitFor(128, 2000);
        assertEquals(GameScreen.class, GameScreen.canvas.scene.getClass());
    }
}
