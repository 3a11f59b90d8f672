/*
 * Dialog button handler whose click has no effect; it keeps a reference to the activity given at
 * construction.
 */
package unnamed;

import android.content.DialogInterface;

import com.brinofen.phone.activity.BaseActivity;

public final class NoOpDialogListener implements DialogInterface.OnClickListener {
    final BaseActivity activity;
    
    public NoOpDialogListener(BaseActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Nothing to do
    }
}
