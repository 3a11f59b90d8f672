/*
 * Resets the circle home screen when run: hides the loading layout if it is showing, ends the
 * list's loading state and empties the message adapter if one exists.
 */
package unnamed;

import android.view.View;

import com.brinofen.phone.activity.CricleHomeActivity;

public final class CircleHomeCleanupTask implements Runnable {

	final CricleHomeActivity activity;
	public CircleHomeCleanupTask(CricleHomeActivity cricleHomeActivity) {
		this.activity = cricleHomeActivity;
	}

	@Override
	public void run() {
		
		if (CricleHomeActivity.getLoadingLayout(this.activity) != null
				&& CricleHomeActivity.getLoadingLayout(this.activity)
						.getVisibility() == View.VISIBLE) {
			CricleHomeActivity.getLoadingLayout(this.activity).setVisibility(View.GONE);
		}
		// Runs on every call, whether or not a loading layout was found.
		CricleHomeActivity.stopListLoadingFor(this.activity);
		if (CricleHomeActivity.getAdapter(this.activity) != null) {
			// Clears the list.
			CricleHomeActivity.getAdapter(this.activity).clearMessages();
		}
	}
}
