import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
    @Test
    public void theMidletShowsTheCanvasAndRunsItsLoop() throws Exception {
        GameMidlet midlet = GameRunner.start();
        Display canvas = midlet.canvas;
        assertSame(canvas, javax.microedition.lcdui.Display.getDisplay(midlet).getCurrent());
        long frames = canvas.frames;
        Thread.sleep(500);
        assertTrue("the loop runs: " + frames + " then " + canvas.frames, canvas.frames > frames + 3);
        assertTrue(Display.screenWidth > 0 && Display.screenHeight > 0);
    }
}
