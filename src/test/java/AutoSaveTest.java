import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// J25: a script's event 91 saves the game into the third slot (自动存档) by itself.
// J24: '*' on the map saves into the same slot after a yes/no prompt.
public class AutoSaveTest extends GameRunner {
    @Test
    public void leavingTheVillageChiefAutoSavesAndStarQuickSaves() throws Exception {
        newGame();
        Talks.toTheVillageHead();
        Thread.sleep(1000);
        press(FIRE);
        // choose 离开 (script 104: "保重！", then event 91)
        waitFor(12, 2000);
        press(UP, FIRE);
        reply(7, FIRE);
        Thread.sleep(500);
        GameScreen g = GameScreen.instance;
        assertEquals("自动保存进度完毕！", GameScreen.currentMessage);
        assertTrue(GameScreen.archiveNames[2].startsWith("自动存档:/&#东郭岳/&"));
        // Slot index 2 is the third slot; the place saved is map 0 at the player's current
        // position.
        assertArrayEquals(new int[] {0, g.curX, g.curY}, SaveGameTest.savedPlace(2));

        answer(7, 2);
        // 42 is the key code of '*'.
        press(LEFT, 42);
        answer(8, 7);
        assertEquals("存储完毕!", GameScreen.currentMessage);
        assertTrue(GameScreen.archiveNames[2].startsWith("自动存档:/&#东郭岳/&"));
        // archiveSlot stays 0 although the quick save wrote slot 2.
        assertEquals(0, GameScreen.archiveSlot);
        assertArrayEquals(new int[] {0, g.curX, g.curY}, SaveGameTest.savedPlace(2));
    }
}
