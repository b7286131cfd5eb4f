import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

// J3: "new game" on the title menu starts on map 0 with one hero of level 2, who walks, and has an
// objective to show on the '0' key.
public class NewGameTest {
    @Test
    public void aNewGameLoadsTheFirstMapAndThePlayerWalks() throws Exception {
        GameRunner.newGame();
        GameScreen g = GameScreen.instance;
        assertNotNull(g);
        assertEquals(0, g.mapId);
        assertEquals(1, g.party.size());
        assertEquals(2, ((Character) g.party.elementAt(0)).level);
        int x = g.player2.posX;
        GameRunner.press(GameRunner.RIGHT, GameRunner.RIGHT);
        assertEquals(2, GameScreen.screenId);
        org.junit.Assert.assertTrue(g.player2.posX > x);
        // '0': the first objective, which the opening script gives
        assertEquals("去见青石村的村长，问问他有什么委托。", GameRunner.objective());
    }
}
