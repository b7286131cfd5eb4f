// A cloud or a wind-blown leaf/petal of the map weather: position in map pixels and animation frame.
final class ScrollX {
    int x;
    int y;
    int frame;
}
