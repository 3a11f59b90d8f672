/*
 * Discards the SMS screen's working message and closes the screen, whichever dialog button was
 * pressed.
 */
package unnamed;

import android.content.DialogInterface;

import com.brinofen.phone.activity.EditSmsActivity;

public class EditSmsDialogClickListener implements DialogInterface.OnClickListener {
    final EditSmsActivity activity;
    
	public EditSmsDialogClickListener(EditSmsActivity activity) {
    	this.activity = activity;
	}
    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
		// Discarding comes before finish so the message is dropped before the activity starts to
		// close.
		EditSmsActivity.getWorkingMessage(activity).discard();
		activity.finish();
	}
}
