/*
 * Handler for the observer registry that maps three message codes to actions. Code 300 restarts a
 * task through the second task manager, and 301 broadcasts a call-log init action through the
 * registry's context. Code 304 notifies the app config of an SMS change and then broadcasts a
 * message-changed action; other codes are ignored.
 */
package unnamed;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.brinofen.phone.PhoneApplication;

final class MainMessageHandler extends Handler {
	final ContentObserverRegistry host;

	MainMessageHandler(ContentObserverRegistry contentobserverregistry) {
		host = contentobserverregistry;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case 300:
			TaskManager2.getInstance().restartTask();
			break;
		case 301:
			host.context
					.sendBroadcast(new Intent(
							"com.brinofen.phone.intent.BrinofenIntent.ACTION_DIAL_CALL_LOG_INIT"));
			break;
		case 304:
			// The config may be null, and then only the broadcast is sent.
			if (PhoneApplication.getInstance().getAppConfig() != null)
				PhoneApplication.getInstance().getAppConfig().onSmsChanged();
			PhoneApplication
					.getInstance()
					.sendBroadcast(
							new Intent(
									"com.brinofen.phone.intent.BrinofenIntent.ACTION_MESSAGE_CHANGED"));
			break;
		}
	}
}
