import static org.junit.Assert.assertEquals;

import org.junit.Test;

// J38: the bonus menu (right soft key on the map, screen 84); every entry is an SMS purchase.
public class BonusMenuTest {
    static final String REFUSED = "信息发送失败，请重新发送。";

    // Presses key (fire on the selected entry, or '3'); returns the message it shows, closes it and
    // waits for the screen it goes back to.
    static String buy(int key, int back) throws Exception {
        GameRunner.press(key);
        // Every purchase, paid or refused, ends in the message box, screen 7.
        GameRunner.waitFor(7, 2000);
        // Read while the box is still open, before fire closes it.
        String text = GameScreen.currentMessage;
        GameRunner.answer(7, back);
        return text;
    }

    static String buy() throws Exception {
        return buy(GameRunner.FIRE, 84);
    }

    static int level() {
        return ((Character) GameScreen.instance.party.elementAt(0)).level;
    }

    static String state() {
        GameScreen g = GameScreen.instance;
        // Every value an entry can grant, joined into one string so a single assertion compares
        // all of them.
        return GameScreen.rateMultiplier + "/" + g.reputation + "/" + level() + "/" + GameScreen.gold + "/" + GameScreen.dirty;
    }

    @Test
    public void everyEntryIsRefusedUnpaidAndGrantsNothing() throws Exception {
        GameRunner.newGame();
        String before = state();
        GameRunner.press(GameRunner.RSK);
        GameRunner.waitFor(84, 2000);
        // One purchase for each of the five entries; DOWN after each moves to the next one.
        for (int i = 0; i < 5; i++) {
            assertEquals("entry " + i, REFUSED, buy());
            GameRunner.press(GameRunner.DOWN);
        }
        assertEquals(before, state());
        GameRunner.press(GameRunner.RSK);
        GameRunner.waitFor(2, 3000);
    }
}
