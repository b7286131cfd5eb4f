import static org.junit.Assert.*;

import org.junit.Test;

// J33: beating the bandit gives experience and a level (screen 31); any key goes back to the map,
// where the battle's win script gives the bandit's token and silver and the bandit leaves.
public class BattleResultTest {
    @Test
    public void victoryGivesExperienceAndALevel() throws Exception {
        Battles.toBandit();
        int level = Battles.hero().level;
        for (int i = 0; i < 8 && GameScreen.screenId == 16; i++) Battles.attack();
        GameRunner.waitFor(31, 5000);
        assertEquals(level + 1, Battles.hero().level);
        assertEquals("战斗胜利", MenuScreen.helpLines[0]);
        long gold = GameScreen.gold;
        GameRunner.press(Battles.FIRE);               // the win script 1211: token, silver, experience; the bandit leaves
        for (int i = 0; i < 60 && !(GameScreen.screenId == 2 && Battles.game().actors[2].removed); i++) {
            if (GameScreen.screenId == 7) GameRunner.press(Battles.FIRE);
            Thread.sleep(100);
        }
        assertEquals(gold + 200, GameScreen.gold);
        assertEquals(404, ((Item) GameScreen.bags[4].elementAt(0)).id);
        assertEquals(3, Battles.game().actors[2].id);
        assertTrue(Battles.game().actors[2].removed);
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
