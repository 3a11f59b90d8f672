/*
 * When the pull-down list asks for more, asks ServerRequests for circle messages, passing the
 * activity first and then the id, type and last message time held in the activity's circle info.
 */
package unnamed;

import com.brinofen.phone.activity.CricleHomeActivity;

public final class CircleLoadMoreCallback implements PullDownListener {

	final CricleHomeActivity activity;
	public CircleLoadMoreCallback(CricleHomeActivity cricleHomeActivity) {
		this.activity = cricleHomeActivity;
	}

	@Override
	public void loadMore() {
		ServerRequests.getInstance().requestCircleMessages(
				this.activity,
				CricleHomeActivity.getCircleInfo(this.activity).getCircleId(),
				CricleHomeActivity.getCircleInfo(this.activity).getCircleType(),
				CricleHomeActivity.getCircleInfo(this.activity).getLastMessageTime(), true, 10);
	}

}
