// A map marker the player can open: a treasure chest (type 0, drawn with the box animation)
// holding items and money, optionally flagging a map event when taken.
public final class Bubble {
    int x, y;                   // pixels
    int type;
    int state;                  // 1 once opened
    Item[] items;
    int[] counts;
    int money;
    int eventId = -1;

    Bubble(int x, int y, int type, Item[] items, int[] counts, int money, int eventId) {
        this.x = x;
        this.y = y;
        this.type = type;
        this.items = items;
        this.counts = counts;
        this.money = money;
        this.eventId = eventId;
    }
}
