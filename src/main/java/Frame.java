/**
 * Plain data holder; every field stays zero or null until assigned.
 */
public final class Frame {
	int width;
	int height;
	int[] pixels;
	int frameCount;

	// a random-encounter entry of a map (MapLoader "monster"): weight %, kind, grade, variant
	int weight;
	int kind;
	int grade;
	int variant;
}
