import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;
import org.junit.Test;

// 系统 → 退出 → yes: the title comes back with its music, its save list paints without the game,
// and the next new game starts afresh (money, earnings, fame, New Game+ count).
public class QuitToTitleTest {
    static final int D = GameRunner.DOWN, U = GameRunner.UP, F = GameRunner.FIRE;

    @Test
    public void quitThenLoadListThenNewGame() throws Exception {
        GameMidlet m = GameRunner.start();
        GameRunner.press(GameRunner.LSK, F);          // sound on, new game
        GameRunner.waitFor(2, 15000);
        GameScreen.gold = 9999L; // seeded: the first game's purse and counters
        GameScreen.lastTick = 500L;
        GameScreen.progress = 99;
        GameScreen.restartCount = 3;
        GameRunner.press(GameRunner.LSK, U, F);
        GameRunner.waitFor(128, 2000);
        GameRunner.press(D, D, F);                    // 退出游戏
        GameRunner.waitFor(8, 2000);
        Thread.sleep(1500);
        GameRunner.press(F);
        GameRunner.waitFor(21, 3000);
        Thread.sleep(300);
        java.lang.reflect.Field track = Command.class.getDeclaredField("track");
        track.setAccessible(true);
        assertEquals(1, track.getInt(null));         // the title's music, as at the start
        GameRunner.press(D, F);                       // 读取记录
        GameRunner.waitFor(122, 2000);
        m.canvas.paint(Image.createImage(Display.screenWidth, Display.screenHeight).getGraphics());
        GameRunner.press(GameRunner.RSK, U, F);       // back, 新游戏
        GameRunner.waitFor(2, 15000);
        assertEquals(300L, GameScreen.gold);
        assertEquals(0L, GameScreen.lastTick);
        assertEquals(0, GameScreen.progress);
        assertEquals(0, GameScreen.restartCount);
    }
}
