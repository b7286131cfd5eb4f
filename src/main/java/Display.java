import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// The game canvas: screen size, font, record-store prefix, scene switching and the main loop
// that drives the current Scene with the phone's raw key codes.
public class Display extends Canvas implements Runnable {
    static Font font;
    static int screenWidth;
    static int screenHeight;
    static String storePrefix = "jyqx";
    static boolean wideLayout;
    static boolean inputLocked;
    static boolean debug;
    static boolean debugInfo;
    static boolean hideRightButton;
    static int infoX;
    static int infoY;
    static int messageDuration = 100;
    static String tickerText = "";
    static int tickerX;
    static boolean purchaseDisabled;
    static boolean useSilver;
    Object midlet;
    int pendingState = -1;
    int pendingScreen;
    int state;
    boolean tablesLoaded;
    boolean trialLocked;
    int loadProgress;
    Scene scene;
    boolean running = true;

    Display(GameMidlet midlet) {
        this.midlet = midlet;
        // Full-screen mode is set before the size is read, so the size is that of the full screen.
        setFullScreenMode(true);
        screenWidth = getWidth();
        screenHeight = getHeight();
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        // Landscape screens use the wide layout.
        wideLayout = screenWidth > screenHeight;
        // The ticker text starts just past the right edge.
        tickerX = screenWidth;
        GameScreen.canvas = this;
        GameScreen.music = new Command();
        // the /ui/u<n>.png and /ui/w<n>.png images the title and the game draw with
        GameScreen.uiImages = new Image[30];
        // labelImages and downImages share one array.
        GameScreen.labelImages = GameScreen.downImages = new Image[10];
        // Indices 0..29 load with the first flag set, 0..9 also with it clear.
        for (int i = 0; i < 30; i++) {
            GameScreen.loadUiImage(i, true, true);
            if (i < 10) {
                GameScreen.loadUiImage(i, false, true);
            }
        }
        GameScreen.cursorImage = ImageUtil.loadImage(null, "/ui/cursor.png");
        // the title, on the sound prompt
        scene = MenuScreen.getInstance(this);
        MenuScreen.showSoundPrompt();
    }

    public void run() {
        while (running) {
            long start = System.currentTimeMillis();
            // A requested screen change is applied here, between frames on this thread, before the
            // scene updates.
            if (pendingState >= 0) {
                changeScreen();
            }
            if (scene != null) {
                scene.update();
            }
            repaint();
            serviceRepaints();
            // One frame is aimed at 60 ms; a slow frame still sleeps 10 ms, e.g. 75 ms of work
            // gives a 10 ms sleep.
            long rest = 60 - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(rest > 10 ? rest : 10);
            } catch (InterruptedException e) {
            }
        }
    }

    // Applies pendingState: 0 a new game, 1 the title on screen pendingScreen, 10 the saved game
    // of slot GameScreen.archiveSlot (map 0 when it cannot be read). A game scene is released;
    // the title keeps its images for the way back (MenuScreen.release drops them).
    void changeScreen() {
        state = pendingState;
        // Cleared first, so each request is applied once.
        pendingState = -1;
        if (scene instanceof GameScreen) {
            scene.release();
        }
        // A state other than 0, 1 or 10 leaves no scene; the loop then only repaints an empty
        // canvas.
        scene = null;
        if (state == 1) {
            GameScreen.screenId = pendingScreen;
            scene = MenuScreen.getInstance(this);
            ((MenuScreen) scene).restart(); // the title menu and its music, as at the start
        } else if (state == 0 || state == 10) {
            GameScreen game = new GameScreen(this);
            // An unreadable slot starts map 0 facing 2; -99 means no kept place, as in
            // MapLoader.load.
            if (state == 10 && !new AutoSaver(game, this).load()) {
                game.loadMap(0, -99, -99, 2);
            }
            scene = game;
        }
    }

    protected void paint(Graphics g) {
        if (scene != null) {
            scene.paint(g);
        }
    }

    protected void keyPressed(int keyCode) {
        // Presses are dropped while inputLocked, but releases still reach the scene.
        if (scene != null && !inputLocked) {
            scene.handleKey(keyCode);
        }
    }

    protected void keyReleased(int keyCode) {
        if (scene != null) {
            scene.onKeyReleased(keyCode);
        }
    }

    protected void showNotify() {
        // Music restarts only when the volume is above zero.
        if (GameScreen.musicVolume > 0) {
            Command.start();
        }
        if (scene != null) {
            scene.onResume();
        }
    }

    // The music pauses while the canvas is hidden (a call, another application).
    protected void hideNotify() {
        GameScreen.music.stop();
    }

    // Reads a UTF-8 text resource ("help", "/tt", "/task/<id>", "/maps/0bt").
    String readText(String name) {
        try {
            // A name without a leading slash is made absolute.
            InputStream in = getClass().getResourceAsStream(name.startsWith("/") ? name : "/" + name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) >= 0) {
                out.write(b);
            }
            in.close();
            return new String(out.toByteArray(), "UTF-8");
        } catch (Exception e) {
            // Any failure, a missing resource or bad UTF-8 among them, gives null.
            return null;
        }
    }

    void quit() {
        // The loop stops after the frame it is in.
        running = false;
        if (scene != null) {
            scene.release();
        }
        ((GameMidlet) midlet).notifyDestroyed();
    }
}
