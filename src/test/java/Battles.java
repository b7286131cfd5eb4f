import org.microemu.MIDletBridge;

// Walks a new game to map 1 and into a fight, and plays battle turns with the phone's keys.
class Battles {
    /**
     * Raw key codes as the emulator passes them; they equal GameRunner's FIRE, DOWN and RSK.
     */
    static final int FIRE = -5, DOWN = -2, RSK = -7;

    static GameScreen game() { return GameScreen.instance; }

    /**
     * Keeps the key down for ms so the player walks on, unlike GameRunner.press, which taps it;
     * the 100 ms after the release lets it be handled before the next key.
     */
    static void hold(int key, int ms) throws Exception {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
        Thread.sleep(ms);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(key);
        Thread.sleep(100);
    }

    // new game; walks right onto map 1
    static void toMap1() throws Exception {
        GameRunner.newGame();
        rightToMap1();
    }

    // from map 0 right onto map 1
    static void rightToMap1() throws Exception {
        // At most 20 half-second steps; it stops as soon as the map changes, so the player is not
        // walked further into map 1.
        for (int i = 0; i < 20 && game().mapId == 0; i++) hold(GameRunner.RIGHT, 500);
        GameRunner.waitFor(2, 10000);
    }

    // the bandit (script 121: talk, then a fixed battle against one 山贼)
    static void toBandit() throws Exception {
        toMap1();
        meetBandit();
    }

    // from the entry of map 1 right to the bandit, through his speech into his battle
    static void meetBandit() throws Exception {
        // Screen 2 is the map; the walk ends once the bandit's speech (3) opens.
        for (int i = 0; i < 15 && GameScreen.screenId == 2; i++) hold(GameRunner.RIGHT, 400);
        // Fire pages through the speech; leaving screen 3 means his battle has begun.
        for (int i = 0; i < 20 && GameScreen.screenId == 3; i++) GameRunner.press(FIRE);
        tutorial();
    }

    // the encounter monster (kind 7) below the entry of map 1: a random battle from the map's table
    static void toEncounter() throws Exception {
        toEncounter(0);
    }

    // the same, with the chance in percent that the party opens the battle (the map's is 10), seeded
    static void toEncounter(int preemptiveChance) throws Exception {
        toMap1();
        // Set before the encounter is met, so the battle that follows uses this chance and not the
        // map's.
        game().chances[0] = (byte) preemptiveChance;
        downToEncounter();
        tutorial();
    }

    // from the entry of map 1 down into the encounter monster, until its battle opens
    static void downToEncounter() throws Exception {
        for (int i = 0; i < 10 && GameScreen.screenId == 2; i++) hold(GameRunner.DOWN, 300);
    }

    // the encounter battle won: through its results to map 1, out left to map 0 and in again, where the
    // encounter monster stands anew, and down into its next battle
    static void encounterAgain() throws Exception {
        Talks.until(FIRE, () -> game().mapId == 1 && GameScreen.screenId == 2, 30);
        Walker.until(GameRunner.UP, () -> game().player.posY <= 192, 20);
        Walker.until(GameRunner.LEFT, () -> game().mapId == 0, 20);
        GameRunner.waitFor(2, 15000);
        rightToMap1();
        downToEncounter();
        awaitTurn();
    }

    // the game's first battle opens with the tutorial (/maps/0bt, J46): fire through its speeches and
    // tip, 攻击 on the first enemy; then the party's next turn
    static void tutorial() throws Exception {
        // Waits up to 300 x 50 ms for the tutorial to load, so the fire presses below are spent on
        // its events.
        for (int i = 0; i < 300 && !game().tutorialLoaded; i++) Thread.sleep(50);
        Talks.until(FIRE, () -> game().eventQueue.isEmpty() && game().currentEvent == null, 30);
        awaitTurn();
    }

    // waits until the party may choose (screen 16, phase 1, no defeat playing) or the battle is over (31, 32, map)
    static void awaitTurn() throws Exception {
        long end = System.currentTimeMillis() + 15000;
        // Screens 31 and 32 come after a battle, 2 is the map and 7 a message box; any of them
        // also ends the wait, so callers that loop on attack stop once the battle ends.
        while (!(GameScreen.screenId == 16 && game().phase == 1 && game().currentEvent == null
                && game().battleView.resultAction < 0) && GameScreen.screenId != 31
                && GameScreen.screenId != 32 && GameScreen.screenId != 2 && GameScreen.screenId != 7) {
            if (System.currentTimeMillis() > end) throw new AssertionError("no turn; screen " + GameScreen.screenId);
            Thread.sleep(50);
        }
    }

    // opens the battle menu on the unit and picks entry n (0 攻击, 1 技能, 2 物品, 3 逃跑, 4 必杀, 5 商城)
    static void menu(int n) throws Exception {
        GameRunner.press(FIRE);
        // Steps down from the current entry and wraps after 6 entries; from entry 4, n = 1 takes 3
        // presses (4, 5, 0, 1).
        for (int i = game().commandIndex; i != n; i = (i + 1) % 6) GameRunner.press(DOWN);
        GameRunner.press(FIRE);
    }

    // 攻击 on the first living enemy, then the enemies' turn
    static void attack() throws Exception {
        menu(0);
        // The second fire picks the target the cursor starts on, the first living enemy.
        GameRunner.press(FIRE);
        awaitTurn();
    }

    // 物品: 金创药, 给予使用 on the first member, then the enemies' turn
    static void herb() throws Exception {
        menu(2);
        // Lets the bag open before the four fires go through 金创药, 给予使用 and the first member.
        Thread.sleep(500);
        GameRunner.press(FIRE, FIRE, FIRE, FIRE);
        awaitTurn();
    }

    static Character enemy(int slot) { return game().rightUnits[slot]; }

    // the passing messages (GameScreen.addMessage) not yet shown away
    static java.util.Vector messages() throws Exception {
        return (java.util.Vector) Walker.field("messages");
    }

    static Character hero() { return (Character) game().party.elementAt(0); }

    // new game; the trainer of map 0 takes the player to map 16, whose battle plays the tutorial (J46):
    // its speeches, the tip, 攻击 on the wolf; returns at the party's turn after it
    static void toTrainer() throws Exception {
        GameRunner.newGame();
        Talks.until(GameRunner.UP, () -> game().player.posY <= 152, 6);
        trainer();
    }

    // from the trainer's row of map 0 right to him, through a met villager, into the tutorial battle
    static void trainer() throws Exception {
        GameScreen g = game();
        Walker.through(GameRunner.RIGHT, () -> g.mapId == 16, 60);
        GameRunner.waitFor(3, 15000); // 出招吧！
        Talks.until(FIRE, () -> g.inTutorial && g.eventQueue.isEmpty() && g.currentEvent == null, 30);
        awaitTurn();
    }

    static void toMap1AfterTrainer() throws Exception {
        toTrainer();
        winTrainer();
    }

    // the trainer's battle won (its win script takes the player back to map 0), then right onto map 1
    static void winTrainer() throws Exception {
        // At most 10 attacks; the loop stops once the battle has left screen 16.
        for (int i = 0; i < 10 && GameScreen.screenId == 16; i++) attack();
        GameRunner.waitFor(31, 5000);
        // Fires through the results until the win script has put the player back on map 0.
        Talks.until(FIRE, () -> game().mapId == 0 && GameScreen.screenId == 2, 30);
        for (int i = 0; i < 30 && game().mapId == 0; i++) { // the hero's level makes an achievement (7) on the way
            if (GameScreen.screenId == 7) GameRunner.press(FIRE);
            else hold(GameRunner.RIGHT, 500);
        }
        GameRunner.waitFor(2, 10000);
    }
}
