/**
 * Mutable data holder with name, portrait, type id and sprite index.
 */
public final class Credentials
{
    String name = "";
    String portrait = "";
    short typeId;
    short spriteIndex;
}
