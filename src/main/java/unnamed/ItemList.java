/*
 * Document that keeps AttachmentData items in a list made on the first addItem. getItems returns
 * null before any add and again after release clears the list.
 */
package unnamed;

import java.util.ArrayList;

public class ItemList extends Document {

	private ArrayList<AttachmentData> items;

	public ArrayList<AttachmentData> getItems() {
		return items;
	}

	public void addItem(final AttachmentData item) {
		if (items == null) {
			items = new ArrayList<AttachmentData>();
		}
		items.add(item);
	}

	@Override
	public void release() {
		super.release();
		if (items != null) {
			items.clear();
			items = null;
		}
	}
}
