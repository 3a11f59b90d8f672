package unnamed;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The child views of one CircleMemberAdapter row.
 */
final class ItemViewHolder {
	ImageView icon;
	TextView title;
	TextView subtitle;
	CheckBox checkBox;
	final CircleMemberAdapter adapter;

	ItemViewHolder(CircleMemberAdapter adapter) {
		this.adapter = adapter;
	}
}
