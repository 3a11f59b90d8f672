/*
 * Pairs a label view with the ContactItem it was created for.
 */
package unnamed;

import android.widget.TextView;

class ViewHolder2 {
	TextView label;
	final ContactItem item;

	ViewHolder2(ContactItem data) {
		super();
		this.item = data;
	}
}
