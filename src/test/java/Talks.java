import java.util.function.BooleanSupplier;

// Issue 8 tests (NPC scripts): presses one key until the game reaches a state; reads private fields.
class Talks {
    static void until(int key, BooleanSupplier reached, int maxPresses) throws Exception {
        for (int i = 0; !reached.getAsBoolean(); i++) {
            if (i == maxPresses) {
                throw new AssertionError("not reached: screen " + GameScreen.screenId + ", player at "
                        + GameScreen.instance.player2.posX + "," + GameScreen.instance.player2.posY);
            }
            GameRunner.press(key);
        }
    }

    static Object field(String name) throws Exception {
        java.lang.reflect.Field f = GameScreen.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(GameScreen.instance);
    }

    // Walks from the start to the village head (script 101), who speaks when met (screen 3).
    static void toTheVillageHead() throws Exception {
        GameScreen g = GameScreen.instance;
        until(GameRunner.LEFT, () -> g.player2.posX <= 140, 25);
        until(GameRunner.UP, () -> GameScreen.screenId == 3, 12);
    }

    // Takes the village head's task (接受委托: quest 1 and the 妖王令) and returns to the map.
    static void takeTheTask() throws Exception {
        toTheVillageHead();
        until(GameRunner.FIRE, () -> GameScreen.screenId == 12, 6);
        GameRunner.press(GameRunner.FIRE);
        until(GameRunner.FIRE, () -> GameScreen.screenId == 2, 16);
    }

    // New game; walks up to the hermit of map 0 (script 801 starts on touch) and reads his speech
    // until his choice (screen 12: 归隐江湖 / 继续闯荡).
    static GameMidlet toHermitsChoice() throws Exception {
        GameMidlet m = GameRunner.newGame();
        until(GameRunner.UP, () -> GameScreen.screenId != 2, 14);
        until(GameRunner.FIRE, () -> GameScreen.screenId == 12, 8);
        return m;
    }
}
