/*
 * Hides the SMS screen's toolbar when a message with the one handled what value arrives; every
 * other what value is ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.brinofen.phone.activity.EditSmsActivity;

public final class EditSmsHandler2 extends Handler {
    final EditSmsActivity activity;
	
	public EditSmsHandler2(EditSmsActivity activity) {
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 2131623936: {
				activity.setToolbarVisibility(View.GONE, 2130968581);
				break;
			}
		}
	}

}
