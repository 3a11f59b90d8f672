/*
 * Confirm button handler that deletes the activity's current group through ContactDao, then shows
 * a toast, cancels the dialog and finishes the activity.
 */
package unnamed;

import android.content.DialogInterface;

import com.brinofen.phone.activity.ContactActivity;

final class ConfirmClickListener2 implements DialogInterface.OnClickListener {
    final PopupActionListener dialog;

    ConfirmClickListener2(PopupActionListener dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        try {
            ContactDao.getInstance().deleteGroup(ContactActivity.getCurrentGroup(this.dialog.activity).getId());
            dialog.activity.showToast(this.dialog.activity.getString(2131427451));
            dialogInterface.cancel();
            dialog.activity.finish();
        } catch (BaseException ex) {
            ex.printStackTrace();
            dialog.activity.showToast(this.dialog.activity.getString(2131427452));
            dialogInterface.cancel();
            dialog.activity.finish();
        }
    }

}
