import java.util.Vector;

// A sprite on the tile map: the player, an NPC, a scripted object, or a trigger zone (TriggerZone).
// Positions are in pixels; direction is -1 left, 0 up, 1 right, 2 down. Actions are
// 0/1/2 standing down/up/sideways and +4 walking; a left-facing sprite is drawn mirrored.
public class Actor {
    GameScreen screen;
    int posX, posY;
    int[] homeTile;
    int direction, initialDirection, endDirection;
    int action;
    int animFrame, frameTick;
    int npcFrame = -1, status;
    int typeId, kind, id, speed;
    boolean isUnit, visible = true, hidden, removed, disabled, done, ready;
    // scripts: every script of the actor, each a Vector {id, flag, trigger-on-face, hint direction,
    // steps...}; script is the one that runs when the player meets the actor, commands its steps.
    Vector scripts;
    Vector script, commands, scriptState;
    String condition = "all";   // zone: "all" or the direction the player must face
    // movement: moveQueue is the trail followers walk, waypoints the "col&row"
    // tiles of a scripted walk, targetX/targetY the pixel position being walked to
    Vector moveQueue = new Vector(), waypoints;
    int targetX, targetY, moveDelay, moveMode, variant, behavior, wanderDelay;
    boolean moving, running, directMove, fastMove, ignoresCollision, scripted;
    int state, previousState, stateParam, targetIndex = -1;
    Dialog pendingEvent, pendingDialog;     // the command to finish when the state ends
    int emote = -1, emoteTimer, particleId;
    Object particles;

    // A trigger zone or other object without a sprite.
    Actor(GameScreen screen, int x, int y, int width, int height, Vector scripts, int kind) {
        this.screen = screen;
        posX = x;
        posY = y;
        this.scripts = scripts != null ? scripts : new Vector();
        this.kind = kind;
    }

    // A sprite of type typeId (its animation) with its own id.
    Actor(GameScreen screen, int x, int y, int direction, int speed, int typeId, int id, int kind) {
        this(screen, x, y, 0, 0, null, kind);
        this.direction = initialDirection = direction;
        this.speed = speed;
        this.typeId = typeId;
        this.id = id;
        isUnit = true;
        refresh(this);
    }

    // Adds a script; it is also the one to run until the screen picks another.
    void setScript(Vector s) {
        scripts.addElement(s);
        script = s;
    }

    // The script with this id, else the one at this index, else null.
    Vector findScript(int n) {
        for (int i = 0; i < scripts.size(); i++) {
            Vector s = (Vector) scripts.elementAt(i);
            // A script's id is read from its first element as a number; an id match wins over the
            // index fallback below, so an id equal to another script's index hides that script.
            if (Integer.parseInt((String) s.elementAt(0)) == n) {
                return s;
            }
        }
        return n >= 0 && n < scripts.size() ? (Vector) scripts.elementAt(n) : null;
    }

    private static int baseAction(int dir) {
        return dir == 2 ? 0 : dir == 0 ? 1 : 2;
    }

    // Standing pose of the current direction, first frame.
    static void refresh(Actor a) {
        a.action = baseAction(a.direction);
        a.animFrame = 0;
    }

    // Turns to the current direction, standing or walking as before.
    static void updateFacing(Actor a) {
        // Bit 4 (walking) is kept, so turning mid-walk keeps the walk cycle.
        a.action = (a.action & 4) | baseAction(a.direction);
    }

    // One walking step of the animation.
    static void advanceFrame(Actor a) {
        a.action = 4 | baseAction(a.direction);
        Animation anim = a.isUnit ? a.screen.animationFor(a) : null;
        int n = anim == null ? 0 : Animation.getFrameCount(anim, a.action);
        // The frame wraps at the action's frame count, and stays 0 when there is no animation or
        // it has no frames.
        a.animFrame = n > 0 ? (a.animFrame + 1) % n : 0;
    }

    // Starts a walk to the pixel position (x, y), facing it.
    static void setDestination(Actor a, int x, int y) {
        int dx = x - a.posX, dy = y - a.posY;
        if (dx != 0 || dy != 0) {
            // Ties go horizontal: dx 3, dy -3 faces right (1). A zero move keeps the old
            // direction.
            a.direction = Math.abs(dx) >= Math.abs(dy) ? (dx < 0 ? -1 : 1) : (dy < 0 ? 0 : 2);
        }
        a.targetX = x;
        a.targetY = y;
        a.moving = true;
        updateFacing(a);
    }

    static void setPath(Actor a, Vector waypoints, boolean direct) {
        a.waypoints = waypoints;
        a.directMove = direct;
    }

    // Gives experience to the party member the actor stands for, else to the leader.
    static void addExperience(Actor a, int amount) {
        Vector party = a.screen.party;
        Character c = null;
        for (int i = 0; i < party.size(); i++) {
            Character m = (Character) party.elementAt(i);
            // c starts as the first member (the leader) and is replaced by any member whose id is
            // the actor's typeId.
            if (m.id == a.typeId || c == null) {
                c = m;
            }
        }
        if (c == null) {
            return;
        }
        c.exp += amount;
        // Surplus experience carries over: maxExp 100, exp 90 plus 30 gives one level and 20 left.
        // At MAX_LEVEL the loop stops and exp may stay above maxExp.
        while (c.exp >= c.maxExp && c.level < Character.MAX_LEVEL) {
            int rest = c.exp - c.maxExp;
            Character.setLevel(c, c.level + 1, true);
            // Set after setLevel because setLevel zeroes exp.
            c.exp = rest;
        }
    }
}
