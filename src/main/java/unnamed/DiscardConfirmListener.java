package unnamed;

import android.content.DialogInterface;

import com.brinofen.phone.activity.EditContactActivity;

/**
 * OK of the discard dialog: leaves the edit screen without saving.
 */
public final class DiscardConfirmListener implements DialogInterface.OnClickListener {

    final EditContactActivity activity;

    public DiscardConfirmListener(EditContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
