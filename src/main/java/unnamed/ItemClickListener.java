package unnamed;

import android.view.View;
import android.widget.AdapterView;

/**
 * Closes the menu popup and hands the chosen item's string id to its listener.
 */
final class ItemClickListener implements AdapterView.OnItemClickListener {
    final MenuPopupWindow window;

    ItemClickListener(MenuPopupWindow window) {
        this.window = window;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        window.dismissPopup();
        if (window.listener != null) {
            window.listener.onMenuItemSelected(window.items[position]);
        }
    }
}
