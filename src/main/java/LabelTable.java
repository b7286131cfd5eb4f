/**
 * Looks up Records by id in the shared static table, returning an empty label or a zero value when
 * no record matches. The table starts null, so it must be filled before any lookup or getAllIds
 * call.
 */
public final class LabelTable {
	boolean locked;
	boolean visible;
	int id;
	static Record[] table;

	static {
		LabelTable.table = null;
	}

	public LabelTable(final GameScreen m, final int id) {
		this.id = -1;
		this.locked = false;
		this.visible = false;
		this.id = id;
		this.locked = false;
		this.visible = false;
	}

	static String getLabelById(final int id, final GameScreen m) {
		final Record r = findRecord(id);
		return r == null ? "" : r.label;
	}

	static int getValueById(final int id, final GameScreen m) {
		final Record r = findRecord(id);
		return r == null ? 0 : r.value;
	}

	/**
	 * Scans in order and returns the first match, so a later duplicate id is never found.
	 * Record.id is a byte, so an id outside -128..127 never matches.
	 */
	static Record findRecord(final int id) {
		for (int i = 0; i < LabelTable.table.length; ++i) {
			if (LabelTable.table[i].id == id) {
				return LabelTable.table[i];
			}
		}
		return null;
	}

	static int[] getAllIds() {
		final int[] r = new int[LabelTable.table.length];
		for (int i = 0; i < LabelTable.table.length; ++i) {
			r[i] = LabelTable.table[i].id;
		}
		return r;
	}
}
