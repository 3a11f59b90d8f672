package com.brinofen.phone.mms.pdu;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;

import com.brinofen.phone.mms.MmsException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * Stores multimedia messages and their parts in the device's MMS store (content://mms).
 */
public class PduPersister {
    /** X-Mms-Message-Type m-send-req. */
    private static final int MESSAGE_TYPE_SEND_REQ = 0x80;
    /** The address type "To". */
    private static final int ADDRESS_TYPE_TO = 0x97;
    /** UTF-8. */
    private static final int CHARSET_UTF8 = 106;

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final Charset ISO_8859_1 = Charset.forName("ISO-8859-1");
    private static final String[] PART_PROJECTION = {
            Telephony.Mms.Part._ID, Telephony.Mms.Part.CONTENT_TYPE, Telephony.Mms.Part.NAME,
            Telephony.Mms.Part.CONTENT_LOCATION, Telephony.Mms.Part.TEXT };

    private static PduPersister sPersister;

    private final ContentResolver mContentResolver;

    private PduPersister(Context context) {
        mContentResolver = context.getContentResolver();
    }

    public static PduPersister getPduPersister(Context context) {
        if (sPersister == null) {
            sPersister = new PduPersister(context.getApplicationContext());
        }
        return sPersister;
    }

    /**
     * Stores the part under the message with this id and writes its data; returns the part's uri.
     */
    public Uri persistPart(PduPart part, long msgId) throws MmsException {
        Uri uri = Uri.parse("content://mms/" + msgId + "/part");
        ContentValues values = new ContentValues(4);
        values.put(Telephony.Mms.Part.MSG_ID, msgId);
        values.put(Telephony.Mms.Part.CONTENT_TYPE, part.getContentType());
        // the store keeps a text part in its text column, other parts in a file
        boolean text = isText(part.getContentType());
        if (text) {
            values.put(Telephony.Mms.Part.CHARSET, CHARSET_UTF8);
            byte[] body = part.getData();
            values.put(Telephony.Mms.Part.TEXT, body == null ? "" : new String(body, UTF_8));
        }
        // the store keeps a name as its UTF-8 bytes, one char each (as the platform stores it)
        if (part.getName() != null) {
            values.put(Telephony.Mms.Part.NAME, recode(part.getName(), UTF_8, ISO_8859_1));
            values.put(Telephony.Mms.Part.FILENAME, recode(part.getName(), UTF_8, ISO_8859_1));
        }
        if (part.getContentLocation() != null) {
            values.put(Telephony.Mms.Part.CONTENT_LOCATION, recode(part.getContentLocation(), UTF_8, ISO_8859_1));
        }
        Uri res = mContentResolver.insert(uri, values);
        if (res == null) {
            throw new MmsException("Failed to persist part, return null.");
        }
        byte[] data = part.getData();
        if (data != null && !text) {
            OutputStream os = null;
            try {
                os = mContentResolver.openOutputStream(res);
                if (os == null) {
                    throw new MmsException("Failed to open the part " + res);
                }
                os.write(data);
            } catch (IOException e) {
                throw new MmsException(e);
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        // the data is written
                    }
                }
            }
        }
        return res;
    }

    /**
     * Stores the headers of the request as a new message in the box of dest (a box uri such as
     * Telephony.Mms.Draft.CONTENT_URI), in the given thread; returns the message's uri.
     */
    public Uri persist(SendReq req, Uri dest, long threadId) throws MmsException {
        ContentValues values = new ContentValues(6);
        values.put(Telephony.Mms.MESSAGE_TYPE, MESSAGE_TYPE_SEND_REQ);
        values.put(Telephony.Mms.DATE, req.getDate());
        values.put(Telephony.Mms.READ, 1);
        values.put(Telephony.Mms.SEEN, 1);
        if (threadId > 0) {
            values.put(Telephony.Mms.THREAD_ID, threadId);
        }
        if (req.getSubject() != null) {
            values.put(Telephony.Mms.SUBJECT, req.getSubject());
        }
        Uri res = mContentResolver.insert(dest, values);
        if (res == null) {
            throw new MmsException("persist() failed: return null.");
        }
        persistAddresses(res, req.getTo());
        return res;
    }

    /**
     * Writes the headers of the request onto the stored message.
     */
    public void updateHeaders(Uri uri, SendReq req, long threadId) {
        ContentValues values = new ContentValues(3);
        values.put(Telephony.Mms.DATE, req.getDate());
        if (threadId > 0) {
            values.put(Telephony.Mms.THREAD_ID, threadId);
        }
        values.put(Telephony.Mms.SUBJECT, req.getSubject());
        mContentResolver.update(uri, values, null, null);
        mContentResolver.delete(addrUri(uri), null, null);
        persistAddresses(uri, req.getTo());
    }

    /**
     * Moves the stored message into the box of dest (Telephony.Mms.Outbox.CONTENT_URI, ...).
     */
    public Uri move(Uri from, Uri to) throws MmsException {
        int msgBox;
        if (Telephony.Mms.Outbox.CONTENT_URI.equals(to)) {
            msgBox = Telephony.Mms.MESSAGE_BOX_OUTBOX;
        } else if (Telephony.Mms.Sent.CONTENT_URI.equals(to)) {
            msgBox = Telephony.Mms.MESSAGE_BOX_SENT;
        } else if (Telephony.Mms.Draft.CONTENT_URI.equals(to)) {
            msgBox = Telephony.Mms.MESSAGE_BOX_DRAFTS;
        } else {
            throw new MmsException("Not a box: " + to);
        }
        ContentValues values = new ContentValues(1);
        values.put(Telephony.Mms.MESSAGE_BOX, msgBox);
        mContentResolver.update(from, values, null, null);
        return Uri.withAppendedPath(to, from.getLastPathSegment());
    }

    public void deletePart(Uri partUri) {
        mContentResolver.delete(partUri, null, null);
    }

    /**
     * The parts stored under the message, with their data.
     */
    public ArrayList<PduPart> loadParts(long msgId) throws MmsException {
        ArrayList<PduPart> parts = new ArrayList<PduPart>();
        Cursor c = mContentResolver.query(Uri.parse("content://mms/" + msgId + "/part"),
                PART_PROJECTION, null, null, null);
        if (c == null) {
            throw new MmsException("Failed to load the parts of " + msgId);
        }
        try {
            while (c.moveToNext()) {
                PduPart part = new PduPart();
                String contentType = c.getString(1);
                part.setContentType(contentType);
                part.setName(recode(c.getString(2), ISO_8859_1, UTF_8));
                part.setContentLocation(recode(c.getString(3), ISO_8859_1, UTF_8));
                if (isText(contentType)) {
                    String body = c.getString(4);
                    part.setData((body == null ? "" : body).getBytes(UTF_8));
                } else {
                    part.setData(readPart(Uri.parse("content://mms/part/" + c.getLong(0))));
                }
                parts.add(part);
            }
        } finally {
            c.close();
        }
        return parts;
    }

    private static String recode(String name, Charset from, Charset to) {
        return name == null ? null : new String(name.getBytes(from), to);
    }

    private byte[] readPart(Uri partUri) throws MmsException {
        InputStream input = null;
        try {
            input = mContentResolver.openInputStream(partUri);
            if (input == null) {
                throw new MmsException("Failed to open the part " + partUri);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new MmsException(e);
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    // the data is read
                }
            }
        }
    }

    private static boolean isText(String contentType) {
        return contentType != null && (contentType.startsWith("text/") || contentType.equals("application/smil"));
    }

    /** The store keeps a message's addresses under content://mms/ID/addr, whatever box it is in. */
    private static Uri addrUri(Uri msgUri) {
        return Uri.parse("content://mms/" + ContentUris.parseId(msgUri) + "/addr");
    }

    private void persistAddresses(Uri msgUri, String[] to) {
        if (to == null) {
            return;
        }
        Uri addrUri = addrUri(msgUri);
        for (String address : to) {
            ContentValues values = new ContentValues(3);
            values.put(Telephony.Mms.Addr.ADDRESS, address);
            values.put(Telephony.Mms.Addr.CHARSET, CHARSET_UTF8);
            values.put(Telephony.Mms.Addr.TYPE, ADDRESS_TYPE_TO);
            mContentResolver.insert(addrUri, values);
        }
    }
}
