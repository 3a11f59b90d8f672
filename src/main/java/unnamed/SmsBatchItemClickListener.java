/*
 * Click listener for SMSBatchActivity's batch list that toggles a row's selection. The selection
 * is kept in the activity's selected-items map, keyed by the row's thread id. The listener keeps
 * the row's checkbox in step with the map. It then refreshes the delete button's count text and
 * the select-all button's label.
 */
package unnamed;

import com.brinofen.phone.R;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.brinofen.phone.activity.SMSBatchActivity;

public final class SmsBatchItemClickListener implements AdapterView.OnItemClickListener {

    final SMSBatchActivity activity;

    public SmsBatchItemClickListener(SMSBatchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int pos, long id) {

        // Selection is keyed by thread id, so rows that share a thread id share one selection
        // entry.
        long messageId = ((ListItem) SMSBatchActivity.getMessages(activity).get(pos)).getThreadId();

        CheckBox check = (CheckBox) v.findViewById(R.id.sms_checkbox);

        // A missing key or a false value counts as unselected. Deselecting removes the key instead
        // of storing false, so size() below counts only selected rows.
        boolean selected = SMSBatchActivity.getSelectedItems(activity).get(messageId) != null
                        && ((Boolean) SMSBatchActivity.getSelectedItems(activity)
                                .get(messageId)).booleanValue();

        if (selected) {
            check.setChecked(false);
            SMSBatchActivity.getSelectedItems(activity).remove(messageId);
        } else {
            SMSBatchActivity.getSelectedItems(activity).put(messageId, true);
            check.setChecked(true);
        }

        
        int num = SMSBatchActivity.getSelectedItems(activity).size();
        SMSBatchActivity.getDeleteButton(activity).setText(String.format(SMSBatchActivity.getSelectedFormat(activity), num));

        // For example, 5 of 5 rows selected shows uncheck-all, while 4 of 5 shows check-all.
        if (num >= SMSBatchActivity.getMessages(activity).size()) {
            SMSBatchActivity.getSelectAllButton(activity).setText(R.string.uncheck_all);
        } else {
            SMSBatchActivity.getSelectAllButton(activity).setText(R.string.check_all);
        }
    }
}
