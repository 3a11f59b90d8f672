package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.brinofen.phone.R;
import com.brinofen.phone.activity.AutoMergeContactActivity;

/**
 * Row tap on the merge screen. In one-key merge mode it toggles the group's selection (keyed by
 * list position) and its checkbox; otherwise rows are chosen with their select button.
 */
public class MergeItemClickListener implements AdapterView.OnItemClickListener {

    final AutoMergeContactActivity activity;

    public MergeItemClickListener(AutoMergeContactActivity activity, ContactMergeListener tag) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!AutoMergeContactActivity.getMergeEnabled(activity)) {
            return;
        }
        Object selected = AutoMergeContactActivity.getSelectedItems(activity).get(position);
        boolean checked = !(selected != null && (Boolean) selected);
        AutoMergeContactActivity.getSelectedItems(activity).put(Integer.valueOf(position), Boolean.valueOf(checked));
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.contact_merge_entry_checkBox);
        if (checkBox != null) {
            checkBox.setChecked(checked);
        }
    }
}
