import static org.junit.Assert.*;

import org.junit.Test;

// J33: beating the bandit gives experience and a level (screen 31); any key goes back to the map,
// where the battle's win script gives the bandit's token and silver and the bandit leaves.
public class BattleResultTest {
    @Test
    public void victoryGivesExperienceAndALevel() throws Exception {
        Battles.toBandit();
        int level = Battles.hero().level;
        // At most eight attacks, stopping once battle screen 16 is left.
        for (int i = 0; i < 8 && GameScreen.screenId == 16; i++) Battles.attack();
        GameRunner.waitFor(31, 5000);
        assertEquals(level + 1, Battles.hero().level);
        assertEquals("战斗胜利", MenuScreen.helpLines[0]);
        long gold = GameScreen.gold;
        GameRunner.press(Battles.FIRE);               // the win script 1211: token, silver, experience; the bandit leaves
        // Up to 60 polls of 100 ms while the win script runs; FIRE answers each message on screen
        // 7 until the map is back and the bandit is removed.
        for (int i = 0; i < 60 && !(GameScreen.screenId == 2 && Battles.game().actors[2].removed); i++) {
            if (GameScreen.screenId == 7) GameRunner.press(Battles.FIRE);
            Thread.sleep(100);
        }
        // 200 silver comes from win script 1211, apart from the battle's own pay.
        assertEquals(gold + 200, GameScreen.gold);
        assertEquals(404, ((Item) GameScreen.bags[4].elementAt(0)).id);
        // actors[2] is the bandit, id 3.
        assertEquals(3, Battles.game().actors[2].id);
        assertTrue(Battles.game().actors[2].removed);
    }

    // after the trainer's battle: a defeat, then the next battle, which the fallen hero plays
    @Test
    public void defeatBringsThePartyBackWithOneHp() throws Exception {
        Battles.toMap1AfterTrainer();
        Battles.downToEncounter();
        Battles.awaitTurn();
        Battles.hero().hp = 1; // seeded: the enemies' next blow fells the hero
        Battles.attack();
        // FIRE leaves the defeat screen; the party is back on map screen 2.
        GameRunner.waitFor(32, 8000);
        GameRunner.press(Battles.FIRE);
        GameRunner.waitFor(2, 5000);
        // The defeat returns the hero alive with 1 hp, not dead.
        assertEquals(1, Battles.hero().hp);
        assertTrue(Battles.hero().alive);
        Battles.hold(GameRunner.UP, 600);
        Battles.meetBandit();
        Battles.herb();
        // Using an item does not end the battle: the party's turn comes back.
        assertEquals(16, GameScreen.screenId);   // the turn comes back: not lost
        assertEquals(1, Battles.game().phase);
        assertTrue(Battles.hero().hp > 1);
    }

    // one game, battle after battle: the trainer's, then the bandit's, which a herb does not end;
    // each win pays its enemies' 银两 (野狼 20, 山贼 30)
    @Test
    public void battleAfterBattleIsPlayedAndPaysSilver() throws Exception {
        Battles.toTrainer();
        long gold = GameScreen.gold;
        Battles.winTrainer();
        // 野狼 pays 20 silver.
        assertEquals(gold + 20, GameScreen.gold);
        Battles.meetBandit();
        Character bandit = Battles.enemy(1);
        Battles.herb();
        assertEquals(16, GameScreen.screenId);
        assertEquals(bandit.maxHp, bandit.hp);
        gold = GameScreen.gold;
        for (int i = 0; i < 8 && GameScreen.screenId == 16; i++) Battles.attack();
        GameRunner.waitFor(31, 5000);
        // The result lines: 战斗胜利 in helpLines[0], the silver in helpLines[1].
        assertEquals("得到30银两", MenuScreen.helpLines[1]);
        assertEquals(gold + 30, GameScreen.gold);
    }
}
