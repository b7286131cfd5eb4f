/**
 * Mutable particle state: position, frame, life and dead flag.
 */
public final class Particle
{
    int x;
    int frame;
    int sx;
    int sy;
    int life;
    boolean dead;

    public Particle()
    {
        life = 0;
        dead = false;
        x = 0;
        frame = 0;
    }
}
