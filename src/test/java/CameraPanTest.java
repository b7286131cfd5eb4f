import static org.junit.Assert.assertEquals;

import java.lang.reflect.Method;
import org.junit.Test;

// J13: script command 6 pans the camera to a point (screen 9), then the script goes on; the pan
// target is its own field, apart from the map's tile-buffer column.
public class CameraPanTest {
    @Test
    public void theCameraPansToThePointAndTheScriptGoesOn() throws Exception {
        GameRunner.newGame();
        GameScreen g = GameScreen.instance;
        int x = g.curX - 64;
        Method dispatch = GameScreen.class.getDeclaredMethod("dispatchEvent", Dialog.class);
        dispatch.setAccessible(true);
        synchronized (g) {
            dispatch.invoke(g, new Paused(4, x, g.curY, false));
        }
        assertEquals(9, GameScreen.screenId);
        long end = System.currentTimeMillis() + 5000;
        while (GameScreen.screenId == 9 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals(x, g.curX);
        assertEquals(4, GameScreen.screenId);
    }
}
