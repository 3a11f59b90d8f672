package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Singleton access to the account tables. Rows in xmessenger_account_data_table belong to an
 * account through PHONE_NUMBER and are told apart by MIME_TYPE; fillAccount reads that type back
 * from cursor position 2.
 */
public class AccountDataDao extends BaseDao {
    private static AccountDataDao instance = null;

    public static final String TAG = AccountDataDao.class.getName();

    private String[] columnNames = {
            "ID", "PHONE_NUMBER",
            "DURATION", "CALL_TYPE", "DATE", "LOCATION", "SIPACCOUNT"};

    /**
     * Loads every data row of the account into it. A null account or null label throws before the
     * try, so the caller gets that exception; any later failure is only printed.
     */
    private void fillAccount(CallItem account) {
        if (account == null) {
            throw new SQLException("accountinfo is null");
        }

        if (account.getLabel() == null) {
            throw new SQLException("number is null");
        }

        String mdn = null;
        String value = null;
        String message = null;
        ArrayList names = null;
        ArrayList messages = null;
        ArrayList emails = null;
        ArrayList addressList = null;
        ArrayList groupList = null;
        ArrayList ims = null;
        ArrayList orgList = null;
        HashMap displayNames = null;
        ContactRecord contactRecord;
        Cursor mCursor = null;

        try {
            mdn = account.getLabel();
            // The label must parse as a long. For a value such as "12a", NumberFormatException is
            // caught below, before any row is read, and the account is left as it was.
            long accountId = Long.valueOf(mdn);
            String accountClause = "PHONE_NUMBER='" + mdn + "'";

            // All columns are selected and read by position: 0 row id, 2 type, 3 int kind, 4 data,
            // 5 label, 6 a long. Adding or reordering table columns shifts every read below.
            mCursor = getDatabase().query("xmessenger_account_data_table",
                    null, accountClause, null, null, null, null);

            while (mCursor.moveToNext()) {
                long rowId = mCursor.getLong(0);
                int type = mCursor.getInt(2);
                if (10 == type) {
                    if (null == names) {
                        names = new ArrayList();
                    }

                    // A kind of 0 means the row carries its own text in column 5. Any other kind
                    // is passed as the int instead, and column 5 is not read.
                    if (0 == mCursor.getInt(3)) {
                        names.add(new NamedItem(accountId, rowId, mCursor.getString(4), mCursor.getString(5)));
                    } else {
                        names.add(new NamedItem(accountId, rowId, mCursor.getInt(3), mCursor.getString(4)));
                    }
                } else if (9 == type) {
                    if (null == groupList) {
                        groupList = new ArrayList();
                    }
                    String label = null;
                    value = mCursor.getString(4);
                    if (null != value) {
                        // The data is "label;value" and only the first two parts count. For
                        // example, "a;b;c" gives label "a" and value "b", ";b" gives label "" and
                        // value "b", and "a" gives label "" and value "a". For "a;", split drops
                        // the trailing empty part, so the indexOf check tells it apart from "a"
                        // and gives label "a" and value "".
                        String[] splitValue = value.split(";");
                        int index = value.indexOf(";");
                        if (null != splitValue) {
                            if (splitValue.length >= 2) {
                                label = splitValue[0];
                                value = splitValue[1];
                            } else if (index > 0) {
                                label = splitValue[0];
                                value = "";
                            } else {
                                value = splitValue[0];
                                label = "";
                            }
                        }

                    }

                    if (0 == mCursor.getInt(3)) {
                        groupList.add(new NamedCallRecord(accountId, rowId, label, value, mCursor.getString(5)));
                    } else {
                        groupList.add(new NamedCallRecord(accountId, rowId, mCursor.getInt(3), label, value));
                    }
                } else if (7 == type) {
                    if (null == messages) {
                        messages = new ArrayList();
                    }
                    if (0 == mCursor.getInt(3)) {
                        messages.add(new MessageEntry(accountId, rowId, mCursor.getString(4), mCursor.getString(5)));
                    } else {
                        messages.add(new MessageEntry(accountId, rowId, mCursor.getInt(3), mCursor.getString(4)));

                    }
                } else if (3 == type) {
                    if (null == addressList) {
                        addressList = new ArrayList();
                    }
                    value = mCursor.getString(4);
                    String sip = mCursor.getString(6);
                    String address = null;
                    String vcard = null;
                    String email = null;
                    String phoneNumber = null;
                    String department = null;
                    String zone = null;
                    String name = null;
                    if (null != value) {
                        // The data must hold at least seven fields in the order
                        // zone;name;department;phone;address;vcard;email. With fewer, all seven
                        // stay null. Because split drops trailing empty parts, a row whose email
                        // field is empty also counts as short and loses every field.
                        String[] splitAddress = value.split(";");
                        if (null != splitAddress && splitAddress.length >= 7) {
                            zone = splitAddress[0];
                            name = splitAddress[1];
                            department = splitAddress[2];
                            phoneNumber = splitAddress[3];
                            address = splitAddress[4];
                            vcard = splitAddress[5];
                            email = splitAddress[6];

                        }
                    }

                    if (0 == mCursor.getInt(3)) {
                        contactRecord = new ContactRecord(accountId, rowId, sip, address, vcard, department, name, zone, email, phoneNumber, mCursor.getString(5));
                    } else {
                        contactRecord = new ContactRecord(accountId, rowId, sip, address, vcard, department, name, zone, email, phoneNumber, mCursor.getInt(3));
                    }
                    addressList.add(contactRecord);
                } else if (1 == type) {
                    if (null == emails) {
                        emails = new ArrayList();
                    }
                    if (0 == mCursor.getInt(3)) {
                        emails.add(new EmailEntry(accountId, rowId, mCursor.getString(4), mCursor.getString(5)));
                    } else {
                        emails.add(new EmailEntry(accountId, rowId, mCursor.getInt(3), mCursor.getString(4)));
                    }
                } else if (2 == type) {
                    if (null == ims) {
                        ims = new ArrayList();
                    }
                    // Here the row's own text is chosen when the kind is -1, not 0 as in the other
                    // branches. A kind of 0 goes to the int constructor.
                    if (-1 == mCursor.getInt(3)) {
                        ims.add(new SmsMessage2(accountId, rowId, mCursor.getString(4), mCursor.getString(5)));
                    } else {
                        ims.add(new SmsMessage2(accountId, rowId, mCursor.getInt(3), mCursor.getString(4)));
                    }
                } else if (6 == type) {
                    if (null == orgList) {
                        orgList = new ArrayList();
                    }

                    // Whether the label column is null, not the kind, picks which constructor is
                    // used.
                    if (null != mCursor.getString(5)) {
                        orgList.add(new NamedEntry(accountId, rowId, mCursor.getString(4), mCursor.getString(5)));
                    } else {
                        orgList.add(new NamedEntry(accountId, rowId, mCursor.getString(4)));
                    }
                } else if (11 == type) {
                    if (null == displayNames) {
                        displayNames = new HashMap();
                    }
                    // Rows with null data are skipped. Rows sharing the same column-6 key
                    // overwrite one another, and the last one read wins.
                    if (null != mCursor.getString(4)) {
                        value = mCursor.getString(4);
                        long id = mCursor.getLong(6);
                        displayNames.put(id, value);
                    }
                } else if (20 == type) {
                    account.setExtra(mCursor.getString(4));
                } else if (4 == type) {
                    account.setTag(mCursor.getString(4));
                } else if (12 == type) {
                    IndexedItem indexItem = new IndexedItem();
                    indexItem.setIndex(mCursor.getInt(3));
                    indexItem.setName(mCursor.getString(4));
                    account.setDetail(indexItem);
                } else if (13 == type) {
                    account.setFormattedNumber(mCursor.getString(4));
                }

                // the collected data is handed to the account after every row
                if (null != names) {
                    account.setNamedItems(names);
                }

                if (null != message) {
                    account.setFieldList(null);
                }

                if (null != emails) {
                    account.setEmails(emails);
                }

                if (null != addressList) {
                    account.setNames(addressList);
                }

                if (null != ims) {
                    account.setImList(ims);
                }

                if (null != groupList) {
                    account.setPhoneList(groupList);
                }

                if (null != messages) {
                    account.setMessages(messages);
                }

                if (null != orgList) {
                    account.setNamedEntries(orgList);
                }

                if (null != displayNames) {
                    // The smallest key wins. With keys 7 and 3, the name stored under 3 is used,
                    // whatever order the rows came in. The keys are Longs from getLong, so the
                    // sort compares them as numbers.
                    Object[] ids = displayNames.keySet().toArray();
                    Arrays.sort(ids);
                    account.setDisplayName((String) displayNames.get(ids[0]));
                }
            }
        } catch (Exception e) {
            // Rows handled before a failure stay applied to the account, so a failure mid-cursor
            // leaves the account partly filled.
            e.printStackTrace();
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }

            // The chosen name was already handed to the account, so clearing the map does not
            // affect it.
            if (displayNames != null) {
                displayNames.clear();
            }
        }
    }

    /**
     * Returns null for a null or empty list. Every element must be a MessageEntry, or the cast
     * throws. Each entry's sender is also set to null while its content is copied out.
     */
    private String[] extractValues(List namedItems) {
        if (namedItems == null || namedItems.size() == 0) {
            return null;
        } else {
            String[] extracted = new String[namedItems.size()];
            for (int i = 0; i < namedItems.size(); i++) {
                MessageEntry namedItem = (MessageEntry) namedItems.get(i);
                extracted[i] = namedItem.getContent();
                namedItem.setSender(null);
            }
            return extracted;
        }
    }

    /**
     * Any failure is rethrown as SQLException with a fixed message, and the original exception is
     * not attached.
     */
    private void insertData2(String accountNum, int type, String value) {
        ContentValues values = new ContentValues();
        try {
            values.put("PHONE_NUMBER", accountNum);
            values.put("MIME_TYPE", Integer.valueOf(type));
            values.put("DATA", value);
            getDatabase().insert("xmessenger_account_data_table", null, values);
        } catch (Exception e) {
            throw new SQLException("insert Background error");
        } finally {
            if (values != null) {
                values.clear();
            }
        }
    }

    /**
     * One ContentValues instance is reused for every contact. The clear in finally keeps a LABEL
     * from one contact from being written into the next contact that has none. Null elements are
     * skipped.
     */
    private void insertAddresses(String accountNum, int type, List contacts) {
        if (null != contacts) {
            ContactRecord contact;
            ContentValues values = new ContentValues();
            for (int i = 0; i < contacts.size(); i++) {
                try {
                    contact = (ContactRecord) contacts.get(i);
                    if (null != contact) {
                        values.put("PHONE_NUMBER", accountNum);
                        values.put("MIME_TYPE", Integer.valueOf(type));
                        values.put("DATA", contact
                                .toDelimitedString());
                        values.put("ETC", contact.toDisplayText());
                        values.put("DATA_TYPE", Integer
                                .valueOf(contact.getDataType()));
                        if (null != contact.getLabel()) {
                            values.put("LABEL", contact.getLabel());
                        }

                        getDatabase().insert("xmessenger_account_data_table", null, values);
                    }
                } catch (Exception e) {
                    // The first failing insert ends the loop. Rows inserted before it stay, and
                    // the list is not cleared.
                    throw new SQLException("insert address error");
                } finally {
                    if (values != null) {
                        values.clear();
                    }
                }
            }
            // The caller's list is emptied only after every insert succeeds.
            contacts.clear();
        }
    }

    private void insertEmails(String accountNum, int type, List emails) {
        if (null != emails) {
            NamedEntry email;
            ContentValues values = new ContentValues();
            for (int i = 0; i < emails.size(); i++) {
                try {
                    email = (NamedEntry) emails.get(i);
                    if (null != email) {
                        values.put("PHONE_NUMBER", accountNum);
                        values.put("MIME_TYPE", Integer.valueOf(type));
                        values.put("DATA", email.getName());
                        values.put("DATA_TYPE", Integer
                                .valueOf(email.getDataType()));
                        if (null != email.getLabel()) {
                            values.put("LABEL", email.getLabel());
                        }

                        getDatabase().insert("xmessenger_account_data_table", null, values);
                    }
                } catch (Exception e) {
                    throw new SQLException("insert email error");
                } finally {
                    if (values != null) {
                        values.clear();
                    }
                }
            }
            // The caller's list is emptied only after every insert succeeds.
            emails.clear();
        }
    }

    private void insertPhones(String accountNum, int type, List phones) {
        if (null != phones) {
            NamedCallRecord phone;
            ContentValues values = new ContentValues();
            for (int i = 0; i < phones.size(); i++) {
                try {
                    phone = (NamedCallRecord) phones.get(i);
                    if (null != phone) {
                        values.put("PHONE_NUMBER", accountNum);
                        values.put("MIME_TYPE", Integer.valueOf(type));
                        values.put("DATA", phone.toKeyString());
                        values.put("DATA_TYPE", Integer
                                .valueOf(phone.getDataType()));
                        if (null != phone.getLabel()) {
                            values.put("LABEL", phone.getLabel());
                        }

                        getDatabase().insert("xmessenger_account_data_table", null, values);
                    }
                } catch (Exception e) {
                    throw new SQLException("insert email error");
                } finally {
                    if (values != null) {
                        values.clear();
                    }
                }
            }
            // The caller's list is emptied only after every insert succeeds.
            phones.clear();
        }
    }

    public static AccountDataDao getInstance() {
        if (instance == null)
            instance = new AccountDataDao();
        return instance;
    }

    /**
     * Returns the VALUE of the first row whose NAME matches, or null when there is no row or the
     * query fails. Failures are logged, not thrown.
     */
    public String getSetting(String strName) {
        Cursor cursor = null;
        String strResult = null;

        try {
            String where = "NAME=? ";

            cursor = getDatabase().query("xmessenger_setting_table", new String[] {
                            "NAME", "VALUE"}, where,
                    new String[] {String.valueOf(strName)}, null, null, null
            );
            if ((cursor != null) && (cursor.getCount() > 0) && cursor.moveToFirst()) {
                strResult = cursor.getString(cursor.getColumnIndex("VALUE"
                ));
            } else {
                AppLog.e(TAG + " no setting result");
            }
        } catch (Exception e) {
            AppLog.e(TAG + " " + e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return strResult;
    }

    /**
     * clear all account
     */
    public void clearAccounts() {
        // Accounts are deleted before their data rows. If the first delete throws, the data table
        // is left untouched, and the error is only logged.
        try {
            AppLog.debug(TAG + ":delete from xmessenger_account_table");
            getDatabase().execSQL("delete from xmessenger_account_table");

            AppLog.debug(TAG + ":delete from xmessenger_account_data_table");
            getDatabase().execSQL("delete from xmessenger_account_data_table");

        } catch (SQLException e) {
            AppLog.e(TAG + " " + e.toString());
        }
    }

    /**
     * Returns null when no account matches, when the photo column is null, or when the bytes
     * cannot be decoded, since decodeByteArray returns null for undecodable data.
     */
    public synchronized Bitmap loadAccountPhoto(String telNum) {
        Bitmap bitmap = null;
        Cursor mCursor = null;
        String strQuery = "ACCOUNT_NUM=?";
        try {
            mCursor = getDatabase().query("xmessenger_account_table",
                    new String[]{"ACCOUNT_PHOTO", "ACCOUNT_NUM"}, strQuery,
                    new String[]{String.valueOf(telNum)}, null, null, null);
            if (mCursor != null && mCursor.moveToFirst() && !mCursor.isNull(0)) {
                byte[] byteArr = mCursor.getBlob(0);
                bitmap = BitmapFactory.decodeByteArray(byteArr, 0, byteArr.length);
            } else {
                AppLog.e("[loadAccountPhoto]  can't load photo image, db is null.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }
        return bitmap;
    }

    public void clearContactState() {
        try {
            getDatabase().delete("contact_state", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads only the first type-12 row, laid out as fillAccount reads it, and returns null when
     * there is none. Any failure becomes SQLException with a fixed message.
     */
    public IndexedItem getSpecialData(String accountNum) {
        Cursor cursor = null;
        IndexedItem indexedItem = null;
        try {
            String clause = "PHONE_NUMBER=? and MIME_TYPE=12";

            cursor = getDatabase().query("xmessenger_account_data_table", null, clause,
                    new String[]{String.valueOf(accountNum)}, null, null, null);

            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        indexedItem = new IndexedItem();
                        indexedItem.setIndex(cursor.getInt(3));
                        indexedItem.setName(cursor.getString(4));
                    }
                }
            }

        } catch (Exception ex) {
            throw new SQLException("insert Background error");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return indexedItem;
    }

    /**
     * Returns null, not an empty list, when the table is empty or the query fails. If a column is
     * missing partway through, the rows already built are returned.
     */
    public ArrayList getUserBehaviours() {
        Cursor cursor = null;
        ArrayList behaviourList = null;
        try {
            cursor = getDatabase().query("user_behaviour_analysis", null, null, null, null, null, null);
            if ((cursor != null) && (cursor.getCount() > 0)) {
                behaviourList = new ArrayList();
                while (cursor.moveToNext()) {
                    BehaviourRecord record = new BehaviourRecord();
                    record.dataType = cursor.getInt(cursor
                            .getColumnIndexOrThrow("DATA_TYPE"));
                    record.date = cursor.getString(cursor
                            .getColumnIndexOrThrow("DATE"));
                    record.count1 = cursor.getInt(cursor
                            .getColumnIndexOrThrow("COUNT1"));
                    record.count2 = cursor.getInt(cursor
                            .getColumnIndexOrThrow("COUNT2"));
                    record.startTime = cursor.getString(cursor
                            .getColumnIndexOrThrow("START_TIME"));
                    record.endTime = cursor.getString(cursor
                            .getColumnIndexOrThrow("END_TIME"));
                    record.phoneNum = cursor.getString(cursor
                            .getColumnIndexOrThrow("PHONE_NUM"));
                    behaviourList.add(record);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return behaviourList;
    }

    /**
     * Returns the number of deleted rows, or 0 when the delete fails.
     */
    public int clearUserBehaviours() {
        int count = 0;
        try {
            count = getDatabase().delete("user_behaviour_analysis", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * A null number throws. Any other failure is logged and returns null or a partly built item.
     * For example, a missing ACCOUNT_PHOTO column leaves the photo and sort key unset, and
     * fillAccount is not run.
     */
    public CallItem getAccount(String telNumber) {
        Cursor mCursor = null;
        CallItem result = null;
        if (telNumber == null) {
            throw new SQLException("account number is null");
        } else {
            try {
                String[] mwherearg = {telNumber};
                mCursor = getDatabase().rawQuery("select * from xmessenger_account_table where ACCOUNT_NUM = ?", mwherearg);
                if ((null != mCursor) && (mCursor.getCount() > 0)) {
                    if (mCursor.moveToFirst()) {
                        result = new CallItem();
                        result.setLabel(mCursor.getString(mCursor.getColumnIndex("ACCOUNT_NUM")));
                        result.setAccountName(mCursor.getString(mCursor.getColumnIndex("DISPLAYNAME")));
                        result.setPhoneNumber(mCursor.getString(mCursor.getColumnIndex("IMSI")));
                        byte[] xa = mCursor.getBlob(mCursor.getColumnIndexOrThrow("ACCOUNT_PHOTO"));
                        result.setPhoto(xa);
                        result.setSortKey(mCursor.getString(mCursor.getColumnIndex("PHOTOTAG")));
                    }

                    fillAccount(result);
                }
            } catch (Exception e1) {
                AppLog.e(e1.toString());
            } finally {
                if (mCursor != null)
                    mCursor.close();
            }
            return result;
        }
    }

    /**
     * Returns the DATA of the type-11 row with the highest ID. fillAccount instead takes the
     * type-11 row with the smallest column-6 key, so the two can disagree. A null or empty number,
     * and any query failure, are thrown as the checked java.sql.SQLException.
     */
    public String getLatestData(String accountNum) throws java.sql.SQLException {
        String value = null;
        Cursor cursor = null;
        if (accountNum != null && accountNum.length() != 0) {
            try {
                String extraClause = "PHONE_NUMBER=? and MIME_TYPE=11";

                cursor = getDatabase().query("xmessenger_account_data_table", null, extraClause,
                        new String[]{accountNum}, null, null, "ID desc");

                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        if (cursor.moveToFirst()) {
                            value = cursor.getString(cursor.getColumnIndexOrThrow("DATA"));
                        }
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                throw new java.sql.SQLException(ex.getLocalizedMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return value;
        } else {
            throw new java.sql.SQLException("mdn is null");
        }
    }

    public void clearContactMembers() {
        ContentValues newValues = null;
        try {
            // Member data rows go first. If this delete fails, the members table is not touched,
            // and the error is rethrown with its message only.
            getDatabase().delete("x_contact_members_data", null, null);
            getDatabase().delete("x_contact_members", null, null);
        } catch (Exception e) {
            throw new SQLException(e.getMessage());
        } finally {
            if (newValues != null) {
                newValues.clear();
            }
        }
    }

}
