/*
 * Runnable that captures an activity and a flag so that DialActivity.cancelMissedCalls can run
 * with them later, for example when posted to a handler.
 */
package unnamed;

import com.brinofen.phone.activity.DialActivity;

public final class DialStateUpdater
	implements Runnable {
	final DialActivity activity;
	final boolean enabled;

	public DialStateUpdater(final DialActivity activity,
			final boolean enabled) {
		this.activity = activity;
		this.enabled = enabled;
	}

	@Override
	public void run() {
		DialActivity.cancelMissedCalls(activity, enabled);
	}
}
