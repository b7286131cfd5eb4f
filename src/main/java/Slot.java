/**
 * Names one animation by byte id; ResourceTable fills cache on the first request.
 */
public final class Slot {
	byte id;
	String name;
	Animation cache;
	Animation backup;
}
