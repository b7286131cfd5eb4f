import static org.junit.Assert.*;

import org.junit.Test;

// J29: 物品 opens the bag (screen 75); 给予使用 on a member uses the herb in the battle.
public class BattleItemTest {
    @Test
    public void aHerbHealsInBattle() throws Exception {
        Battles.toBandit();
        Character hero = Battles.hero();
        hero.hp = 1; // seeded: a wounded hero
        Battles.menu(2);
        assertEquals(75, GameScreen.screenId);
        Thread.sleep(500);
        GameRunner.press(Battles.FIRE, Battles.FIRE); // the herbs, 金创药
        Item herb = Battles.game().bottomBar.selectedItem;
        assertEquals(2, herb.id);
        // The count is read before use, so the drop can be checked as exactly one.
        int count = herb.count;
        GameRunner.press(Battles.FIRE); // 给予使用
        assertEquals(88, GameScreen.screenId);
        GameRunner.press(Battles.FIRE); // on the hero
        Battles.awaitTurn();
        // With hp set to 1 beforehand, any heal shows as hp above 1.
        assertTrue(hero.hp > 1 && hero.alive);
        assertEquals(count - 1, herb.count);
    }
}
