/**
 * Node in a sprite tree; starts hidden, aligned "middle", at zero offset, without sprite.
 */
public final class MapNode
{
    GameScreen game;
    Animation sprite;
    MapNode[] children;
    String align;
    int offsetX;
    int offsetY;
    boolean visible;

    public MapNode(GameScreen g)
    {
        sprite = null;
        align = "middle";
        offsetX = 0;
        offsetY = 0;
        visible = false;
        game = g;
    }
}
