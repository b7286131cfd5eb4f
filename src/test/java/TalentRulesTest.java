import static org.junit.Assert.assertEquals;

import org.junit.Test;

// J19 rules: a node whose skill is not known cannot go up; without 5 声望 (and no paid top-up) nothing changes.
public class TalentRulesTest {
    @Test
    public void unknownSkillAndTooLittleReputation() throws Exception {
        Character hero = TalentTest.openTalents();
        GameRunner.press(GameRunner.RIGHT, GameRunner.FIRE);    // node 1: 回春术, not learned
        TalentTest.closeMessage("尚未获得技能回春术");
        // The starting 10 声望 pays for two levels at 5 each.
        GameRunner.press(GameRunner.LEFT, GameRunner.FIRE);     // 破空斩 twice: 10 声望 spent
        TalentTest.closeMessage("破空斩提升一级成功");
        GameRunner.press(GameRunner.FIRE);
        TalentTest.closeMessage("破空斩提升一级成功");
        GameRunner.press(GameRunner.FIRE);
        // The third rise needs 5 声望 and none is left.
        TalentTest.closeMessage("声望不足,需要5枚");
        assertEquals(0, GameScreen.instance.reputation);
        // Level 1 plus two rises gives 3; the refused third rise leaves it there.
        assertEquals(3, hero.skills[0][1]);
    }
}
