import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// J25: a script's event 91 saves the game into the third slot (自动存档) by itself.
public class AutoSaveTest extends GameRunner {
    @Test
    public void leavingTheVillageChiefAutoSaves() throws Exception {
        newGame();
        // walk to the chief (script 101) below him; he speaks when met
        for (int i = 0; i < 16; i++) {
            press(LEFT);
        }
        for (int i = 0; GameScreen.screenId == 2; i++) {
            assertTrue("the chief did not speak", i < 12);
            press(UP);
        }
        waitFor(3, 2000);
        Thread.sleep(1000);
        press(FIRE);
        // choose 离开 (script 104: "保重！", then event 91)
        waitFor(12, 2000);
        press(UP, FIRE);
        waitFor(7, 2000);
        Thread.sleep(800);
        press(FIRE);
        Thread.sleep(500);
        GameScreen g = GameScreen.instance;
        assertEquals("自动保存进度完毕！", GameScreen.currentMessage);
        assertTrue(GameScreen.archiveNames[2].startsWith("自动存档:/&#东郭岳/&"));
        assertArrayEquals(new int[] {0, g.curX, g.curY}, SaveGameTest.savedPlace(2));
    }
}
