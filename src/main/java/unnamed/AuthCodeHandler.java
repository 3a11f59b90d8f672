package unnamed;

import android.os.Handler;
import android.os.Message;

import com.brinofen.phone.activity.AuthCodeActivity;

/**
 * Message 1001 carries the registration code read from the SMS: it goes into the code field and
 * the registration is submitted with the phone number entered.
 */
public final class AuthCodeHandler extends Handler {

	final AuthCodeActivity activity;

	public AuthCodeHandler(AuthCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1001 && msg.obj != null) {
			String code = (String) msg.obj;
			AuthCodeActivity.getCodeInput(activity).setText(code);
			AuthCodeActivity.submitRegistrationOf(activity, AuthCodeActivity.getPhoneNumberOf(activity), code);
		}
		super.handleMessage(msg);
	}
}
