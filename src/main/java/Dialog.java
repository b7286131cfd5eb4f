import java.util.Vector;

// One command of a map script. GameScreen's interpreter switches on type; the fields are
// the command's arguments, filled by whoever parses the script. Subclasses carry the
// arguments of the commands that have their own shape (Backdrop, Label, Icons, ...).
public class Dialog {
    // Scene switch asked for by the ending commands (33, 34): canvas state and screen id.
    static int transitionMode, transitionTarget;
    // SMS purchase of reputation points; off, so a shortage is only reported.
    static boolean purchaseAvailable;

    int type;
    boolean active = true;      // cleared when the command has finished
    boolean triggered;          // set when its step list is run
    int value;                  // main argument: an id, a script id, a direction, an amount
    int first, second;          // further arguments (also read as firstArg, secondArg)
    int firstArg, secondArg;
    int param, param2, targetId;
    int passScript = -1, failScript = -1;   // scripts to jump to after a check
    int id;
    String name;
    boolean flag, extraFlag;
    int[] args, params, amounts;
    Vector members;
    Actor actor;                // the sprite the command acts on
    Entity entity;
    Character character;

    Dialog(int type) {
        this.type = type;
    }

    // Hands the canvas the scene switch set in transitionMode/transitionTarget.
    static void startTransition() {
        GameScreen.canvas.pendingScreen = transitionTarget;
        GameScreen.canvas.pendingState = transitionMode;
    }
}
