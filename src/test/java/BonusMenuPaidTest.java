/*
 * Opens the bonus menu in a new game with the SMS answered as paid, buys each entry in turn and
 * checks what it grants: a doubled rate, 100 reputation, five levels and 10000 gold; the rate
 * entry and the last entry are each bought twice, and the second purchase shows an already-owned
 * message.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

// J38, paid branch: what each bonus-menu entry grants once the SMS is answered "paid".
public class BonusMenuPaidTest {
    @Test
    public void paidEntriesGrantTheirGoods() throws Exception {
        GameRunner.newGame();
        GameScreen g = GameScreen.instance;
        int rep = g.reputation, lv = BonusMenuTest.level();
        long gold = GameScreen.gold;
        GameRunner.press(GameRunner.RSK);
        GameRunner.waitFor(84, 2000);
        // Set before the first purchase, so each purchase takes the paid branch instead of the
        // refusal message.
        Dialog2.paid = true;
        BonusMenuTest.buy();
        assertEquals(2, GameScreen.rateMultiplier);
        assertEquals("已开通过奖励翻倍，无需开通", BonusMenuTest.buy());
        GameRunner.press(GameRunner.DOWN);
        BonusMenuTest.buy();
        assertEquals(rep + 100, g.reputation);
        GameRunner.press(GameRunner.DOWN);
        BonusMenuTest.buy();
        assertEquals(lv + 5, BonusMenuTest.level());
        GameRunner.press(GameRunner.DOWN);
        BonusMenuTest.buy();
        assertEquals(gold + 10000, GameScreen.gold);
        GameRunner.press(GameRunner.DOWN);
        BonusMenuTest.buy();
        assertEquals(true, GameScreen.dirty);
        assertEquals("已经学会不遇敌功能！无需重复学习,按3键使用！", BonusMenuTest.buy());
    }
}
