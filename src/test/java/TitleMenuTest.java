import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Image;
import org.junit.Test;

public class TitleMenuTest {
    // J2: on a 176x220 phone the title has six entries and "down" wraps from the last to "new game";
    // leaving the game through 系统 → 退出 comes back to the title with its music, its save list paints
    // without the game, and the next new game starts afresh (money, earnings, fame, New Game+ count).
    @Test
    public void theMenuWrapsAndTheGameReturnsToIt() throws Exception {
        Display canvas = GameRunner.start().canvas;
        GameRunner.press(GameRunner.LSK);             // sound on
        // Six downs from the first entry wrap back to it, so FIRE starts a new game.
        GameRunner.press(GameRunner.DOWN, GameRunner.DOWN, GameRunner.DOWN, GameRunner.DOWN, GameRunner.DOWN, GameRunner.DOWN);
        GameRunner.press(GameRunner.FIRE);
        GameRunner.waitFor(2, 15000);
        GameScreen g = Walker.game(); // the first game's purse grows by the chest of map 0
        // Walks up, then left until a marker is hovered; FIRE then opens the chest.
        Walker.until(GameRunner.UP, () -> g.player.posY < 144, 10);
        Walker.until(GameRunner.LEFT, () -> Walker.field("hoveredMarker") != null, 40);
        GameRunner.press(GameRunner.FIRE);
        // 300 at the start plus the chest's 100.
        assertEquals(400L, GameScreen.gold);
        GameRunner.press(GameRunner.LSK, GameRunner.UP, GameRunner.FIRE);
        GameRunner.waitFor(128, 3000);
        GameRunner.press(GameRunner.DOWN, GameRunner.DOWN, GameRunner.FIRE);
        GameRunner.answer(8, 21);
        // Gives the title time to take over the scene.
        Thread.sleep(300);
        assertEquals(MenuScreen.class, canvas.scene.getClass());
        // track is private to Command, so it is read by reflection.
        java.lang.reflect.Field track = Command.class.getDeclaredField("track");
        track.setAccessible(true);
        assertEquals(1, track.getInt(null));         // the title's music, as at the start
        GameRunner.press(GameRunner.DOWN, GameRunner.FIRE); // 读取记录
        GameRunner.waitFor(122, 2000);
        // Paints the save list once while the game is ended; the paint must not throw.
        canvas.paint(Image.createImage(Display.screenWidth, Display.screenHeight).getGraphics());
        GameRunner.press(GameRunner.RSK, GameRunner.UP, GameRunner.FIRE); // back, 新游戏
        GameRunner.waitFor(2, 15000);
        // The first game changed gold, yet each of these is back to a new game's value.
        assertEquals(300L, GameScreen.gold);
        assertEquals(0L, GameScreen.goldEarned);
        assertEquals(0, GameScreen.progress);
        assertEquals(0, GameScreen.restartCount);
    }
}
