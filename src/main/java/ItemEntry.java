// A falling particle of the weather and fade screens (snow, petals of /ui/lan.png): it drifts down
// the screen and starts again at the top once it has left it.
final class ItemEntry {
    int posX;
    int posY;
    private int speed;
    private int drift;

    ItemEntry() {
        posX = ImageUtil.nextInt(GameScreen.random, Display.screenWidth);
        posY = ImageUtil.nextInt(GameScreen.random, Display.screenHeight);
        speed = 1 + ImageUtil.nextInt(GameScreen.random, 3);
        drift = ImageUtil.nextInt(GameScreen.random, 3) - 1;
    }

    final void advanceFrame() {
        posY += speed;
        posX += drift;
        if (posY > Display.screenHeight || posX < -8 || posX > Display.screenWidth) {
            posY = -8;
            posX = ImageUtil.nextInt(GameScreen.random, Display.screenWidth);
        }
    }
}
