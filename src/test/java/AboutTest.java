import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AboutTest {
    // J8: "up" from the first title entry wraps to the last one, 关于, which shows the @about= line of /tt.
    @Test
    public void upFromTheFirstEntryShowsTheAboutText() throws Exception {
        GameRunner.start();
        GameRunner.press(GameRunner.RSK, GameRunner.UP, GameRunner.FIRE);
        // The message is checked only after the wait for screen 79.
        GameRunner.waitFor(79, 3000);
        assertEquals(" 单机角色扮演游戏&版本 1.0", GameScreen.currentMessage);
        GameRunner.press(GameRunner.FIRE);
        GameRunner.waitFor(21, 3000);
    }
}
