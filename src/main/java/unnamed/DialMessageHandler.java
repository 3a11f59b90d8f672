/*
 * Main-thread handler for the dial screen that runs a contact search for a number passed in the
 * message. Message codes other than the search code are ignored.
 */
package unnamed;

import com.brinofen.phone.R;

import android.os.Handler;
import android.os.Message;

import com.brinofen.phone.activity.DialActivity;

public final class DialMessageHandler
	extends Handler {
	
	final DialActivity activity;

	public DialMessageHandler(final DialActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(final Message message) {
		switch (message.what) {
			case R.string.dial_message_search:
			{
				// The message object must be the number as a String. A null object skips the
				// search, and the activity's contact cache receives the results.
				if (message.obj != null) {
					final String number = (String) message.obj;
					
					final ServerRequests requests = ServerRequests.getInstance();
					requests.searchContacts(this.activity, number,
							DialActivity.getContactCache(activity));
				}
				break;
			}
		}
	}

}
