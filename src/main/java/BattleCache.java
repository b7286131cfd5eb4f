import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// A picture held over the game scene: screen 72 shows the open one (instance) and screen 99 draws
// the one under the in-game menu (current); BattleView leaves out its backdrop while image is set.
// Nothing opens one, so all stay null.
final class BattleCache {
    static BattleCache instance;
    static BattleCache current;
    static Image image;

    final void paint(Graphics g) {
        if (image != null) {
            g.drawImage(image, 0, 0, 0);
        }
    }

    final void update() {
    }

    // Fire or the right soft key closes it and returns to the screen it was opened from.
    final void handleKey(int key) {
        if (key == -5 || key == -7 || key == 53) {
            release();
            GameScreen.popState();
        }
    }

    final void release() {
        image = null;
        instance = null;
        current = null;
    }
}
