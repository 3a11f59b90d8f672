package device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Stand-in base for the phone's own content providers (contacts, SMS/MMS, call log, SIM), which a
 * Robolectric host lacks. Each subclass keeps its rows in its own SQLite file and answers the URIs
 * and columns that the app uses. Queries are written out as SQL the way the platform providers
 * build them ("SELECT " + projection + " FROM " + table ...), so a projection that carries its own
 * SQL and ends in "--" works as it does on a device.
 */
public abstract class SqliteProviderStandIn extends ContentProvider {
	private SQLiteOpenHelper helper;

	/** The statements that create the tables and views. */
	protected abstract String[] schema();

	@Override
	public boolean onCreate() {
		final Context context = getContext();
		helper = new SQLiteOpenHelper(context, getClass().getSimpleName() + ".db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				for (String sql : schema()) {
					db.execSQL(sql);
				}
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	protected SQLiteDatabase db() {
		return helper.getWritableDatabase();
	}

	/** SELECT projection FROM table [WHERE selection] [ORDER BY sortOrder], as a platform provider writes it. */
	protected Cursor select(Uri uri, String table, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		StringBuilder sql = new StringBuilder("SELECT ");
		sql.append(projection == null || projection.length == 0 ? "*" : String.join(",", projection));
		sql.append(" FROM ").append(table);
		if (selection != null && selection.length() > 0) {
			sql.append(" WHERE ").append(selection);
		}
		if (sortOrder != null && sortOrder.length() > 0) {
			sql.append(" ORDER BY ").append(sortOrder);
		}
		boolean ownSql = projection != null && projection.length > 0 && projection[projection.length - 1].trim().endsWith("--");
		Cursor c = db().rawQuery(sql.toString(), ownSql ? null : selectionArgs);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		// on a device the rows cross into the app's process, whose cursor finds a column whatever its case
		return new CursorWrapper(c) {
			@Override
			public int getColumnIndex(String name) {
				String[] names = getColumnNames();
				for (int i = 0; i < names.length; i++) {
					if (names[i].equalsIgnoreCase(name)) {
						return i;
					}
				}
				return -1;
			}

			@Override
			public int getColumnIndexOrThrow(String name) {
				int i = getColumnIndex(name);
				if (i < 0) {
					throw new IllegalArgumentException("column '" + name + "' does not exist");
				}
				return i;
			}
		};
	}

	protected static String and(String a, String b) {
		if (a == null || a.length() == 0) {
			return b;
		}
		if (b == null || b.length() == 0) {
			return a;
		}
		return "(" + a + ") AND (" + b + ")";
	}

	protected void changed(Uri uri) {
		getContext().getContentResolver().notifyChange(uri, null);
	}

	protected long insertRow(String table, ContentValues values) {
		// A row of defaults alone (an empty ContentValues, as for a new raw contact) needs a column to name.
		return db().insert(table, values == null || values.size() == 0 ? "_id" : null, values == null ? new ContentValues() : values);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
