// An entity definition of a map: an id and its named attributes.
public final class Entity {
    short id;
    Attribute[] attributes;
}
