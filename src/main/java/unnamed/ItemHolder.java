/*
 * Per-row holder for a TextView, its row position and the owning MenuItemAdapter.
 */
package unnamed;

import android.widget.TextView;

class ItemHolder {

    TextView textView;
    int position;
    final MenuItemAdapter owner;

    ItemHolder(MenuItemAdapter menuitemadapter) {
        owner = menuitemadapter;
    }
}
