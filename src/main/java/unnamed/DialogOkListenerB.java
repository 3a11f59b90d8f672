/*
 * Dialog button handler that reports an OK event to the activity, with the message given at
 * construction, without calling dismiss on the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.brinofen.phone.activity.BaseActivity;

public final class DialogOkListenerB implements DialogInterface.OnClickListener {
    final BaseActivity activity;
    final String      message;
    
    public DialogOkListenerB(BaseActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        BaseActivity.handleDialogOkEvent(activity, message);
    }
}
