import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// J24/J4 error paths: a quick-save answered "no" writes nothing, and after a restart the title
// will not continue from that empty slot ("没有记录") but stays on the slot list.
public class EmptySlotTest extends GameRunner {
    @Test
    public void aDeclinedSaveLeavesTheSlotEmptyAndItCannotBeContinued() throws Exception {
        newGame();
        // 42 is the code of the '*' key, which asks for a quick save; the right soft key answers
        // no.
        press(42);
        reply(8, RSK);
        assertEquals(2, GameScreen.screenId);
        assertEquals("", GameScreen.archiveNames[2]);

        SaveGameTest.restart();
        press(DOWN, FIRE, UP, FIRE);
        assertEquals("没有记录", GameScreen.currentMessage);
        Thread.sleep(1000);
        assertTrue(GameScreen.canvas.scene instanceof MenuScreen);
        // -1 means no change of scene is pending, so the title stays on the slot list.
        assertEquals(-1, GameScreen.canvas.pendingState);
    }
}
