package unnamed;

import android.content.DialogInterface;

import com.brinofen.phone.R;
import com.brinofen.phone.activity.GroupActivity;

/**
 * OK of the delete dialog: the group is deleted and the list is reloaded.
 */
public class DeleteGroupListener implements DialogInterface.OnClickListener {

    final GroupActivity activity;
    final GroupInfo group;

    public DeleteGroupListener(GroupActivity activity, GroupInfo group) {
        this.activity = activity;
        this.group = group;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            ContactDao.getInstance().deleteGroup(group.getId());
            GroupActivity.reloadGroups(activity);
        } catch (BaseException e) {
            e.printStackTrace();
            activity.showToast(R.string.group_delete_failed);
        }
    }
}
