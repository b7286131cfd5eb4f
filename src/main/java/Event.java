/*
 * Event is a Dialog that carries the arguments of one request, with one constructor for each shape
 * of argument: a label, id and count arrays, a screen position and size, a Vector of items, a
 * Character or an Actor. Most constructors first reset the optional fields to false, null or true
 * and then store their arguments. Several also copy index into the inherited value field and
 * target into the inherited actor field.
 */
import java.util.Vector;

public final class Event extends Dialog {
	/**
	 * These initializers run after Dialog's constructor and before each constructor body, so a
	 * constructor that never sets mode, visible or text keeps 2, true and the empty string.
	 */
	int mode = 2;
	boolean visible = true;
	String label;
	int index;
	int[] ids;
	boolean repeat;
	Vector items;
	Character source;
	
	boolean flagged;
	Actor target;
	int x;
	int y;
	int[] counts;
	String text = "";
	int height;
	int width;
	
	/**
	 * Passes the fixed code 36 to Dialog, and type is never read. Only source is stored, and
	 * flagged ends up true.
	 */
	Event(int type, Character source) {
		super(36);
		repeat = false;
		items = null;
		ids = null;
		counts = null;
		this.source = null;
		flagged = true;
		this.source = source;
	}
	
	/**
	 * Passes 35 to Dialog; type and id are never read. Unlike most constructors it resets nothing,
	 * so flagged stays false and the arrays keep their defaults.
	 */
	Event(int type, int id, int x, int y, int mode, String text) {
		super(35);
		visible = true;
		index = 0;
		this.x = x;
		this.y = y;
		this.mode = mode;
		this.text = text;
	}
	
	Event(int type, int[] ids, int[] counts, int x, int y) {
		super(type);
		repeat = false;
		items = null;
		this.ids = null;
		this.counts = null;
		source = null;
		flagged = true;
		this.ids = ids;
		this.counts = counts;
		this.x = x;
		this.y = y;
	}

	public Event(int type, String label, int[] ids) {
		super(type);
		this.ids = ids;
		this.label = label;
	}

	public Event(int type, String label, int[] ids, Actor target) {
		super(type);
		this.ids = ids;
		this.label = label;
		// The same Actor is written to both target and the inherited actor field.
		this.target = actor = target;
	}
	
	Event(int type, String label, int index, int x, int y) {
		// Passes 89 whatever type is given, and stores index in the inherited value field as well.
		super(89);
		visible = true;
		mode = 2;
		repeat = false;
		items = null;
		ids = null;
		counts = null;
		source = null;
		flagged = true;
		this.label = label;
		this.index = value = index;
		this.x = x;
		this.y = y;
	}

	Event(int type, Vector items, int x, int y, boolean flagged, boolean repeat) {
		// Passes 38. The flagged and repeat arguments overwrite the reset values set just above
		// them.
		super(38);
		this.repeat = false;
		this.items = null;
		ids = null;
		counts = null;
		source = null;
		this.flagged = true;
		this.items = items;
		this.x = x;
		this.y = y;
		this.flagged = flagged;
		this.repeat = repeat;
	}
	
	Event(int type, int index) {
		super(type);
		this.index = 0;
		repeat = false;
		items = null;
		ids = null;
		counts = null;
		source = null;
		flagged = true;
		this.index = value = index;
	}
	
	public Event(int type, int index, boolean repeat) {
		// Passes the fixed code 21 instead of type.
		super(21);
		this.index = value = index;
		flagged = true;
		this.repeat = repeat;
		items = null;
		ids = null;
		counts = null;
		source = null;
	}
	
	Event(int type, int index, Actor target) {
		super(type);
		repeat = false;
		items = null;
		ids = null;
		counts = null;
		source = null;
		flagged = true;
		this.index = value = index;
		this.target = actor = target;
	}
	
	public Event(int type, String label) {
		super(type);
		this.label = label;
	}

	Event(int type, int index, int x, int y) {
		super(type);
		visible = true;
		mode = 2;
		repeat = false;
		items = null;
		ids = null;
		counts = null;
		source = null;
		flagged = true;
		this.index = value = index;
		this.x = x;
		this.y = y;
	}

	Event(int type, int x, int y) {
		super(type);
		repeat = false;
		items = null;
		ids = null;
		counts = null;
		source = null;
		flagged = true;
		this.x = x;
		this.y = y;
	}

	Event(int type, int x, int y, int w, int h) {
		super(type);
		repeat = false;
		items = null;
		ids = null;
		counts = null;
		source = null;
		flagged = true;
		this.x = x;
		this.y = y;
		this.width = w;
		this.height = h;
	}

	Event(int type, int index, int x, int y, Actor target) {
		// Passes the fixed code 22, copies index into value and copies target into actor.
		super(22);
		repeat = false;
		items = null;
		ids = null;
		counts = null;
		source = null;
		flagged = true;
		this.index = value = index;
		this.x = x;
		this.y = y;
		this.target = actor = target;
	}
}
