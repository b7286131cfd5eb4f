// STAND-IN for the SMS billing service. The real service shows the price text and sends a premium SMS
// (code, prefix) to pay for a purchase; this stand-in sends nothing and always answers "unpaid".
final class Dialog2 {
    // Only tests set this, to take a caller's "paid" branch.
    static boolean paid;

    static boolean confirm(Object midlet, Display canvas, String text, int a, int b, String prefix, String code) {
        return paid;
    }
}
