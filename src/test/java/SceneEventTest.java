import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// J45: script event 19 of the man straight below the start takes the player to map 1 and the script goes on.
public class SceneEventTest {
    @Test
    public void eventNineteenChangesTheMapAndTheScriptGoesOn() throws Exception {
        CardSwapTest.talkAt(256);
        GameRunner.waitFor(7, 5000);
        // Event 19 moves to map 1 before the message box shows.
        assertEquals("来到了山路。", GameScreen.currentMessage);
        assertEquals(1, GameScreen.instance.mapId);
        Thread.sleep(1000); // the message box fades in before a key closes it
        GameRunner.press(GameRunner.FIRE);
        GameRunner.waitFor(2, 5000);
        int x = GameScreen.instance.player.posX;
        // A step right that moves the player shows the map takes keys again once the script has
        // gone on.
        GameRunner.press(GameRunner.RIGHT);
        assertTrue(GameScreen.instance.player.posX > x);
    }
}
