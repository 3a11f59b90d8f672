/*
 * Runnable that forwards a flag, fixed at construction, to
 * SMSDetailListActivity.showSendResultToastFor. Build one with true or false for the result to
 * report, then run it to show the matching toast.
 */
package unnamed;

import com.brinofen.phone.activity.SMSDetailListActivity;

/**
 * 功能:在SMSDetailListActivity上按标志显示发送结果
 */
public final class EnableRunnable implements Runnable {
	/**
	 * 是否使能
	 */
	final boolean enabled;

	/**
	 * SMSDetailListActivity实例
	 */
	final SMSDetailListActivity activity;

	/**
	 * 构造函数
	 * 
	 * @param sMSDetailListActivity
	 *            SMSDetailListActivity
	 * @param flag
	 *            boolean
	 */
	public EnableRunnable(final SMSDetailListActivity sMSDetailListActivity, final boolean flag) {
		this.activity = sMSDetailListActivity;
		this.enabled = flag;
	}

	@Override
	public void run() {
		SMSDetailListActivity.showSendResultToastFor(activity, enabled);
	}
}
