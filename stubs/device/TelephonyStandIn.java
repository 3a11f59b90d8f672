package device;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

/**
 * Stand-in for the phone's SMS/MMS store (authorities sms, mms and mms-sms): the tables sms, pdu,
 * part, addr, threads and canonical_addresses under the names and columns of the platform's
 * store, so that the app's own SQL (some of it carried in the projection) runs as on a device.
 * A thread is made for each new set of recipients, and its counts, date, snippet and read mark
 * follow its messages.
 */
public class TelephonyStandIn extends SqliteProviderStandIn {
	public static final String[] AUTHORITIES = {"sms", "mms", "mms-sms"};

	@Override
	protected String[] schema() {
		return new String[]{
				"CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, address TEXT, person INTEGER,"
						+ " date INTEGER, date_sent INTEGER DEFAULT 0, protocol INTEGER, read INTEGER DEFAULT 0,"
						+ " status INTEGER DEFAULT -1, type INTEGER, reply_path_present INTEGER, subject TEXT, body TEXT,"
						+ " service_center TEXT, locked INTEGER DEFAULT 0, error_code INTEGER DEFAULT 0, seen INTEGER DEFAULT 0)",
				"CREATE TABLE pdu (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, date INTEGER, date_sent INTEGER DEFAULT 0,"
						+ " msg_box INTEGER, read INTEGER DEFAULT 0, m_id TEXT, sub TEXT, sub_cs INTEGER, ct_t TEXT, ct_l TEXT,"
						+ " exp INTEGER, m_cls TEXT, m_type INTEGER, v INTEGER, m_size INTEGER, pri INTEGER, rr INTEGER,"
						+ " rpt_a INTEGER, resp_st INTEGER, st INTEGER, tr_id TEXT, retr_st INTEGER, retr_txt TEXT,"
						+ " retr_txt_cs INTEGER, read_status INTEGER, ct_cls INTEGER, resp_txt TEXT, d_tm INTEGER,"
						+ " d_rpt INTEGER, locked INTEGER DEFAULT 0, seen INTEGER DEFAULT 0, text_only INTEGER DEFAULT 0)",
				"CREATE TABLE part (_id INTEGER PRIMARY KEY AUTOINCREMENT, mid INTEGER, seq INTEGER DEFAULT 0, ct TEXT, name TEXT,"
						+ " chset INTEGER, cd TEXT, fn TEXT, cid TEXT, cl TEXT, ctt_s INTEGER, ctt_t TEXT, _data TEXT, text TEXT)",
				"CREATE TABLE addr (_id INTEGER PRIMARY KEY AUTOINCREMENT, msg_id INTEGER, contact_id INTEGER, address TEXT,"
						+ " type INTEGER, charset INTEGER)",
				"CREATE TABLE canonical_addresses (_id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT)",
				"CREATE TABLE threads (_id INTEGER PRIMARY KEY AUTOINCREMENT, date INTEGER DEFAULT 0, message_count INTEGER DEFAULT 0,"
						+ " unread_count INTEGER DEFAULT 0, recipient_ids TEXT, snippet TEXT, snippet_cs INTEGER DEFAULT 0,"
						+ " read INTEGER DEFAULT 1, archived INTEGER DEFAULT 0, type INTEGER DEFAULT 0, error INTEGER DEFAULT 0,"
						+ " has_attachment INTEGER DEFAULT 0)"};
	}

	private static final String[] SMS_BOXES = {"", "inbox", "sent", "draft", "outbox", "failed", "queued"};
	private static final String[] MMS_BOXES = {"", "inbox", "sent", "drafts", "outbox"};

	private static int box(String[] boxes, String segment) {
		for (int i = 1; i < boxes.length; i++) {
			if (boxes[i].equals(segment)) {
				return i;
			}
		}
		return 0;
	}

	private static boolean isId(String segment) {
		return segment.matches("\\d+");
	}

	/** The table and the selection that a URI names. */
	private String[] route(Uri uri, String selection) {
		List<String> seg = uri.getPathSegments();
		String first = seg.isEmpty() ? "" : seg.get(0);
		switch (uri.getAuthority()) {
			case "sms": {
				if (first.equals("conversations")) {
					return seg.size() > 1 ? new String[]{"sms", and("thread_id=" + seg.get(1), selection)}
							: new String[]{"threads", selection};
				}
				int type = box(SMS_BOXES, first);
				String last = seg.isEmpty() ? "" : seg.get(seg.size() - 1);
				String where = type > 0 ? and("type=" + type, selection) : selection;
				return new String[]{"sms", isId(last) ? and("_id=" + last, where) : where};
			}
			case "mms": {
				if (first.equals("part")) {
					return new String[]{"part", seg.size() > 1 ? and("_id=" + seg.get(1), selection) : selection};
				}
				if (seg.size() > 1 && isId(first) && seg.get(1).equals("part")) {
					return new String[]{"part", and("mid=" + first, selection)};
				}
				if (seg.size() > 1 && isId(first) && seg.get(1).equals("addr")) {
					return new String[]{"addr", and("msg_id=" + first, selection)};
				}
				int msgBox = box(MMS_BOXES, first);
				String last = seg.isEmpty() ? "" : seg.get(seg.size() - 1);
				String where = msgBox > 0 ? and("msg_box=" + msgBox, selection) : selection;
				return new String[]{"pdu", isId(last) ? and("_id=" + last, where) : where};
			}
			default: {
				if (first.equals("canonical-addresses") || first.equals("canonical-address")) {
					return new String[]{"canonical_addresses", seg.size() > 1 ? and("_id=" + seg.get(1), selection) : selection};
				}
				if (first.equals("conversations") && seg.size() > 1) {
					String thread = seg.get(1);
					return new String[]{"(SELECT _id, thread_id, address, body, date, read, type, 0 AS msg_box, 'sms' AS transport_type"
							+ " FROM sms WHERE thread_id=" + thread + " UNION ALL SELECT _id, thread_id, NULL, sub, date * 1000,"
							+ " read, 0, msg_box, 'mms' FROM pdu WHERE thread_id=" + thread + ")", selection};
				}
				return new String[]{"threads", selection};
			}
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		if ("mms-sms".equals(uri.getAuthority()) && uri.getPathSegments().size() > 0
				&& uri.getPathSegments().get(0).equals("threadID")) {
			MatrixCursor c = new MatrixCursor(new String[]{"_id"});
			c.addRow(new Object[]{threadFor(uri.getQueryParameters("recipient"))});
			return c;
		}
		String[] r = route(uri, selection);
		return select(uri, r[0], projection, r[1], selectionArgs, sortOrder);
	}

	/** The thread of a set of recipients, made when it is new (as Threads.getOrCreateThreadId expects). */
	private long threadFor(List<String> recipients) {
		StringBuilder ids = new StringBuilder();
		for (String address : recipients) {
			long id;
			try (Cursor c = db().rawQuery("SELECT _id FROM canonical_addresses WHERE address=?", new String[]{address})) {
				if (c.moveToFirst()) {
					id = c.getLong(0);
				} else {
					ContentValues v = new ContentValues();
					v.put("address", address);
					id = insertRow("canonical_addresses", v);
				}
			}
			ids.append(ids.length() > 0 ? " " : "").append(id);
		}
		try (Cursor c = db().rawQuery("SELECT _id FROM threads WHERE recipient_ids=?", new String[]{ids.toString()})) {
			if (c.moveToFirst()) {
				return c.getLong(0);
			}
		}
		ContentValues v = new ContentValues();
		v.put("recipient_ids", ids.toString());
		v.put("date", System.currentTimeMillis());
		return insertRow("threads", v);
	}

	/** Counts, date, snippet and read mark of every thread follow its messages. */
	private void updateThreads() {
		db().execSQL("UPDATE threads SET"
				+ " message_count=(SELECT count(*) FROM sms WHERE thread_id=threads._id)"
				+ " +(SELECT count(*) FROM pdu WHERE thread_id=threads._id),"
				+ " unread_count=(SELECT count(*) FROM sms WHERE thread_id=threads._id AND read=0)"
				+ " +(SELECT count(*) FROM pdu WHERE thread_id=threads._id AND read=0),"
				+ " date=coalesce(max(coalesce((SELECT max(date) FROM sms WHERE thread_id=threads._id), 0),"
				+ " coalesce((SELECT max(date) * 1000 FROM pdu WHERE thread_id=threads._id), 0)), date),"
				+ " snippet=(SELECT body FROM sms WHERE thread_id=threads._id ORDER BY date DESC LIMIT 1),"
				+ " has_attachment=(SELECT count(*) FROM pdu WHERE thread_id=threads._id) > 0");
		db().execSQL("UPDATE threads SET read=(unread_count=0)");
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		values = values == null ? new ContentValues() : new ContentValues(values);
		List<String> seg = uri.getPathSegments();
		String first = seg.isEmpty() ? "" : seg.get(0);
		long id;
		if ("sms".equals(uri.getAuthority())) {
			int type = box(SMS_BOXES, first);
			if (type > 0 && !values.containsKey("type")) {
				values.put("type", type);
			}
			if (!values.containsKey("date")) {
				values.put("date", System.currentTimeMillis());
			}
			if (!values.containsKey("thread_id") || values.getAsLong("thread_id") == null || values.getAsLong("thread_id") <= 0) {
				values.put("thread_id", threadFor(java.util.Collections.singletonList(String.valueOf(values.getAsString("address")))));
			}
			if (values.getAsInteger("type") != null && values.getAsInteger("type") != 1 && !values.containsKey("read")) {
				values.put("read", 1);
			}
			id = insertRow("sms", values);
		} else if ("mms".equals(uri.getAuthority())) {
			String[] r = route(uri, null);
			if (r[0].equals("part")) {
				if (seg.size() > 1 && isId(first)) {
					values.put("mid", Long.parseLong(first));
				}
				id = insertRow("part", values);
				ContentValues data = new ContentValues();
				data.put("_data", new File(getContext().getFilesDir(), "PART_" + id).getAbsolutePath());
				db().update("part", data, "_id=" + id, null);
				changed(uri);
				return Uri.parse("content://mms/part/" + id);
			}
			if (r[0].equals("addr")) {
				values.put("msg_id", Long.parseLong(first));
				id = insertRow("addr", values);
				return ContentUris.withAppendedId(uri, id);
			}
			int msgBox = box(MMS_BOXES, first);
			if (msgBox > 0 && !values.containsKey("msg_box")) {
				values.put("msg_box", msgBox);
			}
			if (!values.containsKey("date")) {
				values.put("date", System.currentTimeMillis() / 1000);
			}
			id = insertRow("pdu", values);
		} else {
			id = insertRow("canonical_addresses", values);
		}
		updateThreads();
		changed(uri);
		changed(Uri.parse("content://mms-sms/"));
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int n;
		List<String> seg = uri.getPathSegments();
		if ("mms-sms".equals(uri.getAuthority()) && seg.size() > 1 && seg.get(0).equals("conversations")) {
			n = db().delete("sms", and("thread_id=" + seg.get(1), selection), selectionArgs)
					+ db().delete("pdu", and("thread_id=" + seg.get(1), selection), selectionArgs);
		} else if ("mms-sms".equals(uri.getAuthority()) || ("sms".equals(uri.getAuthority())
				&& seg.size() == 1 && seg.get(0).equals("conversations"))) {
			n = db().delete("sms", selection, selectionArgs) + db().delete("pdu", selection, selectionArgs);
		} else {
			String[] r = route(uri, selection);
			if (r[0].equals("pdu")) {
				db().execSQL("DELETE FROM part WHERE mid IN (SELECT _id FROM pdu" + (r[1] == null ? "" : " WHERE " + r[1]) + ")",
						selectionArgs == null ? new Object[0] : selectionArgs);
			}
			n = db().delete(r[0], r[1], selectionArgs);
		}
		updateThreads();
		if (n > 0) {
			// a thread goes with its last message; one just made for a draft stays
			db().execSQL("DELETE FROM threads WHERE message_count=0");
		}
		changed(uri);
		changed(Uri.parse("content://mms-sms/"));
		return n;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		List<String> seg = uri.getPathSegments();
		int n;
		if ("mms-sms".equals(uri.getAuthority()) && !seg.isEmpty() && seg.get(0).equals("conversations")) {
			String where = seg.size() > 1 ? and("thread_id=" + seg.get(1), selection) : selection;
			n = db().update("sms", values, where, selectionArgs) + db().update("pdu", values, where, selectionArgs);
		} else {
			String[] r = route(uri, selection);
			n = db().update(r[0].equals("threads") ? "sms" : r[0], values, r[1], selectionArgs);
		}
		updateThreads();
		changed(uri);
		changed(Uri.parse("content://mms-sms/"));
		return n;
	}

	/** A part's data is a file beside the database, as on a device. */
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		String[] r = route(uri, null);
		try (Cursor c = db().rawQuery("SELECT _data FROM " + r[0] + (r[1] == null ? "" : " WHERE " + r[1]), null)) {
			if (!c.moveToFirst() || c.getString(0) == null) {
				throw new FileNotFoundException(uri.toString());
			}
			return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.parseMode(mode));
		}
	}
}
