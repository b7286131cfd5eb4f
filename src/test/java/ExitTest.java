import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
    // J9: on a wide screen (220x176) the title has a seventh entry, 退出: it shows the thanks text of /tt;
    // the left soft key goes back to the title, the right soft key ends the program.
    @Test
    public void exitShowsTheCreditsAndEndsTheProgram() throws Exception {
        // 220x176 is the wide screen that gives the title its seventh entry, 退出.
        org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "220", "176", "GameMidlet"});
        // Up to 100 polls of 50 ms, about 5 s, until the emulator has created this MIDlet and its
        // canvas.
        for (int i = 0; i < 100 && !(MIDletBridge.getCurrentMIDlet() instanceof GameMidlet
                && ((GameMidlet) MIDletBridge.getCurrentMIDlet()).canvas != null); i++) {
            Thread.sleep(50);
        }
        GameMidlet midlet = (GameMidlet) MIDletBridge.getCurrentMIDlet();
        // The right soft key answers the sound prompt no; UP wraps from the first title entry to
        // the last, 退出.
        GameRunner.press(GameRunner.RSK, GameRunner.UP, GameRunner.FIRE);
        GameRunner.waitFor(93, 3000);
        assertEquals("感谢您的支持！&更多精彩游戏，敬请访问官方网站。", MenuScreen.textStrings[1]);
        GameRunner.press(GameRunner.LSK);
        GameRunner.waitFor(21, 3000);
        GameRunner.press(GameRunner.FIRE);
        GameRunner.waitFor(93, 3000);
        GameRunner.press(GameRunner.RSK);
        Thread.sleep(300);
        assertFalse(midlet.canvas.running);
        // Once the program has ended, the emulator no longer holds this MIDlet as its current one.
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
