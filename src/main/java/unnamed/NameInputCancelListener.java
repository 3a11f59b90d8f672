package unnamed;

import android.content.DialogInterface;

import com.brinofen.phone.activity.EditContactActivity;

/**
 * Cancel of the custom label dialog: the row keeps its label and is no longer current.
 */
final class NameInputCancelListener implements DialogInterface.OnClickListener {

    final EditContactDialogListener parent;

    NameInputCancelListener(EditContactDialogListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        EditContactActivity.setCurrentRow(parent.activity, null);
        dialog.cancel();
    }
}
