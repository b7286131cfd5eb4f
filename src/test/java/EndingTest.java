import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// J44: the hermit's choice 归隐江湖 runs the ending (script 802): event 126 scrolls the ending text
// (screen 137), event 106 shows the ending art (screen 124) until a key, event 33 returns to the
// title (screen 21), where a new game can be started again.
public class EndingTest {
    @Test
    public void theEndingReturnsToTheTitle() throws Exception {
        GameMidlet m = Talks.toHermitsChoice();
        GameRunner.press(GameRunner.FIRE); // 归隐江湖
        GameRunner.waitFor(137, 2000);
        assertTrue(MenuScreen.helpLines[0].startsWith("东郭岳从此归隐山林"));
        // Up to 45 s while the ending text scrolls; the ending art (124) comes only after it.
        GameRunner.waitFor(124, 45000); // the text has scrolled away
        GameRunner.press(GameRunner.FIRE);
        GameRunner.waitFor(21, 5000);
        // Gives the title's scene time to be set up before it is checked.
        Thread.sleep(300);
        assertTrue(m.canvas.scene instanceof MenuScreen);
        ((MenuScreen) m.canvas.scene).startTransitionOut(); // seeded: the outro scrolls the lines away
        // Waits up to 20 s for the outro to finish and the title to be back.
        GameRunner.waitFor(21, 20000);
        GameRunner.press(GameRunner.FIRE); // 新游戏
        GameRunner.waitFor(2, 15000);
        assertEquals(0, GameScreen.instance.mapId);
    }
}
