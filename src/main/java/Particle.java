public final class Particle
{
    int x;
    int y;
    int sx;
    int sy;
    int life;
    boolean dead;

    public Particle()
    {
        life = 0;
        dead = false;
        x = 0;
        y = 0;
    }
}
