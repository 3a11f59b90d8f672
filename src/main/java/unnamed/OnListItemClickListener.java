package unnamed;

import android.view.View;
import android.widget.ListView;

/**
 * Told when a button inside a list row is clicked: which button, and the row's index.
 */
public interface OnListItemClickListener {

	void onListItemClick(ListView listView, View view, int which, int index);
}
