package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Data access for banner, SIP, charge-type, order, SMS, call-log and backup-log tables. Every
 * method catches its own database errors and returns a fallback value instead of throwing. The one
 * exception is getCallLogs, which throws BaseException.
 */
public class AccountDataDao extends CircleDao {
    public static final String TAG = AccountDataDao.class.getName();

    /**
     * getCallLogs reads columns by position in this order, so index 6 is SIPACCOUNT and index 1 is
     * PHONE_NUMBER. Reordering this array shifts every field in the call log entries.
     */
    private String[] columnNames = new String[]{"ID", "PHONE_NUMBER", "DURATION", "CALL_TYPE", "DATE", "LOCATION", "SIPACCOUNT"};

    /**
     * Columns are read by position from the table's own column order, so a schema change shifts
     * every field. Each row overwrites the scalar fields and adds one pair. The scalars therefore
     * end up from the last row, while the pairs hold every row.
     */
    public MediaInfo loadBannerInfo() {
        Cursor cursor = null;
        try {
            MediaInfo info = null;
            cursor = getDatabase().query("banner_local_info", null, null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                info = new MediaInfo();
                while (cursor.moveToNext()) {
                    info.setKey(String.valueOf(cursor.getInt(0)));
                    info.setAuthor(cursor.getString(1));
                    info.setTitle(cursor.getString(2));
                    info.setCategory(cursor.getString(3));
                    info.setTag(cursor.getString(4));
                    info.setUrl(String.valueOf(cursor.getInt(5)));
                    info.setSummary(String.valueOf(cursor.getInt(6)));
                    String key = cursor.getString(7);
                    String value = cursor.getString(8);
                    String sid = cursor.getString(9);
                    // Value is passed first and key second, the reverse of the read order.
                    StringPair pair = new StringPair(value, key);
                    pair.sid = sid;
                    info.addItem(pair);
                }
            }
            return info;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Null both on error and, through the return above, when the table is empty.
        return null;
    }

    public boolean hasSipAccount(String user_id) {
        boolean result_bl = false;
        Cursor cursor = null;
        try {
            // A null id returns false without querying.
            if (user_id == null) {
                return false;
            }
            String strWhere = "USERID=?";
            cursor = getDatabase().query("sip_config", null, strWhere, new String[]{user_id}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                result_bl = true;
            }
            return result_bl;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    public List getSupportChargeTypes(String charge_type) {
        Cursor cursor = null;
        List lstChargeType = new ArrayList();
        try {
            String strWhere = null;
            String[] whereArgs = null;
            // A null charge type loads every row.
            if (charge_type != null) {
                strWhere = "TYPE=?";
                whereArgs = new String[]{charge_type};
            }
            cursor = getDatabase().query("support_charge_type", null, strWhere, whereArgs, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    ContactEntry3 ct = new ContactEntry3();
                    String cname = cursor.getString(cursor.getColumnIndex("TYPE"));
                    String code = cursor.getString(cursor.getColumnIndex("CODE"));
                    String name = cursor.getString(cursor.getColumnIndex("NAME"));
                    ct.setName13(cname);
                    ct.setNumber(code);
                    ct.setLabel(name);
                    ct.setType(cursor.getInt(cursor.getColumnIndex("CARDNO_LEN")));
                    ct.setPosition(cursor.getInt(cursor.getColumnIndex("CARDWD_LEN")));
                    ct.setEmail(cursor.getString(cursor.getColumnIndex("CHARGE_TYPE")));
                    lstChargeType.add(ct);
                }
            }
            return lstChargeType;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Never null: an error or no rows gives an empty list.
        return lstChargeType;
    }

    public AlipayOrder loadAlipayOrder(String user_id) {
        Cursor cursor = null;
        AlipayOrder order = null;
        try {
            // Must stay in step with the filter in hasAlipayOrder, so that a true result there
            // means this method finds an order.
            String strWhere = "USER_ID=? and STATUS='1'";
            // String.valueOf turns a null id into the text "null", which is bound as a real value.
            cursor = getDatabase().query("alipay_nocheck_orders", null, strWhere, new String[]{String.valueOf(user_id)}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                order = new AlipayOrder();
                // Only the first matching row is used.
                if (cursor.moveToFirst()) {
                    String result = cursor.getString(cursor.getColumnIndex("RESULT"));
                    String flowid = cursor.getString(cursor.getColumnIndex("FLOW_ID"));
                    order.setResult(result);
                    order.setFlowId(flowid);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return order;
    }

    public boolean hasAlipayOrder(String user_id) {
        Cursor cursor = null;
        try {
            String strWhere = "USER_ID=? and STATUS='1'";
            cursor = getDatabase().query("alipay_nocheck_orders", null, strWhere, new String[]{String.valueOf(user_id)}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    public void deleteAlipayOrder(String flow_id) {
        try {
            String strWhere = "FLOW_ID=?";
            // This removes every row with this flow id, whatever its status. Errors are dropped
            // silently.
            getDatabase().delete("alipay_nocheck_orders", strWhere, new String[]{String.valueOf(flow_id)});
        } catch (Exception e) {
        }
    }

    public int updateSmsStatus(SmsRecord record) {
        ContentValues initialValues = null;
        int ret = 0;
        try {
            String strWhere = "id=" + record.getId();
            initialValues = new ContentValues();
            initialValues.put("status", record.getStatus());
            String errorcode = record.getErrorCode();
            String errordesc = record.getErrorDesc();
            // An empty or null code or description is not written, so the previous stored value
            // stays.
            if (errorcode != null && errorcode.length() != 0) {
                initialValues.put("SENDERRORCODE", errorcode);
            }
            if (errordesc != null && errordesc.length() != 0) {
                initialValues.put("SENDERRORDESC", errordesc);
            }
            ret = getDatabase().update("free_sms", initialValues, strWhere, null);
        } catch (SQLException e) {
            e.getStackTrace();
        } finally {
            if (initialValues != null) {
                initialValues.clear();
            }
        }
        // The number of rows updated, or 0 after an SQLException.
        return ret;
    }

    public ArrayList getSmsThreads(int numRows, String lastDate) {
        Cursor cursor = null;
        ArrayList threads = null;
        StringBuffer where = new StringBuffer();
        // A null, empty or "0" lastDate loads the first page. Any other value keeps only threads
        // strictly older than it. This lets the caller page by passing the last date it received.
        if (lastDate == null || lastDate.equals("") || lastDate.equals("0")) {
            where.append("1=1");
        } else {
            where.append("DATE < ").append(lastDate);
        }
        try {
            cursor = getDatabase().query(false, "free_sms_threads", null, where.toString(), null, null, null, "date desc", numRows + "");
            if (cursor != null) {
                threads = new ArrayList();
                while (cursor.moveToNext()) {
                    String phoneAddress = cursor.getString(cursor.getColumnIndexOrThrow("PHONE_ADDRESS"));
                    String snippet = cursor.getString(cursor.getColumnIndexOrThrow("SNIPPET"));
                    String body = cursor.getString(cursor.getColumnIndexOrThrow("BODY"));
                    long id = cursor.getLong(cursor.getColumnIndexOrThrow("ID"));
                    long date = cursor.getLong(cursor.getColumnIndexOrThrow("DATE"));
                    long threadId = cursor.getLong(cursor.getColumnIndexOrThrow("THREAD_ID"));
                    long contactId = cursor.getLong(cursor.getColumnIndexOrThrow("CONTACT_ID"));
                    long photoId = cursor.getLong(cursor.getColumnIndexOrThrow("PHOTO_ID"));
                    int messageCount = cursor.getInt(cursor.getColumnIndexOrThrow("MESSAGE_COUNT"));
                    int unreadCount = cursor.getInt(cursor.getColumnIndexOrThrow("UNREAD_COUNT"));
                    int type = cursor.getInt(cursor.getColumnIndexOrThrow("TYPE"));
                    int sendType = cursor.getInt(cursor.getColumnIndexOrThrow("SEND_TYPE"));
                    int boxType = cursor.getInt(cursor.getColumnIndexOrThrow("BOX_TYPE"));
                    threads.add(new SmsThread(id, null, phoneAddress, photoId, date, messageCount, unreadCount, snippet, body, threadId, type, sendType, contactId, boxType));
                }
            }
        } catch (Exception e) {
            Logger.e(new StringBuilder().append(TAG).append(" ").append(e.toString()).toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Null if the query failed before rows were read. An error partway through returns the
        // threads read so far.
        return threads;
    }


    public ArrayList getSmsMessages(long threadId, int count, String lastdate) {
        Cursor cursor = null;
        ArrayList messageRecords = null;
        StringBuffer where = new StringBuffer();
        if (lastdate == null || lastdate.equals("") || lastdate.equals("0")) {
            where.append("1=1");
        } else {
            where.append("DATE < ").append(lastdate);
        }
        // A threadId of 0 means messages from every thread.
        if (threadId != 0) {
            where.append(" and own_thread_id = ").append(threadId);
        }
        where.append(" and  box_type != 3");
        StringBuffer orderBy = new StringBuffer();
        if (count > 0) {
            orderBy.append(" LIMIT ").append(count + "");
        }
        try {
            cursor = getDatabase().query(false, "free_sms", null, where.toString(), null, null, null, "date desc", count + "");
            if (cursor != null) {
                if (cursor.getCount() == 0) {
                    // No matching rows yields null rather than an empty list.
                    return null;
                }
                messageRecords = new ArrayList();
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(cursor.getColumnIndexOrThrow("ID"));
                    long ownThreadId = cursor.getLong(cursor.getColumnIndexOrThrow("OWN_THREAD_ID"));
                    int read = cursor.getInt(cursor.getColumnIndexOrThrow("READ"));
                    long date = cursor.getLong(cursor.getColumnIndexOrThrow("DATE"));
                    String address = cursor.getString(cursor.getColumnIndexOrThrow("PHONE_ADDRESS"));
                    String content = cursor.getString(cursor.getColumnIndexOrThrow("BODY"));
                    int boxType = cursor.getInt(cursor.getColumnIndexOrThrow("BOX_TYPE"));
                    int status = cursor.getInt(cursor.getColumnIndexOrThrow("STATUS"));
                    String errorcode = cursor.getString(cursor.getColumnIndexOrThrow("SENDERRORCODE"));
                    String errordesc = cursor.getString(cursor.getColumnIndexOrThrow("SENDERRORDESC"));
                    // The send error code and description travel in the display name and address
                    // fields of the record.
                    ContactRecord3 cd = new ContactRecord3(id, ownThreadId, address, date, boxType, content, status, read, 2);
                    cd.setDisplayName(errorcode);
                    cd.setAddress(errordesc);
                    // Rows arrive newest first and each is inserted at the front. The result is
                    // the newest page older than lastdate, returned oldest first.
                    messageRecords.add(0, cd);
                }
            }
        } catch (Exception e) {
            Logger.e(new StringBuilder().append(TAG).append(" ").append(e.toString()).toString());
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return messageRecords;
    }


    public List getCallLogs(int callType, boolean isTonghuaList) throws BaseException {
        List list = null;
        Cursor cursor = null;
        HashMap map = null;
        try {
            String where = null;
            if (callType != 0) {
                where = "CALL_TYPE= " + callType;
            }
            // A callType of 0 drops the filter and returns every call type. Rows come newest
            // first, so the entry kept for each grouped account is its most recent call.
            cursor = getDatabase().query("ctalk_voip_calls", columnNames, where, null, null, null, "DATE desc", null);
            if (cursor != null && cursor.getCount() > 0) {
                list = new ArrayList();
                map = new HashMap();
                while (cursor.moveToNext()) {
                    // The grouping key is the SIPACCOUNT column, not the phone number.
                    String number = cursor.getString(6);
                    String name = StringUtils.formatNumber(cursor.getString(1));
                    // When grouping, repeated calls of the same account only raise its count
                    if (map.containsKey(number) && isTonghuaList) {
                        int val = ((Integer) map.get(number)).intValue();
                        val++;
                        map.put(number, val);
                    } else {
                        map.put(number, 1);
                        CallLogEntry logEntry = new CallLogEntry();
                        logEntry.setId(cursor.getLong(0));
                        logEntry.setPhoneNumber(name);
                        logEntry.setDuration(cursor.getString(2));
                        logEntry.setCallType(cursor.getInt(3));
                        logEntry.setDate(cursor.getString(4));
                        logEntry.setLocation(cursor.getString(5));
                        logEntry.setNumber(number);
                        logEntry.setStatus(1);
                        list.add(logEntry);
                    }
                }
                // Grouped, three calls from one account give a single entry with count 3.
                // Ungrouped, each row resets its key to 1, so every entry gets count 1.
                for (CallLogEntry logEntry : (List<CallLogEntry>) list) {
                    Integer count = (Integer) map.get(logEntry.getNumber());
                    logEntry.setCount4(count.intValue());
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            throw new BaseException(e2);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (map != null) {
                map.clear();
            }
        }
        // This is null when the table has no matching rows, not an empty list.
        return list;
    }


    public List insertOutgoingSms(String[] toNumbers, String body, int type) {
        List ret = null;
        long threadId;
        try {
            if (toNumbers == null || toNumbers.length <= 0) {
                return null;
            }
            for (int i = 0; i < toNumbers.length; i++) {
                // Numbers are normalized in place, so the caller's array is changed too.
                toNumbers[i] = StringUtils.normalizeNumber(toNumbers[i]);
            }
            // The thread is found by the comma-joined, normalized address. The same recipients in
            // a different order therefore map to another thread.
            String address = StringUtils.join(toNumbers, ",");
            threadId = getThreadIdByAddress(address);
            if (threadId == 0) {
                try {
                    threadId = insertSmsThread(address, body, 0, 0);
                } catch (Exception e) {
                    Logger.e(new StringBuilder().append(TAG).append(" ").append(e.toString()).toString());
                }
            }
            // Any id not above zero means no thread exists or could be created, so no message is
            // inserted.
            if (threadId <= 0) {
                return null;
            }
            int isRead = 0;
            if (type == 4 || type == 3) {
                isRead = 1;
            }
            ContentValues initialValues = new ContentValues();
            ret = new ArrayList();
            try {
                long rowId;
                // Type 3 stores one row carrying the joined address. Every other type stores one
                // row per recipient in the shared thread.
                if (type != 3) {
                    for (String str : toNumbers) {
                        try {
                            initialValues.put("OWN_THREAD_ID", threadId);
                            initialValues.put("READ", isRead);
                            // The time is taken per row, so rows for several recipients can differ
                            // by a few milliseconds.
                            initialValues.put("DATE", System.currentTimeMillis());
                            initialValues.put("PHONE_ADDRESS", str);
                            initialValues.put("BODY", body);
                            initialValues.put("BOX_TYPE", type);
                            initialValues.put("STATUS", 2);
                            rowId = getDatabase().insertOrThrow("free_sms", null, initialValues);
                            if (rowId != -1) {
                                ret.add(rowId);
                            }
                        } catch (SQLException e2) {
                            Logger.e(new StringBuilder().append(TAG).append(" ").append(e2.toString()).toString());
                        } finally {
                            initialValues.clear();
                        }
                    }
                } else {
                    try {
                        initialValues.put("OWN_THREAD_ID", threadId);
                        initialValues.put("READ", isRead);
                        initialValues.put("DATE", System.currentTimeMillis());
                        initialValues.put("PHONE_ADDRESS", address);
                        initialValues.put("BODY", body);
                        initialValues.put("BOX_TYPE", type);
                        initialValues.put("STATUS", 2);
                        rowId = getDatabase().insertOrThrow("free_sms", null, initialValues);
                        if (rowId != -1) {
                            ret.add(rowId);
                        }
                    } catch (SQLException e2) {
                        Logger.e(new StringBuilder().append(TAG).append(" ").append(e2.toString()).toString());
                    } finally {
                        initialValues.clear();
                    }
                }
            } catch (Exception e) {
                Logger.e(e.getMessage());
            }
        } catch (Exception ce) {
            Logger.e(ce.getMessage());
        }
        // The ids of rows actually inserted. A failed insert is skipped, so the list can be
        // shorter than toNumbers. Null if no thread was available.
        return ret;
    }

    public void writeContactsBackupLog(int _opts, String _result, int _local_add, int _local_update, int _local_del, long opts_time) {
        try {
            // Only the result text is bound as a parameter. The other values are numbers written
            // straight into the statement.
            String query = "insert into contacts_backup_log(OPTS, RESULT, LOCAL_ADD, LOCAL_UPDATE, LOCAL_DEL, OPTS_TIME) values(" + _opts + ",?," + _local_add + "," + _local_update + "," + _local_del + "," + opts_time + ")";
            Logger.debug(new StringBuilder().append(TAG).append(":").append(query).toString());
            getDatabase().execSQL(query, new Object[]{String.valueOf(_result)});
        } catch (SQLException e) {
            Logger.e(new StringBuilder().append(TAG).append(" ").append(e.toString()).toString());
        }
    }

    public void deleteSmsThread(long threadId) {
        try {
            // Only the thread row is removed. Messages in free_sms with this thread id are not
            // touched here.
            String sql = "delete from free_sms_threads where ID=" + threadId;
            getDatabase().execSQL(sql);
        } catch (SQLException e) {
            Logger.e(new StringBuilder().append(TAG).append(" ").append(e.toString()).toString());
        }
    }

}
