public final class ItemTemplate2 {
    String name;
    byte kind;
    byte level;
    int[] values;
    int[][] table;
    
    public ItemTemplate2() {
        this.values = null;
        this.table = null;
    }
}
