import static org.junit.Assert.assertEquals;

import org.junit.Test;

// J18: with a full skill list (30) a book asks which skill to replace (screen 13) and overwrites it.
public class SkillReplaceTest {
    static final int F = GameRunner.FIRE, R = GameRunner.RIGHT;

    @Test
    public void aBookReplacesTheChosenSkillWhenTheListIsFull() throws Exception {
        GameRunner.newGame();
        Character hero = (Character) GameScreen.instance.party.elementAt(0);
        // Only the count is raised, and that is enough to reach the cap of 30.
        hero.skillCount = 30;                         // the data has fewer skills than the cap
        GameRunner.press(GameRunner.LSK, GameRunner.DOWN, GameRunner.DOWN, F);
        GameRunner.waitFor(75, 2000);
        GameRunner.press(R, R, R, R, R, R, R, R, R, F, F, F);  // 技能书: 秘籍一: 给予使用
        GameRunner.waitFor(28, 2000);
        GameRunner.press(F, F);
        GameRunner.answer(8, 7);                                 // 特技已满，请选择替换
        GameRunner.answer(7, 13);
        // FIRE on the first entry; its id in skills[0][0] becomes 15.
        GameRunner.press(F);                          // replace the first skill (破空斩)
        GameRunner.answer(8, 7);
        assertEquals("替换完成", GameScreen.currentMessage);
        assertEquals(15, hero.skills[0][0]);
        GameRunner.answer(7, 75);
        // The book is used up when replacing a skill, just as when learning one.
        assertEquals(0, GameScreen.bags[9].size());
    }
}
