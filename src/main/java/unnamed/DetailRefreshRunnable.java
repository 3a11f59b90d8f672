/*
 * Runnable that calls SMSDetailListActivity.resetMessage on the stored activity. It holds no other
 * state, so each run repeats the same reset.
 */
package unnamed;

import com.brinofen.phone.activity.SMSDetailListActivity;

/**
 * 功能:重置SMSDetailListActivity的消息
 */
public final class DetailRefreshRunnable implements Runnable {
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
	public DetailRefreshRunnable(final SMSDetailListActivity sMSDetailListActivity) {
		this.activity = sMSDetailListActivity;
	}

	@Override
	public void run() {
		SMSDetailListActivity.resetMessage(activity);
	}
}
