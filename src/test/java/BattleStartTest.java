import static org.junit.Assert.*;

import org.junit.Test;

// J26: a battle starts from a script (the bandit, event 35) and from a random encounter (kind-7 monster, the map's table).
public class BattleStartTest {
    @Test
    public void theBanditsScriptStartsAFixedBattle() throws Exception {
        Battles.toBandit();
        assertEquals(16, GameScreen.screenId);
        assertTrue(Battles.game().scriptBattle);
        assertEquals("山贼", Character.nameOf(Battles.enemy(1).typeId));
        // In the fixed battle the hero holds leftUnits[1].
        assertSame(Battles.hero(), Battles.game().leftUnits[1]);
    }

    @Test
    public void anEncounterMonsterStartsARandomBattleFromTheMapsTable() throws Exception {
        Battles.toEncounter();
        assertEquals(16, GameScreen.screenId);
        assertFalse(Battles.game().scriptBattle);
        int n = Battles.game().activeMembers.size();
        // The map's table gives two or three enemies, of kinds 5 or 6 only.
        assertTrue(n >= 2 && n <= 3);
        for (int i = 0; i < n; i++) {
            int kind = ((Character) Battles.game().activeMembers.elementAt(i)).typeId;
            assertTrue(kind == 5 || kind == 6);
        }
    }

    // the party's opening round (preemptive) is a turn of its own, not a won battle
    @Test
    public void aPreemptiveEncounterGivesThePartyItsTurn() throws Exception {
        Battles.toEncounter(100);
        assertEquals(16, GameScreen.screenId);
        // Phase 1 with screen 16 still open: the party's turn, not a won battle.
        assertEquals(1, Battles.game().phase);
    }
}
