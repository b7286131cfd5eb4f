// Item command (7): its arguments are the Dialog ones (value = item id, second = count).
public final class ItemEvent extends Dialog {
    ItemEvent(int type) {
        super(type);
    }
}
