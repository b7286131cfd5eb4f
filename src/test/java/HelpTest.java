/*
 * Opens the help screen (78) from the title menu, checks its scrolling through the line offset
 * MenuScreen keeps, and leaves with the right soft key back to the title (21).
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HelpTest {
    // J7: title entry 4 shows the help text, which scrolls and wraps; the right soft key goes back.
    @Test
    public void theHelpTextScrollsAndGoesBack() throws Exception {
        GameRunner.start();
        GameRunner.press(GameRunner.RSK, GameRunner.DOWN, GameRunner.DOWN, GameRunner.DOWN, GameRunner.DOWN, GameRunner.FIRE);
        GameRunner.waitFor(78, 3000);
        assertTrue(GameScreen.currentMessage.indexOf("左软键打开菜单") > 0);
        // The pause gives the text time to be wrapped into helpLines before they are counted.
        Thread.sleep(300);
        int lines = MenuScreen.helpLines.length;
        assertTrue(lines > 1);
        GameRunner.press(GameRunner.DOWN);
        assertEquals(1, MenuScreen.lineOffset);
        // From offset 1, the first up gives 0 and the second wraps to the last line, lines - 1.
        GameRunner.press(GameRunner.UP, GameRunner.UP);
        assertEquals(lines - 1, MenuScreen.lineOffset);
        GameRunner.press(GameRunner.RSK);
        GameRunner.waitFor(21, 3000);
    }
}
