/*
 * Refreshes the activity's pull-down list when run, unless a drag is in progress; in that case
 * nothing happens and nothing is logged.
 */
package unnamed;

import com.brinofen.phone.activity.CricleHomeActivity;

public final class PullDownRefreshTask implements Runnable {

	final CricleHomeActivity activity;
	
	public PullDownRefreshTask(CricleHomeActivity cricleHomeActivity) {
		super();
		activity = cricleHomeActivity;
	}

	public void run() {
		if (!this.activity.isBeingisDragged()) {
			this.activity.doRefreshPullDownListView();
			AppLog.info("[CircleHomeActivity - onTriggerAction] running finished.");
		}

	}
}
