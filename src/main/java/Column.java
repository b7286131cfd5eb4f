import java.util.Vector;

// Choice command (12): a title, the option texts and the script steps each option runs.
public final class Column extends Dialog {
    String title;
    String[] options;
    Vector[] branches;
    Column table = this;        // the option -> steps table is the command itself

    Column(String title, String[] options, Vector[] branches) {
        super(12);
        this.title = title;
        this.options = options;
        this.branches = branches;
    }

    // The steps of the option with this text, or null.
    Vector lookup(String option) {
        for (int i = 0; i < options.length; i++) {
            if (options[i].equals(option)) {
                return i < branches.length ? branches[i] : null;
            }
        }
        return null;
    }
}
