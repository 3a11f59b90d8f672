/*
 * Callback for a tap on a list row, giving the list, the row view, the row index and a second
 * index named imgIndex.
 */
package unnamed;

import android.view.View;
import android.widget.ListView;

public interface ItemClickCallback {
    void onListItemClick(ListView lv, View v, int index, int imgIndex);
}
