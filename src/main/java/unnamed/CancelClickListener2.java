/*
 * Dialog button listener that dismisses the dialog, then passes the cancel event to the static
 * handler for the activity it was built with.
 */
package unnamed;

import android.content.DialogInterface;

import com.brinofen.phone.activity.BaseActivity;

public final class CancelClickListener2 implements DialogInterface.OnClickListener {

	final BaseActivity activity;

	public CancelClickListener2(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

		BaseActivity.handleDialogCancelEvent(activity);
	}

}
