import javax.microedition.midlet.MIDlet;
import org.microemu.MIDletBridge;

// Starts the game's MIDlet in MicroEmulator (headless, memory record stores) and presses the
// phone's keys through the emulator's display, as the phone window does.
public class GameRunner {
    /**
     * MIDP key codes as the emulator gives them: negative for the arrows, fire and the soft keys;
     * digit keys use their character codes, as 48 for '0'.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LSK = -6, RSK = -7;

    static GameMidlet start() throws Exception {
        // --usesystemclassloader loads the game from the tests' class path, so the tests read and
        // set the same static fields the game uses.
        org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "GameMidlet"});
        // Up to 100 polls of 50 ms, about 5 s, until the canvas exists and is the displayed
        // screen.
        for (int i = 0; i < 100; i++) {
            MIDlet m = MIDletBridge.getCurrentMIDlet();
            if (m instanceof GameMidlet && ((GameMidlet) m).canvas != null
                    && javax.microedition.lcdui.Display.getDisplay(m).getCurrent() != null) {
                return (GameMidlet) m;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the MIDlet did not start");
    }

    // Starts the program, answers the sound prompt with "no" and picks "new game" on the title menu;
    // returns once the player stands on the first map (screen 2).
    static GameMidlet newGame() throws Exception {
        GameMidlet m = start();
        // The right soft key answers the sound prompt no; fire picks the first title entry, new
        // game.
        press(RSK);
        press(FIRE);
        waitFor(2, 15000);
        return m;
    }

    static void press(int... keyCodes) throws Exception {
        for (int i = 0; i < keyCodes.length; i++) {
            MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCodes[i]);
            // 60 ms down and 200 ms after the release give the game's loop time to see each key
            // once.
            Thread.sleep(60);
            MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCodes[i]);
            Thread.sleep(200);
        }
    }

    // Answers a confirm prompt (8) or closes a message (7) with fire once it has faded in, and
    // waits for the screen it goes back to.
    static void answer(int screen, int back) throws Exception {
        reply(screen, FIRE);
        waitFor(back, 2000);
    }

    // Presses the key on a confirm prompt (8: fire yes, right soft key no) or a message (7) once
    // it has faded in.
    static void reply(int screen, int key) throws Exception {
        waitFor(screen, 2000);
        // Keys are taken only after the fade-in, which 1.5 s covers.
        Thread.sleep(1500);
        press(key);
    }

    // The text box the screen shows (MenuScreen.helpLines, marked-up lines joined by '&'), once it is laid out.
    static String shownText() throws Exception {
        // At most 40 polls of 50 ms, about 2 s.
        for (int i = 0; MenuScreen.helpLines == null; i++) {
            if (i == 40) {
                throw new AssertionError("no text box on screen " + GameScreen.screenId);
            }
            Thread.sleep(50);
        }
        return String.join("&", MenuScreen.helpLines);
    }

    // Presses '0' on the map and returns the current objective that the speech box (screen 3) shows;
    // fire closes the box.
    static String objective() throws Exception {
        // 48 is the code of the '0' key.
        press(48);
        waitFor(3, 2000);
        for (int i = 0; i < 40 && GameScreen.wrappedLines == null; i++) Thread.sleep(50);
        String text = String.join("", GameScreen.wrappedLines);
        // At most 6 fires, enough for an objective that runs over several pages.
        for (int i = 0; i < 6 && GameScreen.screenId != 2; i++) press(FIRE);
        return text;
    }

    // Waits until the game shows the screen with that id.
    static void waitFor(int screenId, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (GameScreen.screenId != screenId) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("screen " + screenId + " did not come; screen is " + GameScreen.screenId);
            }
            Thread.sleep(50);
        }
    }
}
