package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.brinofen.phone.PhoneApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Data access for tables reached through getDatabase(). Most methods log or print failures and
 * return. saveSipConfig, saveUserRegistration2, deleteContactMembers, insertAlipayOrder and
 * saveContacts rethrow them as SQLException, and getCallHistory rethrows them as BaseException.
 */
public class AccountDataDao extends CircleDao{

	private static AccountDataDao instance;

	public static final String TAG = AccountDataDao.class.getName();

	/**
	 * The order here must match the index reads in getCallHistory.
	 */
	private String[] columnNames = new String[] {"ID", "PHONE_NUMBER", "DURATION",
            "CALL_TYPE", "DATE", "LOCATION", "SIPACCOUNT"};
	
	
	/**
	 * A null array does nothing. Each id is updated on its own, outside any transaction.
	 */
	public void markSendFailed(String[] smsIds, String errCode, String errDesc) {
        if (smsIds == null) {
            return;
        }

        for (int i = 0; i < smsIds.length; i++) {
            markSmsFailed(smsIds[i], errCode, errDesc);
        }
    }
	
	public synchronized void saveSipConfig(ContactInfo2 sipConfig) {
        ContentValues map = null;

        try {
            map = new ContentValues();
            if (!StringUtils.isBlank(sipConfig.getUserId())) {
                map.put("USERID", sipConfig.getUserId());
            }

            if (!StringUtils.isBlank(sipConfig.getMdn())) {
                map.put("MDN", sipConfig.getMdn());
            }

            if (!StringUtils.isBlank(sipConfig.getVoipAccount())) {
                map.put("VOIP_ACCOUNT", sipConfig.getVoipAccount());
            }

            if (!StringUtils.isBlank(sipConfig.getVoipPassword())) {
                map.put("VOIP_PASSWORD", sipConfig.getVoipPassword());
            }

            if (!StringUtils.isBlank(sipConfig.getLoginAddr())) {
                map.put("LOGIN_ADDR", sipConfig.getLoginAddr());
            }

            if (!StringUtils.isBlank(sipConfig.getLoginPort())) {
                map.put("LOGIN_PORT", sipConfig.getLoginPort());
            }

            if (!StringUtils.isBlank(sipConfig.getSubId())) {
                map.put("SUBID", sipConfig.getSubId());
            }

            if (!StringUtils.isBlank(sipConfig.getSubPassword())) {
                map.put("SUBPASSWD", sipConfig.getSubPassword());
            }

            // Clearing the table before the insert means this method leaves a single sip_config
            // row. Blank fields are not put, so those columns take their defaults.
            getDatabase().delete("sip_config", null, null);
            getDatabase().insert("sip_config", null, map);
        } catch (Exception e) {
            e.printStackTrace();
            throw new SQLException(e.getMessage());
        } finally {
            if (map != null) {
                map.clear();
            }
        }
    }	
	
	public boolean saveSmsMessage(long id, String address, String text,
            long threadId) {

        boolean flag = false;

        ContentValues values = new ContentValues();

        try {
            values.put("body", text);
            values.put("date", System.currentTimeMillis());
            if (address != null && !address.equals("")) {
                values.put("phone_address", address);
            }

            if (threadId > 0) {
                values.put("own_thread_id", threadId);
            }

            // A positive id updates that existing row and succeeds only if a row matched.
            // Otherwise the comma-separated address is stored as outgoing messages, and that
            // counts as success. Only SQLException is caught.
            if (id > 0) {
                String where = " id = " + id;
                if (getDatabase().update("free_sms", values, where, null) > 0) {
                    flag = true;
                }
            } else if (address != null) {
                String[] addressArr = StringUtils.split(address, ",");

                insertOutgoingSms(addressArr, text, 3);
                flag = true;
            }
        } catch (SQLException e) {
            Logger.error(TAG + " " + e.toString());
            flag = false;
        } finally {
            if (values != null) {
                values.clear();
            }
        }
        return flag;
    }

    public int deleteSmsByThreadIds(List threadIds) {
        try {
            Iterator iterator = threadIds.iterator();
            String where = "";
            while (iterator.hasNext()) {
                where = where + "own_thread_id = " + ((Long) iterator.next()).longValue() + " or ";
            }
            // The trailing "or " is cut off. For example, ids 5 and 7 give "own_thread_id = 5 or
            // own_thread_id = 7 ". Each element must be a Long. Any failure is only printed, and 0
            // is always returned.
            String selection = where.endsWith("or ") ? where.substring(0, where.length() - 3) : where;
            getDatabase().delete("free_sms", selection, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public synchronized List saveReceivedSms(ArrayList messages) {
        if (messages == null || messages.size() == 0) {
            // Null or empty input returns null, not an empty list.
            return null;
        }
        ContentValues values = null;
        try {
            values = new ContentValues();
            List ids = new ArrayList<>();
            // One ContentValues is reused and cleared after each row, so no column carries over
            // between messages. Messages with a null normalized address, or whose insert throws,
            // are skipped. The returned ids can therefore be fewer than the messages and need not
            // line up with them by position. A non-IncomingSms element ends the loop and returns
            // null.
            for (IncomingSms sms : (ArrayList<IncomingSms>) messages) {
                String address = StringUtils.normalizeAddress(sms.getAddress());
                String body = sms.getBody();
                String sentDate = sms.getSentDate();
                if (address != null) {
                    long threadId = getOrCreateThreadId(address);
                    try {
                        values.put("OWN_THREAD_ID", Long.valueOf(threadId));
                        values.put("READ", Integer.valueOf(0));
                        values.put("DATE", Long.valueOf(System.currentTimeMillis()));
                        values.put("SENT_DATE", sentDate);
                        values.put("PHONE_ADDRESS", address);
                        values.put("BODY", body);
                        values.put("BOX_TYPE", Integer.valueOf(1));
                        values.put("STATUS", Integer.valueOf(2));
                        ids.add(Long.valueOf(getDatabase().insertOrThrow("free_sms", null, values)));
                    } catch (SQLException e) {
                        e.printStackTrace();
                    } finally {
                        if (values != null) {
                            values.clear();
                        }
                    }
                }
            }
            return ids;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (values != null) {
                values.clear();
            }
        }
    }

    public void deleteSmsById(long id) {
        try {
            String sql = "delete from free_sms where ID=" + id;
            getDatabase().execSQL(sql);
        } catch (SQLException e) {
            Logger.error(TAG + " " + e.toString());
        }
    }
	
	public void saveUserRegistration2(ActiveActionResult result) {
        ContentValues map = new ContentValues();
        try {
            map.put("USERID", result.getUserId());
            map.put("MDN", result.getMdn());
            map.put("REGTIME", result.getRegTime());
            map.put("USERPASSWD", result.getUserPassword());
            map.put("APPSERVERIP", result.getAppServerIp());
            map.put("APPSERVERUDPPORT", result.getAppServerUdpPort());
            map.put("APPSERVERTCPPORT", result.getAppServerTcpPort());
            map.put("SIPSERVERIP", result.getSipServerIp());
            map.put("SIPSERVERPORT", result.getSipServerPort());
            map.put("NATTIMEOUT", Integer.valueOf(result.getNatTimeout()));
            map.put("CLIENTVERSION", result.getClientVersion());
            map.put("CLIENTVERDESC", result.getClientVersionDesc());
            map.put("CLIENTUPDATETAG", result.getClientUpdateTag());
            map.put("DOWNLOADADDR", result.getDownloadAddr());
            map.put("CLIENTPASSWD", result.getClientPassword());
            map.put("FREESMSNUM", result.getFreeSmsNum());
            map.put("SMSVERIFYCODE", result.getSmsVerifyCode());
            map.put("FREESMSDESC", result.getFreeSmsDesc());
            map.put("STUNSERVERIP", result.getStunServerIp());
            map.put("STUNSERVERPORT", result.getStunServerPort());
            map.put("INVITEMSG", result.getInviteMsg());
            map.put("MAXQUNFANUM", result.getMaxQunfaNum());
            // user_reg_table is replaced with one row, but the account table below gets a new row
            // on every call. The two writes are not in a transaction. If the second one fails, the
            // first has already happened.
            getDatabase().delete("user_reg_table", null, null);
            getDatabase().insert("user_reg_table", null, map);
            
            String sql = "insert into xmessenger_account_table(ACCOUNT_NUM, IMSI) " + "values(?,?)";
            getDatabase().execSQL(sql, new Object[] {result.getMdn(),
            									PhoneApplication.getInstance().getSubscriberId2()});
            Logger.info(TAG + ":" + sql);
            
        } catch (SQLException ex) {
            Logger.error("after active to update table error!");
            // The rethrown exception carries no message or cause.
            throw new SQLException();
        } finally {
            if (map != null) {
                map.clear();
            }
        }
    }

	public void updateContactState(MessageInfo contactState) {
        if ((contactState == null)
                || (!PhoneNumberChecker.isValidPhoneNumber(contactState
                        .getPhoneNumber()))) {
            return;
        }
        ContentValues values = null;
        String phoneNumber = StringUtils.formatNumber(contactState.getPhoneNumber());
        try {
            String where = "PHONE_NUM=? ";
            // String.valueOf turns a null number into the text "null".
            String[] whereArgs = new String[] {String.valueOf(phoneNumber)};

            values = new ContentValues();
            values.put("PHONE_NUM", phoneNumber);
            if (contactState.getStatus() != null) {
                // A status that is not an integer throws NumberFormatException. The catch below
                // logs it, and nothing is updated.
                values.put("STATUS",
                        Integer.valueOf(Integer.parseInt(contactState.getStatus())));
            }
            if (contactState.getSignature() != null) {
                values.put("SIGNATURE", contactState.getSignature());
            }
            if (contactState.getBackground() != null) {
                values.put("BACKGROUND", contactState.getBackground());
            }
            if (contactState.getPrivilegeBlue() != null) {
                values.put("PRIVILEGE_BLUE", contactState.getPrivilegeBlue());
            }
            if (contactState.getBgUrl() != null) {
                values.put("BG_URL", contactState.getBgUrl());
            }
            if (!StringUtils.isBlank(contactState.getSipAccount())) {
                values.put("SIPACCOUNT", contactState.getSipAccount());
            }
            if (!StringUtils.isBlank(contactState.getOnline())) {
                values.put("ONLINE", contactState.getOnline());
            }
            // Only an existing row for this number is changed. When none exists, nothing is
            // written.
            getDatabase().update("contact_state", values, where, whereArgs);
        } catch (Exception ex) {
            Logger.error(TAG + " " + ex.toString());
        } finally {
            if (values != null) {
                values.clear();
            }
        }
    }
	
	/**
	 * 更新行为分析数据信息
	 */
	public void updateBehaviourRecord(BehaviourRecord record){
		if (record == null) {
			return;
		}
		String where = "DATA_TYPE=? and "
		                + "DATE=?";
		String[] whereArgs = new String[] {String.valueOf(record.dataType), String.valueOf(record.date)};
		
		Cursor cursor = null;
        ContentValues values = null;
		try{
			cursor = getDatabase().query("user_behaviour_analysis", null, where, whereArgs, null, null, null);
			if(cursor != null && cursor.getCount() > 0){
	        	values = new ContentValues();
	        	while(cursor.moveToNext()){
        			// Counts add to the stored ones, and numbers append with ";". For example,
        			// stored COUNT1 3 plus record.count1 2 writes 5, and stored PHONE_NUM "A" with
        			// record.phoneNumber "B" writes "A;B". The same keys are overwritten on each
        			// pass, so the update uses the values built from the last matching row.
        			int index = cursor.getColumnIndexOrThrow("COUNT1");
        			int preCount1 = cursor.getInt(index);
        			values.put("COUNT1", (preCount1 + record.count1));
        			
        			index = cursor.getColumnIndexOrThrow("COUNT2");
        			int preCount2 = cursor.getInt(index);
        			values.put("COUNT2", (preCount2 + record.count2));
        			
        			if(record.phoneNumber != null){
        				index = cursor.getColumnIndexOrThrow("PHONE_NUM");
	        			String preNum = cursor.getString(index);
	        			StringBuilder sb = new StringBuilder();
	        			if(preNum != null){
	        				sb.append(preNum + ";");
	        			}
        				sb.append(record.phoneNumber);
        				
	        			values.put("PHONE_NUM", sb.toString());
        			}
	        	}
	        	getDatabase().update("user_behaviour_analysis", values, where, whereArgs);
	        }else{
	        	// When no row exists for this type and date, the record is inserted as a new row
	        	// instead.
	        	insertBehaviourAnalysis(record);
	        }	        
        } catch (Exception ex) {
            Logger.error(TAG + " " + ex.toString());
        } finally {
        	if(cursor != null){
        		cursor.close();
        	}
        	
            if (values != null) {
                values.clear();
            }        	
        }
	}
	
	public int markSmsReadById(long smsId) {
        ContentValues values = new ContentValues();
        int count = 0;
        try {
            String where = "ID = " + smsId;
            values.put("READ", Integer.valueOf(1));
            count = getDatabase().update("free_sms", values, where, null);
        } catch (Exception ex) {
            Logger.error(TAG + " " + ex.toString());
            ex.getStackTrace();
        } finally {
            if (values != null) {
                values.clear();
            }
        }
        return count;
    }
    
    public int markSmsFailed(String smsId, String errCode, String errDesc){

    	ContentValues values = null;
 		String where = "id=?";
 		String[] whereArgs = new String[] {String.valueOf(smsId)};
 		
        try {
            values = new ContentValues();
            // An empty or null error code or description leaves the stored value as it was.
            values.put("status", Integer.valueOf(0));

            if ((errCode != null) && (errCode.length() != 0)) {
                values.put("SENDERRORCODE", errCode);
            }

            if ((errDesc != null) && (errDesc.length() != 0)) {
                values.put("SENDERRORDESC", errDesc);
            }

            int count = getDatabase().update("free_sms", values, where, whereArgs);
            return count;
        } catch (SQLException err) {
            // A failed update returns 0, the same as when no row matched.
            err.getStackTrace();
        } finally {
            if (values != null) {
                values.clear();
            }
        }
        return 0;
    }
        
    public ArrayList<MessageInfo> updateChangedContacts(ArrayList<MessageInfo> contactStates) {
        if (contactStates != null) {
            ArrayList results = new ArrayList();
            ArrayList contactsUpdate = new ArrayList();
            
            for (MessageInfo state : contactStates) {
                if ("1".equals(state.getChangedFlag())) {
                    String updateTime = state.getUpdateTime();
                    MessageInfo contactState = getInstance().getContactStateByPhone(state.getPhoneNumber());
                    String sUT_old = (contactState == null) ? null : contactState.getUpdateTime();
                    String sUT_new = updateTime;
                    // This is added before the update-time check, so a contact already on record
                    // is still rewritten by updateContactState in the transaction below, even when
                    // its update time has not changed.
                    if (contactState != null) {
                        contactsUpdate.add(state);
                    }

                    // Unchanged update time: neither reported nor saved again
                    if ((sUT_old != null) && (sUT_old.equals(sUT_new))) {
                        Logger.info("updatetime is samed: " + updateTime);
                        continue;
                    }
                    results.add(state);
                }
                // Entries whose changed flag is not "1" are still saved here. Only flagged entries
                // can be reported in the result.
                saveContactState(state);
            }
            
            try {
                // All queued contact updates share one transaction. An exception stops the loop
                // before setTransactionSuccessful, so endTransaction rolls back every update made
                // in it.
                getDatabase().beginTransaction();
                Iterator iterator = contactsUpdate.iterator();
                MessageInfo contact;
                while (iterator.hasNext()) {
                	contact = (MessageInfo) iterator
                            .next();

                    updateContactState(contact);
                }
                getDatabase().setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (contactsUpdate != null) {
                    contactsUpdate.clear();
                }

                getDatabase().endTransaction();
            }

            return results;
        }
        return null;
    }

    public void deleteContactMembers(List<MessageEntry> phoneNumber) {
        if (phoneNumber != null) {
            try {
                StringBuffer whereClause = new StringBuffer();
                ArrayList<String> whereArgs = new ArrayList<String>();
                for (int i = 0; i < phoneNumber.size(); i++) {
                    if (i != 0) {
                        whereClause.append(" or ");
                    }
                    String mobile = ((MessageEntry) phoneNumber.get(i))
                            .getContent();
                    if (mobile != null) {
                        // A leading "+86" is stripped to match the stored OLD_PHONE. For example,
                        // "+8613800000000" becomes "13800000000".
                        if (mobile.startsWith("+86")) {
                            mobile = mobile.substring(3);
                        }
                        whereClause.append("OLD_PHONE=?");
                        whereArgs.add(mobile);
                    }
                }

                if (whereClause.toString().trim().length() != 0) {
                    String[] args = whereArgs.toArray(new String[whereArgs.size()]);
                    // Member data goes first because its subquery reads x_contact_members, which
                    // the next statement deletes. The same clause and arguments serve both
                    // statements.
                    String deleteMemberData = "delete from x_contact_members_data where MEMBER_ID in (select ID from x_contact_members where "
                            + whereClause.toString() + ")";
                    getDatabase().execSQL(deleteMemberData, args);
                    getDatabase().delete("x_contact_members",
                            whereClause.toString(), args);
                }
            } catch (Exception e) {
                throw new SQLException(e.getMessage());
            }
        }
    }
    
    public int markThreadRead(long threadId) {
        ContentValues values = new ContentValues();
        int count = 0;
        try {
            // Only unread rows match, so the count is the number newly marked read.
            String where = "own_thread_id = " + threadId + " and read = 0";
            values.put("READ", Integer.valueOf(1));
            count = getDatabase().update("free_sms", values, where, null);
        } catch (Exception ex) {
            Logger.error(TAG + " " + ex.toString());
            ex.getStackTrace();
        } finally {
            if (values != null) {
                values.clear();
            }
        }
        return count;
    }
    
	public void sendCommand(String phoneNumber, int command) {
		IndexedItem item = new IndexedItem();
		// The command travels as the index of an IndexedItem, saved as background data for the
		// number.
		item.setIndex(command);
		saveBackgroundData(phoneNumber, 12, item);		
	}
	
	public void insertAlipayOrder(String userId, String flowId, String orders) {
        ContentValues values = null;
        // These checks sit outside the try, so their messages reach the caller unwrapped. userId
        // is not checked.
        if(orders == null)
        	throw new SQLException("order is null.");
        if(flowId == null)
        	throw new SQLException("flowid is null.");
        try {
            values = new ContentValues();
            values.put("USER_ID", userId);
            values.put("FLOW_ID", flowId);
            values.put("ORDERS", orders);
            // STATUS is stored as the string "0".
            values.put("STATUS", "0");
            getDatabase().insert("alipay_nocheck_orders", null, values);
        } catch (Exception e) {
            e.printStackTrace();
            throw new SQLException(e.getMessage());
        } finally {
            if (values != null) {
                values.clear();
            }
        }
    }
	
	 public void saveContacts(ArrayList<ContactMember> xContacts)
	 {
		 if (xContacts == null)
			 throw new SQLException("XContact  contacts is null.");
		 
		 try {
			 // All contacts are saved in one transaction. Any failure rolls them all back and is
			 // rethrown as SQLException.
			 getDatabase().beginTransaction();
	
			 Iterator iterator = xContacts.iterator();
			 while (iterator.hasNext()) {
				 ContactMember xContact = (ContactMember) iterator.next();
				 saveContact(xContact);
			 }
	
			 getDatabase().setTransactionSuccessful();
		 } catch (Exception e) {
			 e.printStackTrace();
			 throw new SQLException(e.getMessage());
		 } finally {
			 getDatabase().endTransaction();
		 }
	 }
	 
	 public List<CallLogEntry> getCallHistory(String sipAccount, int limit) throws BaseException
	    {	        
	        String whereClause = "SIPACCOUNT=?";
	        // A null account matches the literal text "null".
	        String[] whereArgs = new String[] {String.valueOf(sipAccount)};
	        
	        String limitStr = null;
	        // A limit of 0 or less means no limit.
	        if (limit > 0) {
	        	limitStr = String.valueOf(limit);
	        }
	        
        	List<CallLogEntry> records = null;
        	
        	Cursor cursor = null;
        	try{
	            cursor = getDatabase().query("ctalk_voip_calls", columnNames, whereClause, whereArgs, null, null, "DATE desc", limitStr);
	            // No rows gives null, not an empty list.
	            if(cursor != null && cursor.getCount() > 0){
	            	
	            	records = new ArrayList<CallLogEntry>();
	            	while(cursor.moveToNext()){
	            		CallLogEntry callInfo = new CallLogEntry();
                        // Indexes 0 to 6 follow the order of columnNames.
                        callInfo.setId(cursor.getLong(0));
                        callInfo.setPhoneNumber(cursor.getString(1));
                        callInfo.setDuration(cursor.getString(2));
                        callInfo.setCallType(cursor.getInt(3));
                        callInfo.setDate(cursor.getString(4));
                        callInfo.setLocation(cursor.getString(5));
                        callInfo.setSipAccount(cursor.getString(6));
                        callInfo.setRecordType(1);
                        
                        records.add(callInfo);
	            	}
	            }
        	}catch(Exception e){
        		e.printStackTrace();
        		throw new BaseException(e);
        	}finally{
        		if( cursor != null ){
        			cursor.close();
        		}
        	}
        	
	        return records;
    	 }
}
