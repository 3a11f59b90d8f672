package unnamed;

import android.content.DialogInterface;
import android.view.View;

/**
 * A button of a DialogBuilder dialog: passes the tap to the builder's positive or negative
 * listener with the matching button code, then dismisses the dialog.
 */
final class DialogButtonClickListener implements View.OnClickListener {

    final DialogBuilder builder;
    final FixedSizeDialog dialog;
    final boolean positive;

    DialogButtonClickListener(DialogBuilder builder, FixedSizeDialog dialog, boolean positive) {
        this.builder = builder;
        this.dialog = dialog;
        this.positive = positive;
    }

    @Override
    public void onClick(View v) {
        if (positive) {
            builder.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        } else {
            builder.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
        }
        dialog.dismiss();
    }
}
