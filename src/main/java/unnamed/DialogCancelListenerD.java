/*
 * Dialog button handler that only reports a cancel event to the activity through
 * BaseActivity.handleDialogCancelEvent; it never calls dismiss itself.
 */
package unnamed;

import android.content.DialogInterface;

import com.brinofen.phone.activity.BaseActivity;

public final class DialogCancelListenerD implements DialogInterface.OnClickListener {
    final BaseActivity activity;
    
    public DialogCancelListenerD(BaseActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        BaseActivity.handleDialogCancelEvent(activity);
    }
}
