package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinofen.phone.R;
import com.brinofen.phone.activity.PersonalDetailEditActivity;

/**
 * OK of the "user defined" label dialog: the typed text becomes the current row's label and the
 * custom label of its record (type 0, or -1 for the 0-based photo rows).
 */
final class EditTextConfirmListener implements DialogInterface.OnClickListener {
    final PersonalDetailClickListener parent;
    final EditText input;

    EditTextConfirmListener(PersonalDetailClickListener parent, EditText input) {
        this.parent = parent;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PersonalDetailEditActivity activity = parent.activity;
        LinearLayout row = PersonalDetailEditActivity.getCurrentRow(activity);
        if (row == null) {
            return;
        }
        String label = input.getText().toString().trim();
        String key = (String) row.getTag();
        TextView labelView = (TextView) row.findViewById(R.id.addition_type);
        int type = (Integer) labelView.getTag();
        ProfileCache cache = PersonalDetailEditActivity.getFieldCache(activity);
        CallRecord record = null;
        switch (type) {
            case 0:
                record = ProfileCache.getUserMap(cache).get(key);
                break;
            case 1:
                record = ProfileCache.getFriendMap(cache).get(key);
                break;
            case 2:
                record = ProfileCache.getImageMap(cache).get(key);
                break;
            case 3:
                record = ProfileCache.getTagMap(cache).get(key);
                break;
            case 4:
                record = ProfileCache.getCountMap(cache).get(key);
                break;
            case 5:
                record = ProfileCache.getExtraMap(cache).get(key);
                break;
        }
        if (record != null) {
            record.setType(type == 2 ? -1 : 0);
            record.setTitle(label);
        }
        labelView.setText(label);
        PersonalDetailEditActivity.setCurrentRow(activity, null);
    }
}
