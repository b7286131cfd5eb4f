import static org.junit.Assert.assertEquals;

import org.junit.Test;

// J36: the sliding-tile puzzle (script event 118, screen 136) of the man at the bottom right of
// the start; its tiles start as 1,0,2,...,8.
public class CardSwapTest {
    // From a new game: walks down to the bottom row of map 0, then sideways to x, and talks there.
    static void talkAt(int x) throws Exception {
        GameRunner.newGame();
        Actor p = GameScreen.instance.player;
        // Walks down until posY reaches 330; each press moves one step.
        while (p.posY < 330) {
            GameRunner.press(GameRunner.DOWN);
        }
        // Within 4 px of x counts as arrived, since the steps need not land on x exactly.
        while (Math.abs(p.posX - x) > 4) {
            GameRunner.press(p.posX < x ? GameRunner.RIGHT : GameRunner.LEFT);
        }
        GameRunner.press(GameRunner.FIRE);
    }

    static void openPuzzle() throws Exception {
        // x 328 reaches the puzzle man; talkAt(200) reaches the card man.
        talkAt(328);
        GameRunner.waitFor(136, 5000);
    }

    @Test
    public void puttingTheTilesInOrderRunsTheSolvedBranch() throws Exception {
        openPuzzle();
        // the cursor moves to cell 1 without a tile, picks it up and swaps it with cell 0
        GameRunner.press(GameRunner.RIGHT, GameRunner.FIRE, GameRunner.LEFT);
        GameRunner.waitFor(7, 5000);
        assertEquals("拼图完成！", GameScreen.currentMessage);
        // the prize is given once: talking again only says the puzzle is done
        GameRunner.answer(7, 7);
        GameRunner.answer(7, 2);
        GameRunner.press(GameRunner.FIRE);
        GameRunner.waitFor(7, 5000);
        assertEquals("拼图已经完成了。", GameScreen.currentMessage);
    }

    @Test
    public void theRightSoftKeyFirstPutsAHeldTileDownThenGivesUp() throws Exception {
        openPuzzle();
        // Fire picks up the tile under the cursor; this first right soft key only puts it down, so
        // the puzzle stays open.
        GameRunner.press(GameRunner.FIRE, GameRunner.RSK);
        assertEquals(136, GameScreen.screenId);
        GameRunner.press(GameRunner.RSK);
        GameRunner.waitFor(7, 5000);
        assertEquals("你放弃了拼图。", GameScreen.currentMessage);
    }
}
