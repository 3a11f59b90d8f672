/*
 * Handles a choice in a list dialog of phone numbers. The clicked index selects the number, which
 * is passed with the fixed MMS flag to CircleMemberDetailActivity.sendSmsByActivity.
 */
package unnamed;

import android.content.DialogInterface;

import com.brinofen.phone.activity.CircleMemberDetailActivity;

public final class SmsChoiceListener implements DialogInterface.OnClickListener {
    final CircleMemberDetailActivity activity;
    final String[] phoneNumbers;
    final boolean useMms;

    public SmsChoiceListener(final CircleMemberDetailActivity activity, final String[] phoneNumbers, final boolean useMms) {
        this.activity = activity;
        this.phoneNumbers = phoneNumbers;
        this.useMms = useMms;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // which must be an index into phoneNumbers, so the dialog's items must be listed in the
        // same order.
        this.activity.sendSmsByActivity(this.phoneNumbers[which], this.useMms);
    }
}
