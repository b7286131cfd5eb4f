/**
 * Holds three thresholds, grant amounts, a reward item table, title and text strings, and three
 * flags. The constructor zeroes the numbers, empties the strings, clears the flags and leaves
 * rewardItems null.
 */
public final class Settings {
    int silverNeeded;
    int partyLevelNeeded;
    int levelNeeded;
    int silver;
    int reputation;
    byte banner;
    int[][] rewardItems;
    String title;
    String text;
    boolean reached;
    boolean claimed;
    boolean visible;
    
    public Settings() {
        this.silverNeeded = 0;
        this.partyLevelNeeded = 0;
        this.levelNeeded = 0;
        this.reputation = 0;
        this.banner = 0;
        this.rewardItems = null;
        this.title = "";
        this.text = "";
        this.reached = false;
        this.claimed = false;
        this.visible = false;
    }
}
