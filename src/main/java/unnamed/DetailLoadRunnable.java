/*
 * Runnable that pushes the activity's current send controller into its attachment editor through
 * update, so the editor matches the controller at the moment it runs.
 */
package unnamed;

import com.brinofen.phone.activity.SMSDetailListActivity;

/**
 * 功能:用发送controller更新附件编辑器
 */
public final class DetailLoadRunnable implements Runnable {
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
	public DetailLoadRunnable(final SMSDetailListActivity sMSDetailListActivity) {
		this.activity = sMSDetailListActivity;
	}

	@Override
	public void run() {
		SMSDetailListActivity.getAttachmentEditor(activity).update(SMSDetailListActivity.getSendController(activity));
	}
}
