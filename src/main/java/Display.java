import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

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
    boolean hasSave;
    boolean trialLocked;
    int loadProgress;
    Scene scene;
    boolean running = true;
    long frames;

    Display(GameMidlet midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
        screenWidth = getWidth();
        screenHeight = getHeight();
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        wideLayout = screenWidth > screenHeight;
        tickerX = screenWidth;
    }

    public void run() {
        while (running) {
            long start = System.currentTimeMillis();
            if (pendingState >= 0) {
                changeScreen();
            }
            if (scene != null) {
                scene.update();
            }
            frames++;
            repaint();
            serviceRepaints();
            long rest = 60 - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(rest > 10 ? rest : 10);
            } catch (InterruptedException e) {
            }
        }
    }

    // Applies pendingState: the scene that pendingState and pendingScreen ask for.
    void changeScreen() {
        state = pendingState;
        pendingState = -1;
    }

    protected void paint(Graphics g) {
        if (scene != null) {
            scene.paint(g);
        }
    }

    protected void keyPressed(int keyCode) {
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
        if (scene != null) {
            scene.onResume();
        }
    }

    // Reads a UTF-8 text resource ("help", "/tt", "/task/<id>", "/maps/0bt").
    String readText(String name) {
        try {
            InputStream in = getClass().getResourceAsStream(name.startsWith("/") ? name : "/" + name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) >= 0) {
                out.write(b);
            }
            in.close();
            return new String(out.toByteArray(), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    void quit() {
        running = false;
        if (scene != null) {
            scene.release();
        }
        ((GameMidlet) midlet).notifyDestroyed();
    }
}
