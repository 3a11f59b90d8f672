/*
 * Dialog button handler that closes the dialog and then reports an OK event to the activity, with
 * the message given at construction, through BaseActivity.handleDialogOkEvent.
 */
package unnamed;

import android.content.DialogInterface;

import com.brinofen.phone.activity.BaseActivity;

public final class DialogOkListener2 implements DialogInterface.OnClickListener {
    final BaseActivity activity;
    final String      message;
    
    public DialogOkListener2(BaseActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        BaseActivity.handleDialogOkEvent(activity, message);
    }
}
