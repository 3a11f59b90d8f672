package unnamed;

import android.content.DialogInterface;

import com.brinofen.phone.activity.EditContactActivity;

/**
 * Label dialog cancelled: no row is current any more.
 */
public final class CancelListener implements DialogInterface.OnCancelListener {

    final EditContactActivity activity;

    public CancelListener(EditContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        EditContactActivity.setCurrentRow(activity, null);
    }
}
