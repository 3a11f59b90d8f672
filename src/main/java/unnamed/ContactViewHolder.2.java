package unnamed;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Plain holder for one list row's views. The fields are filled by the owning adapter, not looked
 * up here.
 */
class ContactViewHolder {
	ImageView avatarView;
	TextView titleView;
	TextView subtitleView;
	ImageView iconView;
	ImageView badgeView;
	TextView detailView;
	CheckBox checkBox;
	final ContactAdapter owner;

	ContactViewHolder(ContactAdapter contactAdapter) {
		this.owner = contactAdapter;
	}
}
