public final class Frame {
	int width;
	int height;
	int[] pixels;
	int frameCount;

}
