package device;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Stand-in for the SIM card's phone book (authority icc, path adn): the rows that a SIM holds,
 * name and number, which the app imports into its contacts.
 */
public class SimContactsStandIn extends SqliteProviderStandIn {
	public static final String AUTHORITY = "icc";

	@Override
	protected String[] schema() {
		return new String[]{"CREATE TABLE adn (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, number TEXT, emails TEXT)"};
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return select(uri, "adn", projection, selection, selectionArgs, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, insertRow("adn", values));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db().delete("adn", selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db().update("adn", values, selection, selectionArgs);
	}
}
