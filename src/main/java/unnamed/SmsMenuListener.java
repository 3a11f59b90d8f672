/*
 * Handles choices from the SMS screen's more-menu by resource id. One id asks the user to confirm
 * deleting everything. "Set all read" opens the batch view, with the current mode as the
 * showSmsFlag extra. Another id counts unread threads and, when there are any, asks the user to
 * confirm marking them read.
 */
package unnamed;

import com.brinofen.phone.R;

import com.brinofen.phone.activity.SMSActivity;

public final class SmsMenuListener implements MenuActionListener {
	final SMSActivity activity;

	public SmsMenuListener(SMSActivity smsactivity) {
		activity = smsactivity;
	}

	@Override
	public void onMenuItemSelected(int i) {
		switch (i) {
		case 2131427683:
			activity.showMessage(SMSActivity.getDeleteAllAction(activity),
					R.drawable.dialog_alert_icon, activity
							.getText(R.string.delete), activity
							.getText(R.string.sms_delete_alert), activity
							.getText(2131427372), activity
							.getText(2131427374));
			break;
		case R.string.more_set_all_read:
			activity.startAction(
					"com.brinofen.phone.intent.BrinofenIntent.ACTION_MSG_BATCH_VIEW",
					"showSmsFlag", Boolean.valueOf(SMSActivity
							.isSmsMode(activity)));
			break;
		case 2131427687: {
            // In SMS mode the count comes from the SMS thread manager, where a RetryException is
            // printed and leaves the count at 0; otherwise it comes from the account data store. A
            // count of 0 shows no dialog.
            int mCountUnread = 0;
			if(SMSActivity.isSmsMode(activity)) {
               try {
                   mCountUnread = SmsThreadManager.getInstance().getUnreadThreadCount();
               } catch (RetryException e) {
                   e.printStackTrace();
               }
            } else {
                mCountUnread = AccountDataDao.getInstance().countUnreadThreads();
            }
            if(mCountUnread > 0) {
				activity
						.showMessage(
								SMSActivity.getSetAllReadAction(activity),
								R.drawable.dialog_alert_icon,
								activity.getText(R.string.notice), (new StringBuilder())
                                        .append("将会把").append(mCountUnread).append("个会话标记为已读").toString(),
								activity.getText(2131427372),
								activity.getText(2131427374));
			}
			break;
		}
		default:
			break;
		}
		// Reached after every case, including ids that match none, so the menu closes after any
		// choice that returns normally.
		SMSActivity.getMoreMenu(activity).dismiss();
	}
}
