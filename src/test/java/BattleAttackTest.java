import static org.junit.Assert.*;

import org.junit.Test;

// J27: 攻击 opens the target choice (screen 88); down picks the next enemy and fire hits that one.
public class BattleAttackTest {
    @Test
    public void attackHitsTheChosenEnemy() throws Exception {
        Battles.toEncounter();
        Battles.menu(0);
        assertEquals(88, GameScreen.screenId);
        Character first = Battles.enemy(Battles.game().activeSlot);
        GameRunner.press(Battles.DOWN);
        Character chosen = Battles.enemy(Battles.game().activeSlot);
        // DOWN must reach a different enemy, or the two targets could not be told apart.
        assertNotSame(first, chosen);
        int firstHp = first.hp, chosenHp = chosen.hp; // after the tutorial's blow
        GameRunner.press(Battles.FIRE);
        Battles.awaitTurn();
        assertEquals(16, GameScreen.screenId);
        assertTrue(chosen.hp < chosenHp);
        // The first enemy keeps its hp, so only the chosen one was hit.
        assertEquals(firstHp, first.hp);
    }
}
