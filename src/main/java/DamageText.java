// A number that floats over a battle unit for 10 frames (damage, or healing in another colour).
final class DamageText {
    int value;
    int age;
    boolean critical;
    boolean healing;

    final void advance() {
        age++;
    }
}
