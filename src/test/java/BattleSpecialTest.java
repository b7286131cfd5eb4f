import static org.junit.Assert.*;

import org.junit.Test;

// J31: 必杀 and the in-battle 商城 stay behind the billing check while the game is not paid.
public class BattleSpecialTest {
    @Test
    public void specialKillIsRefusedUnpaid() throws Exception {
        Battles.toBandit();
        Battles.menu(4);
        assertEquals("暂时无法使用", GameScreen.currentMessage);
        Character bandit = Battles.enemy(1);
        assertTrue(bandit.alive);
        // Not fading: the refused 必杀 started no kill.
        assertFalse(bandit.fading);
    }

    @Test
    public void theBattleMallSellsOnlyThroughTheBillingCheck() throws Exception {
        Battles.toBandit();
        long gold = GameScreen.gold;
        Battles.menu(5);
        assertEquals(84, GameScreen.screenId);
        Thread.sleep(300);
        GameRunner.press(Battles.DOWN, Battles.DOWN, Battles.DOWN, Battles.FIRE); // 兑换银两, unpaid
        // Silver is unchanged: the unpaid exchange fails with the send-failure message.
        assertEquals(gold, GameScreen.gold);
        assertEquals("信息发送失败，请重新发送。", GameScreen.currentMessage);
    }
}
