/**
 * Has no state; the constructor ignores its GameScreen argument.
 */
public final class Context {
	public Context(final GameScreen m) {
	}
}
