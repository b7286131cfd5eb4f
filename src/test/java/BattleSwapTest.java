import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// J32: with four fighters in the party, three take the field; in battle the 0 key opens the party list
// (screen 17) for the chosen member, a member on the field offers only 状态属性/取消 (screen 18), and
// 更换出战 on the reserve member sends her into the chosen one's slot, using up that member's turn.
public class BattleSwapTest {
    @Test
    public void aReserveMemberTakesTheChosenOnesSlot() throws Exception {
        Battles.toMap1();
        GameScreen g = Battles.game();
        for (int id : new int[] {1, 2, 4}) g.party.addElement(new Character(g, id)); // companions have joined
        GameRunner.answer(7, 2);                   // the party's levels make an achievement
        for (int i = 0; i < 15 && GameScreen.screenId == 2; i++) Battles.hold(GameRunner.RIGHT, 400);
        for (int i = 0; i < 20 && GameScreen.screenId == 3; i++) GameRunner.press(Battles.FIRE);
        Battles.tutorial();
        int slot = g.timer;
        Character out = g.leftUnits[slot], reserve = (Character) g.party.elementAt(3);
        GameRunner.press(48);
        GameRunner.waitFor(17, 2000);
        GameRunner.press(Battles.FIRE);               // the leader: on the field
        assertArrayEquals(new String[] {"状态属性", "取消"}, g.tabNames);
        GameRunner.press(Battles.RSK, Battles.DOWN, Battles.DOWN, Battles.DOWN, Battles.FIRE); // 花太乙
        assertEquals("更换出战", g.tabNames[0]);
        GameRunner.press(Battles.FIRE);
        Battles.awaitTurn();
        assertEquals(reserve, g.leftUnits[slot]);
        assertTrue(!java.util.Arrays.asList(g.leftUnits).contains(out));
    }
}
