/*
 * Refreshes the SMS screen's attachment editor from the screen's current working message.
 */
package unnamed;

import com.brinofen.phone.activity.EditSmsActivity;

public final class EditSmsLoadRunnable implements Runnable {
    final EditSmsActivity activity;
	public EditSmsLoadRunnable(EditSmsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		EditSmsActivity.getAttachmentEditor(activity).update(EditSmsActivity.getWorkingMessage(activity));
	}
}
