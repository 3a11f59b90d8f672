package device;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.RawContacts;

import java.util.List;

/**
 * Stand-in for the phone's contacts provider (authority com.android.contacts): raw contacts, their
 * data rows, groups and account settings in SQLite, with the views that the app queries (data
 * joined with its raw contact, contacts, groups with member counts, the phone filter and the
 * phone lookup). Each raw contact is its own contact (no aggregation); its display name is the
 * one of its structured-name row, and its photo id the one of its photo row.
 */
public class ContactsStandIn extends SqliteProviderStandIn {
	public static final String AUTHORITY = "com.android.contacts";

	private static final String DATA_VIEW = "(SELECT data.*, r.contact_id AS contact_id, r.display_name AS display_name,"
			+ " r.display_name AS display_name_alt, r.sort_key AS sort_key, r.account_type AS account_type,"
			+ " r.account_name AS account_name, r.sourceid AS sourceid, r.times_contacted AS times_contacted,"
			+ " r.starred AS starred, r.photo_id AS photo_id, r.custom_ringtone AS custom_ringtone, r.version AS version,"
			+ " r.deleted AS deleted FROM data JOIN raw_contacts r ON r._id=data.raw_contact_id)";
	private static final String CONTACTS_VIEW = "(SELECT contact_id AS _id, display_name, sort_key, photo_id, times_contacted,"
			+ " starred, custom_ringtone, (SELECT count(*) FROM data WHERE raw_contact_id=raw_contacts._id AND mimetype='"
			+ Phone.CONTENT_ITEM_TYPE + "') > 0 AS has_phone_number FROM raw_contacts WHERE deleted=0)";
	private static final String GROUPS_SUMMARY = "(SELECT groups.*, (SELECT count(DISTINCT raw_contact_id) FROM data WHERE mimetype='"
			+ GroupMembership.CONTENT_ITEM_TYPE + "' AND data1=groups._id) AS summ_count, (SELECT count(DISTINCT d.raw_contact_id)"
			+ " FROM data d WHERE d.mimetype='" + GroupMembership.CONTENT_ITEM_TYPE + "' AND d.data1=groups._id AND EXISTS"
			+ " (SELECT 1 FROM data p WHERE p.raw_contact_id=d.raw_contact_id AND p.mimetype='" + Phone.CONTENT_ITEM_TYPE
			+ "')) AS summ_phones FROM groups)";

	@Override
	protected String[] schema() {
		StringBuilder data = new StringBuilder("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER,"
				+ " mimetype TEXT, is_primary INTEGER DEFAULT 0, is_super_primary INTEGER DEFAULT 0, data_version INTEGER DEFAULT 0");
		for (int i = 1; i <= 14; i++) {
			data.append(", data").append(i).append(" TEXT");
		}
		data.append(", data15 BLOB, data_sync1 TEXT, data_sync2 TEXT, data_sync3 TEXT, data_sync4 TEXT)");
		return new String[]{
				"CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, account_type TEXT,"
						+ " account_name TEXT, sourceid TEXT, display_name TEXT, sort_key TEXT, times_contacted INTEGER DEFAULT 0,"
						+ " starred INTEGER DEFAULT 0, deleted INTEGER DEFAULT 0, version INTEGER DEFAULT 1, dirty INTEGER DEFAULT 1,"
						+ " custom_ringtone TEXT, photo_id INTEGER, aggregation_mode INTEGER DEFAULT 0, sync1 TEXT, sync2 TEXT,"
						+ " sync3 TEXT, sync4 TEXT)",
				data.toString(),
				"CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, notes TEXT, account_type TEXT,"
						+ " account_name TEXT, sourceid TEXT, system_id TEXT, group_visible INTEGER DEFAULT 1,"
						+ " deleted INTEGER DEFAULT 0, should_sync INTEGER DEFAULT 1, dirty INTEGER DEFAULT 1, version INTEGER DEFAULT 1)",
				"CREATE TABLE settings (account_type TEXT, account_name TEXT, ungrouped_visible INTEGER DEFAULT 0,"
						+ " should_sync INTEGER DEFAULT 1)"};
	}

	/** The table or view, and the selection, that a URI names. */
	private String[] route(Uri uri, String selection) {
		List<String> seg = uri.getPathSegments();
		String first = seg.isEmpty() ? "" : seg.get(0);
		String id = seg.size() > 1 && seg.get(1).matches("\\d+") ? seg.get(1) : null;
		switch (first) {
			case "raw_contacts":
				return new String[]{"raw_contacts", id != null ? and("_id=" + id, selection) : selection};
			case "data":
				if (seg.size() > 2 && seg.get(1).equals("phones") && seg.get(2).equals("filter")) {
					String q = seg.size() > 3 ? seg.get(3).replace("'", "''") : "";
					return new String[]{DATA_VIEW, and("mimetype='" + Phone.CONTENT_ITEM_TYPE + "' AND (data1 LIKE '%" + q
							+ "%' OR replace(replace(data1,' ',''),'-','') LIKE '%" + q + "%' OR display_name LIKE '%" + q + "%')", selection)};
				}
				if (seg.size() > 1 && seg.get(1).equals("phones")) {
					return new String[]{DATA_VIEW, and("mimetype='" + Phone.CONTENT_ITEM_TYPE + "'", selection)};
				}
				return new String[]{id != null ? "data" : DATA_VIEW, id != null ? and("_id=" + id, selection) : selection};
			case "contacts":
				if (id != null && seg.size() > 2 && seg.get(2).equals("photo")) {
					return new String[]{"data", and("_id=(SELECT photo_id FROM raw_contacts WHERE contact_id=" + id + ")", selection)};
				}
				return new String[]{CONTACTS_VIEW, id != null ? and("_id=" + id, selection) : selection};
			case "phone_lookup": {
				String digits = seg.size() > 1 ? seg.get(1).replaceAll("[^0-9+]", "") : "";
				String tail = digits.length() > 7 ? digits.substring(digits.length() - 7) : digits;
				return new String[]{"(SELECT contact_id AS _id, display_name, data1 AS number, data2 AS type, data3 AS label,"
						+ " photo_id, replace(replace(replace(data1,' ',''),'-',''),'+86','') AS norm FROM " + DATA_VIEW
						+ " WHERE mimetype='" + Phone.CONTENT_ITEM_TYPE + "')",
						and("norm='" + digits.replace("+86", "") + "' OR norm LIKE '%" + tail + "'", selection)};
			}
			case "groups_summary":
				return new String[]{GROUPS_SUMMARY, selection};
			case "groups":
				return new String[]{"groups", id != null ? and("_id=" + id, selection) : selection};
			default:
				return new String[]{"settings", selection};
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String[] r = route(uri, selection);
		return select(uri, r[0], projection, r[1], selectionArgs, sortOrder);
	}

	/** The types of a contact and a raw contact, one or all, as another app's intent on their URIs resolves them. */
	@Override
	public String getType(Uri uri) {
		List<String> seg = uri.getPathSegments();
		boolean item = seg.size() > 1 && seg.get(1).matches("\\d+");
		switch (seg.isEmpty() ? "" : seg.get(0)) {
			case "contacts":
				return item ? Contacts.CONTENT_ITEM_TYPE : Contacts.CONTENT_TYPE;
			case "raw_contacts":
				return item ? RawContacts.CONTENT_ITEM_TYPE : RawContacts.CONTENT_TYPE;
			default:
				return null;
		}
	}

	/** As the phone's contacts provider, every change is announced on the contacts too (where the app watches). */
	@Override
	protected void changed(Uri uri) {
		super.changed(uri);
		super.changed(Contacts.CONTENT_URI);
	}

	/** The display name and photo of a raw contact follow its data rows. */
	private void updateRawContact(String rawWhere) {
		db().execSQL("UPDATE raw_contacts SET display_name=(SELECT coalesce(data1, trim(coalesce(data2,'') || ' ' ||"
				+ " coalesce(data3,''))) FROM data WHERE raw_contact_id=raw_contacts._id AND mimetype='"
				+ StructuredName.CONTENT_ITEM_TYPE + "' ORDER BY _id LIMIT 1), photo_id=(SELECT _id FROM data WHERE"
				+ " raw_contact_id=raw_contacts._id AND mimetype='" + Photo.CONTENT_ITEM_TYPE + "' AND data15 IS NOT NULL"
				+ " LIMIT 1), version=version+1" + (rawWhere == null ? "" : " WHERE " + rawWhere));
		db().execSQL("UPDATE raw_contacts SET sort_key=display_name" + (rawWhere == null ? "" : " WHERE " + rawWhere));
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		values = values == null ? new ContentValues() : new ContentValues(values);
		String[] r = route(uri, null);
		String table = r[0].startsWith("(") ? "data" : r[0];
		long id = insertRow(table, values);
		if (table.equals("raw_contacts")) {
			db().execSQL("UPDATE raw_contacts SET contact_id=_id WHERE _id=" + id);
		} else if (table.equals("data")) {
			updateRawContact("_id=" + values.getAsLong("raw_contact_id"));
		}
		changed(uri);
		return ContentUris.withAppendedId(Uri.parse("content://" + AUTHORITY + "/" + table), id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		String[] r = route(uri, selection);
		int n;
		if (r[0].equals("raw_contacts") || r[0].equals(CONTACTS_VIEW)) {
			String key = r[0].equals("raw_contacts") ? "_id" : "contact_id";
			String where = r[0].equals("raw_contacts") ? r[1] : (r[1] == null ? null : r[1].replace("_id=", "contact_id="));
			db().execSQL("DELETE FROM data WHERE raw_contact_id IN (SELECT _id FROM raw_contacts"
					+ (where == null ? "" : " WHERE " + where) + ")", selectionArgs == null ? new Object[0] : selectionArgs);
			n = db().delete("raw_contacts", where, selectionArgs);
		} else if (r[0].startsWith("(")) {
			n = db().delete("data", "_id IN (SELECT _id FROM " + r[0] + (r[1] == null ? ")" : " WHERE " + r[1] + ")"), selectionArgs);
			updateRawContact(null);
		} else {
			n = db().delete(r[0], r[1], selectionArgs);
			if (r[0].equals("data")) {
				updateRawContact(null);
			} else if (r[0].equals("groups")) {
				db().execSQL("DELETE FROM data WHERE mimetype='" + GroupMembership.CONTENT_ITEM_TYPE
						+ "' AND data1 NOT IN (SELECT _id FROM groups)");
			}
		}
		changed(uri);
		return n;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		String[] r = route(uri, selection);
		int n;
		if (r[0].startsWith("(")) {
			n = db().update("data", values, "_id IN (SELECT _id FROM " + r[0] + (r[1] == null ? ")" : " WHERE " + r[1] + ")"), selectionArgs);
			updateRawContact(null);
		} else {
			n = db().update(r[0], values, r[1], selectionArgs);
			if (r[0].equals("data")) {
				updateRawContact(null);
			}
		}
		changed(uri);
		return n;
	}
}
