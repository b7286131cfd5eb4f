/**
 * One id, value and label entry of LabelTable; the label starts as an empty string.
 */
public final class Record {
	byte id;
	int value;
	String label;

	public Record() {
		this.label = "";
	}
}
