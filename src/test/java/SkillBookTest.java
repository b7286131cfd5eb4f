import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// J18: a member learns a skill from a book (item type 9) in the bag; the book is used up.
public class SkillBookTest {
    static final int F = GameRunner.FIRE, R = GameRunner.RIGHT;

    @Test
    public void learnASkillFromABook() throws Exception {
        GameRunner.newGame();
        GameRunner.press(GameRunner.LSK, GameRunner.DOWN, GameRunner.DOWN, F);
        GameRunner.waitFor(75, 2000);
        // Nine steps right from the first tab reach 技能书, whose books are in bags[9].
        GameRunner.press(R, R, R, R, R, R, R, R, R);  // 技能书
        GameRunner.press(F, F, F);                    // 秘籍一: 给予使用 → the member list
        GameRunner.waitFor(28, 2000);
        GameRunner.press(F, F);                       // 东郭岳: 给予使用
        GameRunner.answer(8, 75);
        Character hero = (Character) GameScreen.instance.party.elementAt(0);
        // The book teaches skill 15. The empty bag shows it was used up.
        assertTrue(Character.hasSkill(hero, 15));
        assertEquals(0, GameScreen.bags[9].size());
    }
}
