/*
 * Turns a send error code into user feedback on the SMS screen. The string for messageResId is
 * loaded first and filled into the texts of codes -3, -2 and -1. Code -1 shows a short toast,
 * codes -4, -3 and -2 open an alert with a title and content, and any other code throws.
 */
package unnamed;

import android.content.res.Resources;
import android.widget.Toast;

import com.brinofen.phone.R;
import com.brinofen.phone.activity.EditSmsActivity;

public final class EditSmsErrorRunnable implements Runnable {
    final EditSmsActivity activity;
	private final int messageResId;
	private final int errorCode;

	public EditSmsErrorRunnable(EditSmsActivity activity, int messageResId, int errorCode) {
		this.activity = activity;
		this.messageResId = messageResId;
		this.errorCode = errorCode;
	}

	@Override
	public void run() {
		Resources resources = activity.getResources();
		String dialogBody = resources.getString(messageResId);
		String dialogTitle = "", dialogContent = "";

		// Code -4 uses fixed texts and does not insert the loaded message string.
		switch (errorCode) {
		case -4: {
			dialogTitle = resources.getString(R.string.dialog_not_global_msg_title);
			dialogContent = resources.getString(R.string.dialog_not_global_msg_content);
			break;
		}
		case -3: {
			dialogTitle = resources.getString(R.string.can_receive_need_wifi_title, dialogBody);
			dialogContent = resources.getString(R.string.can_receive_wifi_active_succ, dialogBody);
			break;
		}
		case -2: {
			dialogTitle = resources.getString(R.string.can_receive_outfrequent_title, dialogBody);
			dialogContent = resources.getString(R.string.can_receive_try_later_content, dialogBody);
			break;
		}
		// Returns early so that no alert follows the toast.
		case -1: {
			String toastText = resources.getString(R.string.can_receive_try_later_content, dialogBody);
			Toast.makeText(activity, toastText, Toast.LENGTH_SHORT).show();
			return;
		}
		// Codes are checked here when the runnable runs, not when it is built, so a bad code fails
		// only at that point.
		default: {
			throw new IllegalArgumentException("unknown error " + errorCode); 
		}
		}
		// Reached only for codes -4, -3 and -2, each of which set both texts.
		AddressValidator.showAlert(activity, dialogTitle, dialogContent);
	}
}
