import static org.junit.Assert.assertEquals;

import org.junit.Test;

// J17: the bag (物品): use a herb on a member (its result shown), forge a gem into a weapon, sell a weapon,
// sell part of a stack.
public class InventoryTest {
    static final int D = GameRunner.DOWN, F = GameRunner.FIRE, R = GameRunner.RSK;
    static final int LEFT = GameRunner.LEFT, RIGHT = GameRunner.RIGHT;

    @Test
    public void useForgeAndSell() throws Exception {
        GameRunner.newGame();
        GameRunner.press(GameRunner.LSK, D, D, F);
        GameRunner.waitFor(75, 2000);
        Item herb = (Item) GameScreen.bags[0].elementAt(0);
        assertEquals(3, herb.count);
        GameRunner.press(F, F, F);                    // 金创药: 给予使用 → the member list
        GameRunner.waitFor(28, 2000);
        GameRunner.press(F, F);                       // 东郭岳: 给予使用
        GameRunner.answer(8, 75);                     // back in the bag, the result passes over it
        assertEquals(2, herb.count);
        assertEquals("东郭岳体力恢复了0", Battles.messages().firstElement()); // a new game's hero is unhurt

        GameRunner.press(R, R, RIGHT, RIGHT, RIGHT, F, F, F); // 宝石: 云纹石: 锻造装备 → the weapons
        GameRunner.press(F, F);                       // 铁剑: 开始锻造
        GameRunner.answer(8, 7);
        GameRunner.answer(7, 75);
        Item sword = (Item) GameScreen.bags[1].elementAt(0);
        assertEquals(301, ((Item) sword.gems.elementAt(0)).id);
        assertEquals(0, GameScreen.bags[3].size());

        GameRunner.press(LEFT, LEFT, F, F, F);        // 武器: 铁剑+1: 卖出 at half its price
        GameRunner.answer(8, 75);
        assertEquals(350L, GameScreen.gold);
        assertEquals(-1, GameScreen.bags[1].indexOf(sword));

        Item.categories[0].name = "杂项";            // seeded: the herbs as a misc stack of 150
        herb.count = 150;
        // The count starts at 0; DOWN on the units digit wraps it to 9, so 9 herbs are sold: 150 -
        // 9 = 141.
        GameRunner.press(LEFT, F, F, D, F, D, F);     // 金创药: 卖出, the units digit down from 0 to 9
        GameRunner.answer(8, 75);
        assertEquals(141, herb.count);
        // 199 are asked but only 141 are left, so the sale takes the whole stack.
        GameRunner.press(F, D, F, D, LEFT, D, LEFT, D, F); // 卖出 199 of the 141 left: all of them
        GameRunner.answer(8, 75);
        // All 150 herbs at 25 each add 3750 to the 350 from the sword.
        assertEquals(350L + 150 * 25, GameScreen.gold);
        assertEquals(-1, GameScreen.bags[0].indexOf(herb));
    }
}
