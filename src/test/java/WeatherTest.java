import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;
import org.junit.Test;

// J43: map 2 (exit at tiles 25-27,18-19 of map 0) has peach petals (theme 6, /tao.ani) from the map;
// its entry script turns them to light, clouds and snow (event 127: themes 1, 3, 5); map 0 has no
// weather. (Map 1 has leaves, theme 4, and map 16 clouds, theme 2: NewGameTest, BattleTutorialTest.)
public class WeatherTest {
    @Test
    public void theMapsThemeAndEvent127SetTheWeather() throws Exception {
        GameRunner.newGame();
        GameScreen g = Walker.game();
        assertEquals(0, GameScreen.themeId);
        // Going right to x 408 first lines the player up over the exit tiles of map 2.
        Walker.until(GameRunner.RIGHT, () -> g.player.posX >= 408, 30);
        Walker.until(GameRunner.DOWN, () -> g.mapId == 2, 40);
        assertEquals(15, GameScreen.screenId);
        assertEquals(6, GameScreen.themeId);
        assertNotNull(Walker.field("weatherAnimation"));
        assertTrue(((Vector) Walker.field("weatherParticles")).size() > 0);

        // its entry script: the player speaks under falling petals, then light (1), clouds (3), snow (5)
        GameRunner.waitFor(3, 15000);
        // The same particle object is kept so that its later x shows movement.
        ScrollX petal = (ScrollX) ((Vector) Walker.field("weatherParticles")).elementAt(0);
        int x = petal.x;
        Thread.sleep(300);
        assertNotEquals(x, petal.x); // drawWeather blows it along
        Talks.until(GameRunner.FIRE, () -> GameScreen.themeId == 1, 6);
        Talks.until(GameRunner.FIRE, () -> GameScreen.themeId == 3, 6);
        // The last step waits for the walking screen, not for theme 5, so the theme is checked
        // after a short pause.
        Talks.until(GameRunner.FIRE, () -> GameScreen.screenId == 2, 6);
        Thread.sleep(300);
        assertEquals(5, GameScreen.themeId);
        assertNull(Walker.field("weatherAnimation"));
        assertNotNull(Walker.field("lanImage"));
        ItemEntry flake = ((ItemEntry[]) Walker.field("particles"))[0];
        int y = flake.posY;
        Thread.sleep(300);
        assertNotEquals(y, flake.posY); // drawWeather lets it fall

        Walker.until(GameRunner.DOWN, () -> g.mapId == 0, 30);
        GameRunner.waitFor(2, 15000);
        // Leaving for map 0 resets the theme and drops the snow particles and the light image.
        assertEquals(0, GameScreen.themeId);
        assertNull(Walker.field("particles"));
        assertNull(Walker.field("lanImage"));
    }
}
