/*
 * Shows the game's Display canvas and runs it on its own thread; destroyApp ends that loop by
 * clearing its running flag.
 */
import javax.microedition.midlet.MIDlet;

// The MIDlet: shows the game canvas and starts its loop.
public class GameMidlet extends MIDlet {
    Display canvas;

    protected void startApp() {
        // startApp also runs on resume, so only the first call builds a canvas and thread.
        if (canvas == null) {
            canvas = new Display(this);
            javax.microedition.lcdui.Display.getDisplay(this).setCurrent(canvas);
            new Thread(canvas).start();
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        if (canvas != null) {
            canvas.running = false;
        }
    }
}
