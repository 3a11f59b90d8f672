package unnamed;

import android.content.DialogInterface;

import com.brinofen.phone.activity.PersonalDetailEditActivity;

/**
 * Cancelling a row's option dialog forgets the row, so the next pick adds a new row.
 */
public final class DialogCancelListener4 implements DialogInterface.OnCancelListener {
    final PersonalDetailEditActivity activity;

    public DialogCancelListener4(PersonalDetailEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        PersonalDetailEditActivity.setCurrentRow(activity, null);
    }
}
