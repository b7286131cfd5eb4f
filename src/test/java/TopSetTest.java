/*
 * Checks the top set's purchase from the bonus menu: the item ids of bags 1 and 2 are snapshotted,
 * an unpaid purchase leaves them unchanged, and a paid one appends four ids.
 */
import static org.junit.Assert.assertEquals;

import java.util.Vector;
import org.junit.Test;

// J40: the top equipment set (bonus menu 顶级套装 → set list 123 → description 121 → SMS ##0401).
public class TopSetTest {
    /**
     * Lists the ids of bags 1 and 2 in bag order, each followed by a space, so two snapshots
     * compare as strings.
     */
    static String items() {
        StringBuffer s = new StringBuffer();
        for (int b = 1; b <= 2; b++) {
            Vector bag = GameScreen.bags[b];
            for (int i = 0; i < bag.size(); i++) {
                s.append(((Item) bag.elementAt(i)).id).append(' ');
            }
        }
        return s.toString();
    }

    @Test
    public void theSetIsRefusedUnpaidAndGrantedPaid() throws Exception {
        GameRunner.newGame();
        String before = items();
        GameRunner.press(GameRunner.RSK);
        GameRunner.waitFor(84, 2000);
        GameRunner.press(GameRunner.UP, GameRunner.FIRE);
        GameRunner.waitFor(123, 2000);
        GameRunner.press(GameRunner.RIGHT, GameRunner.FIRE);
        GameRunner.waitFor(121, 2000);
        assertEquals(BonusMenuTest.REFUSED, BonusMenuTest.buy(GameRunner.FIRE, 121));
        assertEquals(before, items());
        // The billing stub now answers paid, so the second purchase takes the granting branch.
        Dialog2.paid = true;
        BonusMenuTest.buy(GameRunner.FIRE, 121);
        // The four new ids must follow every earlier id, in this order.
        assertEquals(before + "132 217 220 223 ", items());
        GameRunner.press(GameRunner.RSK);
        GameRunner.waitFor(123, 2000);
    }
}
