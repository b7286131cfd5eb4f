import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;
import org.junit.Test;

// J12: the chest of map 0, tile (5,10): 3 金创药 (item 2) and 100 silver, given once; the chest of
// map 1, tile (3,8), is empty.
public class TreasureTest {
    /**
     * Sums the stacks of the item in every bag, so the check holds wherever the potions land.
     */
    static int count(int itemId) {
        int n = 0;
        for (int b = 0; b < GameScreen.bags.length; b++) {
            for (int i = 0; i < GameScreen.bags[b].size(); i++) {
                Item it = (Item) GameScreen.bags[b].elementAt(i);
                n += it.id == itemId ? it.count : 0;
            }
        }
        return n;
    }

    @Test
    public void fireOnTheChestGivesItsItemsAndMoneyOnce() throws Exception {
        GameRunner.newGame();
        GameScreen g = Walker.game();
        long gold = GameScreen.gold;
        int potions = count(2);
        // Reaching the chest takes going up first, then left until a marker is hovered.
        Walker.until(GameRunner.UP, () -> g.player.posY < 144, 10);
        Walker.until(GameRunner.LEFT, () -> Walker.field("hoveredMarker") != null, 40);
        GameRunner.press(GameRunner.FIRE);
        assertEquals(gold + 100, GameScreen.gold);
        assertEquals(potions + 3, count(2));
        Vector messages = Battles.messages();
        assertTrue("" + messages, messages.contains("得到 金创药X3") && messages.contains("得到100银两"));
        // Opening the chest must leave no encounter queued.
        assertEquals(0, g.encounterList.size());

        // A second press must pay nothing, since the chest is given only once.
        GameRunner.press(GameRunner.FIRE); // nothing left here
        assertEquals(gold + 100, GameScreen.gold);
        // nor when the player comes back to the map: out through the exit of column 28 and in again
        Walker.until(GameRunner.DOWN, () -> g.player.posY >= 176, 10);
        Walker.until(GameRunner.RIGHT, () -> g.mapId == 1, 60);
        // Walking waits for screen 2, the only screen on which Walker's keys move the player.
        GameRunner.waitFor(2, 15000);
        // the chest above the entry of map 1 holds nothing
        Walker.until(GameRunner.UP, () -> Walker.field("hoveredMarker") != null, 10);
        GameRunner.press(GameRunner.FIRE);
        assertTrue(Battles.messages().contains("什么都没有"));
        Walker.until(GameRunner.DOWN, () -> g.player.posY >= 192, 20);
        Walker.until(GameRunner.LEFT, () -> g.mapId == 0, 10);
        GameRunner.waitFor(2, 15000);
        assertEquals(0, g.encounterList.size());
        assertEquals(potions + 3, count(2));
        // After coming back to map 0, the player stands on no marker.
        assertNull(Walker.field("hoveredMarker"));
    }
}
