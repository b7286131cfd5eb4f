// Move command (3): walks an actor to a pixel position, or to the player's position.
public final class Label extends Dialog {
    int targetX, targetY, endDirection;
    boolean toCurrentPosition, directMove, fastMove;

    Label(Actor actor, int targetX, int targetY, int endDirection,
            boolean toCurrentPosition, boolean fastMove, boolean directMove) {
        super(3);
        this.actor = actor;
        this.targetX = targetX;
        this.targetY = targetY;
        this.endDirection = endDirection;
        this.toCurrentPosition = toCurrentPosition;
        this.fastMove = fastMove;
        this.directMove = directMove;
    }
}
