// A named value of a map object or entity; type 1 byte, 2 short, 3 int, 4 string.
public final class Attribute {
    String name;
    short type;
    String value;
}
