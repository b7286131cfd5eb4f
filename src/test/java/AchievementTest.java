import static org.junit.Assert.assertEquals;

import java.util.Vector;
import org.junit.Test;

// J20: an EXP pill lifts the party's levels to 3, the map unlocks 阅历 初出茅庐, and 见闻 pays its
// reward once; an achievement not yet reached pays nothing.
public class AchievementTest {
    static final int F = GameRunner.FIRE, R = GameRunner.RSK, D = GameRunner.DOWN;

    @Test
    public void reachAnAchievementAndClaimItsRewardOnce() throws Exception {
        GameRunner.newGame();
        GameRunner.press(GameRunner.LSK, D, D, F);
        GameRunner.waitFor(75, 2000);
        GameRunner.press(F, GameRunner.RIGHT, F, F);  // 经验丹: 给予使用 on 东郭岳
        GameRunner.waitFor(28, 2000);
        GameRunner.press(F, F);
        GameRunner.answer(8, 75);
        // 500 experience from the pill is what lifts the level.
        assertEquals("东郭岳获得经验500,东郭岳升级了", Battles.messages().firstElement());
        GameRunner.press(R, R, R, R);                 // back to the map
        GameRunner.waitFor(7, 8000);
        assertEquals("获得阅历【初出茅庐】", GameScreen.currentMessage);
        GameRunner.answer(7, 2);

        GameRunner.press(GameRunner.LSK, D, D, D, D, F);
        GameRunner.waitFor(132, 2000);
        GameRunner.press(F);
        // The reward of 初出茅庐: 400 silver, 20 reputation and five of the first bag's item.
        assertEquals(400L, GameScreen.gold);
        assertEquals(20, GameScreen.instance.reputation);
        assertEquals(5, ((Item) GameScreen.bags[0].elementAt(0)).count);
        Vector messages = Battles.messages();
        // A second claim of the same entry must not pay again.
        GameRunner.press(F);
        assertEquals("此阅历奖励已经被领取，不能重复领取", messages.lastElement());
        GameRunner.press(D, F);
        assertEquals("此阅历尚未获得,不能领取奖励", messages.lastElement());
        assertEquals(400L, GameScreen.gold);
    }
}
