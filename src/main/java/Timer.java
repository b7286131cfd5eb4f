public final class Timer {
    int x;
    int y;
    int timer;
    int duration;
    int step;
    int id;
    int tolerance;
    int flag;
    int speed;
    int maxSpeed;
    
    public Timer(final Display m, final int id) {
        this.tolerance = 0;
        this.flag = 0;
        this.speed = 1;
        this.maxSpeed = 3;
        this.id = id;
    }
    
    final boolean tick() {
        this.timer -= this.step;
        return this.timer < -1 * this.tolerance;
    }
}
