// An object placed on a map object layer: its entity definition (1-based) at a tile column/row.
public final class LayerCell {
    short defIndex;
    short col;
    short row;
    Attribute[] attributes;
}
