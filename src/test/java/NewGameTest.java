import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// J3: "new game" on the title menu starts on map 0 with one hero of level 2, who walks, and has an
// objective to show on the '0' key.
// J10: the loading screen (15) comes before each map, for a new game and through an exit.
// J11: on map 0 the wall of column 12 (rows 3-7) and the standing object (sprite) of tile (9,8)
// block the way; pressing on against their end slides the player along the tile grid past them.
public class NewGameTest {
    @Test
    public void aNewGameLoadsTheFirstMapAndThePlayerWalks() throws Exception {
        GameRunner.start();
        GameRunner.press(GameRunner.RSK, GameRunner.FIRE);
        GameRunner.waitFor(15, 5000);
        GameRunner.waitFor(2, 15000);
        GameScreen g = GameScreen.instance;
        assertNotNull(g);
        assertEquals(0, g.mapId);
        assertEquals(1, g.party.size());
        assertEquals(2, ((Character) g.party.elementAt(0)).level);
        assertEquals(30, g.map.columns);
        assertEquals(256, g.player.posX); // the middle of the 30x22 map
        assertEquals(176, g.player.posY);

        Walker.until(GameRunner.UP, () -> g.player.posY < 144, 10); // 4-8 px into the wall's last row
        // Walks left until x is below 140, past both obstacles, in at most 40 presses.
        for (int n = 0; g.player.posX >= 140; n++) {
            assertTrue("stuck", n < 40);
            GameRunner.press(GameRunner.LEFT);
            int x = g.player.posX, y = g.player.posY;
            // the box x-8..x+8, y-16..y never enters the wall (x 192-208, y 48-128) nor the sprite (x 144-160, y 128-144)
            assertFalse(x + "," + y, x - 8 < 208 && x + 8 > 192 && y - 16 < 128 && y > 48);
            assertFalse(x + "," + y, x - 8 < 160 && x + 8 > 144 && y - 16 < 144 && y > 128);
        }
        assertEquals(160, g.player.posY); // left only: it slid down past the end of both
        assertEquals(2, GameScreen.screenId);

        // the exit of map 0 (column 28) leads to map 1, tile (3,11), and back to tile (26,11)
        Walker.until(GameRunner.DOWN, () -> g.player.posY >= 176, 10);
        Walker.until(GameRunner.RIGHT, () -> g.mapId == 1, 60);
        assertEquals(15, GameScreen.screenId);
        GameRunner.waitFor(2, 15000);
        assertEquals(24, g.map.columns);
        assertEquals(4, GameScreen.themeId); // falling leaves (J43)
        // Tiles are 16 px: x is the middle of column 3, 3*16+8 = 56, and y the foot of row 11,
        // 12*16 = 192.
        assertEquals(3 * 16 + 8, g.player.posX);
        assertEquals(12 * 16, g.player.posY);
        Walker.until(GameRunner.LEFT, () -> g.mapId == 0, 10);
        assertEquals(15, GameScreen.screenId);
        GameRunner.waitFor(2, 15000);
        assertEquals(30, g.map.columns);
        assertEquals(26 * 16 + 8, g.player.posX);
        // '0': the first objective, which the opening script gives
        assertEquals("去见青石村的村长，问问他有什么委托。", GameRunner.objective());
    }
}
