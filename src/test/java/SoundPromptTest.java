import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SoundPromptTest {
    // J1: the prompt waits for the player; the left soft key turns the music on at volume 40.
    @Test
    public void theLeftSoftKeyTurnsTheMusicOn() throws Exception {
        GameRunner.start();
        // With no key for half a second, the prompt (screen 0) must still be up.
        Thread.sleep(500);
        assertEquals(0, GameScreen.screenId);
        GameRunner.press(GameRunner.LSK);
        GameRunner.waitFor(21, 3000);
        // Waits, since the music player may take the volume late.
        TitleOptionsTest.waitForVolume(40);
    }
}
