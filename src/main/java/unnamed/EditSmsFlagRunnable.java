/*
 * Passes the flag captured at construction to the SMS screen's showSendResult when run.
 */
package unnamed;

import com.brinofen.phone.activity.EditSmsActivity;

public final class EditSmsFlagRunnable implements Runnable {
    final EditSmsActivity activity;
	private final boolean hasFlag;

	public EditSmsFlagRunnable(EditSmsActivity activity, boolean hasFlag) {
		this.activity = activity;
		this.hasFlag = hasFlag;
	}

	@Override
	public void run() {
		EditSmsActivity.showSendResult(activity, hasFlag);
	}
}
