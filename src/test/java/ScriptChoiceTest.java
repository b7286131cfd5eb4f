import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// J14: the hermit's choice (screen 12, handleChoiceKey): up/down move and wrap, fire runs the branch.
// Branch 803 starts with a key prompt (event 107 for '#'): no other key lets the script go on, nor
// moves the player; '#' does, and the hermit speaks.
public class ScriptChoiceTest {
    @Test
    public void theChoicePicksTheBranchAndThePromptWaitsForItsKey() throws Exception {
        Talks.toHermitsChoice();
        GameScreen g = GameScreen.instance;
        GameRunner.press(GameRunner.DOWN);
        // optionIndex counts from 0; one DOWN reaches the second option.
        assertEquals(1, Talks.field("optionIndex"));
        GameRunner.press(GameRunner.DOWN);
        // There are two options, so DOWN from the last wraps to 0.
        assertEquals(0, Talks.field("optionIndex"));
        GameRunner.press(GameRunner.UP); // wraps to the last option: 继续闯荡
        assertEquals(1, Talks.field("optionIndex"));
        GameRunner.press(GameRunner.FIRE);
        GameRunner.waitFor(2, 2000);
        assertEquals("按#井号键/继续", Talks.field("eventTitle"));
        int x = g.player.posX;
        // 53 and 48 are the '5' and '0' key codes. Together with FIRE and LEFT, none of them may
        // end the prompt or move the player.
        GameRunner.press(GameRunner.FIRE, GameRunner.LEFT, 53, 48);
        assertEquals(2, GameScreen.screenId);
        assertEquals(x, g.player.posX);
        assertTrue(Talks.field("eventTitle") != null);
        // 35 is the '#' key code, the key the prompt names.
        GameRunner.press(35);
        GameRunner.waitFor(3, 2000);
        assertEquals(81, g.focusActor.id);
        // Lets the speech fill wrappedLines before it is read.
        Thread.sleep(300);
        assertTrue(GameScreen.wrappedLines[0].startsWith("那就去闯荡吧"));
    }
}
