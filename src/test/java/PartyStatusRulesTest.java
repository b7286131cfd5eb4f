import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// J16 rules: no equipment above the member's level; the leader cannot leave the battle party (参战).
public class PartyStatusRulesTest {
    static final int D = GameRunner.DOWN, R = GameRunner.RSK;

    @Test
    public void aWeaponAboveTheMemberLevelAndTheLeaderStayOut() throws Exception {
        Character hero = PartyStatusTest.openStatus();
        final int F = GameRunner.FIRE;
        GameRunner.press(F, F, GameRunner.RIGHT, F, F); // weapon slot, 青锋剑 (level 5) for a level-2 hero
        GameRunner.waitFor(7, 2000);
        assertEquals("角色等级2物品等级5,等级不足，无法装备", GameScreen.currentMessage);
        GameRunner.answer(7, 129);
        assertNull(hero.equipment[0]);
        GameRunner.press(R, R, D, D, F);                // 参战 slot: the leader cannot leave the battle party
        assertEquals("此角色不可被替下", Battles.messages().lastElement());
        assertTrue(hero.inBattle);
    }
}
