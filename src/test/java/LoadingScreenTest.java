import static org.junit.Assert.assertEquals;

import org.junit.Test;

// J10: the loading screen (15) comes before each map, for a new game and through an exit.
public class LoadingScreenTest {
    @Test
    public void eachMapIsLoadedBehindTheLoadingScreen() throws Exception {
        GameRunner.start();
        GameRunner.press(GameRunner.RSK, GameRunner.FIRE);
        GameRunner.waitFor(15, 5000);
        GameRunner.waitFor(2, 15000);
        GameScreen g = Walker.game();
        assertEquals(0, g.mapId);
        assertEquals(30, g.map.columns);
        assertEquals(256, g.player2.posX); // the middle of the 30x22 map
        assertEquals(176, g.player2.posY);

        // the exit of map 0 (column 28) leads to map 1, tile (3,11), and back to tile (26,11)
        Walker.until(GameRunner.RIGHT, () -> g.mapId == 1, 40);
        assertEquals(15, GameScreen.screenId);
        GameRunner.waitFor(2, 15000);
        assertEquals(24, g.map.columns);
        assertEquals(4, GameScreen.themeId); // falling leaves (J43)
        assertEquals(3 * 16 + 8, g.player2.posX);
        assertEquals(12 * 16, g.player2.posY);
        Walker.until(GameRunner.LEFT, () -> g.mapId == 0, 10);
        assertEquals(15, GameScreen.screenId);
        GameRunner.waitFor(2, 15000);
        assertEquals(30, g.map.columns);
        assertEquals(26 * 16 + 8, g.player2.posX);
    }
}
