// A text command: speech (0), tip (1), messages (5, 7), reject flag (3), highlight
// rectangle (4), and the commands that name a card, picture or profile by text.
public final class Backdrop extends Dialog {
    String text = "", label, image;
    Entity subject;             // the profile a rename command changes
    int key;                    // tip: the key that answers it
    int number;                 // speech: portrait action; prompt: event id
    int[] points;               // highlight: rectangle {x, y, w, h} and its target {x, y, w, h}
    boolean rejected;
    boolean showHead = true, showName = true, faceSpeaker;

    Backdrop(int type, String text, Actor speaker) {
        super(type);
        this.text = text;
        actor = speaker;
        faceSpeaker = speaker != null;
    }

    Backdrop(int type, String text, int key) {
        super(type);
        this.text = text;
        this.key = key;
    }

    Backdrop(int type, boolean rejected) {
        super(type);
        this.rejected = rejected;
    }

    Backdrop(int type, int[] points) {
        super(type);
        this.points = points;
    }
}
