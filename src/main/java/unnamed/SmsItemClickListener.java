/*
 * Opens the tapped conversation from the SMS screen. In SMS mode the item comes from the SMS list;
 * otherwise it comes from the free-message list, using the clicked position as the index. The
 * thread id then picks the detail or the send action, and the item is passed as the "smsListItem"
 * extra. If the current mode's list is null, the click is ignored.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.brinofen.phone.activity.SMSActivity;

public final class SmsItemClickListener implements
		android.widget.AdapterView.OnItemClickListener {

	final SMSActivity activity;

	public SmsItemClickListener(SMSActivity smsactivity) {
		activity = smsactivity;
	}

	@Override
	public void onItemClick(AdapterView adapterview, View view, int i, long l) {
		if (SMSActivity.isSmsMode(activity)) {
			if (SMSActivity.getSmsList(activity) != null) {
				ListItem listitem = (ListItem) SMSActivity.getSmsList(activity)
						.get(i);
				// A thread id of 0 routes to SEND instead of the detail view.
				if (listitem.getThreadId() != 0) {
					activity
							.startAction(
									"com.brinofen.phone.intent.BrinofenIntent.ACTION_SMS_DETAIL_VIEW",
									"smsListItem", listitem);
				} else {
					activity.startAction(
							"com.brinofen.phone.intent.BrinofenIntent.SEND",
							"smsListItem", listitem);
				}
			}
		} else if (SMSActivity.getFreeSmsList(activity) != null) {
			ExtendedMessage extendedmessage = (ExtendedMessage) SMSActivity
					.getFreeSmsList(activity).get(i);
			// Free-message items follow the same thread-id rule as the SMS items above.
			if (extendedmessage.getThreadId() != 0) {
				activity
						.startAction(
								"com.brinofen.phone.intent.BrinofenIntent.ACTION_SMS_DETAIL_VIEW",
								"smsListItem", extendedmessage);
			} else {
				activity.startAction(
						"com.brinofen.phone.intent.BrinofenIntent.SEND",
						"smsListItem", extendedmessage);
			}
		}
	}
}
