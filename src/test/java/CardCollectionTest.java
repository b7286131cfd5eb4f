import static org.junit.Assert.assertEquals;

import org.junit.Test;

// J37: script event 68 of the man at the bottom left of the start adds the card "id*name" to the collection.
public class CardCollectionTest {
    @Test
    public void theCardEventAddsTheCardToTheCollection() throws Exception {
        CardSwapTest.talkAt(200);
        GameRunner.waitFor(7, 5000);
        assertEquals("[7*青龙卡]", GameScreen.instance.cards.toString());
        // Closes the message, so the next fire talks to the man again.
        GameRunner.answer(7, 2);
        GameRunner.press(GameRunner.FIRE); // once: talking again adds no second card
        GameRunner.waitFor(7, 5000);
        assertEquals("[7*青龙卡]", GameScreen.instance.cards.toString());
    }
}
