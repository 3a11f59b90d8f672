package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import java.util.ArrayList;

public class AccountDataDao extends CircleDao {
    public static final String TAG = AccountDataDao.class.getName();

    /**
     * Looks up one row of free_sms_threads by id and returns null when there is no row or the
     * query fails. Only SQLException is caught, so a missing column makes getColumnIndexOrThrow
     * throw out of this method.
     */
    public ExtendedMessage getSmsThread(long threadId) {
        // threadId is a long, so concatenating it can only add digits and an optional minus sign
        // to the clause.
        String whereClause = "id = " + threadId;
        Cursor cursor = null;
        ExtendedMessage threadEntry = null;
        try {
            cursor = getDatabase().query("free_sms_threads", null, whereClause, null, null, null, null);
            if (cursor != null) {
                if (cursor.getCount() <= 0 || !cursor.moveToFirst()) {
                    return null;
                }
                String phoneNumber = cursor.getString(cursor.getColumnIndexOrThrow("PHONE_ADDRESS"));
                String recentContent = cursor.getString(cursor.getColumnIndexOrThrow("SNIPPET"));
                String draft = cursor.getString(cursor.getColumnIndexOrThrow("BODY"));
                String displayName = cursor.getString(cursor.getColumnIndexOrThrow("CONTACT_NAME"));
                long smsMsgId = cursor.getLong(cursor.getColumnIndexOrThrow("ID"));
                long date = cursor.getLong(cursor.getColumnIndexOrThrow("DATE"));
                long contactId = cursor.getLong(cursor.getColumnIndexOrThrow("CONTACT_ID"));
                long iconId = cursor.getLong(cursor.getColumnIndexOrThrow("PHOTO_ID"));
                int messageCount = cursor.getInt(cursor.getColumnIndexOrThrow("MESSAGE_COUNT"));
                int unreadCount = cursor.getInt(cursor.getColumnIndexOrThrow("UNREAD_COUNT"));
                int status = cursor.getInt(cursor.getColumnIndexOrThrow("TYPE"));
                int sendStatus = cursor.getInt(cursor.getColumnIndexOrThrow("SEND_TYPE"));
                int action = cursor.getInt(cursor.getColumnIndexOrThrow("BOX_TYPE"));

                // Argument order must match the ExtendedMessage constructor; the lookup threadId
                // is passed in as well as the row's own ID.
                threadEntry = new ExtendedMessage(smsMsgId, displayName, phoneNumber, iconId, date, messageCount, unreadCount, recentContent, draft, threadId, status, sendStatus, contactId, action);
            }

            return threadEntry;
        } catch (SQLException e) {
            Logger.error(TAG + " " + e.toString());
            return null;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Returns the most recently updated member whose OLD_PHONE matches any entry's content, or
     * null. A null list throws outside the try. An empty list throws inside it, so that error is
     * only printed and null is returned.
     */
    public ContactMember findContactMember(ArrayList<MessageEntry> phoneList) throws java.sql.SQLException {
        if (phoneList == null) {
            throw new SQLException("phoneList id is null");
        }
        String[] selectionArgs = null;
        String orderBy = "USER_UPDATE_TIME desc";
        Cursor cursorMember = null;
        ContactMember contactMember = null;
        try {
            StringBuffer buffer = new StringBuffer();
            ArrayList<String> phoneArgs = new ArrayList<String>();
            for (int i = 0; i < phoneList.size(); i++) {
                if (i != 0) {
                    buffer.append(" or ");
                }
                String phoneNum = phoneList.get(i).getContent();
                if (phoneNum != null) {
                    // A leading "+86" is removed before matching, e.g. "+8612345" is searched as
                    // "12345".
                    if (phoneNum.startsWith("+86")) {
                        phoneNum = phoneNum.substring(3);
                    }

                    // Two usable numbers give "OLD_PHONE=? or OLD_PHONE=?", with one bound
                    // argument per placeholder in the same order.
                    buffer.append("OLD_PHONE=?");
                    phoneArgs.add(phoneNum);
                }
            }

            String phoneNums = buffer.toString();
            if (phoneNums.trim().length() == 0) {
                throw new SQLException("phoneList id num is null");
            }
            selectionArgs = phoneArgs.toArray(new String[phoneArgs.size()]);
            // Sorting by USER_UPDATE_TIME descending makes the first row the newest match.
            cursorMember = getDatabase().query("x_contact_members", null, phoneNums.trim(), selectionArgs, null, null, orderBy);
            if (cursorMember != null && cursorMember.getCount() > 0 && cursorMember.moveToFirst()) {
                contactMember = new ContactMember();

                contactMember.setId(cursorMember.getInt(cursorMember.getColumnIndexOrThrow("ID")));
                // With a null projection these positional indexes follow the table's column order.
                // Indexes 7, 8 and 13 are not read, and adding or reordering columns shifts every
                // value.
                contactMember.setCircleId(cursorMember.getString(1));
                contactMember.setMemberId(cursorMember.getString(2));
                contactMember.setRole(cursorMember.getString(3));
                contactMember.setOldName(cursorMember.getString(4));
                contactMember.setOldPhone(cursorMember.getString(5));
                contactMember.setNewPhone(cursorMember.getString(6));
                contactMember.setOldMail(cursorMember.getString(9));
                contactMember.setNewCircle(cursorMember.getString(10));
                contactMember.setContactMobile(cursorMember.getString(11));
                contactMember.setContactMail(cursorMember.getString(12));
                contactMember.setPhotoUrl(cursorMember.getString(14));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursorMember != null) {
                cursorMember.close();
            }
        }
        // This runs after the cursor is closed, and also when no member was found.
        saveContactData("x_contact_members_data", contactMember);
        return contactMember;
    }

    /**
     * Marks every order with this FLOW_ID as finished by storing the result and setting STATUS to
     * "1". orderNo is not used in the update.
     */
    public void updateAlipayOrderResult(String orderNo, String flowId, String result) {
        ContentValues val = null;
        if (result == null) {
            throw new SQLException("result is null."); //$NON-NLS-1$
        }
        if (flowId == null) {
            throw new SQLException("flowid is null."); //$NON-NLS-1$
        }
        // A null result or flowId throws before this try. Any failure inside it is rethrown as
        // SQLException with the original message.
        try {
            String queryString = "FLOW_ID=?";
            val = new ContentValues();
            val.put("RESULT", result);
            val.put("STATUS", "1");
            getDatabase().update("alipay_nocheck_orders", val, queryString, new String[]{flowId});
        } catch (Exception e) {
            e.printStackTrace();
            throw new SQLException(e.getMessage());
        } finally {
            if (val != null) {
                val.clear();
            }
        }
    }

    /**
     * Counts a thread's messages while leaving out box_type 3, the same box type that
     * deleteDraftsInThread removes. Returns 0 when there is no row or the query fails.
     */
    public int countSmsInThread(long threadId) {
        String[] projection = new String[]{"count(*)"};
        String selection = "own_thread_id = " + threadId + " and box_type != 3";
        Cursor cursor = null;
        int count = 0;
        try {
            cursor = getDatabase().query("free_sms", projection, selection, null, null, null, null);
            if (cursor != null) {
                if (cursor.getCount() <= 0 || !cursor.moveToFirst()) {
                    return count;
                }
                count = cursor.getInt(cursor.getColumnIndex("count(*)"));

                return count;
            } else
                return count;
        } catch (Exception e) {
            Logger.error(TAG + " " + e.toString());
            return count;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Same lookup and prefix handling as findContactMember, with the same return and null rules.
     */
    public ContactMember findContactMemberByPhones(ArrayList<MessageEntry> phoneList) throws java.sql.SQLException {
        if (phoneList == null) {
            throw new SQLException("phoneList id is null");
        }
        String[] selectionArgs = null;
        String orderBy = "USER_UPDATE_TIME desc";
        Cursor cursorMember = null;
        ContactMember contactMember = null;
        try {
            StringBuffer buffer = new StringBuffer();
            ArrayList<String> phoneArgs = new ArrayList<String>();
            for (int i = 0; i < phoneList.size(); i++) {
                if (i != 0) {
                    buffer.append(" or ");
                }
                String phoneNum = phoneList.get(i).getContent();
                if (phoneNum != null) {
                    if (phoneNum.startsWith("+86")) {
                        phoneNum = phoneNum.substring(3);
                    }

                    buffer.append("OLD_PHONE=?");
                    phoneArgs.add(phoneNum);
                }
            }

            String phoneNums = buffer.toString();
            if (phoneNums.trim().length() == 0) {
                throw new SQLException("phoneList id num is null");
            }
            selectionArgs = phoneArgs.toArray(new String[phoneArgs.size()]);
            cursorMember = getDatabase().query("x_contact_members", null, phoneNums.trim(), selectionArgs, null, null, orderBy);
            if (cursorMember != null && cursorMember.getCount() > 0 && cursorMember.moveToFirst()) {
                contactMember = new ContactMember();

                contactMember.setId(cursorMember.getInt(cursorMember.getColumnIndexOrThrow("ID")));
                contactMember.setCircleId(cursorMember.getString(1));
                contactMember.setMemberId(cursorMember.getString(2));
                contactMember.setRole(cursorMember.getString(3));
                contactMember.setOldName(cursorMember.getString(4));
                contactMember.setOldPhone(cursorMember.getString(5));
                contactMember.setNewPhone(cursorMember.getString(6));
                contactMember.setOldMail(cursorMember.getString(9));
                contactMember.setNewCircle(cursorMember.getString(10));
                contactMember.setContactMobile(cursorMember.getString(11));
                contactMember.setContactMail(cursorMember.getString(12));
                contactMember.setPhotoUrl(cursorMember.getString(14));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursorMember != null) {
                cursorMember.close();
            }
        }
        saveContactData("x_contact_members_data", contactMember);
        return contactMember;
    }

    /**
     * Returns the thread's newest box_type 3 message, or null. The limit of 1 means the loop body
     * runs at most once.
     */
    public ContactRecord3 getLatestSmsInThread(long threadId) {
        String where = "own_thread_id = ? and box_type = ? ";
        String[] args = new String[]{threadId + "", "3"};

        Cursor cursor = null;
        ContactRecord3 entry = null;
        try {
            // The "date desc" ordering together with the limit is what picks the latest row.
            cursor = getDatabase().query(false, "free_sms", null, where, args, null, null, " date desc ", " 1 ");
            if (cursor != null) {
                if (cursor.getCount() == 0) {
                    return null;
                }
                while (cursor.moveToNext()) {

                    long smsId = cursor.getLong(cursor.getColumnIndexOrThrow("ID"));
                    long belongThread = cursor.getLong(cursor.getColumnIndexOrThrow("OWN_THREAD_ID"));
                    int readState = cursor.getInt(cursor.getColumnIndexOrThrow("READ"));
                    long sendTime = cursor.getLong(cursor.getColumnIndexOrThrow("DATE"));
                    String dNumber = cursor.getString(cursor.getColumnIndexOrThrow("PHONE_ADDRESS"));
                    String content = cursor.getString(cursor.getColumnIndexOrThrow("BODY"));
                    int folderType = cursor.getInt(cursor.getColumnIndexOrThrow("BOX_TYPE"));
                    int smsType = cursor.getInt(cursor.getColumnIndexOrThrow("STATUS"));
                    entry = new ContactRecord3(smsId, belongThread, dNumber, sendTime, folderType, content, smsType, readState, 2);
                }
            }
        } catch (Exception e) {
            Logger.error(TAG + " " + e.toString());
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return entry;
    }

    /**
     * Inserts every entry in one transaction. A failing entry is logged and skipped, and the rest
     * still commit.
     */
    public void saveChannelInfoList(ArrayList<ContactEntry3> channelInofs) {
        // A null list throws before any transaction is opened.
        if (channelInofs == null) {
            throw new SQLException("ChannelInfos list obj is null");
        }
        try {
            getDatabase().beginTransaction();
            for (ContactEntry3 channelInfo : channelInofs) {
                try {
                    insertChannelInfo(channelInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.info("saveChannelInfoList " + channelInfo);
                }
            }
            // This is reached even when some inserts failed, so every successful insert is kept.
            getDatabase().setTransactionSuccessful();
        } catch (Exception e1) {
            e1.printStackTrace();
            throw new SQLException(e1.getMessage());
        } finally {
            // endTransaction must run on every path. Without setTransactionSuccessful, all inserts
            // are rolled back.
            getDatabase().endTransaction();
        }
    }

    /**
     * Deletes every box_type 3 message in the thread. Errors are logged and not rethrown.
     */
    public void deleteDraftsInThread(long threadId) {
        try {
            String sql = "delete from free_sms where own_thread_id=" + threadId + " and box_type=3";

            getDatabase().execSQL(sql);
        } catch (SQLException e) {
            Logger.error(TAG + " " + e.toString());
        }
    }

    /**
     * Returns the thread that owns smsId, or 0 when the message is missing or the query fails.
     */
    public long getThreadIdOfSms(long smsId) {
        String whereClause = "id = " + smsId;
        Cursor cursor = null;
        long threadId = 0;
        try {
            cursor = getDatabase().query("free_sms", null, whereClause, null, null, null, null);
            if (cursor != null) {
                if (cursor.getCount() <= 0 || !cursor.moveToFirst()) {
                    return 0;
                }

                threadId = cursor.getLong(cursor.getColumnIndexOrThrow("OWN_THREAD_ID"));
            }

            return threadId;
        } catch (SQLException e) {
            Logger.error(TAG + " " + e.toString());
            return 0;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Returns the message with this id, or null when it is missing or reading it fails.
     */
    public ContactRecord3 getSmsById(long smsId) {
        String whereClause = "id = " + smsId;
        Cursor cursor = null;
        ContactRecord3 record = null;
        try {
            cursor = getDatabase().query(false, "free_sms", null, whereClause, null, null, null, null, null);
            if (cursor != null) {
                // With the break this runs at most once, so it behaves like an if on moveToFirst.
                while (cursor.moveToFirst()) {
                    long smsMsgId = cursor.getLong(cursor.getColumnIndexOrThrow("ID"));
                    long threadId = cursor.getLong(cursor.getColumnIndexOrThrow("OWN_THREAD_ID"));
                    int readState = cursor.getInt(cursor.getColumnIndexOrThrow("READ"));
                    long sendTime = cursor.getLong(cursor.getColumnIndexOrThrow("DATE"));
                    String dNumber = cursor.getString(cursor.getColumnIndexOrThrow("PHONE_ADDRESS"));
                    String content = cursor.getString(cursor.getColumnIndexOrThrow("BODY"));
                    int folderType = cursor.getInt(cursor.getColumnIndexOrThrow("BOX_TYPE"));
                    int smsType = cursor.getInt(cursor.getColumnIndexOrThrow("STATUS"));
                    record = new ContactRecord3(smsMsgId, threadId, dNumber, sendTime, folderType, content, smsType, readState, 2);
                    break;
                }
            }

            return record;
        } catch (Exception e) {
            Logger.error(TAG + " " + e.toString());
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Always inserts an (oldId, newId) row into group_id_mapping. Failures are logged only.
     */
    public void checkCircleListFlag(String oldId, String newId) {
        try {
            String sql = "insert into group_id_mapping(GROUPID, CGID) values(?,?)";
            Logger.debug(TAG + ":" + sql);
            getDatabase().execSQL(sql, new Object[]{oldId, newId});
        } catch (SQLException e) {
            e.printStackTrace();
            Logger.error(TAG + " " + e.toString());
        }
    }

    /**
     * key must name a column of user_reg_table. With no where clause the value is written to every
     * row.
     */
    public void updateUserRegField(String key, String value) {
        ContentValues val = null;
        try {
            val = new ContentValues();
            val.put(key, value);
            getDatabase().update("user_reg_table", val, null, null);
        } catch (Exception e) {
            Logger.warn(e.toString());
        } finally {
            if (val != null) {
                val.clear();
            }
        }
    }

    /**
     * Update first, then insert when no row has this NAME, so each name keeps a single row.
     */
    public void setSettingValue(String name, String value) {
        String whereClause = "NAME=?";
        ContentValues val = new ContentValues();
        Cursor cursor = null;
        try {
            val.put("VALUE", value);

            int affectedRow = getDatabase().update("xmessenger_setting_table", val, whereClause, new String[]{name});
            if (affectedRow <= 0) // Insert new setting
            {
                // NAME is added only for the insert, because the update matches on it instead.
                val.put("NAME", name);
                getDatabase().insert("xmessenger_setting_table", null, val);
            }
        } catch (Exception e) {
            Logger.error(TAG + " set settingValue error");
        } finally {
            if (cursor != null)
                cursor.close();
            if (val != null) {
                val.clear();
            }
        }
    }

    /**
     * field is both the projected column and the column read back. Returns null when the account
     * is missing or the query fails.
     */
    public String getAccountValue(String curMDN, String field) {

        String whereClause = "ACCOUNT_NUM=?";
        Cursor cursor = null;
        try {
            cursor = getDatabase().query("xmessenger_account_table", new String[]{field}, whereClause, new String[]{curMDN}, null, null, null);
            if (cursor != null) {
                if (cursor.getCount() <= 0 || !cursor.moveToFirst()) {
                    return null;
                }

                return cursor.getString(cursor.getColumnIndex(field));
            }
        } catch (Exception ex) {
            Logger.error(TAG + " " + ex.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Removes every mapping row that checkCircleListFlag added. Errors are logged only.
     */
    public void clearGroupIdMapping() {
        try {
            Logger.debug(TAG + ":delete from group_id_mapping");
            getDatabase().execSQL("delete from group_id_mapping");
        } catch (SQLException e) {
            e.printStackTrace();
            Logger.error(TAG + " " + e.toString());
        }
    }

    /**
     * Every call inserts a new row stamped with the current time, and earlier signatures are not
     * replaced.
     */
    public void saveAccountSignature(String mdn, String signature)
            throws java.sql.SQLException {
        ContentValues val = null;
        // Blank signatures are rejected, and the stored text is trimmed. The blank check runs
        // before the null check on mdn.
        if ((signature == null) || (signature.trim().length() == 0)) {
            throw new java.sql.SQLException("signture obj is null");
        }
        if (mdn == null) {
            throw new java.sql.SQLException("mdn is null");
        }
        try {
            val = new ContentValues();
            val.put("PHONE_NUMBER", mdn);
            val.put("MIME_TYPE", 11);
            val.put("DATA", signature.trim());
            val.put("DATE",
                    System.currentTimeMillis());

            getDatabase()
                    .insert("xmessenger_account_data_table", null, val);
        } catch (Exception e) {
            e.printStackTrace();
            throw new java.sql.SQLException(e.getMessage());
        } finally {
            if (val != null) {
                val.clear();
            }
        }
    }

    /**
     * name must be a column of banner_local_info. All rows are updated, and the return value is
     * the affected row count, or 0 on failure.
     */
    public int updateBannerLocalInfo(String name, String value) {
        int rows = 0;
        ContentValues values = new ContentValues();
        try {
            values.put(name, value);
            rows = getDatabase().update("banner_local_info", values, null, null);
        } catch (Exception e) {
            Logger.error(TAG + " " + e.toString());
            e.getStackTrace();
        } finally {
            if (values != null)
                values.clear();
        }
        return rows;
    }

}
