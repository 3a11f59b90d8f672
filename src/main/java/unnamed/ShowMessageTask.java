/*
 * Runnable that shows the activity's message dialog with the select title, the buffer's text as it
 * is when run, and two more strings read by resource id.
 */
package unnamed;

import com.brinofen.phone.R;

import com.brinofen.phone.activity.BaseActivity;

public final class ShowMessageTask implements Runnable {
	
	final BaseActivity activity;
	
	final StringBuffer message;
	
	public ShowMessageTask(BaseActivity activity, StringBuffer message) {
		this.activity = activity;
		this.message = message;
	}
	
	public void run() {
		activity.showMessage("600002", R.drawable.dialog_message_icon,
				activity.getString(R.string.dialog_message_title_select), message.toString(),
				activity.getString(2131427372),
				activity.getString(2131427374));
	}
}
