package device;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Stand-in for the phone's call log provider (authority call_log): the calls table with the
 * columns of android.provider.CallLog.Calls that the app reads and writes.
 */
public class CallLogStandIn extends SqliteProviderStandIn {
	public static final String AUTHORITY = "call_log";

	@Override
	protected String[] schema() {
		return new String[]{
				"CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, presentation INTEGER DEFAULT 1,"
						+ " date INTEGER, duration INTEGER DEFAULT 0, type INTEGER, new INTEGER DEFAULT 1, name TEXT,"
						+ " numbertype INTEGER, numberlabel TEXT, countryiso TEXT, is_read INTEGER DEFAULT 0,"
						+ " geocoded_location TEXT, normalized_number TEXT, photo_id INTEGER DEFAULT 0,"
						+ " formatted_number TEXT, features INTEGER DEFAULT 0, data_usage INTEGER, subscription_id TEXT,"
						+ " last_modified INTEGER DEFAULT 0)"};
	}

	private static String idSelection(Uri uri, String selection) {
		return uri.getPathSegments().size() > 1 ? and("_id=" + ContentUris.parseId(uri), selection) : selection;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return select(uri, "calls", projection, idSelection(uri, selection), selectionArgs, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = insertRow("calls", values);
		changed(uri);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int n = db().delete("calls", idSelection(uri, selection), selectionArgs);
		changed(uri);
		return n;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int n = db().update("calls", values, idSelection(uri, selection), selectionArgs);
		changed(uri);
		return n;
	}
}
