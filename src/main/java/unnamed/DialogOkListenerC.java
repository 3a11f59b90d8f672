/*
 * Dialog button handler that closes the dialog and then reports an OK event with a null message to
 * the activity.
 */
package unnamed;

import android.content.DialogInterface;

import com.brinofen.phone.activity.BaseActivity;

public final class DialogOkListenerC implements DialogInterface.OnClickListener {
    final BaseActivity activity;
    
    public DialogOkListenerC(BaseActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        BaseActivity.handleDialogOkEvent(activity, null);
    }
}
