import static org.junit.Assert.assertEquals;

import org.junit.Test;

// J39: key '3' on the map buys no-encounter by SMS; once bought it switches encounters off and on.
public class NoEncounterTest {
    @Test
    public void key3IsRefusedUnpaidAndTogglesOnceBought() throws Exception {
        GameRunner.newGame();
        // 51 is the code of the '3' key; unpaid, it only shows the refusal and the map comes back.
        assertEquals(BonusMenuTest.REFUSED, BonusMenuTest.buy(51, 2));
        assertEquals(false, GameScreen.dirty);
        Dialog2.paid = true;
        BonusMenuTest.buy(51, 2);
        assertEquals(true, GameScreen.dirty);
        // The state at the start is read rather than assumed, so each of the next two presses must
        // flip it.
        boolean chasing = GameScreen.instance.chasing;
        assertEquals(chasing ? "不遇敌已开启" : "不遇敌已关闭", BonusMenuTest.buy(51, 2));
        assertEquals(!chasing, GameScreen.instance.chasing);
        assertEquals(chasing ? "不遇敌已关闭" : "不遇敌已开启", BonusMenuTest.buy(51, 2));
        assertEquals(chasing, GameScreen.instance.chasing);
    }
}
