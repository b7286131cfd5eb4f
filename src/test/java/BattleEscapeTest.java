import static org.junit.Assert.*;

import org.junit.Test;

// J30: 逃跑 asks first; a fixed battle refuses, a random one succeeds about one time in three.
public class BattleEscapeTest {
    // 逃跑, confirmed; returns the message it gives
    static String escape() throws Exception {
        Battles.menu(3);
        assertEquals("是否确定逃跑？", GameScreen.currentMessage);
        GameRunner.reply(8, Battles.FIRE);
        // The message is taken before awaitTurn, which can add the enemies' messages.
        String said = Battles.messages().isEmpty() ? null : (String) Battles.messages().lastElement();
        Battles.awaitTurn();
        return said;
    }

    @Test
    public void aRandomBattleIsLeftByEscaping() throws Exception {
        Battles.toEncounter();
        String said = null;
        // At about one success in three, twenty tries all fail with chance (2/3)^20, about 0.03%.
        for (int i = 0; i < 20 && GameScreen.screenId == 16; i++) said = escape();
        assertEquals(2, GameScreen.screenId);
        assertEquals("逃跑成功", said);
    }

    // the trainer's battle, a script battle without the fixed battle's bars, is left for map 16, where
    // the trainer still speaks and takes the player home
    @Test
    public void theTrainersBattleIsLeftByEscaping() throws Exception {
        Battles.toTrainer();
        String said = null;
        for (int i = 0; i < 20 && GameScreen.screenId == 16; i++) said = escape();
        assertEquals("逃跑成功", said);
        assertEquals(2, GameScreen.screenId);
        assertEquals(16, Battles.game().mapId);
        // Walks up to posY 64 or less to stand before the trainer, so FIRE speaks to him.
        Talks.until(GameRunner.UP, () -> Battles.game().player.posY <= 64, 12); // before the trainer
        Talks.until(GameRunner.FIRE, () -> Battles.game().mapId == 0, 10);
    }

    @Test
    public void aFixedBattleCannotBeEscaped() throws Exception {
        Battles.toBandit();
        assertEquals("固定战斗中不能逃脱！", escape());
        // A refused escape leaves the battle screen open.
        assertEquals(16, GameScreen.screenId);
    }
}
