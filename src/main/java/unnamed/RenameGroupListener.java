package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import com.brinofen.phone.R;
import com.brinofen.phone.activity.GroupActivity;

/**
 * OK of the rename dialog: the group takes the typed name and the list is reloaded. A blank name
 * changes nothing.
 */
public class RenameGroupListener implements DialogInterface.OnClickListener {

    final GroupActivity activity;
    final EditText input;
    final GroupInfo group;

    public RenameGroupListener(GroupActivity activity, EditText input, GroupInfo group) {
        this.activity = activity;
        this.input = input;
        this.group = group;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String name = input.getText().toString().trim();
        if (name.length() == 0) {
            return;
        }
        try {
            ContactDao.getInstance().renameGroup(group.getId(), name);
            GroupActivity.reloadGroups(activity);
        } catch (BaseException e) {
            e.printStackTrace();
            activity.showToast(R.string.toast_rename_group_failed);
        }
    }
}
