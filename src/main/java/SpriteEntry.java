/**
 * Pairs a name with an Animation sprite.
 */
public final class SpriteEntry
{
    String name;
    Animation sprite;
}
