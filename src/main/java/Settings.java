public final class Settings {
    int level;
    int exp;
    int gold;
    int rank;
    int count;
    byte mode;
    int[][] table;
    String title;
    String text;
    boolean enabled;
    boolean dirty;
    boolean visible;
    
    public Settings() {
        this.level = 0;
        this.exp = 0;
        this.gold = 0;
        this.count = 0;
        this.mode = 0;
        this.table = null;
        this.title = "";
        this.text = "";
        this.enabled = false;
        this.dirty = false;
        this.visible = false;
    }
}
