import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;
import org.junit.Test;

// J43: map 2 (exit at tiles 25-27,18-19 of map 0) has peach petals (theme 6, /tao.ani) from the map;
// its entry script turns them to snow (event 127: theme 5, /ui/lan.png); map 0 has no weather.
public class WeatherTest {
    @Test
    public void theMapsThemeAndEvent127SetTheWeather() throws Exception {
        GameRunner.newGame();
        GameScreen g = Walker.game();
        assertEquals(0, GameScreen.themeId);
        Walker.until(GameRunner.RIGHT, () -> g.player2.posX >= 408, 30);
        Walker.until(GameRunner.DOWN, () -> g.mapId == 2, 40);
        assertEquals(15, GameScreen.screenId);
        assertEquals(6, GameScreen.themeId);
        assertNotNull(Walker.field("weatherAnimation"));
        assertTrue(((Vector) Walker.field("particles2")).size() > 0);

        GameRunner.waitFor(2, 15000);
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
        assertEquals(0, GameScreen.themeId);
        assertNull(Walker.field("particles"));
        assertNull(Walker.field("lanImage"));
    }
}
