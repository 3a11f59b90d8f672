/*
 * Dialog button handler that closes the dialog and then reports a cancel event to the activity
 * through BaseActivity.handleDialogCancelEvent.
 */
package unnamed;

import android.content.DialogInterface;

import com.brinofen.phone.activity.BaseActivity;

public final class DialogCancelListenerB implements DialogInterface.OnClickListener {
    final BaseActivity activity;
    
    public DialogCancelListenerB(BaseActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        BaseActivity.handleDialogCancelEvent(activity);
    }
}
