/**
 * Holds a name, kind, level and two arrays, values and table, which start null.
 */
public final class CharacterTemplate {
    String name;
    byte kind;
    byte level;
    int[] values;
    int[][] table;
    
    public CharacterTemplate() {
        this.values = null;
        this.table = null;
    }
}
