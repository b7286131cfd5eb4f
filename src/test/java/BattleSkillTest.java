import static org.junit.Assert.*;

import org.junit.Test;

// J28: 技能 lists the unit's skills (screen 19); a skill on an enemy costs its 内力, which stays spent into
// the next battle; without enough the turn is not spent.
public class BattleSkillTest {
    static void skill() throws Exception {
        Battles.menu(1);
        assertEquals(19, GameScreen.screenId);
        GameRunner.press(Battles.FIRE, Battles.FIRE); // 破空斩, on the first enemy
    }

    @Test
    public void aSkillCostsManaAndRefusesWithoutEnough() throws Exception {
        Battles.toEncounter();
        Character hero = Battles.hero();
        int mp = hero.mp;
        skill();
        Battles.awaitTurn();
        // 破空斩 costs 8 内力 here.
        assertEquals(mp - 8, hero.mp);
        for (int i = 0; i < 12; i++) {
            // If the enemies fell, a new encounter begins; the spent 内力 carries into it.
            if (GameScreen.screenId != 16) Battles.encounterAgain(); // the enemies fell first
            // Stops once 内力 is below the cost, so the next cast must be refused.
            if (hero.mp < 8) break;
            skill();
            Battles.awaitTurn();
        }
        skill();
        assertEquals("内力不足", GameScreen.currentMessage);
        // A refused cast does not spend the unit's turn.
        assertFalse(hero.acted);
    }

    // a skill of attack kind 11 (a wound; here 破空斩 is given that kind and a sure chance) strikes for half
    // the caster's attack when it lands
    @Test
    public void aWoundingSkillStrikesWhenItLands() throws Exception {
        Battles.toTrainer();
        SkillRecord skill = SkillSlot.findSkill(0);
        // The record is changed in place, so casts in this battle use kind 11 and a 100 chance.
        skill.kind = 11;
        skill.chance = 100;
        Character wolf = Battles.enemy(1);
        int hp = wolf.hp;
        skill();
        Battles.awaitTurn();
        // Integer division: attack 25 strikes for 12.
        assertEquals(hp - Battles.hero().attack / 2, wolf.hp);
    }
}
