import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// J16: 状态 shows the party; a member's slots take equipment from the bag and give it back.
public class PartyStatusTest {
    static final int D = GameRunner.DOWN, F = GameRunner.FIRE, R = GameRunner.RSK;

    /**
     * New game, then the menu's first entry, 状态; waits for its screen (129) and returns the
     * leader, party element 0.
     */
    static Character openStatus() throws Exception {
        GameRunner.newGame();
        GameRunner.press(GameRunner.LSK, F);
        GameRunner.waitFor(129, 2000);
        return (Character) GameScreen.instance.party.elementAt(0);
    }

    @Test
    public void equipAWeaponFromTheBagAndTakeItOff() throws Exception {
        Character hero = openStatus();
        GameRunner.press(F, F, F, F);                  // weapon slot, 铁剑 in the list, 替换装备
        GameRunner.answer(8, 129);
        // 替换装备 moves 铁剑 (101) into weapon slot 0.
        assertEquals(101, hero.equipment[0].id);
        GameRunner.press(R, F, D, F);                  // back to the weapon slot: 卸下装备
        GameRunner.answer(8, 129);
        assertNull(hero.equipment[0]);
        // Once taken off, the sword is the last element of bag 1.
        assertEquals(101, ((Item) GameScreen.bags[1].lastElement()).id);
    }
}
