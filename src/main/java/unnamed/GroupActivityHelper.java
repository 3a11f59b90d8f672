package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import com.brinofen.phone.R;
import com.brinofen.phone.activity.GroupActivity;

/**
 * OK of the new group dialog: a group with the typed name is created and the list is reloaded. A
 * blank name creates nothing. The same type also serves as the (unused) tag argument of the group
 * adapter and listeners.
 */
public class GroupActivityHelper implements DialogInterface.OnClickListener {

    final GroupActivity activity;
    final EditText input;

    public GroupActivityHelper(GroupActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String name = input.getText().toString().trim();
        if (name.length() == 0) {
            return;
        }
        try {
            ContactDao.getInstance().createGroup(name);
            GroupActivity.reloadGroups(activity);
        } catch (BaseException e) {
            e.printStackTrace();
            activity.showToast(R.string.operation_failed);
        }
    }
}
