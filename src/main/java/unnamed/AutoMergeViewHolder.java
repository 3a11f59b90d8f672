/*
 * Holds the contact container, checkbox and select button of one merge row, and is stored in the
 * row view's tag.
 */
package unnamed;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

class AutoMergeViewHolder {
    LinearLayout container;
    CheckBox checkBox;
    Button button;
    final AutoMergeContactAdapter adapter;


    AutoMergeViewHolder(AutoMergeContactAdapter adapter){
        this.adapter = adapter;
    }


}
