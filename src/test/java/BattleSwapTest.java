import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// J32: with four fighters in the party, three take the field; in battle the 0 key opens the party list
// (screen 17) for the chosen member, a member on the field offers only 状态属性/取消 (screen 18), and
// 更换出战 on the reserve member sends her into the chosen one's slot, using up that member's turn.
// The four come by play: the village head's 妖王令 summons 骆伯涵, the trainer's battle is played,
// the 妖王令 of the chest of map 1 summons 花太乙, and 林小云 joins there as a fourth, the reserve.
public class BattleSwapTest {
    static final int D = GameRunner.DOWN, F = GameRunner.FIRE;

    // 物品 → 任务 → 妖王令 → 召唤伙伴 (J34): the companion after that many downs joins; back to the map
    static void summon(int downs) throws Exception {
        SummonTest.toSummonList();
        // Each DOWN moves one companion down the list; 0 downs takes the first.
        for (int i = 0; i < downs; i++) GameRunner.press(D);
        GameRunner.press(F);
        GameRunner.answer(8, 7);
        GameRunner.answer(7, 24);
        // RSK until map screen 2, at most six presses.
        Talks.until(GameRunner.RSK, () -> GameScreen.screenId == 2, 6);
    }

    @Test
    public void aReserveMemberTakesTheChosenOnesSlot() throws Exception {
        GameRunner.newGame();
        GameScreen g = Battles.game();
        Talks.takeTheTask();
        summon(0);                                    // 骆伯涵
        Walker.through(D, () -> g.player.posY >= 152, 40);
        Battles.trainer();
        Battles.winTrainer();
        Walker.through(GameRunner.RIGHT, () -> g.player.posX >= 160, 40);
        Walker.through(GameRunner.UP, () -> Walker.field("hoveredMarker") != null, 40);
        GameRunner.press(F);                          // the chest: a second 妖王令
        summon(1);                                    // 花太乙, the third to fight
        Walker.through(GameRunner.LEFT, () -> g.player.posX <= 104, 40);
        Walker.through(GameRunner.UP, () -> g.party.size() == 4, 40); // 林小云 joins: a fourth to fight
        Character reserve = (Character) g.party.elementAt(3);
        // The fourth member is marked for battle but is not placed on the field.
        assertTrue(reserve.inBattle);
        Walker.through(D, () -> g.player.posY >= 192, 40);
        Battles.meetBandit();
        // The slot is read before the swap so the check looks at the same slot after it.
        int slot = g.selectedUnit;
        Character out = g.leftUnits[slot];
        // Only three take the field, so the reserve is not among leftUnits.
        assertTrue(!java.util.Arrays.asList(g.leftUnits).contains(reserve));
        // 48 is the key code of '0', which opens the party list.
        GameRunner.press(48);
        GameRunner.waitFor(17, 2000);
        GameRunner.press(Battles.FIRE);               // the leader: on the field
        assertArrayEquals(new String[] {"状态属性", "取消"}, g.menuOptions);
        // RSK backs out of the leader's menu; three DOWNs reach the fourth member.
        GameRunner.press(Battles.RSK, Battles.DOWN, Battles.DOWN, Battles.DOWN, Battles.FIRE); // 林小云
        assertEquals("更换出战", g.menuOptions[0]);
        GameRunner.press(Battles.FIRE);
        Battles.awaitTurn();
        // The reserve takes the chosen member's slot, and the member it replaces leaves the field.
        assertEquals(reserve, g.leftUnits[slot]);
        assertTrue(!java.util.Arrays.asList(g.leftUnits).contains(out));
    }
}
