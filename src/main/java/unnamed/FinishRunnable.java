/*
 * Runnable that closes the given call-out activity by calling its finish method when run.
 */
package unnamed;

import com.brinofen.phone.activity.CallOutActivity;

public final class FinishRunnable implements Runnable {
	final CallOutActivity activity;

	public FinishRunnable(CallOutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		this.activity.finish();
	}
}
