public final class Record {
	byte kind;
	int value;
	String label;

	public Record() {
		this.label = "";
	}
}
