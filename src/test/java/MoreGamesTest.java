import static org.junit.Assert.assertEquals;

import java.util.Vector;
import org.junit.Test;

public class MoreGamesTest {
    // J5: title entry 2 asks the phone to open the "more games" address of /tt; the title stays.
    @Test
    public void moreGamesAsksThePhoneToOpenItsAddress() throws Exception {
        final Vector messages = new Vector();
        // Collects the messages the emulator shows, where a platformRequest is reported as text.
        org.microemu.app.ui.Message.addListener(new org.microemu.app.ui.MessageListener() {
            public void showMessage(int level, String title, String text, Throwable e) {
                messages.addElement(text);
            }
        });
        GameRunner.start();
        GameRunner.press(GameRunner.RSK, GameRunner.DOWN, GameRunner.DOWN, GameRunner.FIRE);
        // Gives the request time to be reported before the list is checked.
        Thread.sleep(300);
        assertEquals("[MIDlet requests that the device handle the following URL: http://example.com/games]", messages.toString());
        assertEquals(21, GameScreen.screenId);
    }
}
