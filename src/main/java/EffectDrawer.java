/*
 * Holds one timed stat modifier (kind, amount, per-turn value, turn count, level, skill id and
 * flags) and, statically, draws the marker for an active stat at a given point. drawEffect reads
 * the screen's frame counter and phase to pick animation frames and to decide whether anything
 * shows.
 */
import javax.microedition.lcdui.Graphics;

public final class EffectDrawer
{
    int kind;

    int amount;
    int perTurn;
    int turns;
    int level;
    int skillId;

    boolean onMp; // set by the mp skills (kinds 34, 42)
    boolean landed;

    public EffectDrawer()
    {
        kind = 0;
        onMp = false;
        landed = false;
    }

    /**
     * Draws nothing when value is not positive or the stat is unlisted; stat 26 is drawn in any
     * phase, every other listed stat only when phase is 1. Animated stats cycle four frames, each
     * held for two ticks: frame 9 gives 9 / 2 % 4 = 0, frame 10 gives 1.
     */
    static void drawEffect(Graphics g, GameScreen game, int stat, int x, int y, int value)
    {
        if(value <= 0)
            return;

        int tick = game.frame;
        int current = game.phase;
        
        switch(stat)
        {
            case 5 :
                if(current != 1)
                    return;

                Animation.draw(game.cornerAnims[1], g, x, y, 0, tick / 2 % 4, false);
                break;
            case 26 :
                Animation.draw(game.cornerAnims[0], g, x, y, 0, tick / 2 % 4, false);
                break;
            case 41 :
                if(current != 1)
                    return;

                Animation.draw(game.cornerAnims[2], g, x, y, 0, tick / 2 % 4, false);
                break;
            case 31 :
                if(current != 1)
                    return;
                
                // Icon stats draw one 15x15 cell of the first state image, chosen per stat, then
                // the value at offset (10, 8).
                ImageUtil.drawFrame(g, game.stateImages[0], x, y, 15, 15, 1);
                game.drawNumber(g, value, x + 10, y + 8, (byte)2);
                break;
            case 35 :
                if(current != 1)
                    return;
                
                ImageUtil.drawFrame(g, game.stateImages[0], x, y, 15, 15, 3);
                game.drawNumber(g, value, x + 10, y + 8, (byte)2);
                break;
            case 38 :
                if(current != 1)
                    return;
                
                ImageUtil.drawFrame(g, game.stateImages[0], x, y, 15, 15, 2);
                game.drawNumber(g, value, x + 10, y + 8, (byte)2);
                break;
            case 25 :
                if(current != 1)
                    return;
                
                ImageUtil.drawFrame(g, game.stateImages[0], x, y, 15, 15, 0);
                game.drawNumber(g, value, x + 10, y + 8, (byte)2);
                break;
        }
    }
}
