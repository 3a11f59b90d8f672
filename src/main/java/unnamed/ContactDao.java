/*
 * Reads and writes the device's contacts, groups and call log through Android's ContentResolver,
 * and runs the in-memory searches and duplicate grouping that the app builds on those reads.
 * Writes go through small per-kind helpers that each add Data rows for one raw contact id:
 * insertContact creates the RawContacts row first and then calls them, while saveContact finds an
 * existing raw contact by its custom ccid row and either rewrites its rows or falls back to
 * insertContact. getAllContacts groups sorted Data rows into light Contact objects and runs
 * fillPinyin on each, which fills the pinyin words, keypad digits and initials that searchContacts
 * and searchContactsHighlighted match against. The pinyin format held in pinyinConverter is the
 * one piece of state fillPinyin keeps between calls, and getAllContacts drops it when it finishes.
 * getContactList builds full Contact2 records, which getDuplicateContacts first splits into
 * identical groups and then into similar groups.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;
import android.provider.ContactsContract.Settings;

import com.brinofen.phone.PhoneApplication;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ContactDao {

    /**
     * Shared instance handed out by getInstance. It is created on the first call and never
     * reassigned afterwards, so the resolver and the account list below are shared by every
     * caller.
     */
    private static ContactDao instance = null;

    /**
     * Taken once from the application object in the constructor; every query, insert, update,
     * delete and batch in this class goes through it.
     */
    private ContentResolver resolver = null;
    /**
     * Read only through its negation, by hasContacts and deleteContacts. With true they pass false
     * down, which adds the account_type NOT LIKE '%sim%' filter, so raw contacts of accounts whose
     * type contains "sim" are neither counted nor deleted. With false, every raw contact not
     * flagged deleted is covered.
     */
    public boolean simIncluded = true;
    public boolean syncEnabled = true;
    public String simAccount = "'com.anddroid.contacts.sim'";
    /**
     * Account rows in the [type, name] shape that getSettings produces. insertContact and
     * insertContactBasic put element 0 on each new raw contact, and when the list is null or empty
     * the RawContacts row is inserted with no account values at all. batchInsertContacts does not
     * read it and writes a null account.
     */
    private ArrayList accountList = null;

    /**
     * Compared against Groups.DELETED in getGroups and getGroupById; with 0 those queries return
     * only groups that are not flagged as deleted.
     */
    private int deletedFlag = 0;

    /**
     * Private, so getInstance is the only way to get the object. PhoneApplication must already
     * have its instance when the first call arrives, because the resolver is fetched here and
     * never again.
     */
    private ContactDao() {
        resolver = PhoneApplication.getInstance().getContentResolver();
    }

    /**
     * Builds the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static ContactDao getInstance() {
        if (instance == null) {
            instance = new ContactDao();
        }
        return instance;
    }

    /**
     * getSettings copies each column in this order into a String[], so index 0 is the account type
     * and index 1 the account name. That is the layout insertContact expects in accountList.
     */
    private String[] accountProjection = new String[]{
            Settings.ACCOUNT_TYPE,
            Settings.ACCOUNT_NAME
    };

    private String[] phoneProjection = new String[]{
            Phone.NUMBER,
            Phone.TYPE,
            Phone.LABEL,
            Phone._ID
    };

    /**
     * Column order that getAllContacts reads by index: 0 raw contact id, 1 mimetype, 2 to 4 DATA1
     * to DATA3, 5 account type, 6 data row id, 7 times contacted, and 8 and 9 DATA5 and DATA6. For
     * IM rows, DATA5 and DATA6 are the protocol and the custom protocol.
     */
    private String[] contactListProjection = new String[]{
            Data.RAW_CONTACT_ID,
            Data.MIMETYPE,
            Data.DATA1,
            Data.DATA2,
            Data.DATA3,
            "account_type",
            Data._ID,
            "times_contacted",
            Data.DATA5,
            Data.DATA6,
    };

    private String[] extendedProjection = new String[]{
            Data.DATA1,
            Data.DATA5,
            Data.DATA4,
            Data.DATA7,
            Data.DATA8,
            Data.DATA9,
            Data.DATA10,
            Data.DATA2,
            Data.DATA3,
            Data._ID,
    };
    private String[] emailProjection = new String[]{
            Email.DATA,
            Email.TYPE,
            Email.LABEL,
            Email._ID
    };

    private String[] photoDataProjection = new String[]{
            Data.DATA1,
            Data.DATA5,
            Data.DATA6,
            Data._ID
    };

    private String[] addressProjection = new String[]{
            StructuredPostal.FORMATTED_ADDRESS,
            StructuredPostal.TYPE,
            StructuredPostal.STREET,
            StructuredPostal.LABEL,
            StructuredPostal._ID
    };

    private String[] numberProjection = new String[]{
            Phone.NUMBER, Phone._ID
    };

    private String[] labelProjection = new String[]{
            Phone.TYPE, Phone.NUMBER, Phone._ID
    };

    private String[] simpleProjection = new String[]{
            Data.DATA1,
            Data._ID
    };

    /**
     * Index order relied on by getCallLogs and searchCallLogs: 0 id, 1 number, 2 cached name, 3
     * duration, 4 type, 5 date.
     */
    private String[] callLogProjection = new String[]{
            Calls._ID,
            Calls.NUMBER,
            Calls.CACHED_NAME,
            Calls.DURATION,
            Calls.TYPE,
            Calls.DATE
    };

    /**
     * getGroups and getGroupById read 0 as the title, 1 as the member count that the summary URI
     * supplies, and 2 as the group id.
     */
    private String[] groupProjection = new String[]{
            Groups.TITLE,
            Groups.SUMMARY_COUNT,
            Groups._ID
    };

    /**
     * Index map used by getContact and getContactList: 0 data row id, 1 mimetype, 2 to 12 DATA1 to
     * DATA11, 13 DATA15 (the blob column for photo rows) and 14 raw contact id. A column added in
     * the middle shifts every index after it, so new columns belong at the end.
     */
    private String[] dataProjection = new String[]{
            Data._ID,
            Data.MIMETYPE,
            Data.DATA1,
            Data.DATA2,
            Data.DATA3,
            Data.DATA4,
            Data.DATA5,
            Data.DATA6,
            Data.DATA7,
            Data.DATA8,
            Data.DATA9,
            Data.DATA10,
            Data.DATA11,
            Data.DATA15,
            Data.RAW_CONTACT_ID,
    };
    /**
     * Only the DATA15 blob, which getPhoto(long) decodes into a bitmap.
     */
    private String[] photoProjection = new String[]{
            Data.DATA15
    };

    /**
     * Single-column projection, so getRawContactIdByContactId and findRawContactIdByPhone can read
     * the raw id at index 0.
     */
    private String[] rawContactIdProjection = new String[]{Data.RAW_CONTACT_ID};

    /**
     * Built on first use by fillPinyin with ToneFormat.WITHOUT_TONE and UnicodeMode.WITH_V, then
     * reused by every later fillPinyin call. getAllContacts sets it back to null in its finally
     * block, and clearPinyinCache does the same for other callers.
     */
    private ConfigHolder pinyinConverter = null;

    /**
     * Walks the collection in iteration order and returns the first element for which
     * matcher.matches returns true. Returns null for a null collection, a null matcher or no
     * match. Every element is cast to Matchable, so an element of another type ends the walk with
     * a ClassCastException.
     */
    public Object findFirstMatch(Collection collection, Matchable matcher) {
        if (collection == null || matcher == null) {
            return null;
        }
        for (Iterator it = collection.iterator(); it.hasNext(); ) {
            Matchable obj = (Matchable) it.next();
            if (matcher.matches(obj)) {
                return obj;
            }
        }
        return null;
    }

    /**
     * Upserts the display name of one raw contact and returns the number of rows written. A null
     * name writes nothing and returns 0. Provider errors come back wrapped in BaseException.
     */
    public int updateDisplayName(long rawContactId, String displayName) throws BaseException {
        if (displayName == null) {
            return 0;
        }
        ContentValues nameContentValues = null;
        // Narrowing by both raw id and mimetype keeps the update off the contact's phone, email
        // and other rows.
        String nameWhere = Data.RAW_CONTACT_ID + " = ?" + " AND " + Data.MIMETYPE + " = ?";
        String[] nameWhereParams = new String[]{rawContactId + "", StructuredName.CONTENT_ITEM_TYPE};
        int i = 0;
        try {
            nameContentValues = new ContentValues();
            nameContentValues.put(StructuredName.DISPLAY_NAME, displayName);
            i = resolver.update(Data.CONTENT_URI, nameContentValues, nameWhere, nameWhereParams);
            // Zero updated rows means the raw contact has no name row yet. The same values object
            // already carries the name, so adding the raw id and mimetype turns it into a complete
            // row for the insert. The method then reports 1.
            if (i < 1) {
                nameContentValues.put(Data.RAW_CONTACT_ID, rawContactId);
                nameContentValues.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
                nameContentValues.put(StructuredName.DISPLAY_NAME, displayName);
                resolver.insert(Data.CONTENT_URI, nameContentValues);
                i = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new BaseException(e);
        } finally {
            if (nameContentValues != null) {
                nameContentValues.clear();
            }
        }
        return i;
    }

    /**
     * Upserts the photo blob for a raw contact the same way updateDisplayName upserts the name: it
     * updates every photo row of that raw contact and inserts one only when none was updated. A
     * null photo writes nothing and returns 0. Otherwise the result is the number of rows updated,
     * or 1 after an insert.
     */
    public int updatePhoto(long rawContactId, byte[] photo) throws BaseException {
        if (photo == null) {
            return 0;
        }
        ContentValues photoContentValues = null;
        String nameWhere = Data.RAW_CONTACT_ID + " = ?" + " AND " + Data.MIMETYPE + " = ?";
        String[] photoWhereParams = new String[]{rawContactId + "", Photo.CONTENT_ITEM_TYPE};
        int i = 0;
        try {
            photoContentValues = new ContentValues();
            photoContentValues.put(Photo.PHOTO, photo);
            i = resolver.update(Data.CONTENT_URI, photoContentValues, nameWhere, photoWhereParams);
            if (i < 1) {
                photoContentValues.put(Data.RAW_CONTACT_ID, rawContactId);
                photoContentValues.put(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
                resolver.insert(Data.CONTENT_URI, photoContentValues);
                i = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new BaseException(e);
        } finally {
            if (photoContentValues != null) {
                photoContentValues.clear();
            }
        }
        return i;
    }

    /**
     * Counts raw contacts by taking the size of the result cursor. A null or empty cursor and any
     * exception all give 0, so callers cannot tell an error from an empty book.
     */
    public int countRawContacts(boolean deleted) {
        String where = null;
        // With deleted false, raw contacts whose account type contains "sim" anywhere are dropped,
        // while those with no account type are kept. Both branches skip rows flagged deleted. The
        // parameter therefore chooses the SIM filter; it does not select deleted rows.
        if (!deleted) {
            where = "(account_type NOT LIKE '%sim%' or account_type is null) AND deleted = 0";
        } else {
            where = " deleted = 0 ";
        }
        Cursor cursor = null;
        int count = 0;
        try {
            // All columns are fetched but only the row count is used.
            cursor = resolver.query(RawContacts.CONTENT_URI, null, where, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                count = cursor.getCount();
            }

        } catch (Exception e) {
            e.printStackTrace();
            count = 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Finds a raw contact id for an aggregate contact id. It reads that contact's Data rows sorted
     * by mimetype and takes the raw id of the first row. When the aggregate joins several raw
     * contacts, the one that owns the alphabetically first mimetype row wins. Returns 0 when the
     * contact has no Data rows.
     */
    public long getRawContactIdByContactId(long contactId) throws BaseException {
        long rawContactId = 0;
        String where = Data.CONTACT_ID + " = " + contactId;
        Cursor cursor = null;
        try {

            cursor = resolver.query(Data.CONTENT_URI, rawContactIdProjection,
                    where, null, Data.MIMETYPE);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    rawContactId = cursor.getLong(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new BaseException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return rawContactId;
    }

    /**
     * Creates one raw contact and writes every field kind of the Contact2 onto it, one provider
     * call per row. Returns the new raw id, or -1 for a null contact or when the provider returns
     * no URI.
     */
    public long insertContact(Contact2 contact) throws BaseException {
        if (contact == null) {

            return -1;
        }
        ContentValues contentValues = new ContentValues();
        // Only the first account in accountList is used. Without one, the raw contact is created
        // with no account values.
        if (accountList != null && accountList.size() > 0) {
            contentValues.put(RawContacts.ACCOUNT_TYPE, ((String[]) accountList.get(0))[0]);
            contentValues.put(RawContacts.ACCOUNT_NAME, ((String[]) accountList.get(0))[1]);
        }
        try {
            // The raw contact row has to come first, because every helper below needs its id,
            // parsed from the returned URI.
            Uri uri = resolver.insert(RawContacts.CONTENT_URI, contentValues);
            if (uri != null) {
                long rawContactId = ContentUris.parseId(uri);
                // The helpers run one after another with no batch and no rollback. A failure part
                // way leaves the raw contact and the rows already written in place, while the
                // exception propagates as BaseException.
                updateDisplayName(rawContactId, contact.getDisplayName());
                updateNickname(rawContactId, contact.getNickname());
                insertPhones(rawContactId, contact.getPhones());
                insertAddresses(rawContactId, contact.getAddresses());
                insertEmails(rawContactId, contact.getEmails());
                insertIms(rawContactId, contact.getIms());
                insertOrganizations(rawContactId, contact.getOrganizations());
                insertNotes(rawContactId, contact.getNotes());
                insertEvents(rawContactId, contact.getEvents());
                updatePhoto(rawContactId, contact.getPhoto());
                // Writes a provisional ccid made of DateFormatter.now() with the raw id appended;
                // for raw id 42 the value is now()'s text followed by 42. saveContact overwrites
                // this value with the real ccid when it inserts a new contact.
                insertData(rawContactId, "com.brinofen.phone.contact.field/ccid", DateFormatter.now() + rawContactId); //自己添加的字段
                insertGroupMemberships(rawContactId, contact.getGroups());

                // Websites are not written on this path, which is why saveContact adds them after
                // calling this method.
                return rawContactId;
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new BaseException(e);
        } finally {
            if (contentValues != null) {
                contentValues.clear();
            }
        }

        return -1;
    }

    /**
     * Despite the name, it compares the value with DATA1 of every Data row of any mimetype. This
     * is how saveContact and findContactId find the raw contact holding a given ccid. Returns the
     * raw id of the first matching row, or -1 when nothing matches or the query throws.
     */
    public long findRawContactIdByPhone(String phone) {
        String where = Data.DATA1 + " = ?";
        long rawId = -1;
        Cursor cursor = null;
        try {
            cursor = resolver.query(Data.CONTENT_URI,
                    rawContactIdProjection, where, new String[]{phone}, null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    rawId = cursor.getLong(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            rawId = -1;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return rawId;
    }

    /**
     * Uses the given contact itself as the matcher over the list and returns the matched element's
     * id, or -1 for an empty list or no match. contacts must not be null, since its size is read
     * before findFirstMatch's null checks.
     */
    public long getMatchedId(List<Contact> contacts, Contact contact) {
        if (contacts.size() == 0) {
            return -1;
        }
        Contact mContact = (Contact) findFirstMatch(contacts, (Matchable) contact);
        if (mContact != null) {
            return mContact.getId();
        } else {
            return -1;
        }
    }


    /**
     * Resolves each call log's number against the session's CircleList and mutates the entries in
     * place. The same list is returned.
     */
    public ArrayList fillContactIds(ArrayList callLogs) {
        Contact c = null;
        CircleList circle = PhoneApplication.getInstance().getSession();
        for (Iterator it = callLogs.iterator(); it.hasNext(); ) {
            CallLogEntry callLog = (CallLogEntry) it.next();
            // A match stores the contact's id through setTimestamp and its name through setName.
            // No match stores -1 and an empty name, so a stale match from an earlier pass cannot
            // survive.
            c = circle.findByName(callLog.getPhoneNumber());
            if (c != null) {
                callLog.setTimestamp(c.getId());
                callLog.setName(c.getName());
            } else {
                callLog.setTimestamp(-1);
                callLog.setName("");
            }
        }
        // Formatting runs once over the whole list after every entry has its id and name.
        NumberFormatter.format(callLogs);
        return callLogs;
    }

    /**
     * Loads the call log newest first and returns null when there are no calls. callType 0 means
     * every type; any other value filters on CallLog.Calls.TYPE. Failures are wrapped in
     * BaseException.
     */
    public List getCallLogs(int callType, boolean display) throws BaseException {
        Cursor cursor = null;
        List<CallLogEntry> callLogs = null;
        HashMap<String, Integer> callLogsMap = null;
        try {
            String where = null;
            // The type is concatenated into the selection as a number, so only the int reaches the
            // SQL.
            if (callType != 0) {
                where = CallLog.Calls.TYPE + " = " + callType;
            }
            cursor = resolver.query(CallLog.Calls.CONTENT_URI, callLogProjection, where, null, CallLog.Calls.DATE + " DESC");
            if (cursor != null && cursor.getCount() > 0) {
                callLogs = new ArrayList<CallLogEntry>();
                callLogsMap = new HashMap<String, Integer>();
                while (cursor.moveToNext()) {
                    String phone = StringUtils.normalizeNumber(cursor.getString(1));
                    // With display true, only the first row per normalized number becomes an
                    // entry, and because of the DESC order that row is the newest. With display
                    // false, every row becomes an entry and each put resets that number's count to
                    // 1. Example with display true and rows for numbers A, B, A: entries A and B,
                    // with counts A=2 and B=1.
                    if (!callLogsMap.containsKey(phone) || !display) {
                        callLogsMap.put(phone, 1);
                        CallLogEntry callLog = new CallLogEntry();
                        callLog.setId(cursor.getLong(0));
                        callLog.setNumber(phone);
                        callLog.setName(cursor.getString(2));
                        Logger.debug("phoneNumber :" + phone + " name :" + cursor.getString(2));
                        callLog.setDuration(cursor.getString(3));
                        callLog.setCallType(cursor.getInt(4));
                        callLog.setTimeText(cursor.getString(5));
                        callLogs.add(callLog);
                    } else {
                        // An older call for a number that is already listed only raises its tally,
                        // so each listed entry keeps the newest call's details.
                        callLogsMap.put(phone, callLogsMap.get(phone) + 1);
                    }
                }
                // Copies the tallies onto the entries by looking each one up by getNumber. That
                // must return the normalized key stored through setNumber, or unboxing a missing
                // count throws.
                for (Iterator<CallLogEntry> iterator = callLogs.iterator(); iterator.hasNext(); ) {
                    CallLogEntry cl = iterator.next();
                    cl.setCount(callLogsMap.get(cl.getNumber()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new BaseException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (callLogsMap != null) {
                callLogsMap.clear();
            }
        }
        return callLogs;
    }


    /**
     * Returns calls to or from one number, newest first, optionally capped. Returns null when
     * nothing matches.
     */
    public List searchCallLogs(String number, int limit) throws BaseException {
        Cursor cursor = null;
        List callLogs = null;
        try {
            String where = CallLog.Calls.NUMBER + " = ? or "
                    + CallLog.Calls.NUMBER + " = ? ";
            // Matches either the normalized or the alternate form of the number, the same pair
            // deleteCallLogsByNumber deletes by, so calls stored in either form are found.
            String[] whereArgs = new String[]{StringUtils.normalizeNumber(number), StringUtils.toAlternateNumber(number)};
            StringBuffer sBuffer = new StringBuffer();
            sBuffer.append(CallLog.Calls.DATE + " DESC");
            // The cap rides in the sort-order string. With limit 5 the order becomes "date DESC
            // limit 5"; a limit of 0 or less returns every match.
            if (limit > 0) {
                sBuffer.append(" limit " + limit);
            }
            Logger.error("sBuffer = " + sBuffer.toString());
            cursor = resolver.query(CallLog.Calls.CONTENT_URI, callLogProjection, where, whereArgs, sBuffer.toString().trim());
            if (cursor != null && cursor.getCount() > 0) {
                callLogs = new ArrayList();
                while (cursor.moveToNext()) {
                    CallLogEntry callLog = new CallLogEntry();
                    callLog.setId(cursor.getLong(0));
                    // Unlike getCallLogs, the number is kept exactly as the provider stores it,
                    // not normalized.
                    callLog.setNumber(cursor.getString(1));
                    callLog.setName(cursor.getString(2));
                    callLog.setDuration(cursor.getString(3));
                    callLog.setCallType(cursor.getInt(4));
                    callLog.setTimeText(cursor.getString(5));
                    callLogs.add(callLog);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new BaseException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return callLogs;
    }

    /**
     * Keypad-digit search over contacts that fillPinyin has prepared. Each contact lands in at
     * most one of three tiers: initials match, syllable-prefix match, or phone match. Each tier is
     * sorted with ReverseWeightComparator, and the tiers are joined in that order. Highlight
     * ranges and phone-match positions are written onto the Contact objects themselves. Returns
     * null for a null list or empty text.
     */
    public List searchContacts(List<Contact> contacts, String text) {
        List contactSearched = null;
        if (contacts == null || text == null || text.length() == 0) {

            return null;
        }
        // The text is reduced to keypad digits, so every comparison below is digit against digit.
        String keyword = StringUtils.toDigits(text);
        List matchedContactByName = new ArrayList();
        List matchedContactByPhone = new ArrayList();
        List matchedContact = new ArrayList();
        contactSearched = new ArrayList();
        boolean numericed = false;
        // A keyword containing 0 or 1 skips the syllable-prefix walk and goes straight to phone
        // matching after the initials check.
        if (keyword.contains("1") || keyword.contains("0")) {
            numericed = true;
        }
        for (int index = 0; index < contacts.size(); index++) {
            Contact contact = contacts.get(index);
            boolean contactEqualsByPhone = false;
            // Contacts are reused between searches, so highlights from the previous keyword are
            // dropped before any new range is added.
            contact.getHighlights().clear();
            // getInitialDigits has one character per syllable, lined up with getPinyinWords. A hit
            // at position p therefore starts at the combined length of the first p syllables.
            // Example: words ["zhang","san","feng"] with a two-digit hit at p=1 start at 5 and
            // give ranges [5,6) and [8,9). These are offsets into the concatenated syllables.
            String name = contact.getInitialDigits();
            if (name != null && name.contains(keyword)) {
                int position = name.indexOf(keyword);
                int highlightCount = keyword.length() + position;
                int startPosition = 0;
                for (int j = 0; j < position; j++) {
                    startPosition += contact.getPinyinWords()[j].length();
                }

                // Highlights only the first letter of each matched syllable, one character per
                // range.
                for (int j = position; j < highlightCount; j++) {
                    int endPosition = startPosition + 1;
                    contact.getHighlights().add(new TextRange(startPosition, endPosition));
                    startPosition += contact.getPinyinWords()[j].length();
                }

                // -1 for both ends tells the display that the match is in the name, not in a phone
                // number.
                contact.setPhoneMatchStart(-1);
                contact.setPhoneMatchEnd(-1);
                matchedContact.add(contact);
            } else {
                // Matches the keyword as a run of prefixes of consecutive syllable-digit words. A
                // word whose first digit does not match is passed over, and the keyword position
                // carries on to the next word. Example: words ["234","56","789"] with keyword
                // "2357" match 2 digits of the first word, 1 of the second and 1 of the third,
                // giving ranges [0,2), [3,4) and [5,6).
                if (!numericed) {
                    String nameDigit[] = contact.getNameDigits();
                    if (nameDigit != null) {
                        int tmpPosit1 = 0;
                        int tmpPosition = 0;
                        // The walk stops once the keyword is used up. The ranges it added stay on
                        // the contact even when the walk ends without using up the keyword.
                        for (String perWord : nameDigit) {
                            if (tmpPosition >= keyword.length()) {
                                break;
                            }

                            int tpPostion = 0;
                            while (perWord.charAt(tpPostion) == keyword.charAt(tmpPosition)) {
                                tmpPosition++;
                                tpPostion++;
                                if (tmpPosition >= keyword.length()) {
                                    contact.setPhoneMatchStart(-1);
                                    contact.setPhoneMatchEnd(-1);
                                    matchedContactByName.add(contact);
                                    contactEqualsByPhone = true;
                                    break;
                                }

                                if (tpPostion >= perWord.length()) {
                                    break;
                                }
                            }

                            // A range is added for any word that matched at least one digit,
                            // including the word on which the keyword ran out.
                            if (tpPostion > 0) {
                                contact.getHighlights().add(new TextRange(tmpPosit1, tmpPosit1 + tpPostion));
                            }

                            tmpPosit1 += perWord.length();
                        }
                    }
                }

                // Phone numbers are searched only when no name tier claimed the contact. The first
                // phone containing the keyword wins, and its index and match span are stored on
                // the contact.
                if (!contactEqualsByPhone) {
                    List numbers = contact.getPhones();
                    if (numbers != null) {
                        for (int i = 0; i < numbers.size(); i++) {
                            MessageEntry phone = (MessageEntry) numbers.get(i);
                            // A plain substring test on the stored number text, so formatting
                            // characters inside a number can break an otherwise matching run.
                            if (phone.getContent().contains(keyword)) {
                                int position = phone.getContent().indexOf(keyword);
                                contact.setPhoneMatchStart(position);
                                contact.setPhoneMatchEnd(position + keyword.length());
                                contact.setMatchPhoneIndex(i);
                                matchedContactByPhone.add(contact);
                                break;
                            }
                        }
                    }
                }
            }
        }

        // The three tiers are sorted separately and then joined, so every initials match comes
        // before every syllable match, which comes before every phone match, whatever the weights.
        ReverseWeightComparator contactComparator = new ReverseWeightComparator();
        Collections.sort(matchedContact, contactComparator);
        Collections.sort(matchedContactByName, contactComparator);
        Collections.sort(matchedContactByPhone, contactComparator);
        contactSearched.addAll(matchedContact);
        contactSearched.addAll(matchedContactByName);
        contactSearched.addAll(matchedContactByPhone);
        return contactSearched;
    }


    /**
     * Letter search over names, pinyin and phone numbers. It returns the matching contacts and
     * appends one MatchInfo per match to matchIndexes, in the same tier order as the returned
     * contacts. matchIndexes must be non-null whenever contacts and text are non-empty. Returns
     * null for a null list or empty text.
     */
    public List searchContactsHighlighted(List<Contact> contacts, String text, ArrayList matchIndexes) {
        if (contacts == null || text == null || text.length() == 0) {
            return null;
        }

        // Lower-casing the keyword and each name makes the name and initials tiers
        // case-insensitive on the contact side too.
        String keyword = text.toLowerCase();
        List matchedContactByPinyin = new ArrayList();
        ArrayList matchedPinyins = new ArrayList();
        List matchedContactByName = new ArrayList();
        ArrayList matchedNames = new ArrayList();
        List matchedContactByEmail = new ArrayList();
        ArrayList matchedEmails = new ArrayList();
        List matchedContactByOrg = new ArrayList();
        ArrayList matchedOrgs = new ArrayList();
        List contactSearched = new ArrayList();

        // The label lets a phone hit inside the inner loop move straight to the next contact.
        contactLoop:
        for (Contact contact : contacts) {
            try {
                String name = contact.getName();
                List numbers = contact.getPhones();
                String tmpName = contact.getInitials();
                String[] tmpNames = contact.getPinyinWords();
                ArrayList scopes = new ArrayList();
                // Name substring tier: the range covers the keyword's characters in the original
                // name. For example, "li" inside "Ali" gives start 1 and end 3.
                if (name != null && name.toLowerCase().contains(keyword)) {
                    int start = name.toLowerCase().indexOf(keyword);
                    matchedContactByName.add(contact);
                    matchedNames.add(new MatchInfo(start, keyword.length() + start, contact.getWeight()));
                    continue;
                }
                // Initials tier: one character of initials per syllable, so the offset of syllable
                // j is the combined length of the earlier pinyin words. Each matched syllable
                // contributes a one-character range at its start, the same layout searchContacts
                // uses.
                if (tmpName != null && tmpName.contains(keyword)) {
                    int start = tmpName.indexOf(keyword);
                    int end = keyword.length() + start;
                    int offset = 0;
                    for (int j = 0; j < start; j++) {
                        offset += contact.getPinyinWords()[j].length();
                    }
                    matchedContactByPinyin.add(contact);
                    for (int j = start; j < end; j++) {
                        scopes.add(new TextRange(offset, offset + 1));
                        offset += contact.getPinyinWords()[j].length();
                    }
                    matchedPinyins.add(new MatchInfo(scopes, contact.getWeight()));
                    continue;
                }
                // Phone tier: these hits are collected in matchedContactByOrg and matchedOrgs.
                // Each MatchInfo records the span and the index of the matching phone.
                if (numbers != null) {
                    for (int i = 0; i < numbers.size(); i++) {
                        MessageEntry phone = (MessageEntry) numbers.get(i);
                        if (phone.getContent().contains(keyword)) {
                            int start = phone.getContent().indexOf(keyword);
                            matchedContactByOrg.add(contact);
                            matchedOrgs.add(new MatchInfo(start, keyword.length() + start, i, contact.getWeight()));
                            continue contactLoop;
                        }
                    }
                }

                // Syllable-prefix walk over the lower-case pinyin words, the same algorithm
                // searchContacts runs over digit words. Its hits are collected in
                // matchedContactByEmail and matchedEmails.
                int offset = 0;
                if (tmpNames != null) {
                    int matchedLen = 0;
                    for (String perWord : tmpNames) {
                        if (matchedLen >= keyword.length()) {
                            break;
                        }

                        int tpPostion = 0;
                        while (perWord.charAt(tpPostion) == keyword.charAt(matchedLen)) {
                            matchedLen++;
                            tpPostion++;
                            if (matchedLen >= keyword.length()) {
                                matchedContactByEmail.add(contact);
                                // The MatchInfo receives the scopes list before the final word's
                                // range is added at the end of that word's pass.
                                matchedEmails.add(new MatchInfo(scopes, contact.getWeight()));
                                break;
                            }

                            if (tpPostion >= perWord.length()) {
                                break;
                            }
                        }

                        if (tpPostion > 0) {
                            scopes.add(new TextRange(offset, tpPostion + offset));
                        }

                        offset += perWord.length();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.warn(contact.getName());
            }
        }

        // Contact lists and MatchInfo lists are sorted with different comparators, each over its
        // own list.
        ReverseWeightComparator contactComparator = new ReverseWeightComparator();
        DescendingCountComparator matchComparator = new DescendingCountComparator();
        Collections.sort(matchedContactByOrg, contactComparator);
        Collections.sort(matchedOrgs, matchComparator);
        Collections.sort(matchedContactByName, contactComparator);
        Collections.sort(matchedNames, matchComparator);
        Collections.sort(matchedContactByPinyin, contactComparator);
        Collections.sort(matchedPinyins, matchComparator);
        Collections.sort(matchedContactByEmail, contactComparator);
        Collections.sort(matchedEmails, matchComparator);


        // Output order: phone hits, then name hits, then initials hits, then syllable-walk hits.
        // matchIndexes is appended in the same tier order.
        contactSearched.addAll(matchedContactByOrg);
        matchIndexes.addAll(matchedOrgs);
        contactSearched.addAll(matchedContactByName);
        matchIndexes.addAll(matchedNames);
        contactSearched.addAll(matchedContactByPinyin);
        matchIndexes.addAll(matchedPinyins);
        contactSearched.addAll(matchedContactByEmail);
        matchIndexes.addAll(matchedEmails);

        return contactSearched;
    }


    /**
     * Inserts one Data row with only DATA1 set. insertContact and insertContactBasic use it for
     * the custom ccid row. Failures are wrapped in BaseException.
     */
    public void insertData(long rawContactId, String type, String data) throws BaseException {
        ContentValues contentValues = new ContentValues();
        try {
            contentValues.put(Data.RAW_CONTACT_ID, rawContactId);
            contentValues.put(Data.MIMETYPE, type);
            contentValues.put(Data.DATA1, data);
            resolver.insert(Data.CONTENT_URI, contentValues);
            contentValues.clear();
        } catch (Exception e) {
            e.printStackTrace();
            throw new BaseException(e);
        } finally {
            if (contentValues != null) {
                contentValues.clear();
            }
        }
    }

    /**
     * Inserts one phone row per non-null entry, taking the number, type and optional label. A null
     * list writes nothing. The first failure throws, leaving earlier rows in place.
     */
    public void insertPhones(long rawContactId, List phones) throws BaseException {
        if (phones != null) {
            ContentValues contentValues = new ContentValues();
            for (int i = 0; i < phones.size(); i++) {
                try {
                    MessageEntry phone = (MessageEntry) phones.get(i);
                    if (phone != null) {
                        contentValues.put(Data.RAW_CONTACT_ID, rawContactId);
                        contentValues.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
                        contentValues.put(Data.DATA1, phone.getContent());
                        contentValues.put(Data.DATA2, phone.getType());
                        if (phone.getLabel() != null) {
                            contentValues.put(Data.DATA3, phone.getLabel());
                        }
                        resolver.insert(Data.CONTENT_URI, contentValues);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new BaseException(e);
                } finally {
                    // One values object is reused for every entry. Clearing it after each one
                    // keeps a label from an earlier phone from being written onto a later phone
                    // that has none.
                    if (contentValues != null) {
                        contentValues.clear();
                    }
                }
            }
        }
    }

    /**
     * Writes one group-membership row that carries the group's name in DATA1, the same value
     * deleteGroupMembership matches on. A null group writes nothing.
     */
    public void insertGroupMembership(long rawContactId, NamedRecord group) throws BaseException {
        if (group != null) {
            ContentValues contentValues = new ContentValues();
            try {
                contentValues.put(Data.RAW_CONTACT_ID, rawContactId);
                contentValues.put(Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE);
                contentValues.put(Data.DATA1, group.getName());
                resolver.insert(Data.CONTENT_URI, contentValues);
            } catch (Exception e) {
                e.printStackTrace();
                throw new BaseException(e);
            } finally {
                if (contentValues != null) {
                    contentValues.clear();
                }
            }
        }
    }

    /**
     * Drops the pinyin format that fillPinyin keeps after its first use (as getAllContacts does at
     * its end), for a caller that filled a single contact.
     */
    public void clearPinyinCache() {
        pinyinConverter = null;
    }

    /**
     * Derives the search keys of one contact from its trimmed name: pinyin words, per-word keypad
     * digits, initials, initial digits, and the capitalized full spelling. A null or blank name
     * leaves the contact untouched. Any exception is printed and swallowed, so a failure leaves
     * the contact's existing keys as they were.
     */
    public void fillPinyin(Contact contact) {
        try {
            String value = contact.getName();
            if (value == null || value.trim().length() == 0) {
                return;
            }
            value = value.trim();
            // The format object is built only once and kept for later calls until a caller drops
            // it.
            if (pinyinConverter == null) {
                pinyinConverter = new ConfigHolder();
                pinyinConverter.setViewStyle(ToneFormat.WITHOUT_TONE);
                pinyinConverter.setDisplayMode(UnicodeMode.WITH_V);
            }
            // pinyin: lower-case syllables separated by spaces
            StringBuilder pinyin = new StringBuilder();
            // name: capitalized syllables
            StringBuilder name = new StringBuilder();
            // nameDigit: keypad digits of each syllable, separated by spaces
            StringBuilder nameDigit = new StringBuilder();
            // tmpPinyin: first letter of each syllable
            StringBuilder tmpPinyin = new StringBuilder();
            // tmpName: keypad digit of each first letter
            StringBuilder tmpName = new StringBuilder();
            // On Android the default charset is UTF-8, so any non-ASCII character makes the byte
            // count exceed the character count. A name mixing Chinese characters and Latin letters
            // therefore takes the per-character path, and only pure-ASCII names take the
            // word-split path.
            if (value.getBytes().length != value.length()) {
                int len = value.length();

                for (int index = 0; index < len; ++index) {
                    try {
                        // Each character is converted on its own, so every character produces one
                        // word in each output, and the outputs stay aligned by position.
                        String[] pinyins = PinyinLookup.toPinyin(value.charAt(index), pinyinConverter);
                        // A character with no reading is kept as it is. Its keypad digit is used
                        // where the map has one, and the character itself otherwise. Spaces are
                        // skipped, so they produce no word.
                        if (pinyins == null) {
                            char pinyinSub = value.charAt(index);
                            if (' ' != pinyinSub) {
                                name.append(pinyinSub);
                                Object numberChar = (Integer) T9KeyMap.digitMap.get(pinyinSub);
                                nameDigit.append(numberChar == null ? String.valueOf(pinyinSub) : numberChar).append(" ");
                                if (numberChar == null) {
                                    numberChar = String.valueOf(pinyinSub);
                                }
                                tmpName.append(numberChar);
                                pinyin.append(String.valueOf(pinyinSub).toLowerCase()).append(" ");
                                tmpPinyin.append(String.valueOf(pinyinSub).toLowerCase());
                            }
                        } else {
                            // Only the first reading is used, so a character with several readings
                            // always gets the same one.
                            String perChar = pinyins[0];
                            int totalY = perChar.length();
                            for (int offset = 0; offset < totalY; ++offset) {
                                nameDigit.append(T9KeyMap.digitMap.get(Character.valueOf(perChar.charAt(offset))));
                            }

                            char firstChar = perChar.charAt(0);
                            nameDigit.append(" ");
                            tmpPinyin.append(firstChar);
                            tmpName.append(T9KeyMap.digitMap.get(Character.valueOf(firstChar)));
                            pinyin.append(perChar).append(" ");
                            name.append(String.valueOf(firstChar).toUpperCase())
                                    .append(perChar.subSequence(1, perChar.length()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A character that fails to convert stops the loop there. The words built
                        // so far are still stored.
                        break;
                    }
                }

                // The space-separated pinyin becomes the value split into pinyin words below.
                value = pinyin.toString();
            } else {
                // ASCII names are treated as already spelled out: each space-separated word is one
                // syllable, and value stays the trimmed name. Example: "Tom Lee" gives initials
                // "TL", full spelling "TomLee" and pinyin words ["Tom","Lee"].
                String[] splits = value.split(" ");

                for (String split : splits) {
                    int splitLen = split.length();
                    for (int in = 0; in < splitLen; ++in) {
                        nameDigit.append(T9KeyMap.digitMap.get(Character.valueOf(split.charAt(in))) == null ? String.valueOf(split.charAt(in)) : (Serializable) T9KeyMap.digitMap.get(Character.valueOf(split.charAt(in))));
                    }

                    char firstChar = split.charAt(0);
                    nameDigit.append(" ");
                    tmpName.append(T9KeyMap.digitMap.get(Character.valueOf(firstChar)) == null ? String.valueOf(firstChar) : (Serializable) T9KeyMap.digitMap.get(Character.valueOf(firstChar)));
                    tmpPinyin.append(String.valueOf(firstChar));
                    name.append(String.valueOf(firstChar).toUpperCase()).append(split.subSequence(1, split.length()));
                }

                int tmpSplitLen = splits.length;
                for (int splitlen = 0; splitlen < tmpSplitLen; ++splitlen) {
                    splits[splitlen] = splits[splitlen].toLowerCase();
                }
            }

            String initials = tmpPinyin.toString();
            String initialDigits = tmpName.toString();
            String digits = nameDigit.toString();
            String fullName = name.toString();
            // When the per-character path produced no words, because nothing converted before a
            // failure, the contact keeps its earlier keys.
            if (value.length() > 0) {
                contact.setPinyinWords(value.trim().split(" "));
                contact.setNameDigits(digits.trim().split(" "));
                contact.setInitialDigits(initialDigits.trim());
                contact.setInitials(initials);
                contact.setFullPinyin(fullName.trim());
                contact.setNameDigits(digits.trim().split(" "));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the membership rows of one raw contact whose DATA1 equals the given title, matching
     * how insertGroupMembership writes the name. Failures are wrapped in BaseException.
     */
    public void deleteGroupMembership(String groupTitle, long rawContactId) throws BaseException {
        try {
            String where = Data.RAW_CONTACT_ID + " = ?" + " AND " + Data.MIMETYPE + " = ?" + " AND " + Data.DATA1 + " = ?";
            String[] whereParams = new String[]{rawContactId + "", GroupMembership.CONTENT_ITEM_TYPE, groupTitle};
            resolver.delete(Data.CONTENT_URI, where, whereParams);
        } catch (Exception e) {
            e.printStackTrace();
            throw new BaseException(e);
        }
    }

    /**
     * Builds one ContentProviderOperation list for all the given contacts and applies it in a
     * single applyBatch call. An empty list produces an empty batch. Any failure, while building
     * or applying, is rethrown as BaseException without being printed.
     */
    public void batchInsertContacts(List<Contact2> lContact2) throws BaseException {
        ArrayList operationList = null;
        try {
            operationList = new ArrayList();
            Iterator it2 = lContact2.iterator();
            while (it2.hasNext()) {
                Contact2 contact = (Contact2) it2.next();
                ContentProviderOperation.Builder builder = null;

                // The raw contact insert's position in the list is taken before it is added. Every
                // data row of this contact back-references that position, so the provider fills in
                // the new raw id. Example: if the first contact used operations 0 to 6, the second
                // contact's raw insert is operation 7, and its rows reference 7.
                int rawContactInsertIndex = operationList.size();
                // batchInsertContacts ignores accountList, and each raw contact is created with
                // null account type and name.
                operationList.add(ContentProviderOperation.newInsert(
                        RawContacts.CONTENT_URI)
                        .withValue(RawContacts.ACCOUNT_TYPE, null)
                        .withValue(RawContacts.ACCOUNT_NAME, null).build());

                // All six name parts go in one row: DATA1 display, DATA2 given, DATA3 family,
                // DATA4 prefix, DATA5 middle and DATA6 suffix. getContactList reads them back in
                // that order. Allowing a yield here lets the provider commit and yield at each
                // contact's name row in a long batch.
                operationList.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                        .withValueBackReference(Data.RAW_CONTACT_ID, rawContactInsertIndex)
                        .withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                        .withValue(Data.DATA1, contact.getDisplayName())
                        .withValue(Data.DATA3, contact.getFamilyName())
                        .withValue(Data.DATA2, contact.getGivenName())
                        .withValue(Data.DATA4, contact.getPrefix())
                        .withValue(Data.DATA5, contact.getMiddleName())
                        .withValue(Data.DATA6, contact.getSuffix())
                        .withYieldAllowed(true).build());

                //增加Android本身没有的字段
                if (contact.getCcid() != null) {
                    // The ccid row is written only when the contact carries one. There is no
                    // provisional value on this path, unlike insertContact.
                    builder = ContentProviderOperation.newInsert(Data.CONTENT_URI);
                    builder.withValueBackReference(Data.RAW_CONTACT_ID, rawContactInsertIndex)
                            .withValue(Data.MIMETYPE, "com.brinofen.phone.contact.field/ccid")
                            .withValue(Data.DATA1, contact.getCcid());
                    operationList.add(builder.build());
                }

                // The photo bytes are written unchanged; only the read paths shrink large photos.
                if (contact.getPhoto() != null) {
                    builder = ContentProviderOperation.newInsert(Data.CONTENT_URI);
                    builder.withValueBackReference(Data.RAW_CONTACT_ID, rawContactInsertIndex)
                            .withValue(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE)
                            .withValue(Photo.PHOTO, contact.getPhoto());
                    operationList.add(builder.build());
                }
                List phones = contact.getPhones();
                if (phones != null) {
                    Iterator it = phones.iterator();

                    while (it.hasNext()) {
                        MessageEntry p = (MessageEntry) it.next();
                        builder = ContentProviderOperation.newInsert(Data.CONTENT_URI);
                        builder.withValueBackReference(Data.RAW_CONTACT_ID, rawContactInsertIndex)
                                .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                                .withValue(Phone.NUMBER, p.getContent())
                                .withValue(Phone.TYPE, p.getType());

                        if (p.getLabel() != null) {
                            builder.withValue(Phone.LABEL, p.getLabel());
                        }
                        operationList.add(builder.build());
                    }
                }

                List emails = contact.getEmails();
                if (emails != null) {
                    Iterator iEmail = emails.iterator();

                    while (iEmail.hasNext()) {
                        TextRecord2 email = (TextRecord2) iEmail.next();
                        // Email rows also allow a yield, so a contact with many emails can be
                        // split across provider transactions.
                        builder = ContentProviderOperation.newInsert(Data.CONTENT_URI);
                        builder.withValueBackReference(Data.RAW_CONTACT_ID, rawContactInsertIndex)
                                .withValue(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE)
                                .withValue(Email.DATA, email.getText())
                                .withValue(Email.TYPE, email.getType())
                                .withYieldAllowed(true);

                        if (email.getLabel() != null) {
                            builder.withValue(Email.LABEL, email.getLabel());
                        }
                        operationList.add(builder.build());
                    }
                }

                List groups = contact.getGroups();
                if (groups != null) {
                    Iterator iGroup = groups.iterator();

                    while (iGroup.hasNext()) {
                        NamedRecord group = (NamedRecord) iGroup.next();
                        builder = ContentProviderOperation.newInsert(Data.CONTENT_URI);
                        builder.withValueBackReference(Data.RAW_CONTACT_ID, rawContactInsertIndex)
                                .withValue(Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE)
                                .withValue(GroupMembership.DATA1, group.getName());

                        operationList.add(builder.build());
                    }
                }


                List ims = contact.getIms();
                if (ims != null) {
                    Iterator iIm = ims.iterator();

                    while (iIm.hasNext()) {
                        SmsMessage2 im = (SmsMessage2) iIm.next();
                        builder = ContentProviderOperation.newInsert(Data.CONTENT_URI);
                        builder.withValueBackReference(Data.RAW_CONTACT_ID, rawContactInsertIndex)
                                .withValue(Data.MIMETYPE, Im.CONTENT_ITEM_TYPE)
                                .withValue(Im.DATA, im.getText())
                                .withValue(Im.PROTOCOL, im.getType());

                        if (im.getLabel() != null) {
                            builder.withValue(Im.CUSTOM_PROTOCOL, im.getLabel());
                        }

                        operationList.add(builder.build());
                    }
                }

                List notes = contact.getNotes();
                if (notes != null) {
                    Iterator iNote = notes.iterator();

                    while (iNote.hasNext()) {
                        NamedEntry note = (NamedEntry) iNote.next();
                        operationList.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                                .withValueBackReference(Data.RAW_CONTACT_ID, rawContactInsertIndex)
                                .withValue(Data.MIMETYPE, Note.CONTENT_ITEM_TYPE)
                                .withValue(Note.NOTE, note.getName()).build());

                    }
                }

                List orgs = contact.getOrganizations();
                if (orgs != null) {
                    Iterator iOrg = orgs.iterator();

                    while (iOrg.hasNext()) {
                        NamedCallRecord org = (NamedCallRecord) iOrg.next();
                        builder = ContentProviderOperation.newInsert(Data.CONTENT_URI);
                        builder.withValueBackReference(Data.RAW_CONTACT_ID, rawContactInsertIndex)
                                .withValue(Data.MIMETYPE, Organization.CONTENT_ITEM_TYPE)
                                .withValue(Organization.COMPANY, org.getNickname())
                                .withValue(Organization.TITLE, org.getNumber())
                                .withValue(Organization.TYPE, org.getType());

                        if (org.getLabel() != null) {
                            builder.withValue(Organization.LABEL, org.getLabel());
                        }
                        operationList.add(builder.build());
                    }
                }

                List addresses = contact.getAddresses();
                if (addresses != null) {
                    Iterator iAddress = addresses.iterator();
                    while (iAddress.hasNext()) {
                        ContactRecord address = (ContactRecord) iAddress.next();
                        builder = ContentProviderOperation.newInsert(Data.CONTENT_URI);
                        // The same getter-to-column mapping as insertAddresses. Any change has to
                        // be made in both places, and in the index order getContact and
                        // getContactList use to read addresses back.
                        builder.withValueBackReference(Data.RAW_CONTACT_ID, rawContactInsertIndex)
                                .withValue(Data.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE)
                                .withValue(StructuredPostal.FORMATTED_ADDRESS, address.getPhoneNumber())
                                .withValue(StructuredPostal.POBOX, address.getAddress())
                                .withValue(StructuredPostal.CITY, address.getCompany())
                                .withValue(StructuredPostal.COUNTRY, address.getEmail())
                                .withValue(StructuredPostal.POSTCODE, address.getMobile())
                                .withValue(StructuredPostal.REGION, address.getTitle2())
                                .withValue(StructuredPostal.STREET, address.getName())
                                .withValue(StructuredPostal.TYPE, address.getType());

                        if (address.getLabel() != null) {
                            builder.withValue(StructuredPostal.LABEL, address.getLabel());
                        }

                        operationList.add(builder.build());
                    }
                }

                List events = contact.getEvents();
                if (events != null) {
                    Iterator iEvent = events.iterator();
                    while (iEvent.hasNext()) {
                        NamedItem event = (NamedItem) iEvent.next();
                        builder = ContentProviderOperation.newInsert(Data.CONTENT_URI);
                        // Event dates pass through DateFormatter.formatEventDate here, while
                        // insertEvents writes the raw getName value.
                        builder.withValueBackReference(Data.RAW_CONTACT_ID, rawContactInsertIndex)
                                .withValue(Event.TYPE, event.getType())
                                .withValue(Data.MIMETYPE, Event.CONTENT_ITEM_TYPE)
                                .withValue(Event.START_DATE, DateFormatter.formatEventDate(event.getName()));

                        if (event.getLabel() != null) {
                            builder.withValue(Event.LABEL, event.getLabel());
                        }

                        operationList.add(builder.build());
                    }
                }
            }

            // A single applyBatch means the whole list is sent to the provider in one call.
            resolver.applyBatch(ContactsContract.AUTHORITY, operationList);
        } catch (Exception e) {
            throw new BaseException(e);
        } finally {
            if (operationList != null) {
                operationList.clear();
            }
        }
    }

    /**
     * True when c2 is non-null, c1 has a non-null name equal to c2's, c1's first phone appears
     * among c2's phones after normalization, and c1's first email appears among c2's emails. c1
     * must not be null. A missing first phone or email on c1 counts as a match for that part.
     * Example: c1 with no phones and email "a@x", against c2 with the same name and emails
     * ["a@x"], gives true.
     */
    public boolean isSameContact(Contact c1, Contact c2) {
        if (c2 == null) {
            return false;
        }
        String name = c1.getName();
        List phones = c1.getPhones();
        List emails = c1.getEmails();
        String phone = null;
        String email = null;
        if (phones != null && phones.size() > 0) {
            phone = ((MessageEntry) phones.get(0)).getContent();
        }
        if (emails != null && emails.size() > 0) {
            email = ((TextRecord2) emails.get(0)).getText();
        }
        // Only the first phone and first email of c1 are compared; further entries on either side
        // are ignored.
        return (name != null && name.equals(c2.getName()))
                && containsPhone(c2.getPhones(), phone) && containsEmail(c2.getEmails(), email);
    }

    /**
     * A null number counts as contained. Both sides are normalized before comparing, so the same
     * number in different formats matches.
     */
    private boolean containsPhone(List phones, String phone) {
        if (phone == null) {

            return true;
        }
        if (phones != null && phones.size() > 0) {
            phone = StringUtils.normalizeNumber(phone);
            for (Object item : phones) {
                String number = StringUtils.normalizeNumber(((MessageEntry) item).getContent());
                if (phone.equals(number)) {

                    return true;
                }
            }
        }

        return false;
    }

    /**
     * A null or blank email counts as contained. Otherwise the text must match exactly, case
     * included.
     */
    private boolean containsEmail(List emails, String email) {
        if (email == null || email.trim().equals("")) {
            return true;
        }
        if (emails != null && emails.size() > 0) {
            for (Object item : emails) {
                if (email.equals(((TextRecord2) item).getText())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Deletes every Data row of the raw contact except its ccid row, so a later lookup by ccid
     * still finds this raw contact. Returns the number of rows removed.
     */
    private int deleteDataByRawId(long rawId) throws BaseException {
        try {
            return resolver.delete(Data.CONTENT_URI, Data.RAW_CONTACT_ID + " = ?"
                    + " and mimetype != ?", new String[]{rawId + "", "com.brinofen.phone.contact.field/ccid"});
        } catch (Exception e) {
            e.printStackTrace();
            throw new BaseException(e);
        }
    }

    /**
     * Upserts the nickname row the same way updateDisplayName upserts the name. A null nickname
     * writes nothing and returns 0.
     */
    public int updateNickname(long rawContactId, String nickname) throws BaseException {
        if (nickname == null) {
            return 0;
        }
        ContentValues values = null;
        String nameWhere = Data.RAW_CONTACT_ID + " = ?" + " AND "
                + Data.MIMETYPE + " = ?";
        String[] nameWhereParams = new String[]{rawContactId + "", Nickname.CONTENT_ITEM_TYPE};
        int i = 0;
        try {
            values = new ContentValues();
            values.put(Nickname.NAME, nickname);
            i = resolver.update(Data.CONTENT_URI, values, nameWhere, nameWhereParams);
            if (i < 1) {
                values.put(Data.RAW_CONTACT_ID, rawContactId);
                values.put(Data.MIMETYPE, Nickname.CONTENT_ITEM_TYPE);
                values.put(Nickname.NAME, nickname);
                resolver.insert(Data.CONTENT_URI, values);
                i = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new BaseException(e);
        } finally {
            if (values != null) {
                values.clear();
            }
        }
        return i;
    }

    /**
     * A lighter insertContact that writes only the name, phones, emails and the provisional ccid
     * row. It returns the new raw id, or -1 for a null contact or no URI.
     */
    public long insertContactBasic(Contact2 contact) throws BaseException {
        if (contact == null) {

            return -1;
        }
        ContentValues contentValues = new ContentValues();
        if (accountList != null && accountList.size() > 0) {
            contentValues.put(RawContacts.ACCOUNT_TYPE, ((String[]) accountList.get(0))[0]);
            contentValues.put(RawContacts.ACCOUNT_NAME, ((String[]) accountList.get(0))[1]);
        }
        try {
            Uri uri = resolver.insert(RawContacts.CONTENT_URI, contentValues);
            if (uri != null) {
                long rawContactId = ContentUris.parseId(uri);
                updateDisplayName(rawContactId, contact.getDisplayName());
                insertPhones(rawContactId, contact.getPhones());
                insertEmails(rawContactId, contact.getEmails());
                insertData(rawContactId, "com.brinofen.phone.contact.field/ccid", DateFormatter.now() + rawContactId);
                return rawContactId;
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new BaseException(e);
        } finally {
            if (contentValues != null) {
                contentValues.clear();
            }
            // contact.clear() runs on every exit, whether the insert succeeded or failed.
            contact.clear();
        }
        return -1;
    }

    /**
     * Loads every Data row of one raw contact into a Contact2, dispatching on mimetype. It returns
     * null when the raw contact has no rows. Rows of mimetypes not listed below are skipped.
     */
    public Contact2 getContact(long rawContactId) throws BaseException {
        Contact2 c = null;
        String where = Data.RAW_CONTACT_ID + " = " + rawContactId;
        Cursor cursor = null;
        try {

            cursor = resolver.query(Data.CONTENT_URI, dataProjection,
                    where, null, Data.MIMETYPE);
            // The cursor is sorted by mimetype, so rows of one kind arrive together, but the
            // method does not rely on that order.
            if (cursor != null && cursor.getCount() > 0) {
                c = new Contact2();
                c.setRawContactId(rawContactId);
                while (cursor.moveToNext()) {
                    long dataId = cursor.getLong(0);
                    String data = cursor.getString(1);
                    // Each row adds to the lists already built from the earlier rows of this contact.
                    ArrayList events = c.getEvents();
                    ArrayList groups = c.getGroups();
                    ArrayList notes = c.getNotes();
                    ArrayList orgs = c.getOrganizations();
                    ArrayList phones = c.getPhones();
                    ArrayList addresses = c.getAddresses();
                    ArrayList emails = c.getEmails();
                    ArrayList ims = c.getIms();
                    // DATA2 value 0 is the platform's custom type. Those rows are built with DATA3
                    // as a label, and the others with the numeric type. The same choice is made
                    // for organizations, phones, addresses and emails.
                    if (Event.CONTENT_ITEM_TYPE.equals(data)) {
                        if (events == null) {
                            events = new ArrayList();
                        }
                        events.add(cursor.getInt(3) == 0 ?
                                new NamedItem(rawContactId, dataId, cursor.getString(2),
                                        cursor.getString(4)) :
                                new NamedItem(rawContactId, dataId, cursor.getInt(3), cursor.getString(2)));
                    } else if (GroupMembership.CONTENT_ITEM_TYPE.equals(data)) {
                        if (groups == null) {
                            groups = new ArrayList();
                        }
                        groups.add(new NamedRecord(rawContactId, dataId, cursor.getString(2)));
                    } else if (Photo.CONTENT_ITEM_TYPE.equals(data)) {
                        // Index 13 is the DATA15 blob. Photos over 20480 bytes are passed through
                        // BitmapUtil.resizeToPng before being stored on the contact; smaller ones
                        // are kept as they are.
                        byte[] image = cursor.getBlob(13);
                        if (image != null && image.length > 20480) {
                            c.setPhoto(BitmapUtil.resizeToPng(image));
                        } else {
                            c.setPhoto(image);
                        }
                    } else if (StructuredName.CONTENT_ITEM_TYPE.equals(data)) {
                        c.setDisplayName(cursor.getString(2));
                    } else if (Organization.CONTENT_ITEM_TYPE.equals(data)) {
                        if (orgs == null) {
                            orgs = new ArrayList();
                        }
                        orgs.add(cursor.getInt(3) == 0
                                ? new NamedCallRecord(rawContactId, dataId, cursor.getString(2),
                                cursor.getString(5), cursor.getString(4)) :
                                new NamedCallRecord(rawContactId, dataId, cursor.getInt(3), cursor.getString(2),
                                        cursor.getString(5)));
                    } else if (Phone.CONTENT_ITEM_TYPE.equals(data)) {
                        if (phones == null) {
                            phones = new ArrayList();
                        }
                        phones.add(cursor.getInt(3) == 0
                                ? new MessageEntry(rawContactId, dataId, cursor.getString(2), cursor.getString(4)) :
                                new MessageEntry(rawContactId, dataId, cursor.getInt(3), cursor.getString(2)));
                    } else if (StructuredPostal.CONTENT_ITEM_TYPE.equals(data)) {
                        if (addresses == null) {
                            addresses = new ArrayList();
                        }
                        addresses.add(cursor.getInt(3) == 0
                                ? new ContactRecord(rawContactId, dataId, cursor.getString(2), cursor.getString(11),
                                cursor.getString(9), cursor.getString(8), cursor.getString(5), cursor.getString(6),
                                cursor.getString(10), cursor.getString(4)) :
                                new ContactRecord(rawContactId, dataId, cursor.getInt(3), cursor.getString(2),
                                        cursor.getString(11), cursor.getString(9), cursor.getString(8), cursor.getString(5),
                                        cursor.getString(6), cursor.getString(10)));
                    } else if (Email.CONTENT_ITEM_TYPE.equals(data)) {
                        if (emails == null) {
                            emails = new ArrayList();
                        }
                        emails.add(cursor.getInt(3) == 0
                                ? new TextRecord2(rawContactId, dataId, cursor.getString(2), cursor.getString(4)) :
                                new TextRecord2(rawContactId, dataId, cursor.getInt(3), cursor.getString(2)));
                    } else if (Im.CONTENT_ITEM_TYPE.equals(data)) {
                        if (ims == null) {
                            ims = new ArrayList();
                        }
                        // IM rows compare DATA5 (index 6) with Im.PROTOCOL_CUSTOM. Custom ones
                        // take DATA6 (index 7) as the label, and others keep the protocol number.
                        ims.add(Im.PROTOCOL_CUSTOM == cursor.getInt(6) ?
                                new SmsMessage2(rawContactId, dataId, cursor.getString(2), cursor.getString(7)) :
                                new SmsMessage2(rawContactId, dataId, cursor.getInt(6), cursor.getString(2)));
                    } else if (Note.CONTENT_ITEM_TYPE.equals(data)) {
                        if (notes == null) {
                            notes = new ArrayList();
                        }
                        // The note's DATA3 is passed on only when it is present.
                        notes.add(cursor.getString(4) == null ?
                                new NamedEntry(rawContactId, dataId, cursor.getString(2))
                                : new NamedEntry(rawContactId, dataId, cursor.getString(2),
                                cursor.getString(4)));
                    } else if (Website.CONTENT_ITEM_TYPE.equals(data)) {
                        c.setWebsite(cursor.getString(2));
                    } else if (Nickname.CONTENT_ITEM_TYPE.equals(data)) {
                        c.setNickname(cursor.getString(2));
                    } else if ("com.brinofen.phone.contact.field/ccid".equals(data)) {
                        c.setCcid(cursor.getString(2));
                    }
                    // Writing each list back after every row attaches any list that was first
                    // created for this row, so the next row's getter returns it.
                    if (events != null) {
                        c.setEvents(events);
                    }
                    if (groups != null) {
                        c.setGroups(groups);
                    }
                    if (emails != null) {
                        c.setEmails(emails);
                    }
                    if (addresses != null) {
                        c.setAddresses(addresses);
                    }
                    if (ims != null) {
                        c.setIms(ims);
                    }
                    if (orgs != null) {
                        c.setOrganizations(orgs);
                    }
                    if (phones != null) {
                        c.setPhones(phones);
                    }
                    if (notes != null) {
                        c.setNotes(notes);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new BaseException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return c;
    }

    /**
     * Returns the [account type, account name] pair of each row in the provider's Settings table.
     * Returns null when there are none or the query fails; errors are printed, not thrown.
     */
    public List getSettings() {
        Cursor cursor = null;
        List list = null;
        try {
            cursor = resolver.query(Settings.CONTENT_URI, accountProjection, null,
                    null, null);
            if (cursor != null && cursor.getCount() > 0) {
                list = new ArrayList();

                while (cursor.moveToNext()) {
                    String[] item = new String[cursor.getColumnCount()];
                    for (int i = 0; i < item.length; i++) {
                        item[i] = cursor.getString(i);
                    }
                    list.add(item);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    public GroupInfo getGroupById(String groupId) throws BaseException {
        Cursor cursor = null;
        GroupInfo groupInfo = null;
        // Fetches one group by id from the summary URI, which adds the member count. The id text
        // is concatenated into the selection, and deleted groups are excluded through deletedFlag.
        // The cgid is looked up through AccountDataDao. Returns null when no group matches.
        String where = null;
        where = Groups.DELETED + " = " + deletedFlag + " AND " +
                Groups._ID + " = " + groupId;
        try {
            cursor = resolver.query(Groups.CONTENT_SUMMARY_URI, groupProjection, where, null, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
                String name = cursor.getString(0);
                int count = cursor.getInt(1);
                long id = cursor.getLong(2);
                String cgid = AccountDataDao.getInstance().getCgidByGroupId(id + "");
                groupInfo = new GroupInfo(id, name, count);
                groupInfo.setCgid(cgid);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new BaseException(ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return groupInfo;
    }


    /**
     * Builds the contact list for display and search. It reads only phone, photo, name, group,
     * email and IM rows and folds each raw contact's rows into one Contact. It runs fillPinyin on
     * each contact, then sorts the result with ContactComparator. Returns an empty list when the
     * provider has no matching rows, and null only when the cursor itself is null.
     */
    public CircleList getAllContacts(boolean simContactsFiltered) throws BaseException {
        String where = null;
        String[] selectionArgs = new String[]{
                Phone.CONTENT_ITEM_TYPE,
                Photo.CONTENT_ITEM_TYPE,
                StructuredName.CONTENT_ITEM_TYPE,
                GroupMembership.CONTENT_ITEM_TYPE,
                Email.CONTENT_ITEM_TYPE,
                Im.CONTENT_ITEM_TYPE};
        Cursor cursor = null;
        CircleList contacts = null;
        try {

            getSettings();
            StringBuffer accountSql = null;

            accountSql = new StringBuffer();
            where = "(" + Data.MIMETYPE + " = ?" + " or "
                    + Data.MIMETYPE + " = ?" + " or " + Data.MIMETYPE + " = ?"
                    + " or " + Data.MIMETYPE + " = ?"
                    + " or " + Data.MIMETYPE + " = ?"
                    + " or " + Data.MIMETYPE + " = ?" + ")";
            // With simContactsFiltered false, rows of accounts whose type contains "sim" are
            // dropped, while rows with no account type are kept.
            if (!simContactsFiltered) {
                accountSql.append(where + " AND " + "(account_type NOT LIKE '%sim%' or account_type is null)");
            } else {
                accountSql.append(where);
            }
            // Sorting by display name and then raw contact id keeps every row of a raw contact
            // next to its siblings, which the change-of-id grouping below depends on.
            String sortOrder = Data.DISPLAY_NAME + "," + Data.RAW_CONTACT_ID;

            cursor = resolver.query(Data.CONTENT_URI, contactListProjection,
                    accountSql.toString(), selectionArgs, sortOrder);

            if (cursor != null) {
                contacts = new CircleList();
                Contact contact = null;
                long lastRawId = -1;
                while (cursor.moveToNext()) {
                    long rawId = cursor.getLong(0);
                    String data = cursor.getString(1);
                    String type = cursor.getString(2);
                    int subType = cursor.getInt(3);
                    String label = cursor.getString(4);
                    String source = cursor.getString(5);
                    long cid = cursor.getLong(6);
                    int type2 = cursor.getInt(7);
                    // A new raw id closes the previous contact. Position 0 is skipped because no
                    // contact exists yet. Example: rows with raw ids 7, 7, 9 add the contact for 7
                    // at the third row, and that row, being the last, also adds the contact for 9.
                    if (lastRawId != rawId) {
                        if (cursor.getPosition() != 0) {
                            contacts.add(contact);
                        }
                        contact = new Contact();
                        contact.setRawContactId(rawId);
                        contact.setAccountType(source);
                        contact.setTimesContacted(type2);
                    }
                    // Phone rows with type 0 keep DATA3 as their label; others keep the numeric
                    // type.
                    if (data.equals(Phone.CONTENT_ITEM_TYPE)) {
                        contact.addPhone(subType == 0
                                ? new MessageEntry(rawId, cid, type, label) :
                                new MessageEntry(rawId, cid, subType, type));
                    }
                    if (data.equals(StructuredName.CONTENT_ITEM_TYPE)) {
                        contact.setName(type);
                    }
                    // Only the photo row's id is kept here. The image itself is loaded later by
                    // getPhoto(long).
                    if (data.equals(Photo.CONTENT_ITEM_TYPE)) {
                        contact.setPhotoId(cid);
                    }
                    if (GroupMembership.CONTENT_ITEM_TYPE.equals(data)) {
                        contact.addGroup(new NamedRecord(rawId, cid, type));
                    }
                    // Email and IM rows with blank DATA1 are skipped.
                    if (Email.CONTENT_ITEM_TYPE.equals(data)) {
                        final String email = cursor.getString(2);
                        if (email != null && email.trim().length() > 0) {
                            contact.addEmail(cursor.getInt(3) == 0
                                    ? new TextRecord2(rawId, cid, email, cursor.getString(4)) :
                                    new TextRecord2(rawId, cid, cursor.getInt(3), email));
                        }
                    } else if (Im.CONTENT_ITEM_TYPE.equals(data)) {
                        final String im = cursor.getString(2);
                        if (im != null && im.trim().length() > 0) {
                            contact.addIm(Im.PROTOCOL_CUSTOM == cursor.getInt(8) ?
                                    new SmsMessage2(rawId, cid, cursor.getString(2), cursor.getString(9)) :
                                    new SmsMessage2(rawId, cid, cursor.getInt(8), cursor.getString(2)));
                        }
                    }
                    // Pinyin is recomputed after every row, because the name row can arrive after
                    // other rows of the same contact. The last computation for a contact is the
                    // one that sticks.
                    fillPinyin(contact);
                    // The last row closes the final contact, which the change-of-id check alone
                    // would never add.
                    if (cursor.getPosition() == cursor.getCount() - 1) {
                        contacts.add(contact);
                    }
                    lastRawId = rawId;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new BaseException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // Dropping the format here means the next getAllContacts, or any later fillPinyin,
            // builds a new one.
            if (pinyinConverter != null) {
                pinyinConverter = null;
            }
        }
        if (contacts != null) {
            // The sort runs after the cursor is closed and only when a list was built.
            Collections.sort(contacts, new ContactComparator());
        }
        return contacts;
    }

    /**
     * Inserts one email row per non-null entry, taking the address, type and optional label. It
     * reuses one cleared values object per entry, as insertPhones does.
     */
    public void insertEmails(long rawContactId, List emails) throws BaseException {
        if (emails != null) {
            ContentValues contentValues = new ContentValues();
            for (int i = 0; i < emails.size(); i++) {

                try {
                    TextRecord2 text = (TextRecord2) emails.get(i);
                    if (text != null) {
                        contentValues.put(Data.RAW_CONTACT_ID, rawContactId);
                        contentValues.put(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE);
                        contentValues.put(Data.DATA1, text.getText());
                        contentValues.put(Data.DATA2, text.getType());
                        if (text.getLabel() != null) {
                            contentValues.put(Data.DATA3, text.getLabel());
                        }
                        resolver.insert(Data.CONTENT_URI, contentValues);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new BaseException(e);
                } finally {
                    if (contentValues != null) {
                        contentValues.clear();
                    }
                }
            }
        }
    }

    /**
     * Deletes the raw contact with that id through the RawContacts URI and returns the provider's
     * row count.
     */
    public int deleteRawContact(long rawContactId) throws BaseException {
        try {
            String where = RawContacts._ID + " = " + rawContactId;
            return resolver.delete(RawContacts.CONTENT_URI, where, null);
        } catch (Exception e) {
            e.printStackTrace();
            throw new BaseException(e);
        }
    }

    /**
     * Upserts a contact keyed by its ccid. It returns -2 without writing when the ccid is null. It
     * returns the existing raw id after rewriting that contact, or the new raw id (or -1) after
     * inserting. contact.clear() runs on every exit. Failures are wrapped in BaseException.
     */
    public long saveContact(Contact2 contact) throws BaseException {
        try {
            String ccid = contact.getCcid();
            if (ccid == null) {
                return -2;
            }
            // The ccid is matched against DATA1 of any Data row, so it finds the raw contact whose
            // ccid row holds it.
            long rawId = findRawContactIdByPhone(ccid);
            if (rawId > 0) {
                // Old rows are deleted, except the ccid row, before new ones are written. If
                // nothing was deleted, no field is rewritten, but the existing raw id is still
                // returned.
                if (deleteDataByRawId(rawId) > 0) {
                    updateDisplayName(rawId, contact.getDisplayName());
                    updateNickname(rawId, contact.getNickname());
                    insertPhones(rawId, contact.getPhones());
                    insertAddresses(rawId, contact.getAddresses());
                    insertEmails(rawId, contact.getEmails());
                    insertIms(rawId, contact.getIms());
                    insertOrganizations(rawId, contact.getOrganizations());
                    insertNotes(rawId, contact.getNotes());
                    insertEvents(rawId, contact.getEvents());
                    updatePhoto(rawId, contact.getPhoto());
                    insertGroupMemberships(rawId, contact.getGroups());
                    insertWebsite(rawId, contact.getWebsite());
                }
                return rawId;
            } else {
                // A new contact gets a provisional ccid from insertContact, so the real one is
                // written over it below.
                long newId = insertContact(contact);
                if (newId > 0) {
                    insertWebsite(newId, contact.getWebsite());
                    ContentValues ccidValues = new ContentValues();
                    ccidValues.put(Data.DATA1, ccid);
                    // Replaces DATA1 of the new contact's ccid row with the real ccid, so later
                    // saves find this contact by it.
                    resolver.update(Data.CONTENT_URI, ccidValues, Data.RAW_CONTACT_ID + " = ? AND " + Data.MIMETYPE + " = ?",
                            new String[]{newId + "", "com.brinofen.phone.contact.field/ccid"});
                }
                return newId;
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new BaseException(e);
        } finally {
            // Runs after the return value is computed, so callers cannot reuse the contact's data
            // after this call.
            if (contact != null) {
                contact.clear();
            }
        }
    }

    /**
     * Inserts a group with the given title and returns its id from the returned URI. A null URI
     * makes ContentUris.parseId throw, which surfaces as BaseException.
     */
    public long createGroup(String groupTitle) throws BaseException {
        Uri uri = null;
        long gid = 0;
        ContentValues values = new ContentValues();
        values.put(Groups.TITLE, groupTitle);
        try {
            uri = resolver.insert(Groups.CONTENT_URI, values);
            gid = ContentUris.parseId(uri);
        } catch (Exception e) {
            e.printStackTrace();
            throw new BaseException(e);
        } finally {
            if (values != null) {
                values.clear();
            }
        }
        return gid;
    }


    /**
     * Builds full Contact2 records for all raw contacts from every Data row, grouped by raw id the
     * same way getAllContacts does. Returns null when the provider returns no rows.
     * getDuplicateContacts uses it as its source.
     */
    public List getContactList(boolean simContactsFiltered) throws BaseException {
        String where = "";
        Cursor cursor = null;
        List contacts = null;
        // The filter has no parentheses, and it is the whole selection; unlike getAllContacts, no
        // mimetype clause is combined with it.
        if (!simContactsFiltered) {
            where = where + "account_type NOT LIKE '%sim%' or account_type is null";
        }
        try {

            String sortOrder = Data.DISPLAY_NAME + "," + Data.RAW_CONTACT_ID;

            cursor = resolver.query(Data.CONTENT_URI, dataProjection,
                    where, null, sortOrder);

            if (cursor != null && cursor.getCount() > 0) {
                contacts = new ArrayList();
                Contact2 contact = null;
                long lastRawId = -1;
                while (cursor.moveToNext()) {
                    long cid = cursor.getLong(0);
                    String data = cursor.getString(1);
                    // The raw id is read from index 14 of dataProjection.
                    long rawId = cursor.getLong(14);
                    // Same change-of-id grouping as in getAllContacts. The sort order keeps a raw
                    // contact's rows together, and the last-row check adds the final contact.
                    if (lastRawId != rawId) {
                        if (cursor.getPosition() != 0) {
                            contacts.add(contact);
                        }
                        contact = new Contact2();
                        contact.setRawContactId(rawId);
                    }
                    // Each row adds to the lists already built from the earlier rows of this contact.
                    ArrayList events = contact.getEvents();
                    ArrayList groups = contact.getGroups();
                    ArrayList notes = contact.getNotes();
                    ArrayList orgs = contact.getOrganizations();
                    ArrayList phones = contact.getPhones();
                    ArrayList addresses = contact.getAddresses();
                    ArrayList emails = contact.getEmails();
                    ArrayList ims = contact.getIms();
                    if (Event.CONTENT_ITEM_TYPE.equals(data)) {
                        if (events == null) {
                            events = new ArrayList();
                        }
                        String subTitle = cursor.getString(2);
                        events.add(cursor.getInt(3) == 0
                                ? new NamedItem(rawId, cid, subTitle, cursor.getString(4)) :
                                new NamedItem(rawId, cid, cursor.getInt(3), subTitle));
                    } else if (GroupMembership.CONTENT_ITEM_TYPE.equals(data)) {
                        if (groups == null) {
                            groups = new ArrayList();
                        }
                        groups.add(new NamedRecord(rawId, cid, cursor.getString(2)));
                    } else if (Photo.CONTENT_ITEM_TYPE.equals(data)) {
                        byte[] image = cursor.getBlob(13);
                        if (image != null && image.length > 20480) {
                            contact.setPhoto(BitmapUtil.resizeToPng(image));
                        } else {
                            contact.setPhoto(image);
                        }
                    } else if (StructuredName.CONTENT_ITEM_TYPE.equals(data)) {
                        // Unlike getContact, all six name columns are read, in the same DATA1 to
                        // DATA6 order that batchInsertContacts writes them.
                        contact.setDisplayName(cursor.getString(2));
                        contact.setGivenName(cursor.getString(3));
                        contact.setFamilyName(cursor.getString(4));
                        contact.setPrefix(cursor.getString(5));
                        contact.setMiddleName(cursor.getString(6));
                        contact.setSuffix(cursor.getString(7));

                    } else if (Organization.CONTENT_ITEM_TYPE.equals(data)) {
                        if (orgs == null) {
                            orgs = new ArrayList();
                        }
                        orgs.add(cursor.getInt(3) == 0
                                ? new NamedCallRecord(rawId, cid, cursor.getString(2), cursor.getString(5),
                                cursor.getString(4)) :
                                new NamedCallRecord(rawId, cid, cursor.getInt(3), cursor.getString(2),
                                        cursor.getString(5)));
                    } else if (Phone.CONTENT_ITEM_TYPE.equals(data)) {
                        if (phones == null) {
                            phones = new ArrayList();
                        }
                        phones.add(cursor.getInt(3) == 0
                                ? new MessageEntry(rawId, cid, cursor.getString(2), cursor.getString(4)) :
                                new MessageEntry(rawId, cid, cursor.getInt(3), cursor.getString(2)));
                    } else if (StructuredPostal.CONTENT_ITEM_TYPE.equals(data)) {
                        if (addresses == null) {
                            addresses = new ArrayList();
                        }
                        addresses.add(cursor.getInt(3) == 0
                                ? new ContactRecord(rawId, cid, cursor.getString(2), cursor.getString(11),
                                cursor.getString(9), cursor.getString(8), cursor.getString(5), cursor.getString(6),
                                cursor.getString(10), cursor.getString(4)) :
                                new ContactRecord(rawId, cid, cursor.getInt(3), cursor.getString(2),
                                        cursor.getString(11), cursor.getString(9), cursor.getString(8), cursor.getString(5),
                                        cursor.getString(6), cursor.getString(10)));
                    } else if (Email.CONTENT_ITEM_TYPE.equals(data)) {
                        if (emails == null) {
                            emails = new ArrayList();
                        }
                        emails.add(cursor.getInt(3) == 0
                                ? new TextRecord2(rawId, cid, cursor.getString(2), cursor.getString(4)) :
                                new TextRecord2(rawId, cid, cursor.getInt(3), cursor.getString(2)));
                    } else if (Im.CONTENT_ITEM_TYPE.equals(data)) {
                        if (ims == null) {
                            ims = new ArrayList();
                        }
                        ims.add(Im.PROTOCOL_CUSTOM == cursor.getInt(6) ?
                                new SmsMessage2(rawId, cid, cursor.getString(2), cursor.getString(7))
                                : new SmsMessage2(rawId, cid, cursor.getInt(6), cursor.getString(2)));
                    } else if (Note.CONTENT_ITEM_TYPE.equals(data)) {
                        if (notes == null) {
                            notes = new ArrayList();
                        }
                        notes.add(cursor.getString(4) == null ?
                                new NamedEntry(rawId, cid, cursor.getString(2)) :
                                new NamedEntry(rawId, cid, cursor.getString(2), cursor.getString(4)));
                    } else if (Website.CONTENT_ITEM_TYPE.equals(data)) {
                        contact.setWebsite(cursor.getString(2));
                    } else if (Nickname.CONTENT_ITEM_TYPE.equals(data)) {
                        contact.setNickname(cursor.getString(2));
                    } else if ("com.brinofen.phone.contact.field/ccid".equals(data)) {
                        contact.setCcid(cursor.getString(2));
                    }
                    if (events != null) {
                        contact.setEvents(events);
                    }
                    if (groups != null) {
                        contact.setGroups(groups);
                    }
                    if (emails != null) {
                        contact.setEmails(emails);
                    }
                    if (addresses != null) {
                        contact.setAddresses(addresses);
                    }
                    if (ims != null) {
                        contact.setIms(ims);
                    }
                    if (orgs != null) {
                        contact.setOrganizations(orgs);
                    }
                    if (phones != null) {
                        contact.setPhones(phones);
                    }
                    if (notes != null) {
                        contact.setNotes(notes);
                    }
                    // Closes the last contact; the cursor position check runs after that row's
                    // fields are applied.
                    if (cursor.getPosition() == cursor.getCount() - 1) {
                        contacts.add(contact);
                    }
                    lastRawId = rawId;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new BaseException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contacts;
    }

    /**
     * Inserts one website row with the URL in DATA1. A null website writes nothing.
     */
    public void insertWebsite(long rawContactId, String website) throws BaseException {
        if (website != null) {
            ContentValues contentValues = new ContentValues();
            try {
                contentValues.put(Data.RAW_CONTACT_ID, rawContactId);
                contentValues.put(Data.MIMETYPE, Website.CONTENT_ITEM_TYPE);
                contentValues.put(Data.DATA1, website);
                resolver.insert(Data.CONTENT_URI, contentValues);
            } catch (Exception e) {
                e.printStackTrace();
                throw new BaseException(e);
            } finally {
                if (contentValues != null) {
                    contentValues.clear();
                }
            }
        }
    }

    /**
     * Inserts one IM row per non-null entry. The type goes to PROTOCOL and the optional label to
     * CUSTOM_PROTOCOL, the columns getContact reads back at DATA5 and DATA6.
     */
    public void insertIms(long rawContactId, List ims) throws BaseException {
        if (ims != null) {
            ContentValues contentValues = new ContentValues();
            for (int i = 0; i < ims.size(); i++) {
                try {
                    SmsMessage2 im = (SmsMessage2) ims.get(i);
                    if (im != null) {
                        contentValues.put(Data.RAW_CONTACT_ID, rawContactId);
                        contentValues.put(Data.MIMETYPE, Im.CONTENT_ITEM_TYPE);
                        contentValues.put(Im.DATA, im.getText());
                        contentValues.put(Im.PROTOCOL, im.getType());
                        if (im.getLabel() != null) {
                            contentValues.put(Im.CUSTOM_PROTOCOL, im.getLabel());
                        }
                        resolver.insert(Data.CONTENT_URI, contentValues);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new BaseException(e);
                } finally {
                    if (contentValues != null) {
                        contentValues.clear();
                    }
                }
            }
        }
    }

    /**
     * True when countRawContacts finds at least one raw contact under the filter chosen by
     * simIncluded.
     */
    public boolean hasContacts() {
        return (countRawContacts(!simIncluded) > 0);
    }

    public int deleteGroup(long groupId) throws BaseException {
        try {
            return resolver.delete(Groups.CONTENT_URI, Groups._ID + " = " + groupId, null);
        } catch (Exception e) {
            e.printStackTrace();
            throw new BaseException(e);
        }
    }

    /**
     * Sets the title of one group and returns the number of rows updated, normally 0 or 1.
     */
    public int renameGroup(long groupId, String groupTitle) throws BaseException {
        int i = 0;
        ContentValues values = new ContentValues();
        values.put(Groups.TITLE, groupTitle);
        try {
            i = resolver.update(Groups.CONTENT_URI, values,
                    Groups._ID + " = " + groupId, null);
            values.clear();
        } catch (Exception e) {
            e.printStackTrace();
            throw new BaseException(e);
        } finally {
            if (values != null) {
                values.clear();
            }
        }
        return i;
    }

    /**
     * Deletes calls whose number equals the normalized or the alternate form of the given one, and
     * returns how many were removed.
     */
    public int deleteCallLogsByNumber(String number) throws BaseException {
        try {
            String where = CallLog.Calls.NUMBER + " = ? or "
                    + CallLog.Calls.NUMBER + " = ? ";
            String[] whereArgs = new String[]{StringUtils.normalizeNumber(number), StringUtils.toAlternateNumber(number)};
            return resolver.delete(CallLog.Calls.CONTENT_URI, where, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
            throw new BaseException(e);
        }
    }

    public ArrayList getSimContacts() {
        Uri simContacts = Uri.parse("content://icc/adn");
        Cursor cursor = null;
        ArrayList contacts = null;
        try {
            cursor = resolver.query(simContacts, null, null, null, "name COLLATE LOCALIZED ASC");
            if (cursor != null && cursor.getCount() > 0) {
                contacts = new ArrayList();
                while (cursor.moveToNext()) {
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    String number = cursor.getString(cursor.getColumnIndex("number"));
                    String email = null;
                    // The emails column is read only when the cursor has at least four columns.
                    if (cursor.getColumnCount() >= 4) {
                        email = cursor.getString(cursor.getColumnIndex("emails"));
                    }
                    Contact contact = new Contact();
                    contact.setName(name);
                    if (number != null) {
                        // SIM entries without a number get no phone at all, not an empty one.
                        contact.addPhone(new MessageEntry(Phone.TYPE_MOBILE, number));
                    }
                    if (email != null && email.trim().length() > 0) {
                        contact.addEmail(new TextRecord2(Email.TYPE_HOME, email));
                    }
                    contacts.add(contact);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contacts;
    }

    /**
     * Inserts one postal row per non-null entry. The mapping is getPhoneNumber to
     * FORMATTED_ADDRESS, getAddress to POBOX, getCompany to CITY, getEmail to COUNTRY, getMobile
     * to POSTCODE, getTitle2 to REGION and getName to STREET, plus the type and optional label.
     */
    public void insertAddresses(long rawContactId, List addresses) throws BaseException {
        if (addresses != null) {
            ContentValues contentValues = new ContentValues();
            for (int i = 0; i < addresses.size(); i++) {
                try {
                    ContactRecord address = (ContactRecord) addresses.get(i);
                    if (address != null) {
                        contentValues.put(Data.RAW_CONTACT_ID, rawContactId);
                        contentValues.put(Data.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE);
                        contentValues.put(StructuredPostal.FORMATTED_ADDRESS, address.getPhoneNumber());
                        contentValues.put(StructuredPostal.POBOX, address.getAddress());
                        contentValues.put(StructuredPostal.CITY, address.getCompany());
                        contentValues.put(StructuredPostal.COUNTRY, address.getEmail());
                        contentValues.put(StructuredPostal.POSTCODE, address.getMobile());
                        contentValues.put(StructuredPostal.REGION, address.getTitle2());
                        contentValues.put(StructuredPostal.STREET, address.getName());
                        contentValues.put(StructuredPostal.TYPE, address.getType());
                        if (address.getLabel() != null) {
                            contentValues.put(StructuredPostal.LABEL, address.getLabel());
                        }
                        resolver.insert(Data.CONTENT_URI, contentValues);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new BaseException(e);
                } finally {
                    if (contentValues != null) {
                        contentValues.clear();
                    }
                }
            }
        }
    }

    /**
     * Deletes every raw contact not flagged deleted. With simContactsFiltered false, those of
     * accounts whose type contains "sim" are kept.
     */
    public void deleteRawContacts(boolean simContactsFiltered) throws BaseException {
        String where = null;
        try {
            if (!simContactsFiltered) {
                where = " deleted = 0 ";

                where += " AND (account_type NOT LIKE '%sim%' or account_type is null) ";
            } else {
                where = " deleted = 0 ";
            }
            resolver.delete(RawContacts.CONTENT_URI, where, null);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new BaseException(ex);
        }
    }

    /**
     * Returns the raw id of the first phone row whose DATA1 equals the number exactly, or -1.
     * Unlike findRawContactIdByPhone, it looks only at phone rows and does not normalize.
     */
    public long getRawContactIdByNumber(String number) throws BaseException {

        String where = Data.DATA1 + " = ? AND " + Data.MIMETYPE + " = ?";
        String[] numberArg = new String[]{number, Phone.CONTENT_ITEM_TYPE};

        long rawId = -1;
        Cursor cursor = null;
        try {
            cursor = resolver.query(Data.CONTENT_URI, null,
                    where, numberArg, null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    rawId = cursor.getLong(cursor.getColumnIndexOrThrow(Data.RAW_CONTACT_ID));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new BaseException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return rawId;
    }

    /**
     * Finds the first contact matching the number through the phones filter URI and decodes that
     * contact's photo stream into a Bitmap. Returns null when nothing matches. No exception is
     * caught here, so provider and decoding errors reach the caller unwrapped.
     */
    public Bitmap getContactPhotoByNumber(String number) {
        Uri uri = Uri.parse("content://com.android.contacts/data/phones/filter/" + number);
        Cursor cursor = resolver.query(uri, null, null, null, null);
        Bitmap bmp = null;
        try {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                Long id = cursor.getLong(cursor.getColumnIndex(Phone.CONTACT_ID));
                Uri photoUri = ContentUris.withAppendedId(Contacts.CONTENT_URI, id);
                InputStream input = Contacts.openContactPhotoInputStream(resolver, photoUri);
                bmp = BitmapFactory.decodeStream(input);
                if (input != null) {
                    try {
                        input.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } finally {
            cursor.close();
        }
        return bmp;
    }

    /**
     * Lists the groups not flagged deleted, each with its member count and its cgid from
     * AccountDataDao, which means one extra lookup per group. It returns an empty list, not null,
     * when the cursor has no rows.
     */
    public List getGroups() throws BaseException {
        String where = null;
        Cursor cursor = null;
        List groups = null;
        where = Groups.DELETED + " = " + deletedFlag;
        try {
            cursor = resolver.query(Groups.CONTENT_SUMMARY_URI, groupProjection, where, null, null);
            if (cursor != null) {
                groups = new ArrayList();
                while (cursor.moveToNext()) {
                    String name = cursor.getString(0);
                    int count = cursor.getInt(1);
                    long id = cursor.getLong(2);
                    String cgid = AccountDataDao.getInstance().getCgidByGroupId(id + "");
                    GroupInfo groupInfo = new GroupInfo(id, name, count);
                    groupInfo.setCgid(cgid);
                    groups.add(groupInfo);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new BaseException(ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return groups;
    }

    /**
     * Removes all group memberships of one raw contact, for example before writing a new set with
     * insertGroupMemberships.
     */
    public void deleteGroupMemberships(long rawContactId) throws BaseException {
        try {
            String where = Data.RAW_CONTACT_ID + " = ?" + " AND "
                    + Data.MIMETYPE + " = ?";
            String[] whereParams = new String[]{rawContactId + "", GroupMembership.CONTENT_ITEM_TYPE};
            resolver.delete(Data.CONTENT_URI, where, whereParams);
        } catch (Exception e) {
            e.printStackTrace();
            throw new BaseException(e);
        }
    }

    /**
     * Inserts one organization row per non-null entry. getNickname goes to COMPANY and getNumber
     * to TITLE, plus the type and optional label.
     */
    public void insertOrganizations(long rawContactId, List organizations) throws BaseException {
        if (organizations != null) {
            ContentValues contentValues = new ContentValues();
            for (int i = 0; i < organizations.size(); i++) {
                try {
                    NamedCallRecord organization = (NamedCallRecord) organizations.get(i);
                    if (organization != null) {
                        contentValues.put(Data.RAW_CONTACT_ID, rawContactId);
                        contentValues.put(Data.MIMETYPE, Organization.CONTENT_ITEM_TYPE);
                        contentValues.put(Organization.COMPANY, organization.getNickname());
                        contentValues.put(Organization.TITLE, organization.getNumber());
                        contentValues.put(Organization.TYPE, organization.getType());
                        if (organization.getLabel() != null) {
                            contentValues.put(Organization.LABEL, organization.getLabel());
                        }
                        resolver.insert(Data.CONTENT_URI, contentValues);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new BaseException(e);
                } finally {
                    if (contentValues != null) {
                        contentValues.clear();
                    }
                }
            }
        }
    }

    /**
     * Decodes the photo blob of the Data row with this id, which is the photo id that
     * getAllContacts stores and getPhotoDataId returns. Returns null when the row is missing or
     * has no blob.
     */
    public Bitmap getPhoto(long dataId) throws BaseException {
        Bitmap bm = null;
        String where = "_id = " + dataId;
        Cursor cursor = null;
        try {

            cursor = resolver.query(Data.CONTENT_URI, photoProjection,
                    where, null, null);
            if (cursor != null && cursor.moveToNext()) {
                byte[] buffer = cursor.getBlob(0);
                if (buffer != null) {
                    bm = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new BaseException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return bm;
    }

    /**
     * Looks up the display name of the first contact matching the number through the phones filter
     * URI. A null number returns null without querying.
     */
    public String getDisplayNameByNumber(String number) throws BaseException {

        String name = null;
        Cursor cursor = null;
        if (number != null) {
            try {
                Uri uri = Uri.parse("content://com.android.contacts/data/phones/filter/"
                        + number);
                cursor = resolver.query(uri, new String[]{Phone.DISPLAY_NAME},
                        null, null, null);
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        if (cursor.moveToFirst())
                            name = cursor.getString(0);
                    } else {
                        // With no match and a "+86" prefix, the lookup is retried once without the
                        // prefix; for example "+86123" is retried as "123". The first cursor is
                        // closed before the second is opened, and the finally block closes
                        // whichever is current.
                        if (number.startsWith("+86")) {
                            number = number.substring(3, number.length());
                            uri = Uri.parse("content://com.android.contacts/data/phones/filter/"
                                    + number);
                            cursor.close();
                            cursor = resolver.query(uri, new String[]{Phone.DISPLAY_NAME}, null, null, null);
                            if (cursor.moveToFirst()) {
                                name = cursor.getString(0);
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                throw new BaseException(ex);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return name;
    }

    //根据电话号码得到联系人照片ID
    public long getPhotoIdByNumber(String number) throws BaseException {
        // Same lookup and "+86" retry as getDisplayNameByNumber, but it reads the contact's photo
        // id. Returns 0 when the number is null or nothing matches.
        long photoId = 0;
        Cursor cursor = null;
        if (number != null) {
            try {
                Uri uri = Uri.parse("content://com.android.contacts/data/phones/filter/"
                        + number);
                cursor = resolver.query(uri, new String[]{Phone.PHOTO_ID},
                        null, null, null);
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        if (cursor.moveToFirst())
                            photoId = cursor.getLong(0);
                    } else {
                        if (number.startsWith("+86")) {
                            number = number.substring(3, number.length());
                            uri = Uri.parse("content://com.android.contacts/data/phones/filter/"
                                    + number);
                            cursor.close();
                            cursor = resolver.query(uri, new String[]{Phone.PHOTO_ID}, null, null, null);
                            if (cursor.moveToFirst()) {
                                photoId = cursor.getLong(0);
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                throw new BaseException(ex);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return photoId;
    }

    /**
     * Deletes raw contacts under the SIM filter chosen by simIncluded, as traced at that field.
     */
    public void deleteContacts() throws BaseException {
        deleteRawContacts(!simIncluded);
    }

    /**
     * Inserts one note row per non-null entry, with getName as the note text. Only the NOTE column
     * is written.
     */
    public void insertNotes(long rawContactId, List notes) throws BaseException {
        if (notes != null) {
            ContentValues contentValues = new ContentValues();
            for (int i = 0; i < notes.size(); i++) {
                try {
                    NamedEntry note = (NamedEntry) notes.get(i);
                    if (note != null) {
                        contentValues.put(Data.RAW_CONTACT_ID, rawContactId);
                        contentValues.put(Data.MIMETYPE, Note.CONTENT_ITEM_TYPE);
                        contentValues.put(Note.NOTE, note.getName());
                        resolver.insert(Data.CONTENT_URI, contentValues);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new BaseException(e);
                } finally {
                    if (contentValues != null) {
                        contentValues.clear();
                    }
                }
            }
        }
    }

    /**
     * Deletes every group the provider exposes through Groups.CONTENT_URI and returns the count.
     */
    public int deleteAllGroups() throws BaseException {
        try {
            return resolver.delete(Groups.CONTENT_URI, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            throw new BaseException(e);
        }
    }


    /**
     * Returns the trimmed display name from the first name row of the raw contact, or null when
     * there is none.
     */
    public String getDisplayName(long rawContactId) throws BaseException {
        String displayName = null;
        String where = Data.RAW_CONTACT_ID + " = ?" + " AND "
                + Data.MIMETYPE + " = ?";
        String[] whereParams = new String[]{rawContactId + "", StructuredName.CONTENT_ITEM_TYPE};
        Cursor cursor = null;
        try {
            cursor = resolver.query(Data.CONTENT_URI, null, where, whereParams, null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    displayName = cursor.getString(cursor.getColumnIndexOrThrow(StructuredName.DISPLAY_NAME));
                    if (displayName != null) {
                        displayName = displayName.trim();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new BaseException(ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return displayName;
    }

    public void insertEvents(long rawContactId, List events) throws BaseException {
        if (events != null) {
            ContentValues contentValues = new ContentValues();
            for (int i = 0; i < events.size(); i++) {
                try {
                    NamedItem event = (NamedItem) events.get(i);
                    if (event != null) {
                        contentValues.put(Data.RAW_CONTACT_ID, rawContactId);
                        contentValues.put(Data.MIMETYPE, Event.CONTENT_ITEM_TYPE);
                        // The date is stored exactly as getName returns it, while
                        // batchInsertContacts formats it first.
                        contentValues.put(Event.START_DATE, event.getName());
                        contentValues.put(Event.TYPE, event.getType());
                        if (event.getLabel() != null) {
                            contentValues.put(Event.LABEL, event.getLabel());
                        }
                        resolver.insert(Data.CONTENT_URI, contentValues);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new BaseException(e);
                } finally {
                    if (contentValues != null) {
                        contentValues.clear();
                    }
                }
            }
        }
    }

    /**
     * Deletes every call log entry and returns how many were removed.
     */
    public int deleteAllCallLogs() throws BaseException {
        try {
            return resolver.delete(CallLog.Calls.CONTENT_URI, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            throw new BaseException(e);
        }
    }

    /**
     * Returns the data row id of the raw contact's first photo row, the id getPhoto(long) expects,
     * or 0 when there is none.
     */
    public long getPhotoDataId(long rawContactId) throws BaseException {

        long photoDataId = 0;
        String where = Data.RAW_CONTACT_ID + " = ?" + " AND "
                + Data.MIMETYPE + " = ?";
        String[] whereParams = new String[]{rawContactId + "", Photo.CONTENT_ITEM_TYPE};
        Cursor cursor = null;
        try {
            cursor = resolver.query(Data.CONTENT_URI, null, where, whereParams, null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    photoDataId = cursor.getLong(cursor.getColumnIndexOrThrow(Data._ID));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new BaseException(ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return photoDataId;
    }

    /**
     * Inserts one membership row per non-null group, with the group name in DATA1, reusing one
     * cleared values object as the other list helpers do.
     */
    public void insertGroupMemberships(long rawContactId, List groups) throws BaseException {
        if (groups != null) {
            ContentValues contentValues = new ContentValues();
            for (int i = 0; i < groups.size(); i++) {
                try {
                    NamedRecord group = (NamedRecord) groups.get(i);
                    if (group != null) {
                        contentValues.put(Data.RAW_CONTACT_ID, rawContactId);
                        contentValues.put(Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE);
                        contentValues.put(GroupMembership.DATA1, group.getName());
                        resolver.insert(Data.CONTENT_URI, contentValues);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new BaseException(e);
                } finally {
                    if (contentValues != null) {
                        contentValues.clear();
                    }
                }
            }
        }
    }

    /**
     * Marks missed calls that are still flagged new as seen by setting NEW to 0, and returns how
     * many rows changed.
     */
    public int markCallLogsRead() throws BaseException {
        try {
            StringBuilder sBuilder = new StringBuilder(CallLog.Calls.TYPE
                    + "=" + CallLog.Calls.MISSED_TYPE + " AND new=1");
            ContentValues values = new ContentValues(1);
            values.put(CallLog.Calls.NEW, "0");
            return resolver.update(CallLog.Calls.CONTENT_URI, values, sBuilder.toString(), null);
        } catch (Exception e) {
            e.printStackTrace();
            throw new BaseException(e);
        }
    }

    /**
     * Files cFrom as similar to cDest during the second pass of getDuplicateContacts. currentGroup
     * is the group chosen earlier for this cDest, or null; the returned group is passed back in
     * for cDest's next match.
     */
    private MergeGroup groupDuplicate(LinkedList<MergeGroup> mergeGroups, Contact2 cDest, Contact2 cFrom, MergeGroup currentGroup) {
        boolean inserted = false;
        MergeGroup mGroup = currentGroup;
        MergeGroup newGroup = null;
        // With no current group, an existing group is reused in two cases: when cFrom heads an
        // identical group, or when cDest heads a similar list.
        if (mGroup == null) {
            for (MergeGroup group : mergeGroups) {
                if (group.identical != null && cFrom == group.identical.getFirst()) {
                    if (group.similar == null) {
                        group.similar = new LinkedList<Contact2>();
                        group.similar.add(cDest);
                    }
                    group.similar.add(cFrom);
                    inserted = true;
                    break;
                }
                if (group.similar != null && cDest == group.similar.getFirst()) {
                    group.similar.add(cFrom);
                    inserted = true;
                    break;
                }
            }
            // No group fits, so a new group with similar [cDest, cFrom] is added and returned. For
            // example, C matching plain contact B yields [C, B], and C's later matches are
            // appended to it. When an existing group is joined, null is returned, so the next
            // match for the same cDest searches again.
            if (!inserted) {
                newGroup = new MergeGroup();
                newGroup.similar = new LinkedList<Contact2>();
                newGroup.similar.add(cDest);
                newGroup.similar.add(cFrom);

                mergeGroups.add(newGroup);

                mGroup = newGroup;
            }
        } else {
            // A group already chosen for this cDest just gains cFrom.
            mGroup.similar.add(cFrom);
        }
        return mGroup;
    }


    /**
     * Groups the non-SIM contacts from getContactList in two passes. The first pass collects exact
     * duplicates into identical lists, and the second collects contacts sharing a name, phone,
     * email or IM into similar lists. Returns null when there are no contacts, and otherwise a
     * possibly empty list of groups.
     */
    public LinkedList<MergeGroup> getDuplicateContacts() throws BaseException {
        //List<MergeGroup> 多个分组
        LinkedList<MergeGroup> mergeGroups = null;
        //LinkedList<Contact> 分组内的多个Contact
        List<Contact2> contacts = getInstance().getContactList(false);
        if (contacts == null) {
            return null;
        }
        MergeGroup mGroup = null;
        // CopyOnWriteArrayList iterates over a snapshot, so contacts can be removed from source
        // while the loops run over it.
        CopyOnWriteArrayList<Contact2> source = new CopyOnWriteArrayList<Contact2>();
        source.addAll(contacts);
        LinkedList<Contact2> destinations = new LinkedList<Contact2>();

        mergeGroups = new LinkedList<MergeGroup>();
        for (Contact2 cDest : source) {
            // The snapshot still yields contacts that were removed after it was taken, and remove
            // returning false is how those already absorbed into a group are skipped.
            if (!source.remove(cDest)) {
                continue;
            }
            destinations.add(cDest);
            mGroup = null;
            // Two contacts are identical only when the display name, phones, emails, IMs, events,
            // notes, organizations and website are all equal under StringUtils' comparisons.
            for (Contact2 cFrom : source) {
                String nickName1 = cDest.getDisplayName();
                String nickName2 = cFrom.getDisplayName();
                // The first contact of an identical group is its representative. Its duplicates
                // are removed from source, so each contact belongs to at most one identical group.
                if (StringUtils.textEquals(nickName1, nickName2)
                        && StringUtils.listEquals(cDest.getPhones(), cFrom.getPhones())
                        && StringUtils.listEquals(cDest.getEmails(), cFrom.getEmails())
                        && StringUtils.listEquals(cDest.getIms(), cFrom.getIms())
                        && StringUtils.listEquals(cDest.getEvents(), cFrom.getEvents())
                        && StringUtils.listEquals(cDest.getNotes(), cFrom.getNotes())
                        && StringUtils.listEquals(cDest.getOrganizations(), cFrom.getOrganizations())
                        && StringUtils.textEquals(cDest.getWebsite(), cFrom.getWebsite())) {
                    if (mGroup == null) {
                        mGroup = new MergeGroup();
                        mGroup.identical = new LinkedList<Contact2>();
                        mGroup.identical.add(cDest);
                        mergeGroups.add(mGroup);
                    }
                    mGroup.identical.add(cFrom);
                    source.remove(cFrom);
                }
            }
        }

        // The second pass runs only over representatives and contacts that had no exact duplicate.
        source.clear();
        source.addAll(destinations);
        // The list fields and name are read before removal, but only contacts that are still
        // present pass the remove check.
        for (Contact2 cDest : source) {
            //如果有相同的姓名、电话、email
            String nickName1 = cDest.getDisplayName();
            List phones1 = cDest.getPhones();
            List emails1 = cDest.getEmails();
            List ims1 = cDest.getIms();
            if (!source.remove(cDest)) {
                continue;
            }
            mGroup = null;
            forj:
            for (Contact2 cFrom : source) {

                // A shared display name is enough to join. The phone, email and IM lists are
                // compared only when the names differ.
                if (StringUtils.textEquals(nickName1, cFrom.getDisplayName())) {
                    source.remove(cFrom);
                    mGroup = groupDuplicate(mergeGroups, cDest, cFrom, mGroup);
                    continue forj;
                } else {

                    // Membership is tested with contains, so it relies on the list elements'
                    // equals. A single shared entry is enough for the pair to join a similar
                    // group.
                    if (phones1 != null && cFrom.getPhones() != null) {
                        for (Object phone : phones1) {
                            if (cFrom.getPhones().contains(phone)) {
                                source.remove(cFrom);
                                mGroup = groupDuplicate(mergeGroups, cDest, cFrom, mGroup);
                                continue forj;
                            }
                        }
                    }

                    if (emails1 != null && cFrom.getEmails() != null) {
                        for (Object email : emails1) {
                            if (cFrom.getEmails().contains(email)) {
                                source.remove(cFrom);
                                mGroup = groupDuplicate(mergeGroups, cDest, cFrom, mGroup);
                                continue forj;
                            }
                        }
                    }

                    if (ims1 != null && cFrom.getIms() != null) {
                        for (Object im : ims1) {
                            if (cFrom.getIms().contains(im)) {
                                source.remove(cFrom);
                                mGroup = groupDuplicate(mergeGroups, cDest, cFrom, mGroup);
                                break;
                            }
                        }
                    }

                }
            }
        }

        return mergeGroups;
    }

    // ---- The names that the contact sync (ContactsHandler) and the circle tasks call; each one
    // is the method above that does the job. ----

    public int clearGroups() throws BaseException {
        return deleteAllGroups();
    }

    public void clearContacts() throws BaseException {
        deleteContacts();
    }

    @SuppressWarnings("unchecked")
    public void insertContacts(List contacts) throws BaseException {
        // An unchecked cast: every element must be a Contact2, or the batch build fails with a
        // ClassCastException that surfaces as BaseException.
        batchInsertContacts((List<Contact2>) contacts);
    }

    public long insertGroup(String groupTitle) throws BaseException {
        return createGroup(groupTitle);
    }

    /** The raw contact that holds this server id (ccid), 0 or less when there is none. */
    public long findContactId(String serverId) {
        return findRawContactIdByPhone(serverId);
    }

    public int deleteContact(long rawContactId) throws BaseException {
        return deleteRawContact(rawContactId);
    }

    /**
     * Drops every contact's server id (its ccid row), so none of them maps to a server contact
     * any more.
     */
    public void clearContactMappings() throws BaseException {
        try {
            resolver.delete(Data.CONTENT_URI, Data.MIMETYPE + " = ?",
                    new String[]{"com.brinofen.phone.contact.field/ccid"});
        } catch (Exception e) {
            e.printStackTrace();
            throw new BaseException(e);
        }
    }

    /**
     * Drops the ccid rows that hold these server ids.
     */
    public void removeContactMappings(List serverIds) throws BaseException {
        // A null list does nothing. Each id is deleted with its own provider call, so the first
        // failure stops the loop and keeps the deletions already made.
        if (serverIds == null) {
            return;
        }
        try {
            // String.valueOf lets ids of any type be compared with the stored DATA1 text.
            for (Object serverId : serverIds) {
                resolver.delete(Data.CONTENT_URI, Data.MIMETYPE + " = ? and " + Data.DATA1 + " = ?",
                        new String[]{"com.brinofen.phone.contact.field/ccid", String.valueOf(serverId)});
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new BaseException(e);
        }
    }

    public long updateContact(Contact2 contact) throws BaseException {
        return saveContact(contact);
    }

    public long saveRecord(DataRecord record) throws BaseException {
        // Passing a DataRecord to insertContact compiles only because it is assignable to
        // Contact2. It returns the new raw id or -1.
        return insertContact(record);
    }

    public String findNameByNumber(String number) throws BaseException {
        // Number-to-name lookup; see getDisplayNameByNumber for the "+86" retry.
        return getDisplayNameByNumber(number);
    }

    public int updateGroup(long groupId, String groupTitle) throws BaseException {
        return renameGroup(groupId, groupTitle);
    }

    /**
     * Overload on a number string. getDisplayName(long) instead takes a raw contact id and reads
     * its name row.
     */
    public String getDisplayName(String number) throws BaseException {
        return getDisplayNameByNumber(number);
    }

    /**
     * Overload on a number string that loads the contact's photo stream; getPhoto(long) instead
     * decodes the blob of one Data row.
     */
    public Bitmap getPhoto(String number) throws BaseException {
        return getContactPhotoByNumber(number);
    }
}
