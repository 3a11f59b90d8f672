/*
 * Dialog click handler that takes the number at the clicked position and either sends an invite
 * SMS to it or sends an SMS through the activity with the plain flag.
 */
package unnamed;

import android.content.DialogInterface;

import com.brinofen.phone.activity.ContactDetailActivity;

public final class NumberChoiceListener implements DialogInterface.OnClickListener {
    final ContactDetailActivity activity;
    final boolean inviteMode;
    final String[] numbers;
    final boolean plain;

    public NumberChoiceListener(ContactDetailActivity activity, boolean inviteMode, String[] numbers, boolean plain) {
        this.activity = activity;
        this.inviteMode = inviteMode;
        this.numbers = numbers;
        this.plain = plain;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        // The clicked position must be a valid index into numbers, so the dialog's items must list
        // the same numbers in the same order.
        if (!this.inviteMode) {
            this.activity.sendSmsByActivity(this.numbers[paramInt], this.plain);
            return;
        }
        this.activity.sendInviteSMS(this.numbers[paramInt]);
    }
}
