import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// J34: the village head's 妖王令 (item 403): 物品 → 任务 → 妖王令 → 召唤伙伴 (screen 24); the arrows choose
// 林小云, fire asks to confirm, she joins at the leader's level and the token is used up; she cannot be
// summoned twice, and without a token no one else can.
public class SummonTest {
    static final int D = GameRunner.DOWN, F = GameRunner.FIRE;

    // from the map: 物品 → 任务 → 妖王令 → 召唤伙伴, the list of companions (screen 24)
    static void toSummonList() throws Exception {
        GameRunner.press(GameRunner.LSK, D, D, F);    // 物品
        GameRunner.waitFor(75, 2000);
        // Four steps right from the first tab of 物品 reach 任务, whose items are in bags[4].
        for (int i = 0; i < 4; i++) GameRunner.press(GameRunner.RIGHT); // 任务
        GameRunner.press(F, F, F);                    // 妖王令: 召唤伙伴
        GameRunner.waitFor(24, 2000);
    }

    @Test
    public void theTokenSummonsACompanion() throws Exception {
        GameRunner.newGame();
        GameScreen g = GameScreen.instance;
        Talks.takeTheTask();                          // 接受委托: 妖王令
        toSummonList();
        GameRunner.press(D, D);                       // 骆伯涵, 花太乙, 林小云
        GameRunner.press(F);
        GameRunner.answer(8, 7);
        assertEquals("召唤完毕，林小云加入队伍", GameScreen.currentMessage);
        Character lin = (Character) g.party.elementAt(1);
        assertEquals("林小云", Character.nameOf(lin.id));
        // She joins at the leader's level.
        assertEquals(((Character) g.party.elementAt(0)).level, lin.level);
        // The empty bags[4] shows the token was used up.
        assertEquals(0, GameScreen.bags[4].size());
        // back on the list: one summon each, and each needs a token
        GameRunner.answer(7, 24);
        // FIRE again on 林小云 is refused: each companion can be summoned only once.
        GameRunner.press(F);
        assertTrue(Battles.messages().contains("林小云已经被召唤"));
        // 花太乙 is refused for want of a token.
        GameRunner.press(GameRunner.UP, F);           // 花太乙
        assertTrue(Battles.messages().contains("您还没有获得妖王令"));
        // Neither refusal adds anyone: the party stays the leader and 林小云.
        assertEquals(2, g.party.size());
    }
}
