/*
 * Click listener that forwards the clicked list position to the PickerHost's listener, and ignores
 * clicks while that listener is null.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

final class ItemSelectListener implements AdapterView.OnItemClickListener {

    final PickerHost owner;

    ItemSelectListener(PickerHost owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        if (owner.listener != null) {
            owner.listener.onItemSelected(position);
        }
    }
}
