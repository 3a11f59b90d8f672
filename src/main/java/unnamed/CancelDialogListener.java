package unnamed;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
	
	final ContactDialog owner;
	
	CancelDialogListener(ContactDialog contactDialog){
		owner = contactDialog;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// cancel() rather than dismiss(), so any cancel listener on the dialog also runs. The
		// owner is kept but never read here.
		dialog.cancel();
	}

}
