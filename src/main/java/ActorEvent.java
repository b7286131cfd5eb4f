// A command that names the actor whose scripts it picks from (the puzzle result).
public final class ActorEvent extends Dialog {
    ActorEvent(int type, Actor actor) {
        super(type);
        this.actor = actor;
    }
}
