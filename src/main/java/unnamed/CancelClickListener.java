/*
 * Dialog button handler that cancels the dialog it was clicked in, whatever the button index.
 */
package unnamed;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    final PopupActionListener dialog;

    CancelClickListener(PopupActionListener dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
    }
}
