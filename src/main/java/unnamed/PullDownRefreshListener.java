/*
 * Pull-to-refresh callback that forwards each refresh to the static refresh routine for the
 * activity it holds.
 */
package unnamed;

import com.brinofen.phone.activity.BaseActivity;

public final class PullDownRefreshListener implements PullRefreshCallback {

	final BaseActivity activity;

	public PullDownRefreshListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		BaseActivity.doRefreshPullDownListView(activity);
	}

}
