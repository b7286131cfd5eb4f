import static org.junit.Assert.*;

import org.junit.Test;

// J33: beating the bandit gives experience and a level (screen 31); any key goes back to the map.
public class BattleResultTest {
    @Test
    public void victoryGivesExperienceAndALevel() throws Exception {
        Battles.toBandit();
        int level = Battles.hero().level;
        for (int i = 0; i < 8 && GameScreen.screenId == 16; i++) Battles.attack();
        GameRunner.waitFor(31, 5000);
        assertEquals(level + 1, Battles.hero().level);
        assertEquals("战斗胜利", MenuScreen.helpLines[0]);
        GameRunner.press(Battles.FIRE);
        GameRunner.waitFor(2, 5000);
    }

    @Test
    public void defeatBringsThePartyBackWithOneHp() throws Exception {
        Battles.toEncounter();
        Battles.hero().hp = 1; // seeded: the enemies' next blow fells the hero
        Battles.attack();
        GameRunner.waitFor(32, 8000);
        GameRunner.press(Battles.FIRE);
        GameRunner.waitFor(2, 5000);
        assertEquals(1, Battles.hero().hp);
    }
}
