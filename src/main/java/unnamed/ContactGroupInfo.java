/*
 * Document with a list of items created on the first addItem, plus a label and a note; release
 * clears and drops the list after the base release, so a later add starts a new one.
 */
package unnamed;

import java.util.ArrayList;

public class ContactGroupInfo extends Document {

	private ArrayList items;

	private String label;

	private String note;

	public ArrayList getItems() {
		return items;
	}

	public void addItem(MessageInfo item) {
		if (items == null) {
			items = new ArrayList();
		}
		items.add(item);
	}

	public void setLabel(String label) {
		this.label = label;
	}

	@Override
	public void release() {
		super.release();
		if (items != null) {
			items.clear();
			items = null;
		}
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getNote() {
		return this.note;
	}
}
