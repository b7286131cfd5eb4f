import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TitleMenuTest {
    // J2: on a 176x220 phone the title has six entries and "down" wraps from the last to "new game";
    // leaving the game through 系统 → 退出 comes back to the title, which starts a new game again.
    @Test
    public void theMenuWrapsAndTheGameReturnsToIt() throws Exception {
        Display canvas = GameRunner.start().canvas;
        GameRunner.press(GameRunner.RSK);
        GameRunner.press(GameRunner.DOWN, GameRunner.DOWN, GameRunner.DOWN, GameRunner.DOWN, GameRunner.DOWN, GameRunner.DOWN);
        GameRunner.press(GameRunner.FIRE);
        GameRunner.waitFor(2, 15000);
        GameRunner.press(GameRunner.LSK, GameRunner.UP, GameRunner.FIRE);
        GameRunner.waitFor(128, 3000);
        GameRunner.press(GameRunner.DOWN, GameRunner.DOWN, GameRunner.FIRE);
        GameRunner.waitFor(8, 3000);
        Thread.sleep(600);
        GameRunner.press(GameRunner.FIRE);
        Thread.sleep(300);
        assertEquals(MenuScreen.class, canvas.scene.getClass());
        assertEquals(21, GameScreen.screenId);
        GameRunner.press(GameRunner.FIRE);
        GameRunner.waitFor(2, 15000);
    }
}
