import static org.junit.Assert.assertEquals;

import org.junit.Test;

// J21 rules: short of 银两 a purchase or the restore only says "金钱不足" (the top-up it may offer is not
// paid); short of 声望 an exchange says "声望不足"; nothing is taken or given.
public class ShopRulesTest {
    static final int F = GameRunner.FIRE, R = GameRunner.RSK, D = GameRunner.DOWN;

    @Test
    public void shortOfMoneyOrReputation() throws Exception {
        GameRunner.newGame();
        ShopTest.shop(0);
        // Two buys at 150 take the starting 300 to exactly 0.
        GameRunner.press(GameRunner.RIGHT, GameRunner.RIGHT, GameRunner.RIGHT, F, F); // 宝石: 云纹石 for 150, twice
        GameRunner.answer(8, 74);
        GameRunner.press(F);
        GameRunner.answer(8, 74);
        assertEquals(0L, GameScreen.gold);
        GameRunner.press(F);
        GameRunner.waitFor(8, 2000);
        // The third buy's screen 8 is the top-up offer. It goes unpaid, and 金钱不足 follows on screen
        // 7.
        GameRunner.answer(8, 7);
        assertEquals("金钱不足", GameScreen.currentMessage);
        GameRunner.answer(7, 74);
        // The refused third buy must not raise the count of 3.
        assertEquals(3, ((Item) GameScreen.bags[3].elementAt(0)).count);

        GameRunner.press(R, R);
        ShopTest.shop(4);                             // 恢复 without 200 银两
        GameRunner.answer(8, 7);
        assertEquals("金钱不足", GameScreen.currentMessage);
        GameRunner.answer(7, 74);

        GameRunner.press(D, D, D, F, GameRunner.RIGHT, F, F);   // 兑换: 武器: 弑天剑 for 500 声望
        GameRunner.answer(8, 74);
        assertEquals("声望不足", Battles.messages().lastElement());
        // The starting 10 声望 is short of 500 and stays; no weapon is added and no money is taken.
        assertEquals(10, GameScreen.instance.reputation);
        assertEquals(2, GameScreen.bags[1].size());
        assertEquals(0L, GameScreen.gold);
    }
}
