package unnamed;

import android.content.DialogInterface;

import android.app.Activity;

/**
 * OK of the discard dialog: leaves the edit screen without saving (contact and profile editors).
 */
public final class DiscardConfirmListener implements DialogInterface.OnClickListener {

    final Activity activity;

    public DiscardConfirmListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
