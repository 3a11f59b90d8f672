/*
 * Dialog item handler that passes the index given at construction and the chosen item to the
 * activity's handleSingleChoiceIndex, then dismisses the activity's singleDialog instead of the
 * dialog it was called with.
 */
package unnamed;

import android.content.DialogInterface;

import com.brinofen.phone.activity.BaseActivity;

public final class SingleChoiceClickListener implements DialogInterface.OnClickListener {
    final BaseActivity activity;
    final int index;
    
    public SingleChoiceClickListener(BaseActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.handleSingleChoiceIndex(index, which);
        // singleDialog may be null, so it is checked before dismiss is called.
        if (activity.singleDialog != null) {
            activity.singleDialog.dismiss();
        }
    }
}
