import javax.microedition.midlet.MIDlet;
import org.microemu.MIDletBridge;

// Starts the game's MIDlet in MicroEmulator (headless, memory record stores) and presses the
// phone's keys through the emulator's display, as the phone window does.
public class GameRunner {
    static GameMidlet start() throws Exception {
        org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "GameMidlet"});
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

    static void press(int keyCode) throws Exception {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCode);
        Thread.sleep(200);
    }
}
