import static org.junit.Assert.assertEquals;

import org.junit.Test;

// J39: key '3' on the map buys no-encounter by SMS; once bought it switches encounters off and on.
public class NoEncounterTest {
    static String press3() throws Exception {
        GameRunner.press(51);
        GameRunner.waitFor(7, 2000);
        String text = GameScreen.currentMessage;
        Thread.sleep(800);
        GameRunner.press(GameRunner.FIRE);
        GameRunner.waitFor(2, 3000);
        return text;
    }

    @Test
    public void key3IsRefusedUnpaidAndTogglesOnceBought() throws Exception {
        GameRunner.newGame();
        assertEquals(BonusMenuTest.REFUSED, press3());
        assertEquals(false, GameScreen.dirty);
        Dialog2.paid = true;
        press3();
        assertEquals(true, GameScreen.dirty);
        boolean chasing = GameScreen.instance.chasing;
        assertEquals(chasing ? "不遇敌已开启" : "不遇敌已关闭", press3());
        assertEquals(!chasing, GameScreen.instance.chasing);
        assertEquals(chasing ? "不遇敌已关闭" : "不遇敌已开启", press3());
        assertEquals(chasing, GameScreen.instance.chasing);
    }
}
