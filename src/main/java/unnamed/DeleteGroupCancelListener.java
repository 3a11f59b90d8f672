package unnamed;

import android.content.DialogInterface;

import com.brinofen.phone.activity.GroupActivity;

/**
 * Cancel of a group dialog: only closes the dialog.
 */
public class DeleteGroupCancelListener implements DialogInterface.OnClickListener {

    final GroupActivity activity;

    public DeleteGroupCancelListener(GroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
