/*
 * Runnable that calls f on the activity's pull refresh list view and, when i then returns true,
 * sets the background of the view from a: list_bottom if highlight is set, clidebutton otherwise.
 */
package unnamed;

import com.brinofen.phone.R;


import com.brinofen.phone.activity.BaseActivity;

public final class PullRefreshBackgroundTask implements Runnable {
	
	final BaseActivity activity;

	final boolean highlight;
	
	public PullRefreshBackgroundTask(BaseActivity activity, boolean highlight) {
		this.activity = activity;
		this.highlight = highlight;
	}

	@Override
	public void run() {
		if (activity.mPullRefreshListView != null) {
			
			activity.mPullRefreshListView.f();

			if (activity.mPullRefreshListView.i()) {
				if (highlight && activity.mPullRefreshListView != null) {
					activity.mPullRefreshListView.a()
							.setBackgroundResource(R.drawable.list_bottom);
				} else {
					activity.mPullRefreshListView.a()
							.setBackgroundResource(R.drawable.clidebutton);
				}
			}
		}
	}

}
