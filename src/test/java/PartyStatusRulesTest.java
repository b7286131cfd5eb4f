import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// J16 rules: no equipment above the member's level (the level its comparison text gives); the leader cannot leave the battle party (参战).
public class PartyStatusRulesTest {
    static final int D = GameRunner.DOWN, R = GameRunner.RSK;

    @Test
    public void aWeaponAboveTheMemberLevelAndTheLeaderStayOut() throws Exception {
        // Starts a new game on the status screen (129) and returns the leader, whose level is 2
        // here.
        Character hero = PartyStatusTest.openStatus();
        final int F = GameRunner.FIRE;
        GameRunner.press(F, F, F, F);                   // weapon slot: 铁剑
        // Equips 铁剑 (101) first, so the refused swap below must leave it in slot 0.
        GameRunner.answer(8, 129);
        GameRunner.press(R, F, F);                      // 更换装备: 青锋剑 (level 5) for a level-2 hero
        assertEquals("*青锋剑/&装备等级：#5/&*外攻/34 $+15/&锋利的长剑", GameRunner.shownText());
        // The 5 in the shown text is compared with the hero's level 2, and the swap is refused.
        GameRunner.press(F, F);                         // 替换装备: refused at the level the text gives
        GameRunner.waitFor(7, 2000);
        assertEquals("角色等级2物品等级5,等级不足，无法装备", GameScreen.currentMessage);
        GameRunner.answer(7, 129);
        assertEquals(101, hero.equipment[0].id);
        // On the member list, the leader's 参战 toggle is refused and inBattle stays true.
        GameRunner.press(R, R, D, D, F);                // 参战 slot: the leader cannot leave the battle party
        assertEquals("此角色不可被替下", Battles.messages().lastElement());
        assertTrue(hero.inBattle);
    }
}
