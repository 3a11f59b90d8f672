package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import java.util.List;

/**
 * Reads and writes account, contact member, channel and free SMS thread rows. Every account row is
 * keyed by PHONE_NUMBER plus a numeric MIME_TYPE.
 */
public class AccountDataDao extends BaseDao {


	public static final String TAG = AccountDataDao.class.getName();

	private static AccountDataDao instance;

	private String[] columnNames = { "ID", "PHONE_NUMBER", "DURATION", "CALL_TYPE", "DATE", "LOCATION", "SIPACCOUNT" };

	private AccountDataDao() {

	}

	/**
	 * True when any row with MIME_TYPE 11 exists, for any phone. A query failure is logged and
	 * reported as false.
	 */
	private boolean hasFreeAccountData() {
		Cursor c = null;
		try {
			c = getDatabase().query("xmessenger_account_data_table", null, "MIME_TYPE = '11' ", null, null, null,
					null);
			if (c != null && c.getCount() > 0) {
				return true;
			}
		} catch (Exception ex) {
			Logger.e(TAG + " " + ex.toString());
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return false;
	}

	/**
	 * True when the table holds any row at all. Errors are logged and reported as false.
	 */
	private boolean hasAccountData() {
		Cursor c = null;
		try {
			c = getDatabase().query("xmessenger_account_data_table", null, null, null, null, null, null);
			if (c != null && c.getCount() > 0) {
				return true;
			}
		} catch (Exception ex) {
			Logger.e(TAG + " " + ex.toString());
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return false;
	}

	/**
	 * Rows with MIME_TYPE 11 are kept, so the row written by insertAccountData only when none
	 * exists survives a re-sync.
	 */
	private int deleteAccountByPhone(String phoneNum) {
		// A null or empty number throws instead of building a delete with no match.
		if (phoneNum == null || phoneNum.length() == 0) {
			throw new SQLException("phonenum is null");
		}

		final String whereClause = "PHONE_NUMBER=? AND MIME_TYPE != 11";

		return getDatabase().delete("xmessenger_account_data_table", whereClause, new String[] { phoneNum });
	}

	/**
	 * Inserts a new free SMS thread row and returns its row id, or -1 on failure.
	 */
	private long insertSmsThread(String address, String body, long threadId, int type) {
		long rowId = -1L;
		// more than one recipient means a group send
		int sendType = 0;
		// A null address fails here, outside the try, so callers must pass one.
		if (address.indexOf(",") != -1) {
			sendType = 1;
		}
		ContentValues cd = new ContentValues();
		try {
			long contactId = ContactDao.getInstance().getContactId(address);
			String contactName = ContactDao.getInstance().getContactName(contactId);
			long photoId = ContactDao.getInstance().getPhotoId(address);
			cd.put("THREAD_ID", threadId);
			cd.put("DATE", System.currentTimeMillis());
			cd.put("MESSAGE_COUNT", 1);
			cd.put("PHONE_ADDRESS", address);
			cd.put("SNIPPET", body);
			cd.put("BODY", body);
			cd.put("UNREAD_COUNT", 1);
			cd.put("TYPE", type);
			cd.put("SEND_TYPE", sendType);
			cd.put("CONTACT_ID", contactId);
			if (contactName != null) {
				cd.put("CONTACT_NAME", contactName);
			}
			cd.put("PHOTO_ID", photoId);
			// A DbException or SQLException is logged and the method returns -1 rather than
			// throwing.
			rowId = getDatabase().insertOrThrow("free_sms_threads", null, cd);
		} catch (DbException ex) {
			Logger.e(TAG + " " + ex.toString());
		} catch (SQLException ex) {
			Logger.e(TAG + " " + ex.toString());
		} finally {
			if (cd != null) {
				cd.clear();
			}
		}
		return rowId;
	}

	private void insertOrUpdateBackground(String phone, int type, BackgroundInfo background) {
		ContentValues cd = new ContentValues();
		try {
			cd.put("DATA", background.getData());
			cd.put("DATA_TYPE", String.valueOf(background.getType()));
			// The type is an int, so concatenating it cannot inject text; the phone stays a bound
			// argument.
			String whereClause = "PHONE_NUMBER = ? and MIME_TYPE = " + type;
			// The update runs first. The key columns are added only for the insert, so an existing
			// row keeps its key.
			if (getDatabase().update("xmessenger_account_data_table", cd, whereClause, new String[] { phone }) < 1) {
				cd.put("PHONE_NUMBER", phone);
				cd.put("MIME_TYPE", type);
				getDatabase().insert("xmessenger_account_data_table", null, cd);
			}
		} catch (Exception ex) {
			// Any failure, including a null background, becomes an SQLException and the original
			// cause is dropped.
			throw new SQLException("insert Background error");
		} finally {
			if (cd != null) {
				cd.clear();
			}
		}
	}

	private void insertPhoneList(String phone, int type, List list) {
		if (list != null) {
			ContentValues cd = new ContentValues();
			// One ContentValues is reused for every item; clearing it in finally stops a previous
			// LABEL leaking into an item that has none.
			for (int i = 0; i < list.size(); i++) {
				try {
					PhoneData item = (PhoneData) list.get(i);
					if (item == null) {
						continue;
					}
					// the account's own number is not stored again
					if (!phone.equals(item.getData())) {
						cd.put("PHONE_NUMBER", phone);
						cd.put("MIME_TYPE", type);
						cd.put("DATA", item.getData());
						cd.put("DATA_TYPE", item.getType());
						if (item.getLabel() != null) {
							cd.put("LABEL", item.getLabel());
						}
						getDatabase().insert("xmessenger_account_data_table", null, cd);
					}
				} catch (Exception ex) {
					// A bad item, or one of the wrong class, stops the loop; rows already inserted
					// for earlier items stay.
					throw new SQLException("insert phone error");
				} finally {
					if (cd != null) {
						cd.clear();
					}
				}
			}
			// The caller's list is emptied once all items are stored.
			list.clear();
		}
	}

	private void insertEmailList(String phone, int type, List list) {
		if (list != null) {
			ContentValues cd = new ContentValues();
			for (int i = 0; i < list.size(); i++) {
				try {
					EmailData item = (EmailData) list.get(i);
					if (item != null) {
						cd.put("PHONE_NUMBER", phone);
						cd.put("MIME_TYPE", type);
						cd.put("DATA", item.getData());
						cd.put("DATA_TYPE", item.getType());
						if (item.getLabel() != null) {
							cd.put("LABEL", item.getLabel());
						}
						getDatabase().insert("xmessenger_account_data_table", null, cd);
					}
				} catch (Exception ex) {
					throw new SQLException("insert email error");
				} finally {
					if (cd != null) {
						cd.clear();
					}
				}
			}
			// As with phones, the caller's list is emptied afterwards.
			list.clear();
		}
	}

	private void insertDataList(String phone, int type, List list) {
		if (list != null) {
			ContentValues cd = new ContentValues();
			for (int i = 0; i < list.size(); i++) {
				try {
					ContactDataItem item = (ContactDataItem) list.get(i);
					if (item != null) {
						cd.put("PHONE_NUMBER", phone);
						cd.put("MIME_TYPE", type);
						cd.put("DATA", item.getData());
						cd.put("DATA_TYPE", item.getType());
						if (item.getLabel() != null) {
							cd.put("LABEL", item.getLabel());
						}
						getDatabase().insert("xmessenger_account_data_table", null, cd);
					}
				} catch (Exception ex) {
					throw new SQLException("insert email error");
				} finally {
					if (cd != null) {
						cd.clear();
					}
				}
			}
			// The caller's list is emptied after insertion.
			list.clear();
		}
	}

	private void insertRecordList(String phone, int type, List list) {
		if (list != null) {
			ContentValues cd = new ContentValues();
			for (int i = 0; i < list.size(); i++) {
				try {
					RecordItem item = (RecordItem) list.get(i);
					if (item != null) {
						cd.put("PHONE_NUMBER", phone);
						cd.put("MIME_TYPE", type);
						cd.put("DATA", item.getData());
						cd.put("DATA_TYPE", item.getType());
						if (item.getLabel() != null) {
							cd.put("LABEL", item.getLabel());
						}
						getDatabase().insert("xmessenger_account_data_table", null, cd);
					}
				} catch (Exception ex) {
					throw new SQLException("insert email error");
				} finally {
					if (cd != null) {
						cd.clear();
					}
				}
			}
			// The caller's list is emptied after insertion.
			list.clear();
		}
	}

	/**
	 *插入用户的基本信息
	 */
	private void insertAccountData(CallItem accountInfo) {
		// The MIME_TYPE 11 row is written only when no such row exists in the whole table, not per
		// phone.
		if (!hasFreeAccountData()) {
			insertTimedData(accountInfo.getLabel(), 11, "Free\u4fe1,\u65b0\u7684\u6c9f\u901a\u65b9\u5f0f,\u65b0\u7684\u751f\u6d3b\u6001\u5ea6\u3002");
		}
		if (accountInfo.getLabel() != null) {
			// Every row uses getLabel() as its PHONE_NUMBER, even when it stores the name or other
			// fields.
			insertRawData(accountInfo.getLabel(), 7, accountInfo.getLabel());
		}
		if(accountInfo.getName() != null){
			insertRawData(accountInfo.getLabel(), 7, accountInfo.getName());
		}   
		if (accountInfo.getMmsRecord() != null) {
			insertTimedData(accountInfo.getLabel(), 1, accountInfo.getMmsRecord());
		}
		if (accountInfo.getAddresses() != null) {
			insertAddresses(accountInfo.getLabel(), 3, accountInfo.getAddresses());
		}
		if (accountInfo.getChannels() != null) {
			insertDataList(accountInfo.getLabel(), 10, accountInfo.getChannels());
		}
		if (accountInfo.getEmails() != null) {
			insertEmails(accountInfo.getLabel(), 6, accountInfo.getEmails());
		}
		if (accountInfo.getDisplayName() != null) { 
			insertStampedData(accountInfo.getLabel(), 11, accountInfo.getDisplayName());
		}
		if (accountInfo.getOrganization() != null) { 
			insertData(accountInfo.getLabel(), 20, accountInfo.getOrganization());
		}
		if (accountInfo.getMvRecord() != null) {
			insertStampedData(accountInfo.getLabel(), 2, accountInfo.getMvRecord());
		}
		if (accountInfo.getMobileRecords() != null) {
			insertPhones(accountInfo.getLabel(), 9, accountInfo.getMobileRecords());
		}
		if(accountInfo.getDetail()!= null) {
			insertRawData(accountInfo.getLabel(), 12, accountInfo.getDetail());
		}
		if (accountInfo.getFormattedNumber() != null) {
			insertExtraData(accountInfo.getLabel(), 13, accountInfo.getFormattedNumber());
		}

	}

	private void updateAccountInfo(CallItem accountInfo) {
		if(accountInfo == null) {
			throw new SQLException("accountinfo is null.");
		}
		if(accountInfo.getLabel() == null ) {
			throw new SQLException("updateAccoutInfoData number is null.");
		}
		
		// Old rows for this number are deleted before the new set is inserted, so repeated updates
		// do not duplicate rows.
		if (hasAccountData()) {
			int delete = deleteAccountByPhone(accountInfo.getLabel());
			Logger.debug("del:" + delete);
		}
		
		insertAccountData(accountInfo);
	}

	private void insertContactMember(ContactMember mem) {
		ContentValues cd = null;
		String phone = null;
		long memberRowId = -1;
		if (mem == null) {
			throw new SQLException("XContact member is null.");
		}
		try {
			cd = new ContentValues();
			// A leading "+86" is stripped, so "+8613800000000" is stored as "13800000000".
			if(mem.getOldPhone() != null){
				phone = mem.getOldPhone();
				if(phone.startsWith("+86")) {
					phone = phone.substring(3);
				}
				cd.put("OLD_PHONE", phone);
			}
			if(mem.getNewPhone()!= null){
				phone = mem.getNewPhone();
				if(phone.startsWith("+86")){
					phone = phone.substring(3);
				}
				cd.put("NEW_PHONE", phone);
			}
			if(mem.getDisplayName() != null){
				cd.put("D_NAME", mem.getDisplayName());
			}
			if(mem.getNickName()!= null){
				cd.put("N_NAME", mem.getNickName());
			}
			if(mem.getGivenName() != null){
				cd.put("G_NAME", mem.getGivenName());
			}
			if(mem.getFamilyName() != null){
				cd.put("F_NAME", mem.getFamilyName());
			}
			if(mem.getPrefix()!= null){
				cd.put("PRE_FIX", mem.getPrefix());
			}
			if(mem.getMiddleName() != null ){
				cd.put("MID_FIX", mem.getMiddleName());
			}
			if(mem.getSuffix() != null){
				cd.put("SUF_FIX", mem.getSuffix());
			}
			if(mem.getRing() != null){
				cd.put("RING", mem.getRing());
			}
			if(mem.getUserUpdateTime() != null) {
				cd.put("USER_UPDATE_TIME", mem.getUserUpdateTime());
			}
			// Every child insert below is linked to the member through this row id.
			memberRowId = getDatabase().insert("x_contact_members", null, cd);
			waitDataInsert("x_contact_members_data", memberRowId, mem.getNickName());
			waitDataItemInsert("x_contact_members_data", memberRowId, mem.getWaitItems());
			waitDataItemInsert("x_contact_members_data", memberRowId, mem.getOtherWaitItems());
			mobileDataInsert("x_contact_members_data", memberRowId, mem.getMobiles());
			asDataInsert("x_contact_members_data", memberRowId, mem.getAsData());
			mvNumDataInsert("x_contact_members_data", memberRowId, mem.getMvNumbers());
			memoDataInsert("x_contact_members_data", memberRowId, mem.getMemos());
			vmDataInsert("x_contact_members_data", memberRowId, mem.getVmData());
			wpDataInsert("x_contact_members_data", memberRowId, mem.getWpData());
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new SQLException(ex.getMessage());
		} finally {
			if (cd != null) {
				cd.clear();
			}
		}
	}

	private void insertChannelInfo(ChannelInfo channelInfo) {
		ContentValues cd = null;
		if (channelInfo == null) {
			throw new SQLException("ChannelInfo is null.");
		}
		try {
			cd = new ContentValues();
			cd.put("TYPE", channelInfo.getChannelType());
			// A channel with an empty number is skipped with no insert and no error.
			if(TextHelper.isEmpty((CharSequence) channelInfo.getNumber())) {
				return;
			}
			cd.put("CODE", channelInfo.getNumber());
			cd.put("NAME", channelInfo.getLabel());
			cd.put("CARDNO_LEN", channelInfo.getType());
			cd.put("CARDWD_LEN", channelInfo.getPosition());
			// An empty email also skips the insert, after the other columns have been filled.
			if(TextHelper.isEmpty((CharSequence) channelInfo.getEmail())) {
				return;
			}
			cd.put("CHARGE_TYPE", channelInfo.getEmail());
			getDatabase().insert("support_charge_type", null, cd);
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new SQLException(ex.getMessage());
		} finally {
			if (cd != null) {
				cd.clear();
			}
		}
	}

	/**
	 * Builds a "PHONE_NUM IN(?,?,...)" clause with the given number of placeholders.
	 */
	private String buildPhoneInClause(int count) {
		StringBuilder builder = new StringBuilder();
		builder.setLength(0);
		builder.append("PHONE_NUM IN(");
		for (int i = 0; i < count; i++) {
			if (i != 0) {
				builder.append(',');
			}
			builder.append('?');
		}
		return builder.append(')').toString();
	}

	private void insertRawData(String phone, int type, String data) {
		// A null phone skips the insert. data may be null and is then stored as NULL.
		if (phone != null) {
		StringBuilder sb = new StringBuilder();
			sb.append("insert into ");
			sb.append("xmessenger_account_data_table").append(" (");
			sb.append("PHONE_NUMBER").append(", ");
			sb.append("MIME_TYPE").append(", ");
			sb.append("DATA").append(", ");
			// DATA_TYPE is always '2' for rows written here. The type is bound as a string.
			sb.append("DATA_TYPE").append(") ").append("values(?, ?, ?, '2')");
			getDatabase().execSQL(sb.toString(), new Object[] { phone, String.valueOf(type), data });
		}
	}

	/**
	 * Writes DATE as the current time in milliseconds, bound as a string. A null data value skips
	 * the insert; a null phone is not checked.
	 */
	private void insertTimedData(String phone, int type, String data) {
		if (data != null) {
			StringBuilder sb = new StringBuilder();
			sb.append("insert into ");
			sb.append("xmessenger_account_data_table").append("(");
			sb.append("PHONE_NUMBER").append(", ");
			sb.append("MIME_TYPE").append(", ");
			sb.append("DATA").append(", ");
			sb.append("DATE").append(") ").append("values(?, ?, ?, ?)");
			getDatabase().execSQL(sb.toString(),
					new Object[] { phone, String.valueOf(type), data, String.valueOf(System.currentTimeMillis()) });
		}
	}

	/**
	 * Writes only the key columns and DATA, with no DATE or DATA_TYPE. Nothing is written when
	 * data is null.
	 */
	private void insertData(String phone, int type, String data) {
		if (data != null) {
			StringBuilder sb = new StringBuilder();
			sb.append("insert into ");
			sb.append("xmessenger_account_data_table").append(" (");
			sb.append("PHONE_NUMBER").append(", ");
			sb.append("MIME_TYPE").append(", ");
			sb.append("DATA").append(") ").append("values(?, ?, ?)");
			getDatabase().execSQL(sb.toString(), new Object[] { phone, String.valueOf(type), data });
		}
	}

	/**
	 * Writes the same columns as insertTimedData, including DATE as the current time in
	 * milliseconds. Nothing is written when data is null.
	 */
	private void insertStampedData(String phone, int type, String data) {
		if (data != null) {
			StringBuilder sb = new StringBuilder();
			sb.append("insert into ");
			sb.append("xmessenger_account_data_table").append("(");
			sb.append("PHONE_NUMBER").append(", ");
			sb.append("MIME_TYPE").append(", ");
			sb.append("DATA").append(", ");
			sb.append("DATE").append(") ").append("values(?, ?, ?, ?)");
			getDatabase().execSQL(sb.toString(),
					new Object[] { phone, String.valueOf(type), data, String.valueOf(System.currentTimeMillis()) });
		}
	}

}
