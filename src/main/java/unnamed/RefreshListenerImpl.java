/*
 * Forwards onRefresh from the pull-refresh callback to the contact activity's
 * doRefreshPullDownListView.
 */
package unnamed;

import com.brinofen.phone.activity.ContactActivity;

public final class RefreshListenerImpl implements
		PullRefreshCallback {
	final ContactActivity activity;

	public RefreshListenerImpl(ContactActivity contactActivity) {
		super();
		this.activity = contactActivity;
	}

	@Override
	public void onRefresh() {
		activity.doRefreshPullDownListView();
	}
}
