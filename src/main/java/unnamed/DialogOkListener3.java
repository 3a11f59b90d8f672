/*
 * Dialog OK-button handler that dismisses the dialog first, then passes the stored activity and
 * message to BaseActivity.handleDialogOkEvent.
 */
package unnamed;

import android.content.DialogInterface;

import com.brinofen.phone.activity.BaseActivity;

public final class DialogOkListener3 implements DialogInterface.OnClickListener {
	final BaseActivity activity;
	final String message;
	public DialogOkListener3(BaseActivity dialogInterActivity,String message) {
		this.activity = dialogInterActivity;
		this.message=message;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		BaseActivity.handleDialogOkEvent(activity, message);
		
	}
}
