/**
 * Mutable data holder: defaults are empty strings, zero levels, skillId -1.
 */
public final class ChatEntry
{
    int maxLevel = 0;
    String name = "";
    String text = "";
    byte currentLevel = 0;
    byte skillId = -1;
    byte step = 0;

    byte level;
    int base;
    int icon;
}
