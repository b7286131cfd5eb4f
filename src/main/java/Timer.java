// A particle of the map weather (id 0 rain, 1 snow, 2 moving left, as on the scroll screen):
// its screen position, set while the camera was at x, y, its size, step and sideways drift.
public final class Timer {
    int x;
    int y;
    int screenX;
    int screenY;
    int step;
    int id;
    int size;
    int drift;
    int speed;
    int maxSpeed;
    
    public Timer(final Display canvas, final int id) {
        this.size = 0;
        this.drift = 0;
        this.speed = 1;
        this.maxSpeed = 3;
        this.id = id;
    }
    
    /**
     * Returns true once the particle is fully past the left edge. With size 4, that happens when
     * screenX reaches -5.
     */
    final boolean tick() {
        this.screenX -= this.step;
        return this.screenX < -1 * this.size;
    }
}
