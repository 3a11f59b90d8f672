/*
 * Plain holder for the child views of one contact list row, filled by whoever inflates the row,
 * plus the ContactAdapter it belongs to.
 */
package unnamed;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class ListItemHolder {
	ImageView avatarView;
	TextView titleView;
	TextView subtitleView;
	ImageView deleteView;
	ImageView badgeView;
	TextView detailView;
	CheckBox checkBox;
	final ContactAdapter owner;

	ListItemHolder(ContactAdapter contactAdapter) {
		this.owner = contactAdapter;
	}
}
