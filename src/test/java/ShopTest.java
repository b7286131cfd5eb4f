import static org.junit.Assert.assertEquals;

import org.junit.Test;

// J21: the shop (商店): buy for 银两, exchange for 声望, sell at half price, restore the party for 200 银两.
public class ShopTest {
    static final int F = GameRunner.FIRE, R = GameRunner.RSK, D = GameRunner.DOWN;

    // opens the shop from the map's menu and picks entry n of its main page
    static void shop(int n) throws Exception {
        // Works from the map (2), where the menu is opened and moved five down to 商店, or from
        // screen 21, where FIRE alone is pressed.
        GameRunner.waitFor(GameScreen.screenId == 2 ? 2 : 21, 2000);
        if (GameScreen.screenId == 2) {
            GameRunner.press(GameRunner.LSK, D, D, D, D, D);
        }
        GameRunner.press(F);
        GameRunner.waitFor(74, 2000);
        // The main page counts from 0: 0 buys, 1 exchanges, 3 sells, 4 restores.
        for (int i = 0; i < n; i++) {
            GameRunner.press(D);
        }
        GameRunner.press(F);
    }

    @Test
    public void buyExchangeSellAndRestore() throws Exception {
        GameRunner.newGame();
        shop(0);
        GameRunner.press(F, F);                       // 草药: 金创药 for 50
        GameRunner.answer(8, 74);
        // 300 at the start less 50.
        assertEquals(250L, GameScreen.gold);
        assertEquals(4, ((Item) GameScreen.bags[0].elementAt(0)).count);

        GameRunner.press(R, R);
        shop(1);
        GameRunner.press(F, F);                       // 草药: 九转丹 for 10 声望
        GameRunner.answer(8, 74);
        // The starting 10 声望 less 10.
        assertEquals(0, GameScreen.instance.reputation);
        assertEquals(5, ((Item) GameScreen.bags[0].lastElement()).id);

        GameRunner.press(R, R);
        shop(3);
        GameRunner.press(F, F);                       // 草药: one of the four 金创药 sells for 25
        GameRunner.answer(8, 74);
        assertEquals(3, ((Item) GameScreen.bags[0].elementAt(0)).count);
        GameRunner.press(GameRunner.RIGHT, F);        // the next cell: 经验丹 (300) sells for 150
        GameRunner.answer(8, 74);
        assertEquals(5, ((Item) GameScreen.bags[0].elementAt(1)).id);
        GameRunner.press(R, GameRunner.RIGHT, F, F);  // 武器: 铁剑 (100) sells for 50
        GameRunner.answer(8, 74);
        // 250 + 25 + 150 + 50 = 475; each sale pays half the price.
        assertEquals(475L, GameScreen.gold);
        // The sold 铁剑 (101) is gone, so 102 heads bag 1.
        assertEquals(102, ((Item) GameScreen.bags[1].elementAt(0)).id);

        GameRunner.press(R);
        // The main page is still open, so four downs reach 恢复 without shop().
        GameRunner.press(D, D, D, D, F);              // 恢复: 200 银两
        GameRunner.answer(8, 7);
        // 475 − 200.
        assertEquals(275L, GameScreen.gold);
    }
}
