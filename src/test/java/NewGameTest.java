import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class NewGameTest {
    @Test
    public void aNewGameLoadsTheFirstMapAndThePlayerWalks() throws Exception {
        GameMidlet midlet = GameRunner.newGame();
        assertNotNull(GameScreen.instance);
        int x = GameScreen.instance.player2.posX;
        GameRunner.press(GameRunner.RIGHT, GameRunner.RIGHT);
        assertEquals(2, GameScreen.screenId);
        org.junit.Assert.assertTrue(GameScreen.instance.player2.posX > x);
    }
}
