import java.util.function.BooleanSupplier;

// Walks the player with one key until the game reaches a state; reads the game's private fields.
class Walker {
    static GameScreen game() {
        return GameScreen.instance;
    }

    static void until(int key, BooleanSupplier reached, int maxPresses) throws Exception {
        walk(key, reached, maxPresses, false);
    }

    // the same; fire closes what the way brings (a message, a speech)
    static void through(int key, BooleanSupplier reached, int maxPresses) throws Exception {
        walk(key, reached, maxPresses, true);
    }

    private static void walk(int key, BooleanSupplier reached, int maxPresses, boolean closing) throws Exception {
        // The goal is checked before each press, so an already reached goal costs no press.
        for (int i = 0; !reached.getAsBoolean(); i++) {
            // Fails after maxPresses presses if the goal still does not hold.
            if (i == maxPresses) {
                throw new AssertionError("not reached; player at " + game().player.posX + "," + game().player.posY
                        + " on map " + game().mapId + ", screen " + GameScreen.screenId);
            }
            // While closing, any screen but 2 takes fire, so a message or speech is dismissed
            // instead of moving.
            GameRunner.press(closing && GameScreen.screenId != 2 ? GameRunner.FIRE : key);
        }
    }

    // a private field of the game
    static Object field(String name) {
        try {
            // Only fields declared by GameScreen itself are found, not inherited ones.
            java.lang.reflect.Field f = GameScreen.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(game());
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test rather than raising an error.
            throw new AssertionError(e);
        }
    }
}
