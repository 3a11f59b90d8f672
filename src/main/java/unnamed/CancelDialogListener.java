/*
 * Dialog button handler that cancels the dialog, which also fires any cancel listener the dialog
 * has, instead of only dismissing it.
 */
package unnamed;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
	
	final Object owner;
	
	CancelDialogListener(Object contactDialog){
		owner = contactDialog;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
