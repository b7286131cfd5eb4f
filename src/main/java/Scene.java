import javax.microedition.lcdui.Graphics;

// One scene of the game (the title menu or the game itself), driven by the canvas loop.
public interface Scene {
    void update();

    void paint(Graphics g);

    void handleKey(int keyCode);

    void onKeyReleased(int keyCode);

    void onResume();

    void release();
}
