import static org.junit.Assert.assertEquals;

import org.junit.Test;

// J19: 内功: a talent node of a known skill goes up one level for 5 声望; its text gives the
// power it adds at this level and the next.
public class TalentTest {
    static final int F = GameRunner.FIRE;

    static Character openTalents() throws Exception {
        GameRunner.newGame();
        GameRunner.press(GameRunner.LSK, GameRunner.DOWN, F);
        GameRunner.waitFor(133, 2000);
        GameRunner.press(F);                          // the member's tree
        return (Character) GameScreen.instance.party.elementAt(0);
    }

    /**
     * Checks the message on screen 7, then waits until the talent screen (133) is back.
     */
    static void closeMessage(String text) throws Exception {
        GameRunner.waitFor(7, 2000);
        assertEquals(text, GameScreen.currentMessage);
        GameRunner.answer(7, 133);
    }

    @Test
    public void upgradeAKnownSkill() throws Exception {
        Character hero = openTalents();
        // Before any rise, the text gives only the next level's 10%.
        assertEquals("*破空斩/&下一级:&提升破空斩威力*10%/", GameRunner.shownText());
        GameRunner.press(F);                          // node 0: 破空斩
        closeMessage("破空斩提升一级成功");
        // After one rise, the text gives the current 10% and the next level's 15%.
        assertEquals("*破空斩/&等级1^5&提升破空斩威力*10%/&下一级:&提升破空斩威力*15%/", GameRunner.shownText());
        // The starting 10 声望 less 5.
        assertEquals(5, GameScreen.instance.reputation);
        // skills[n][1] is the skill's level. It starts at 1, so one rise gives 2.
        assertEquals(2, hero.skills[0][1]);
    }
}
