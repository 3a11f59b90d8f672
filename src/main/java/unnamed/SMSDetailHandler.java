/*
 * Handles messages for the SMS detail activity. Only one message code triggers
 * setFreeSmsBarVisibility; every other code is ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.brinofen.phone.activity.SMSDetailListActivity;

public final class SMSDetailHandler extends Handler {
	final SMSDetailListActivity activity;

	public SMSDetailHandler(SMSDetailListActivity smsDetailListActivity) {
		super();
		this.activity = smsDetailListActivity;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case 0x7f0e0000:
			activity.setFreeSmsBarVisibility(8, 0x7f040005);
			break;
		}
	}
}
