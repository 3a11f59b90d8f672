/*
 * Holds the check, icon, photo, name, phone and status views of one contact-list row, together
 * with its owning adapter.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

class RowViewHolder
{
    ImageView checkView;
    ImageView iconView;
    TextView nameView;
    ImageView photoView;
    TextView phoneView;
    TextView statusView;
    final ContactListAdapter host;

    RowViewHolder(ContactListAdapter adapter) {
        this.host = adapter;
    }
}
