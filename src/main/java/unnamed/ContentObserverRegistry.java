package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.provider.CallLog;
import android.provider.ContactsContract;

/**
 * Watches the system contacts, call log and SMS/MMS stores. Each change is collapsed into one
 * delayed message to MainMessageHandler: 300 reloads the contacts, 301 rebuilds the call log, 304
 * announces changed messages.
 */
public final class ContentObserverRegistry {

	final Context context;

	final Handler handler;

	private final DelayedSyncObserver contactsObserver;

	private final DelayedReloadObserver callLogObserver;

	private final DelayedRefreshObserver smsObserver;

	public ContentObserverRegistry(Context context) {
		this.context = context;
		this.handler = new MainMessageHandler(this);
		contactsObserver = new DelayedSyncObserver(this, handler);
		callLogObserver = new DelayedReloadObserver(this, handler);
		smsObserver = new DelayedRefreshObserver(this, handler);
	}

	public void register() {
		ContentResolver resolver = context.getContentResolver();
		resolver.registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, contactsObserver);
		resolver.registerContentObserver(CallLog.Calls.CONTENT_URI, true, callLogObserver);
		resolver.registerContentObserver(Uri.parse("content://mms-sms/"), true, smsObserver);
	}

	public void unregister() {
		ContentResolver resolver = context.getContentResolver();
		resolver.unregisterContentObserver(contactsObserver);
		resolver.unregisterContentObserver(callLogObserver);
		resolver.unregisterContentObserver(smsObserver);
	}
}
