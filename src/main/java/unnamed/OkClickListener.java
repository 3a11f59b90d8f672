/*
 * Dialog button listener that dismisses the dialog, then passes the OK event to the activity's
 * static handler with a null argument.
 */
package unnamed;

import android.content.DialogInterface;

import com.brinofen.phone.activity.BaseActivity;

public final class OkClickListener implements DialogInterface.OnClickListener {

	final BaseActivity activity;

	public OkClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

		BaseActivity.handleDialogOkEvent(activity, null);
	}

}
