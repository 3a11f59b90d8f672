package unnamed;

import android.content.DialogInterface;

import com.brinofen.phone.activity.EditSmsActivity;

/**
 * Dialog选择框监听
 */
public final class ChangeRecipientDialogListener implements DialogInterface.OnClickListener {

	final EditSmsActivity activity;
	public ChangeRecipientDialogListener(EditSmsActivity editSmsActivity) {
		this.activity = editSmsActivity;
	}

	
	public void onClick(DialogInterface dialog, int whichButton) {
		// Whichever button was pressed (whichButton is ignored), the dialog closes, then the same event
		// is reported.
		dialog.dismiss();
        this.activity.handleDialogOkEvent("changeRecient");
        
	}
}
