import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// J11: on map 0 the wall of column 12 (rows 3-7) and the standing object (sprite) of tile (9,8)
// block the way; pressing on against their end slides the player along the tile grid past them.
public class WalkingTest {
    @Test
    public void wallsAndSpritesBlockAndThePlayerSlidesPastTheirEnds() throws Exception {
        GameRunner.newGame();
        GameScreen g = Walker.game();
        Walker.until(GameRunner.UP, () -> g.player2.posY < 144, 10); // 4-8 px into the wall's last row
        for (int n = 0; g.player2.posX >= 140; n++) {
            assertTrue("stuck", n < 40);
            GameRunner.press(GameRunner.LEFT);
            int x = g.player2.posX, y = g.player2.posY;
            // the box x-8..x+8, y-16..y never enters the wall (x 192-208, y 48-128) nor the sprite (x 144-160, y 128-144)
            assertFalse(x + "," + y, x - 8 < 208 && x + 8 > 192 && y - 16 < 128 && y > 48);
            assertFalse(x + "," + y, x - 8 < 160 && x + 8 > 144 && y - 16 < 144 && y > 128);
        }
        assertEquals(160, g.player2.posY); // left only: it slid down past the end of both
        assertEquals(2, GameScreen.screenId);
    }
}
