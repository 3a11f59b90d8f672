/*
 * Row holder keeping a title view and its owning string array adapter.
 */
package unnamed;

import android.widget.TextView;

class RowHolder2 {
    TextView titleView;
    final StringArrayAdapter adapter;

    RowHolder2(StringArrayAdapter adapter) {
        this.adapter = adapter;
    }
}
