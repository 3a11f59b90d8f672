/*
 * Watches SMS content changes for the core service. On each change it reads the newest inbox row,
 * and if that message is fresh, sends its id and two more columns to the service as message 49.
 */
package unnamed;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.brinofen.phone.service.HSCoreService;

public class SmsObserver extends ContentObserver {
	final HSCoreService service;

	public SmsObserver(HSCoreService hscoreservice, Handler handler) {
		super(handler);
		service = hscoreservice;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		Cursor cursor = null;
		try {
			// Sorting by _id descending with LIMIT 1 returns only the newest row. Columns are read
			// by position from the service's projection, and index 1 is compared as a millisecond
			// timestamp.
			cursor = service.getContentResolver().query(
					Uri.parse("content://sms/inbox"),
					HSCoreService.smsProjection, null, null, "_id DESC LIMIT 1");
			// Only a message that arrived within the last second counts as new.
			if (cursor.moveToFirst()
					&& System.currentTimeMillis() - cursor.getLong(1) < 1000L) {
				Object aobj[] = { Long.valueOf(cursor.getLong(0)),
						cursor.getString(2), cursor.getString(3) };
				HSCoreService.callSendMessage(service,
						49, aobj);
				return;
			}

		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			// Closing in finally also covers the early return and any exception.
			if (cursor != null)
				cursor.close();
		}
	}
}
