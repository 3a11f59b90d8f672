package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import java.util.ArrayList;

/**
 * A DAO class for storing and retrieving accounts/contacts related data from the database.
 */
public class AccountDataDao extends CircleDao {

    /**
     * getName gives the fully qualified class name, which prefixes every log line from this DAO.
     */
    public static final String TAG = AccountDataDao.class.getName();

    /**
     * Gets mdn.
     * 得到注册登录后的手机号
     *
     * @return the mdn
     */
    public String getMdn() {
        Cursor c = null;
        try {
            // Only the first row is read. Returns null for an empty table or an SQLException.
            // Other exceptions propagate, after the cursor is closed.
            c = getDatabase().query("user_reg_table", new String[]{"MDN"}, null, null, null, null, null);
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                String mdn = c.getString(c.getColumnIndex("MDN"));
                return mdn;
            }
        } catch (SQLException e) {
            Logger.error(TAG + " " + e.toString());
            return null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return null;
    }

    /**
     * Clear user reg.
     */
    public void clearUserReg() {
        try {
            Logger.debug(TAG + ":" + "delete from " + "user_reg_table");
            // If this delete throws, the SIP config and charge types are left in place, since the
            // exception skips both calls below.
            getDatabase().execSQL("delete from " + "user_reg_table");
            deleteSipConfig();
            deleteChargeTypes();
        } catch (SQLException e) {
            Logger.error(TAG + " " + e.toString());
        }
    }


    public boolean hasGroupMapping(String cgid) {
        Cursor cursor = null;
        try {
            cursor = getDatabase().query("group_id_mapping", null,
                    "CGID = ?", new String[]{cgid}, null, null, null);
            // False covers both "no mapping" and a failed query, so callers cannot tell the two
            // apart.
            if (cursor != null) {
                int cnt = cursor.getCount();
                return cnt > 0;
            }
        } catch (SQLException e) {
            e.printStackTrace();
            Logger.error(AccountDataDao.class.getName() + " " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return false;
    }

    /**
     * Gets user reg info.
     * 得到完整的注册登录信息
     *
     * @return the user reg info
     */
    public ActiveActionResult getUserRegInfo() {
        Cursor c = null;
        String[] columns = new String[]{"USERID", "MDN", "REGTIME", "USERPASSWD", "APPSERVERIP",
                "APPSERVERUDPPORT", "APPSERVERTCPPORT", "SIPSERVERIP", "SIPSERVERPORT",
                "NATTIMEOUT", "CLIENTVERSION", "CLIENTVERDESC", "CLIENTUPDATETAG", "DOWNLOADADDR",
                "CLIENTPASSWD", "STUNSERVERIP", "STUNSERVERPORT", "FREESMSNUM", "SMSVERIFYCODE",
                "FREESMSDESC", "INVITEMSG", "MAXQUNFANUM", "CALLCHARGE"};
        try {
            c = getDatabase().query("user_reg_table", columns, null, null, null, null, null);
            if (c != null && c.getCount() > 0) {
                ActiveActionResult userReg = new ActiveActionResult();
                // Only the first row is read, because the return inside the loop ends it. Every
                // column fetched is in the projection, so getColumnIndex cannot miss here. Returns
                // null for an empty table or on any exception.
                while (c.moveToNext()) {
                    userReg.setUserId(c.getString(c.getColumnIndexOrThrow("USERID")));
                    userReg.setMdn(c.getString(c.getColumnIndexOrThrow("MDN")));
                    userReg.setRegTime(c.getLong(c.getColumnIndexOrThrow("REGTIME")));
                    userReg.setClientPassword(c.getString(c.getColumnIndexOrThrow("CLIENTPASSWD")));
                    userReg.setUserPassword(c.getString(c.getColumnIndexOrThrow("USERPASSWD")));
                    userReg.setAppServerIp(c.getString(c.getColumnIndexOrThrow("APPSERVERIP")));
                    userReg.setAppServerUdpPort(c.getString(c.getColumnIndexOrThrow("APPSERVERUDPPORT")));
                    userReg.setAppServerTcpPort(c.getString(c.getColumnIndexOrThrow("APPSERVERTCPPORT")));
                    userReg.setSipServerIp(c.getString(c.getColumnIndexOrThrow("SIPSERVERIP")));
                    userReg.setSipServerPort(c.getString(c.getColumnIndexOrThrow("SIPSERVERPORT")));
                    userReg.setNatTimeout(c.getInt(c.getColumnIndexOrThrow("NATTIMEOUT")));
                    userReg.setClientVersion(c.getString(c.getColumnIndexOrThrow("CLIENTVERSION")));
                    userReg.setClientVersionDesc(c.getString(c.getColumnIndexOrThrow("CLIENTVERDESC")));
                    userReg.setClientUpdateTag(c.getString(c.getColumnIndexOrThrow("CLIENTUPDATETAG")));
                    userReg.setDownloadAddress(c.getString(c.getColumnIndexOrThrow("DOWNLOADADDR")));
                    userReg.setStunServerPort(c.getString(c.getColumnIndexOrThrow("STUNSERVERPORT")));
                    userReg.setStunServerIp(c.getString(c.getColumnIndex("STUNSERVERIP")));
                    userReg.setFreeSmsNumber(c.getString(c.getColumnIndex("FREESMSNUM")));
                    userReg.setSmsVerifyCode(c.getString(c.getColumnIndex("SMSVERIFYCODE")));
                    userReg.setFreeSmsDesc(c.getString(c.getColumnIndex("FREESMSDESC")));
                    userReg.setInviteMessage(c.getString(c.getColumnIndex("INVITEMSG")));
                    userReg.setMaxGroupSendCount(c.getString(c.getColumnIndex("MAXQUNFANUM")));
                    userReg.setCallCharge(c.getString(c.getColumnIndex("CALLCHARGE")));
                    return userReg;
                }
            }
        } catch (Exception e) {
            Logger.error(TAG + " " + e.toString());
            return null;
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return null;
    }

    public String getGroupId(String cgid) {
        Cursor cursor = null;
        try {
            cursor = getDatabase().query("group_id_mapping", null,
                    "CGID = ?", new String[]{cgid}, null, null, null);
            // If several rows share a CGID, only the first one found is used. Null means no
            // mapping or an error.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                return cursor.getString(cursor.getColumnIndexOrThrow("GROUPID"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(AccountDataDao.class.getName() + " " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public String getCgidByGroupId(String grpId) {
        Cursor c = null;
        try {
            c = getDatabase().query("group_id_mapping", null,
                    "GROUPID = ?", new String[]{grpId}, null, null, null);
            // This is the reverse lookup of getGroupId. It takes the first row for the group id
            // and returns null when there is none or on error.
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                String cgid = c.getString(c.getColumnIndexOrThrow("CGID"));
                return cgid;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG + " " + e.toString());
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return null;
    }


    /**
     * 清空短信列表
     */
    public void clearSmsThreads() {
        try {
            getDatabase().execSQL("delete from " + "free_sms_threads");
            // Accounts are cleared only after the thread delete succeeds. An SQLException skips
            // clearAccounts.
            clearAccounts();
        } catch (SQLException e) {
            Logger.error(TAG + " " + e.toString());
        }
    }

    // 标记所有短信的已读状态
    public int markAllSmsRead() {
        int updateRow = 0;
        ContentValues values = new ContentValues();
        try {
            values.put("READ", 1);
            // Passing a null where clause marks every row in free_sms as read. The return value is
            // the number of rows changed, or 0 when the update throws.
            updateRow = getDatabase().update("free_sms", values, null,
                    null);
        } catch (Exception e) {
            Logger.error(TAG + " " + e.toString());
            e.getStackTrace();
        } finally {
            if (values != null) {
                values.clear();
            }
        }
        return updateRow;
    }


    // 删除指定CGID的群组映射
    public void deleteGroupMapping(String cgid) {
        try {
            // SQLite column names are case-insensitive, so "cgid" matches the CGID column the
            // other queries use.
            String sql = "delete from " + "group_id_mapping" + " where " + "cgid" + " = ?";
            Logger.debug(TAG + ":" + sql);
            getDatabase().execSQL(sql, new Object[]{cgid});
        } catch (SQLException e) {
            e.printStackTrace();
            Logger.error(TAG + " " + e.toString());
        }
    }

    public int getUnreadCount() {
        int rn = 0;

        // An aggregate without GROUP BY always yields exactly one row. Over an empty table the sum
        // is NULL, which getInt reads as 0. Example: threads with 2, 0 and 3 unread give 5.
        String[] columns = new String[]{"sum(unread_count)"};

        Cursor c = null;
        try {
            c = getDatabase().query("free_sms_threads", columns, null, null, null,
                    null, null);
            if (c != null && c.getCount() > 0 && c.moveToFirst()) {
                // The column is looked up by its expression text, so this string must match the
                // projection exactly.
                rn = c.getInt(c.getColumnIndex("sum(unread_count)"));
            }
        } catch (Exception e) {
            Logger.error(TAG + " " + e.toString());
        } finally {
            if (c != null) c.close();
        }
        return rn;
    }

    public String getUserRegField(String fieldName) {
        Cursor c = null;
        try {
            // fieldName goes straight into the projection, so it must be a column of
            // user_reg_table. Null is returned for an empty table, a NULL value, or any exception.
            c = getDatabase().query("user_reg_table", new String[]{fieldName},
                    null, null, null,
                    null, null);
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                String cgid = c.getString(c.getColumnIndex(fieldName));
                return cgid;
            } else {
                Logger.info("no data registered");
            }
        } catch (Exception e) {
            Logger.info(e.toString());
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return null;
    }

    public int countUnreadThreads() {
        int rn = 0;

        // This counts threads, not messages. With the same threads holding 2, 0 and 3 unread the
        // result is 2.
        String[] columns = new String[]{"count(unread_count)"};

        Cursor c = null;
        try {
            c = getDatabase().query("free_sms_threads", columns, "unread_count > 0", null, null,
                    null, null);
            if (c != null && c.getCount() > 0 && c.moveToFirst()) {
                rn = c.getInt(c.getColumnIndex("count(unread_count)"));
            }
        } catch (Exception e) {
            Logger.error(TAG + " " + e.toString());
        } finally {
            if (c != null) c.close();
        }
        return rn;
    }


    /**
     * Gets the sms thread by address.
     * 根据地址获取会话表记录
     *
     * @param address the address
     * @return the sms thread by address
     */
    public ExtendedMessage getSmsThreadByAddress(String address) {
        Cursor c = null;
        StringBuffer where = new StringBuffer();

        ExtendedMessage smsThread = null;
        where.append("PHONE_ADDRESS").append(" = ?");
        try {
            // String.valueOf turns a null address into the text "null", so a null argument is
            // matched against that literal instead of failing. The address passed to
            // ExtendedMessage is the argument, not the stored column.
            c = getDatabase().query("free_sms_threads", null, where.toString(),
                    new String[]{String.valueOf(address)},
                    null, null, null);
            if (c != null && c.getCount() > 0 && c.moveToFirst()) {
                String snippet = c.getString(c.getColumnIndexOrThrow("SNIPPET"));
                String body = c.getString(c.getColumnIndexOrThrow("BODY"));
                String contactName = c.getString(c.getColumnIndexOrThrow("CONTACT_NAME"));
                long threadId = c.getLong(c.getColumnIndexOrThrow("ID"));
                long date = c.getLong(c.getColumnIndexOrThrow("DATE"));
                long threads = c.getLong(c.getColumnIndexOrThrow("THREAD_ID"));
                long contactId = c.getLong(c.getColumnIndexOrThrow("CONTACT_ID"));
                long photoId = c.getLong(c.getColumnIndexOrThrow("PHOTO_ID"));
                int msgCount = c.getInt(c.getColumnIndexOrThrow("MESSAGE_COUNT"));
                int freesmsCount = c.getInt(c.getColumnIndexOrThrow("UNREAD_COUNT"));
                int smsType = c.getInt(c.getColumnIndexOrThrow("TYPE"));
                int sendType = c.getInt(c.getColumnIndexOrThrow("SEND_TYPE"));
                int boxType = c.getInt(c.getColumnIndexOrThrow("BOX_TYPE"));
                smsThread = new ExtendedMessage(threadId, contactName, address, photoId,
                        date, msgCount, freesmsCount, snippet, body, threads, smsType,
                        sendType, contactId, boxType);

            }
        } catch (SQLException e) {
            Logger.error(TAG + " " + e.toString());
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return smsThread;
    }


    /**
     * 通过短信电话查找会话表中的记录ID，不存在时返回0
     */
    public long getThreadIdByAddress(String address) {
        if (address != null) {
            Cursor c = null;
            long threadId = 0;
            StringBuffer where = new StringBuffer();
            where.append("PHONE_ADDRESS").append(" = ? ");
            try {
                c = getDatabase().query("free_sms_threads", null,
                        where.toString(), new String[]{address}, null, null, null);
                if (c != null && c.getCount() > 0 && c.moveToFirst()) {
                // Zero doubles as the "no thread" marker: it is returned for a null address, for
                // no matching row and, because threadId starts at 0, after a caught SQLException.
                // getOrCreateThreadId depends on this.
                threadId = c.getLong(c
                        .getColumnIndexOrThrow("ID"));
                } else {
                    return 0;
                }
            } catch (SQLException e) {
                Logger.error(TAG + " " + e.toString());
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            return threadId;
        } else {
            return 0;
        }
    }


    /**
     * 获取与联系人同步的日志
     */
    public ArrayList getBackupLogs() {
        Cursor c = null;
        try {
            c = getDatabase().query("contacts_backup_log", new String[]{"OPTS",
                    "RESULT", "LOCAL_ADD", "LOCAL_UPDATE", "LOCAL_DEL", "OPTS_TIME"}, null, null,
                    null, null, null);
            // Returns null rather than an empty list when the log table is empty or the query
            // fails. The raw list holds ResultRecord items. Without an ORDER BY, row order is
            // whatever SQLite returns.
            if (c != null && c.getCount() > 0) {
                ArrayList backupLogs = new ArrayList();
                while (c.moveToNext()) {
                    ResultRecord resultRecord = new ResultRecord();
                    resultRecord.setOperation(c.getInt(c.getColumnIndexOrThrow("OPTS")));
                    resultRecord.setResult(c.getString(c.getColumnIndexOrThrow("RESULT")));
                    resultRecord.setLocalAddCount(c.getInt(c.getColumnIndexOrThrow("LOCAL_ADD")));
                    resultRecord.setLocalUpdateCount(c.getInt(c.getColumnIndexOrThrow("LOCAL_UPDATE")));
                    resultRecord.setLocalDeleteCount(c.getInt(c.getColumnIndexOrThrow("LOCAL_DEL")));
                    resultRecord.setOperationTime(c.getLong(c.getColumnIndexOrThrow("OPTS_TIME")));
                    backupLogs.add(resultRecord);
                }
                return backupLogs;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return null;
    }

    /**
     * Query threadId by address, inserting a thread when none exists.
     */
    public long getOrCreateThreadId(String address) {
        long threadId = 0;
        if (address != null) {
            threadId = getThreadIdByAddress(address);
            // Zero means absent here, so a failed lookup also leads to an insert. If the insert
            // throws, the method still returns 0, and a null address returns 0 without touching
            // the database.
            if (threadId == 0) {
                try {
                    // The thread is created with an empty contact name and zero counters. The id
                    // insertSmsThread returns becomes the result.
                    threadId = insertSmsThread(address, "", 0, 0);
                } catch (Exception e) {
                    Logger.error(TAG + " " + e.toString());
                }
            }

        }
        return threadId;
    }

    public void clearBackupLog() {
        try {
            Logger.debug(TAG + ":" + "delete from " + "contacts_backup_log");
            getDatabase().execSQL("delete from " + "contacts_backup_log");
        } catch (SQLException e) {
            Logger.error(TAG + " " + e.toString());
        }
    }

}
