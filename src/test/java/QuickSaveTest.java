import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// J24: '*' on the map saves into the third slot (自动存档) after a yes/no prompt.
public class QuickSaveTest extends GameRunner {
    @Test
    public void starSavesTheGameIntoTheThirdSlot() throws Exception {
        newGame();
        press(LEFT, 42);
        SaveGameTest.confirm();
        waitFor(7, 2000);
        GameScreen g = GameScreen.instance;
        assertEquals("存储完毕!", GameScreen.currentMessage);
        assertTrue(GameScreen.archiveNames[2].startsWith("自动存档:/&#东郭岳/&"));
        assertEquals(0, GameScreen.archiveSlot);
        assertArrayEquals(new int[] {0, g.curX, g.curY}, SaveGameTest.savedPlace(2));
    }
}
