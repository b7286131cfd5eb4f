import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TitleOptionsTest {
    static int musicVolume() throws Exception {
        // volume is private to Command, so it is read by reflection.
        java.lang.reflect.Field f = Command.class.getDeclaredField("volume");
        f.setAccessible(true);
        return f.getInt(null);
    }

    // Waits for the volume (the first start of the music player may hold the keys back for a moment).
    static void waitForVolume(int volume) throws Exception {
        // Waits up to 60 × 50 ms, about 3 s, until the game's volume and the player's volume both
        // match.
        for (int i = 0; i < 60 && (GameScreen.musicVolume != volume || musicVolume() != volume); i++) {
            Thread.sleep(50);
        }
        assertEquals(volume, GameScreen.musicVolume);
        assertEquals(volume, musicVolume());
    }

    // J6: left/right change the volume by 20 within 0..100, the music player follows; 5 returns to the title.
    @Test
    public void leftAndRightChangeTheVolumeWithinItsBounds() throws Exception {
        GameRunner.start();
        GameRunner.press(GameRunner.RSK, GameRunner.DOWN, GameRunner.DOWN, GameRunner.DOWN, GameRunner.FIRE);
        GameRunner.waitFor(80, 3000);
        GameRunner.press(GameRunner.LEFT);
        // LEFT gives 0; the steps of 20 below count from here.
        assertEquals(0, GameScreen.musicVolume);
        GameRunner.press(GameRunner.RIGHT, GameRunner.RIGHT);
        waitForVolume(40);
        // Four steps from 40 would give 120, but the volume is held at 100.
        GameRunner.press(GameRunner.RIGHT, GameRunner.RIGHT, GameRunner.RIGHT, GameRunner.RIGHT);
        waitForVolume(100);
        // 53 is the '5' key code.
        GameRunner.press(53);
        GameRunner.waitFor(21, 3000);
    }
}
