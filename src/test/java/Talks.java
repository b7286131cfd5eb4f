// NPC scripts: walks to the people of map 0 and reads their scripts through with the phone's keys.
class Talks extends Walker {
    // Walks from the start to the village head (script 101), who speaks when met (screen 3).
    static void toTheVillageHead() throws Exception {
        GameScreen g = GameScreen.instance;
        until(GameRunner.LEFT, () -> g.player.posX <= 140, 25);
        // Meeting the head opens his talk (screen 3) with no key pressed.
        until(GameRunner.UP, () -> GameScreen.screenId == 3, 12);
    }

    // Takes the village head's task (接受委托: quest 1 and the 妖王令) and returns to the map.
    static void takeTheTask() throws Exception {
        toTheVillageHead();
        // Reads his talk up to the choice (screen 12); the FIRE after it accepts the task.
        until(GameRunner.FIRE, () -> GameScreen.screenId == 12, 6);
        GameRunner.press(GameRunner.FIRE);
        // Reads on until the map (screen 2) is back.
        until(GameRunner.FIRE, () -> GameScreen.screenId == 2, 16);
    }

    // New game; walks up to the hermit of map 0 (script 801 starts on touch) and reads his speech
    // until his choice (screen 12: 归隐江湖 / 继续闯荡).
    static GameMidlet toHermitsChoice() throws Exception {
        GameMidlet m = GameRunner.newGame();
        // Walks up until touching the hermit starts his script and leaves the map.
        until(GameRunner.UP, () -> GameScreen.screenId != 2, 14);
        until(GameRunner.FIRE, () -> GameScreen.screenId == 12, 8);
        return m;
    }
}
