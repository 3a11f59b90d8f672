package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.brinofen.phone.R;
import com.brinofen.phone.activity.EditContactActivity;

import java.util.HashMap;

/**
 * OK of the custom label dialog: the current row's entry gets the typed label (custom type: -1
 * for kind 2, whose types are 0-based, else 0) and the row shows it.
 */
final class NameInputOkListener implements DialogInterface.OnClickListener {

    final EditContactDialogListener parent;
    final EditText input;

    NameInputOkListener(EditContactDialogListener parent, EditText input) {
        this.parent = parent;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        EditContactActivity activity = parent.activity;
        if (EditContactActivity.getCurrentRow(activity) == null) {
            return;
        }
        String labelName = input.getText().toString().trim();
        String key = (String) EditContactActivity.getCurrentRow(activity).getTag();
        TextView label = (TextView) EditContactActivity.getCurrentRow(activity).findViewById(R.id.contact_label);
        int kind = (Integer) label.getTag();
        ContactEditState registry = EditContactActivity.getRegistry(activity);
        HashMap map = null;
        switch (kind) {
        case 0:
            map = ContactEditState.getNameIndex(registry);
            break;
        case 1:
            map = ContactEditState.getPhoneIndex(registry);
            break;
        case 2:
            map = ContactEditState.getNoteIndex(registry);
            break;
        case 3:
            map = ContactEditState.getAddressIndex(registry);
            break;
        case 4:
            map = ContactEditState.getImIndex(registry);
            break;
        case 5:
            map = ContactEditState.getOrgIndex(registry);
            break;
        }
        if (map != null && map.get(key) != null) {
            CallRecord record = (CallRecord) map.get(key);
            record.setType(kind == 2 ? -1 : 0);
            record.setTitle(labelName);
        }
        label.setText(labelName);
        EditContactActivity.setCurrentRow(activity, null);
    }
}
