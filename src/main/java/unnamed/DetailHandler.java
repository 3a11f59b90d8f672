/*
 * Handler for SMSDetailListActivity with two message codes. Code 9 sends through MessageSender
 * with the activity's send controller. Code 10 clears the controller's attachment, resets the
 * pending-attachment flag and shows the attachment-exceeded toast. Other codes are ignored.
 */
package unnamed;

import com.brinofen.phone.R;

import android.os.Handler;
import android.os.Message;

import com.brinofen.phone.activity.SMSDetailListActivity;

/**
 * 功能:SMSDetailListActivity的自定义handler
 */
public final class DetailHandler extends Handler {
    /**
     * SMSDetailListActivity实例
     */
	final SMSDetailListActivity activity;

    /**
     * 构造函数
     * 
     * @param sMSDetailListActivity
     *            SMSDetailListActivity
     */
	public DetailHandler(final SMSDetailListActivity sMSDetailListActivity) {
		// The Handler is built with its no-argument constructor, so it is bound to the Looper of
		// the thread that creates it.
		activity = sMSDetailListActivity;
	}

	@Override
	public void handleMessage(final Message msg) {
		switch (msg.what) {
			case 9:
				MessageSender.send(activity, SMSDetailListActivity.getSendController(activity));
				break;

			case 10: {
				SMSDetailListActivity.getSendController(activity).setAttachment(0, null, false);
				SMSDetailListActivity.setAttachmentPending(activity, false);
				activity.showToast(R.string.attach_exceed);
				break;
			}
		}
	}
}
