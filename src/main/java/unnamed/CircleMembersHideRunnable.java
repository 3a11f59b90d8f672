/*
 * Shows the circle member list, through the activity's callShowList, when the loading layout
 * exists and is still visible; in any other state it does nothing.
 */
package unnamed;

import android.view.View;

import com.brinofen.phone.activity.CircleMembersActivity;

public final class CircleMembersHideRunnable implements Runnable {
	final CircleMembersActivity activity;

	public CircleMembersHideRunnable(CircleMembersActivity activity) {
		this.activity = activity;
	}
	
    @Override
	public void run() {
		if (CircleMembersActivity.getLoadingLayout(activity) != null
				&& CircleMembersActivity.getLoadingLayout(activity).getVisibility() == View.VISIBLE) {
			CircleMembersActivity.callShowList(activity);
		}
	}
}
