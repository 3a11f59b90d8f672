package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import com.brinofen.phone.PhoneApplication;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes account, contact member, channel and free SMS thread rows. Every account row is
 * keyed by PHONE_NUMBER plus a numeric MIME_TYPE.
 *
 * Singleton access to the account tables. Rows in xmessenger_account_data_table belong to an
 * account through PHONE_NUMBER and are told apart by MIME_TYPE; fillAccount reads that type back
 * from cursor position 2.
 *
 * 账户数据数据操作类
 *
 * Data access for banner, SIP, charge-type, order, SMS, call-log and backup-log tables. Every
 * method catches its own database errors and returns a fallback value instead of throwing. The one
 * exception is getCallLogs, which throws BaseException.
 *
 * Writes and reads several tables through getDatabase(). Most methods log and swallow failures;
 * saveAccountDetails, saveAccount, saveContact and insertVoipCall rethrow them as the unchecked
 * SQLException.
 *
 * Data access for tables reached through getDatabase(). Most methods log or print failures and
 * return. saveSipConfig, saveUserRegistration2, deleteContactMembers, insertAlipayOrder and
 * saveContacts rethrow them as SQLException, and getCallHistory rethrows them as BaseException.
 *
 * A DAO class for storing and retrieving accounts/contacts related data from the database.
 */
public class AccountDataDao extends CircleDao {


	/**
	 * Fully qualified class name, used as the prefix of most log lines written here.
	 */
	public static final String TAG = AccountDataDao.class.getName();

	/**
	 * Set by getInstance on its first call and returned on every later call; nothing here resets
	 * it.
	 */
	private static AccountDataDao instance;

	/**
	 * getCallLogs and getCallHistory read columns by position in this order, so index 6 is
	 * SIPACCOUNT and index 1 is PHONE_NUMBER. Reordering this array shifts every field in the call
	 * log entries.
	 */
	private String[] columnNames = { "ID", "PHONE_NUMBER", "DURATION", "CALL_TYPE", "DATE", "LOCATION", "SIPACCOUNT" };

	/**
	 * Private so that callers go through getInstance; the constructor does no work, and the
	 * database is only reached later through getDatabase().
	 */
	private AccountDataDao() {

	}

	/**
	 * Answers whether any type-11 row exists in the account data table, whichever number it
	 * belongs to. insertAccountData uses this to write its fixed type-11 text only while none
	 * exists. Query errors are logged and read as false, which lets that text be written again.
	 */
	private boolean hasFreeAccountData() {
		Cursor c = null;
		try {
			c = getDatabase().query("xmessenger_account_data_table", null, "MIME_TYPE = '11' ", null, null, null,
					null);
			// A null cursor and a cursor with zero rows both count as none.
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
	 * Answers whether the account data table holds any row at all, for any number.
	 * updateAccountInfo skips its delete when this is false. An error is logged and also gives
	 * false, so the delete is skipped and the new rows are simply added.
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
	 * Deletes the detail rows of one account number and returns how many were removed. Type-11
	 * rows are excluded by the clause, so signatures stored by saveAccountSignature and the fixed
	 * text from insertAccountData outlive the rewrite in updateAccountInfo. A null or empty number
	 * throws before any query.
	 */
	private int deleteAccountByPhone(String phoneNum) {
		if (phoneNum == null || phoneNum.length() == 0) {
			throw new SQLException("phonenum is null");
		}

		final String whereClause = "PHONE_NUMBER=? AND MIME_TYPE != 11";

		// The number is bound as an argument; when no row matches, the result is 0 and nothing
		// else happens.
		return getDatabase().delete("xmessenger_account_data_table", whereClause, new String[] { phoneNum });
	}

	/**
	 * Inserts a new free SMS thread row and returns its row id, or -1 on failure.
	 */
	private long insertSmsThread(String address, String body, long threadId, int type) {
		// Creates the summary row of a new free SMS thread: the message count and the unread count
		// both start at 1, the body doubles as the snippet, and the contact id, name and photo are
		// looked up from the address. For a comma-joined address such as "111,222" the send type
		// becomes 1, and the lookups receive the whole joined string.
		long rowId = -1L;
		// more than one recipient means a group send
		int sendType = 0;
		if (address.indexOf(",") != -1) {
			sendType = 1;
		}
		ContentValues cd = new ContentValues();
		try {
			// The contact lookups sit inside the try, so their failures share the insert's -1
			// fallback. Only the two caught exception types get that fallback; other runtime
			// exceptions reach the callers, and both callers wrap this call in a catch of their
			// own.
			long contactId = ContactDao.getInstance().getRawContactIdByNumber(address);
			String contactName = ContactDao.getInstance().getDisplayName(contactId);
			long photoId = ContactDao.getInstance().getPhotoIdByNumber(address);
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
			// A missing display name leaves CONTACT_NAME unset rather than storing null text.
			if (contactName != null) {
				cd.put("CONTACT_NAME", contactName);
			}
			cd.put("PHOTO_ID", photoId);
			// A BaseException or SQLException is logged and the method returns -1 rather than
			// throwing.
			rowId = getDatabase().insertOrThrow("free_sms_threads", null, cd);
		} catch (BaseException ex) {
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

	/**
	 * Upserts the detail row of one type for a number. It first updates DATA and DATA_TYPE on the
	 * matching rows, and only when none match does it add PHONE_NUMBER and MIME_TYPE to the same
	 * values and insert. insertAccountData calls it with type 12, and sendCommand reuses it, so
	 * both write the row that getSpecialData reads. Any failure is rethrown as SQLException with a
	 * fixed message and without its cause.
	 */
	private void insertOrUpdateBackground(String phone, int type, IndexedItem background) {
		ContentValues cd = new ContentValues();
		try {
			cd.put("DATA", background.getName());
			// The index is stored as text in DATA_TYPE; fillAccount and getSpecialData turn it
			// back into the index with getInt at position 3.
			cd.put("DATA_TYPE", String.valueOf(background.getIndex()));
			// The type is an int concatenated into the clause, so only the number needs a bound
			// argument.
			String whereClause = "PHONE_NUMBER = ? and MIME_TYPE = " + type;
			// update returns the number of changed rows; fewer than 1, as on a first save, means
			// no row exists yet, and the insert path runs.
			if (getDatabase().update("xmessenger_account_data_table", cd, whereClause, new String[] { phone }) < 1) {
				cd.put("PHONE_NUMBER", phone);
				cd.put("MIME_TYPE", type);
				getDatabase().insert("xmessenger_account_data_table", null, cd);
			}
		} catch (Exception ex) {
			throw new SQLException("insert Background error");
		} finally {
			if (cd != null) {
				cd.clear();
			}
		}
	}

	/**
	 * Writes one type-7 row per phone entry of the account, with the entry's content as DATA plus
	 * its subtype and label. A failing entry stops the loop with SQLException, and the rows
	 * already inserted stay in place.
	 */
	private void insertPhoneList(String phone, int type, List list) {
		if (list != null) {
			// One ContentValues is reused for all entries. The finally clear empties it after each
			// entry, so a LABEL from one entry never leaks into the next row.
			ContentValues cd = new ContentValues();
			for (int i = 0; i < list.size(); i++) {
				try {
					MessageEntry item = (MessageEntry) list.get(i);
					if (item == null) {
						continue;
					}
					// the account's own number is not stored again
					if (!phone.equals(item.getContent())) {
						cd.put("PHONE_NUMBER", phone);
						cd.put("MIME_TYPE", type);
						cd.put("DATA", item.getContent());
						cd.put("DATA_TYPE", item.getType());
						if (item.getLabel() != null) {
							cd.put("LABEL", item.getLabel());
						}
						getDatabase().insert("xmessenger_account_data_table", null, cd);
					}
				} catch (Exception ex) {
					throw new SQLException("insert phone error");
				} finally {
					if (cd != null) {
						cd.clear();
					}
				}
			}
			// Empties the caller's list once all rows are written, so the CallItem handed to
			// saveAccount no longer holds its phones afterwards.
			list.clear();
		}
	}

	/**
	 * Same pattern for TextRecord2 entries, with the entry's text as DATA. insertAccountData uses
	 * it for the type-1 email rows, which fillAccount rebuilds as TextRecord2 items.
	 */
	private void insertEmailList(String phone, int type, List list) {
		if (list != null) {
			ContentValues cd = new ContentValues();
			for (int i = 0; i < list.size(); i++) {
				try {
					TextRecord2 item = (TextRecord2) list.get(i);
					if (item != null) {
						cd.put("PHONE_NUMBER", phone);
						cd.put("MIME_TYPE", type);
						cd.put("DATA", item.getText());
						cd.put("DATA_TYPE", item.getType());
						if (item.getLabel() != null) {
							cd.put("LABEL", item.getLabel());
						}
						getDatabase().insert("xmessenger_account_data_table", null, cd);
					}
				} catch (Exception ex) {
					// Any failure, including a ClassCastException for an item of another class,
					// becomes SQLException and ends the loop.
					throw new SQLException("insert email error");
				} finally {
					if (cd != null) {
						cd.clear();
					}
				}
			}
			// The caller's list is emptied here as well, after every entry has been written.
			list.clear();
		}
	}

	/**
	 * Same pattern for NamedItem entries, whose name becomes DATA. insertAccountData passes the
	 * events as type 10, and fillAccount rebuilds them as NamedItem values and hands them back
	 * through setEvents.
	 */
	private void insertDataList(String phone, int type, List list) {
		if (list != null) {
			ContentValues cd = new ContentValues();
			for (int i = 0; i < list.size(); i++) {
				try {
					NamedItem item = (NamedItem) list.get(i);
					if (item != null) {
						cd.put("PHONE_NUMBER", phone);
						cd.put("MIME_TYPE", type);
						cd.put("DATA", item.getName());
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
			list.clear();
		}
	}

	/**
	 * Same pattern for SmsMessage2 entries, written as type 2 for the account's ims. When reading
	 * back, fillAccount picks the constructor that takes the position-5 text when the subtype is
	 * -1, not 0 as for the other types.
	 */
	private void insertRecordList(String phone, int type, List list) {
		if (list != null) {
			ContentValues cd = new ContentValues();
			for (int i = 0; i < list.size(); i++) {
				try {
					SmsMessage2 item = (SmsMessage2) list.get(i);
					if (item != null) {
						cd.put("PHONE_NUMBER", phone);
						cd.put("MIME_TYPE", type);
						cd.put("DATA", item.getText());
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
			list.clear();
		}
	}

	/**
	 *插入用户的基本信息
	 */
	private void insertAccountData(CallItem accountInfo) {
		// The fixed type-11 text is written only while the whole table has no type-11 row, and it
		// is written before the signature. When both are written in one pass, the signature
		// therefore gets the higher ID, and getLatestData, which orders by ID descending, returns
		// the signature.
		if (!hasFreeAccountData()) {
			// Stored under the account's number with the current time in DATE; the text is a fixed
			// literal.
			insertTimedData(accountInfo.getLabel(), 11, "Free\u4fe1,\u65b0\u7684\u6c9f\u901a\u65b9\u5f0f,\u65b0\u7684\u751f\u6d3b\u6001\u5ea6\u3002");
		}
		if (accountInfo.getLabel() != null) {
			// Every row uses getLabel() as its PHONE_NUMBER. This type-7 row is the number itself,
			// which insertPhoneList skips in the card's phones.
			insertRawData(accountInfo.getLabel(), 7, accountInfo.getLabel());
		}
		if (accountInfo.getPhones() != null) {
			insertPhoneList(accountInfo.getLabel(), 7, accountInfo.getPhones());
		}
		if (accountInfo.getEmails() != null) {
			insertEmailList(accountInfo.getLabel(), 1, accountInfo.getEmails());
		}
		// Addresses are type 3. Each ContactRecord is stored as one delimited DATA string, which
		// fillAccount later splits on ';' into seven fields.
		if (accountInfo.getAddresses() != null) {
			insertAddresses(accountInfo.getLabel(), 3, accountInfo.getAddresses());
		}
		if (accountInfo.getEvents() != null) {
			insertDataList(accountInfo.getLabel(), 10, accountInfo.getEvents());
		}
		// Type 6 rows are read back as NamedEntry items (fillAccount), the items insertEmails takes.
		if (accountInfo.getNotes() != null) {
			insertEmails(accountInfo.getLabel(), 6, accountInfo.getNotes());
		}
		// The signature is a second type-11 row, stamped with the current time like the fixed text
		// above.
		if (accountInfo.getSignature() != null) { 
			insertStampedData(accountInfo.getLabel(), 11, accountInfo.getSignature());
		}
		// The nickname is type 20. fillAccount passes the DATA of each type-20 row to setNickname,
		// so with several rows the last one read wins.
		if (accountInfo.getNickname() != null) { 
			insertData(accountInfo.getLabel(), 20, accountInfo.getNickname());
		}
		if (accountInfo.getIms() != null) {
			insertRecordList(accountInfo.getLabel(), 2, accountInfo.getIms());
		}
		if (accountInfo.getOrganizations() != null) {
			insertPhones(accountInfo.getLabel(), 9, accountInfo.getOrganizations());
		}
		// In the saveAccount flow the earlier delete has already removed any type-12 row of this
		// number, so here the update matches nothing and the insert path runs.
		if(accountInfo.getDetail()!= null) {
			insertOrUpdateBackground(accountInfo.getLabel(), 12, accountInfo.getDetail());
		}
		// Type 13 is the same type that savePrivilege upserts and getAccountData reads, so the
		// formatted number and the privilege share one MIME_TYPE for a number.
		if (accountInfo.getFormattedNumber() != null) {
			insertData(accountInfo.getLabel(), 13, accountInfo.getFormattedNumber());
		}

	}

	/**
	 * Replaces the stored detail rows of an account: it validates the item and its number, deletes
	 * that number's rows except type 11, and then rewrites them all from the CallItem. Both steps
	 * throw SQLException on failure, and saveAccount rethrows it.
	 */
	private void updateAccountInfo(CallItem accountInfo) {
		if(accountInfo == null) {
			throw new SQLException("accountinfo is null.");
		}
		if(accountInfo.getLabel() == null ) {
			throw new SQLException("updateAccoutInfoData number is null.");
		}
		
		// This check covers the whole table, not this number, so it only avoids the delete when
		// the table is completely empty.
		if (hasAccountData()) {
			int delete = deleteAccountByPhone(accountInfo.getLabel());
			Logger.debug("del:" + delete);
		}
		
		insertAccountData(accountInfo);
	}

	/**
	 * Inserts one contact member row and then its data rows. Phones lose a leading +86, so
	 * "+86123" is stored as "123", which is the form that deleteContactMember, resetMemberStatus
	 * and the find methods search for after stripping the same prefix. Columns whose getter
	 * returns null are left out of the insert.
	 */
	private void insertContactMember(ContactMember mem) {
		ContentValues cd = null;
		String phone = null;
		long memberRowId = -1;
		if (mem == null) {
			throw new SQLException("XContact member is null.");
		}
		try {
			cd = new ContentValues();
			// OLD_PHONE is the key that the other member methods delete, reset and search by.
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
			// STATUS is not among the inserted columns, so whether getContactMembers (STATUS 1)
			// returns a new member depends on the value the table gives that column.
			memberRowId = getDatabase().insert("x_contact_members", null, cd);
			// Every data write below receives the new row id, which becomes the MEMBER_ID that the
			// delete methods select on. insert returns -1 on failure, and that value is passed on
			// unchanged. The nickname is also handed to the tag-row helper here.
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
			// Every failure, including one from the data helpers, is rethrown as the unchecked
			// SQLException carrying only the message, even though the member row may already have
			// been inserted.
			throw new SQLException(ex.getMessage());
		} finally {
			if (cd != null) {
				cd.clear();
			}
		}
	}

	// The member data rows of x_contact_members_data are written and read with the circle
	// member helpers of CircleDao, which take the table name.

	private void waitDataInsert(String table, long memberId, String nickName) throws java.sql.SQLException {
		insertMemberTagData(table, memberId, nickName);
	}

	/**
	 * The seven list forwarders below all call insertMemberDataList in the same way. The row kind
	 * that gets written is decided there by the class of the list's first item, not by which
	 * forwarder is used.
	 */
	private void waitDataItemInsert(String table, long memberId, List items) throws java.sql.SQLException {
		insertMemberDataList(table, memberId, items);
	}

	private void mobileDataInsert(String table, long memberId, List items) throws java.sql.SQLException {
		insertMemberDataList(table, memberId, items);
	}

	private void asDataInsert(String table, long memberId, List items) throws java.sql.SQLException {
		insertMemberDataList(table, memberId, items);
	}

	private void mvNumDataInsert(String table, long memberId, List items) throws java.sql.SQLException {
		insertMemberDataList(table, memberId, items);
	}

	private void memoDataInsert(String table, long memberId, List items) throws java.sql.SQLException {
		insertMemberDataList(table, memberId, items);
	}

	private void vmDataInsert(String table, long memberId, List items) throws java.sql.SQLException {
		insertMemberDataList(table, memberId, items);
	}

	private void wpDataInsert(String table, long memberId, List items) throws java.sql.SQLException {
		insertMemberDataList(table, memberId, items);
	}

	/**
	 * Writes one list of data rows; the kind of row follows from the class of the list's items.
	 * Kinds that the member tables do not keep (group memberships) are not written.
	 */
	private void insertMemberDataList(String table, long memberId, List items) throws java.sql.SQLException {
		// A null or empty list writes nothing. Only the first element's class picks the helper, so
		// a list that mixes classes goes whole to that one helper. The instanceof tests run in
		// this order, and the first match wins.
		if (items == null || items.isEmpty()) {
			return;
		}
		Object first = items.get(0);
		if (first instanceof MessageEntry) {
			insertTypedDataList(table, memberId, items);
		} else if (first instanceof ContactRecord) {
			insertNameList(table, memberId, items);
		} else if (first instanceof TextRecord2) {
			insertEmailList(table, memberId, items);
		} else if (first instanceof SmsMessage2) {
			insertImList(table, memberId, items);
		} else if (first instanceof NamedCallRecord) {
			insertOrganizationList(table, memberId, items);
		} else if (first instanceof NamedEntry) {
			insertNoteList(table, memberId, items);
		} else if (first instanceof NamedItem) {
			insertRelationList(table, memberId, items);
		}
	}

	/** Loads the data rows of a stored member into it. */
	private void saveMemberData(String table, ContactMember member) throws java.sql.SQLException {
		// Forwards to loadMemberDetails in CircleDao; getContactMembers calls it for each member
		// before adding that member to the result.
		loadMemberDetails(table, member);
	}

	/**
	 * Same forward as saveMemberData. Both find methods call it after their cursor is closed, and
	 * pass null when no member matched.
	 */
	private void saveContactData(String table, ContactMember member) throws java.sql.SQLException {
		loadMemberDetails(table, member);
	}

	/** Marks the free messages with these ids as failed (the sender gave up on them). */
	public void saveSmsStatus(String[] smsIds, String errCode, String errDesc) {
		// Each id is marked failed through markSmsFailed with the same code and description; a
		// null array does nothing.
		markSendFailed(smsIds, errCode, errDesc);
	}

	/** Removes the stored accounts that carry this display name. */
	public void deleteByDisplayName(String displayName) {
		// There is no catch here, so a database error reaches the caller as the unchecked
		// SQLException. Every account row whose DISPLAYNAME matches is removed, but the detail
		// rows in the data table stay.
		getDatabase().delete("xmessenger_account_table", "DISPLAYNAME=?", new String[] { displayName });
	}

	/** Reopens the database so that the account data is read afresh. */
	public void reloadAccountData() {
		// Reopening is delegated to CircleDao; this method and flush make the same call.
		reopenDatabase();
	}

	/** Closes and reopens the database, after the local cache was cleared. */
	public void flush() {
		// Same call as reloadAccountData.
		reopenDatabase();
	}

	/**
	 * Adds one charge-channel row to support_charge_type. An entry with an empty number or an
	 * empty email field is dropped silently by an early return, so a caller cannot tell a skipped
	 * entry from a written one. The channel type goes to TYPE, the number to CODE, the label to
	 * NAME, the type to CARDNO_LEN, the position to CARDWD_LEN and the email to CHARGE_TYPE.
	 */
	private void insertChannelInfo(ContactEntry3 channelInfo) {
		ContentValues cd = null;
		if (channelInfo == null) {
			throw new SQLException("ChannelInfo is null.");
		}
		try {
			cd = new ContentValues();
			cd.put("TYPE", channelInfo.getChannelType());
			if(StringUtils.isEmpty((CharSequence) channelInfo.getNumber())) {
				return;
			}
			cd.put("CODE", channelInfo.getNumber());
			cd.put("NAME", channelInfo.getLabel());
			cd.put("CARDNO_LEN", channelInfo.getType());
			cd.put("CARDWD_LEN", channelInfo.getPosition());
			if(StringUtils.isEmpty((CharSequence) channelInfo.getEmail())) {
				return;
			}
			cd.put("CHARGE_TYPE", channelInfo.getEmail());
			getDatabase().insert("support_charge_type", null, cd);
		} catch (Exception ex) {
			ex.printStackTrace();
			// Any failure is rethrown as SQLException; saveChannelInfoList catches it separately
			// for each entry.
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
		// Builds the IN clause for loadContactStates; for example, a count of 3 gives "PHONE_NUM
		// IN(?,?,?)". The count must equal the length of the argument array bound with it, which
		// is why loadContactStates passes the member list size and extractValues walks the same
		// list.
		StringBuilder builder = new StringBuilder();
		builder.setLength(0);
		builder.append("PHONE_NUM IN(");
		for (int i = 0; i < count; i++) {
			// The comma goes before every placeholder except the first, so no trailing comma is
			// left.
			if (i != 0) {
				builder.append(',');
			}
			builder.append('?');
		}
		return builder.append(')').toString();
	}

	/**
	 * Inserts one detail row through a bound statement, with DATA_TYPE fixed at '2'.
	 * insertAccountData uses it to write the account's own number as a type-7 row. A null number
	 * writes nothing, and execSQL errors reach the caller.
	 */
	private void insertRawData(String phone, int type, String data) {
		if (phone != null) {
		StringBuilder sb = new StringBuilder();
			sb.append("insert into ");
			sb.append("xmessenger_account_data_table").append(" (");
			sb.append("PHONE_NUMBER").append(", ");
			sb.append("MIME_TYPE").append(", ");
			sb.append("DATA").append(", ");
			sb.append("DATA_TYPE").append(") ").append("values(?, ?, ?, '2')");
			getDatabase().execSQL(sb.toString(), new Object[] { phone, String.valueOf(type), data });
		}
	}

	/**
	 * Inserts a detail row with DATA and a DATE of the current time in milliseconds, bound as
	 * text. A null value writes nothing, while a null number is bound as NULL.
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
	 * Inserts a detail row with only the number, type and DATA, leaving DATA_TYPE and DATE to the
	 * table. It is used for the nickname (type 20) and the formatted number (type 13).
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
	 * Builds the same statement as insertTimedData; insertAccountData uses it for the signature
	 * row.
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









    /**
     * Fills an account from all data rows stored under its number. For most types, position 0 is
     * read as the row id, 3 as a numeric subtype, 4 as the value, and 5 as a text that is used
     * when the subtype selects the text case. List types collect into lists that are passed to the
     * account's setters, and single-value types call their setter directly. Type 11 rows are not
     * read here, and errors are printed and swallowed, leaving the account partly filled.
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
        ContactRecord contactRecord;
        Cursor mCursor = null;

        try {
            mdn = account.getLabel();
            // The number must parse as a long. A label such as "abc" throws NumberFormatException
            // here, the catch below swallows it, and the account comes back with none of its
            // details.
            long accountId = Long.valueOf(mdn);
            String accountClause = "PHONE_NUMBER='" + mdn + "'";

            // Rows arrive in the table's own order, so for single-value types the last row read
            // wins.
            mCursor = getDatabase().query("xmessenger_account_data_table",
                    null, accountClause, null, null, null, null);

            while (mCursor.moveToNext()) {
                long rowId = mCursor.getLong(0);
                int type = mCursor.getInt(2);
                if (10 == type) {
                    if (null == names) {
                        names = new ArrayList();
                    }

                    // A subtype of 0 selects the constructor that is given the text at position 5;
                    // any other subtype is passed as an int instead of that text.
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
                        // Splits the stored key string into a label and a value. "A;B" gives label
                        // A and value B. "A;" splits into one part but has a ';' past index 0,
                        // giving label A and an empty value. "A" gives value A and an empty label.
                        // ";B" gives an empty label and value B. Parts after the second are
                        // dropped.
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
                    // Position 6 is read only for type 3, as the sip text passed to ContactRecord.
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
                        // stay null. Trailing empty parts are kept, so an empty email field counts.
                        String[] splitAddress = value.split(";", -1);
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
                        emails.add(new TextRecord2(accountId, rowId, mCursor.getString(4), mCursor.getString(5)));
                    } else {
                        emails.add(new TextRecord2(accountId, rowId, mCursor.getInt(3), mCursor.getString(4)));
                    }
                } else if (2 == type) {
                    if (null == ims) {
                        ims = new ArrayList();
                    }
                    // For type 2 the text constructor is chosen when the subtype is -1, not 0; a
                    // stored 0 is passed on as an int subtype.
                    if (-1 == mCursor.getInt(3)) {
                        ims.add(new SmsMessage2(accountId, rowId, mCursor.getString(4), mCursor.getString(5)));
                    } else {
                        ims.add(new SmsMessage2(accountId, rowId, mCursor.getInt(3), mCursor.getString(4)));
                    }
                } else if (6 == type) {
                    if (null == orgList) {
                        orgList = new ArrayList();
                    }

                    // Type 6 chooses its constructor by whether position 5 holds text, not by the
                    // subtype.
                    if (null != mCursor.getString(5)) {
                        orgList.add(new NamedEntry(accountId, rowId, mCursor.getString(4), mCursor.getString(5)));
                    } else {
                        orgList.add(new NamedEntry(accountId, rowId, mCursor.getString(4)));
                    }
                } else if (20 == type) {
                    account.setNickname(mCursor.getString(4));
                } else if (4 == type) {
                    // Type 4 is read here, but none of the insert helpers called from
                    // insertAccountData writes it.
                    account.setTag(mCursor.getString(4));
                } else if (12 == type) {
                    // Type 12 is rebuilt the same way getSpecialData builds it: the index comes
                    // from position 3 and the name from position 4.
                    IndexedItem indexItem = new IndexedItem();
                    indexItem.setIndex(mCursor.getInt(3));
                    indexItem.setName(mCursor.getString(4));
                    account.setDetail(indexItem);
                } else if (13 == type) {
                    account.setFormattedNumber(mCursor.getString(4));
                }

                // the collected data is handed to the account after every row
                if (null != names) {
                    account.setEvents(names);
                }

                if (null != message) {
                    account.setFieldList(null);
                }

                if (null != emails) {
                    account.setEmails(emails);
                }

                if (null != addressList) {
                    account.setAddresses(addressList);
                }

                if (null != ims) {
                    account.setIms(ims);
                }

                if (null != groupList) {
                    account.setOrganizations(groupList);
                }

                if (null != messages) {
                    account.setPhones(messages);
                }

                if (null != orgList) {
                    account.setNotes(orgList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }
    }

    /**
     * Collects the content of each member entry, in list order, for the IN clause of
     * loadContactStates, and clears each entry's sender on the way. It returns null for an empty
     * list; a null entry or an entry of another class throws, and loadContactStates catches that.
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
     * Inserts a detail row with the type bound as an Integer. Unlike insertData, a null value is
     * still inserted. Failures become SQLException with a fixed message.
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
     * Writes one type-3 row per ContactRecord. DATA is the delimited form that fillAccount splits
     * into seven ';' fields, ETC holds the display form, and the subtype and label are added. The
     * first failure ends the loop with SQLException, and the caller's list is emptied afterwards.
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
                    throw new SQLException("insert address error");
                } finally {
                    if (values != null) {
                        values.clear();
                    }
                }
            }
            contacts.clear();
        }
    }

    /**
     * Writes one row per NamedEntry, with the name as DATA; insertAccountData uses it for the
     * type-6 notes.
     */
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
            emails.clear();
        }
    }

    /**
     * Writes one row per NamedCallRecord, with its key string as DATA. insertAccountData uses it
     * for the type-9 organizations, whose DATA fillAccount splits on ';' into a label and a value.
     */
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
            phones.clear();
        }
    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static AccountDataDao getInstance() {
        if (instance == null)
            instance = new AccountDataDao();
        return instance;
    }

    /**
     * Returns VALUE from the first row whose NAME matches, or null when none matches or the query
     * fails. A null name is turned into the text "null" by String.valueOf and looked up as that
     * text.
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
        // Empties the account table and then the account data table; if the first delete throws,
        // the second is skipped. Signatures (type 11) are removed too, unlike with
        // deleteAccountByPhone.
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
     * Decodes the ACCOUNT_PHOTO blob of the account row with this number into a Bitmap. It returns
     * null when no row matches, when the blob is NULL, or when decodeByteArray cannot decode the
     * bytes; other errors are printed and also give null. The method is synchronized on the
     * instance.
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

    /**
     * Removes every contact_state row; errors are printed and ignored.
     */
    public void clearContactState() {
        try {
            getDatabase().delete("contact_state", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the type-12 row of a number, the row written by insertOrUpdateBackground and
     * sendCommand, and returns its index and name; it returns null when there is no such row.
     * Failures are rethrown as SQLException with a fixed message.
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
     * Lists every behaviour row as a BehaviourRecord, reading each column by name. It returns null
     * when the table is empty, and a partial list if a row fails after the list was created.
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
                    record.actionType = cursor.getInt(cursor
                            .getColumnIndexOrThrow("DATA_TYPE"));
                    record.date = cursor.getString(cursor
                            .getColumnIndexOrThrow("DATE"));
                    record.count = cursor.getInt(cursor
                            .getColumnIndexOrThrow("COUNT1"));
                    record.receiveCount = cursor.getInt(cursor
                            .getColumnIndexOrThrow("COUNT2"));
                    record.time = cursor.getString(cursor
                            .getColumnIndexOrThrow("START_TIME"));
                    record.endTime = cursor.getString(cursor
                            .getColumnIndexOrThrow("END_TIME"));
                    record.cellNumber = cursor.getString(cursor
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
     * Deletes every behaviour row and returns how many were removed, or 0 when the delete fails.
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
     * Loads the account row for a number and then its detail rows through fillAccount. ACCOUNT_NUM
     * becomes the label, IMSI the phone number and PHOTOTAG the sort key; fillAccount queries the
     * data table with that label. A null number throws, and no match gives null.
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
                        result.setDisplayName(mCursor.getString(mCursor.getColumnIndex("DISPLAYNAME")));
                        result.setPhoneNumber(mCursor.getString(mCursor.getColumnIndex("IMSI")));
                        // A missing ACCOUNT_PHOTO column throws here, and the catch then returns
                        // the half-built account without its details.
                        byte[] xa = mCursor.getBlob(mCursor.getColumnIndexOrThrow("ACCOUNT_PHOTO"));
                        result.setPhoto(xa);
                        result.setSortKey(mCursor.getString(mCursor.getColumnIndex("PHOTOTAG")));
                    }

                    // fillAccount runs only when a row was found, so result is non-null at this
                    // point.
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
     * Returns the DATA of the type-11 row (a signature) with the highest ID. A null or empty
     * number, and any query failure, are thrown as the checked java.sql.SQLException.
     */
    public String getLatestData(String accountNum) throws java.sql.SQLException {
        String value = null;
        Cursor cursor = null;
        if (accountNum != null && accountNum.length() != 0) {
            try {
                String extraClause = "PHONE_NUMBER=? and MIME_TYPE=11";

                // Ordering by ID descending puts the newest type-11 row first, so a signature
                // saved later replaces the earlier one on read while all the rows stay stored.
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

    /**
     * Deletes all member data rows before the members themselves. Any failure is rethrown as
     * SQLException, and by then the first delete may already have run.
     */
    public void clearContactMembers() {
        ContentValues newValues = null;
        try {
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





    /**
     * Returns the DATA of the first type-13 row of a number, or null when there is none. Errors
     * become the checked java.sql.SQLException.
     */
    public String getAccountData(String mdn) throws java.sql.SQLException {
        if (mdn == null || mdn.length() == 0) {
            throw new java.sql.SQLException("mdn is null");
        }

        Cursor cursor = null;

        try {
            String where = "PHONE_NUMBER=? and MIME_TYPE=13";
            cursor = getDatabase().query("xmessenger_account_data_table", null, where, new String[]{mdn}, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    return cursor.getString(cursor.getColumnIndexOrThrow("DATA"));
                }
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            throw new java.sql.SQLException(e.getLocalizedMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 获取联系人列表
     */
    public ArrayList getContactMembers() {
        // Lists the members whose STATUS is 1, loading each member's data rows before adding it,
        // and returns null when there are none. Columns are read by position, skipping positions
        // 7, 8 and 13, so a change to the table's column order shifts these fields. A failure
        // midway is printed, and the members read so far are returned.
        Cursor cursor = null;
        ArrayList result = null;

        try {
            // Members accepted or rejected (resetMemberStatus) are no longer pending.
            cursor = getDatabase().query("x_contact_members", null, "STATUS=?", new String[]{"1"}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                result = new ArrayList();
                while (cursor.moveToNext()) {
                    ContactMember member = new ContactMember();
                    member.setId(cursor.getInt(cursor.getColumnIndexOrThrow("ID")));
                    member.setOldPhone(cursor.getString(1));
                    member.setNewPhone(cursor.getString(2));
                    member.setDisplayName(cursor.getString(3));
                    member.setNickname(cursor.getString(4));
                    member.setGivenName(cursor.getString(5));
                    member.setFamilyName(cursor.getString(6));
                    member.setPrefix(cursor.getString(9));
                    member.setMiddleName(cursor.getString(10));
                    member.setSuffix(cursor.getString(11));
                    member.setRing(cursor.getString(12));
                    member.setUserUpdateTime(cursor.getString(14));
                    saveMemberData("x_contact_members_data", member);
                    result.add(member);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Returns the OLD_PHONE of each STATUS-1 member, without the +86 prefix that
     * insertContactMember strips. Null values are skipped, and the list is empty rather than null
     * when nothing matches or the query fails.
     */
    public ArrayList getActiveMemberPhones() {
        Cursor cursor = null;
        ArrayList result = new ArrayList();
        try {
            cursor = getDatabase().query("x_contact_members", new String[]{"OLD_PHONE"},
                    "STATUS=1", null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String phone = cursor.getString(0);
                    if (phone != null)
                        result.add(phone);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Stores privilege text in the type-13 row of the signed-in number taken from AppConfig, not
     * of a passed number. It updates DATA and DATE first, and inserts with DATA_TYPE 0 only when
     * no row matched. Empty input throws java.sql.SQLException before the table is touched.
     */
    public void savePrivilege(String privilege) throws java.sql.SQLException {
        if (privilege == null || privilege.length() == 0) {
            throw new java.sql.SQLException("privilege is null");
        }

        ContentValues contentValues = null;

        try {
            contentValues = new ContentValues();
            contentValues.put("DATA", privilege);
            contentValues.put("DATE", System.currentTimeMillis());
            String where = "PHONE_NUMBER=? and MIME_TYPE=13";
            int result = getDatabase().update("xmessenger_account_data_table", contentValues, where,
                    new String[]{AppConfig.getUserInfo().getPhoneNumber()});
            // When no row matched, the update's values are reused and completed with the key
            // columns for the insert.
            if (result < 1) {
                contentValues.put("PHONE_NUMBER", AppConfig.getUserInfo().getPhoneNumber());
                contentValues.put("MIME_TYPE", 13);
                contentValues.put("DATA_TYPE", 0);
                getDatabase().insert("xmessenger_account_data_table", null, contentValues);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new java.sql.SQLException(e.getLocalizedMessage());
        } finally {
            if (contentValues != null) {
                contentValues.clear();
            }
        }
    }

    /**
     * 获取联系人的数量
     */
    public int countContactMembers() throws java.sql.SQLException {
        // Counts the STATUS-1 members by fetching their OLD_PHONE column and reading the cursor's
        // row count; errors are printed and give 0.
        Cursor cursor = null;
        try {
            cursor = getDatabase().query("x_contact_members", new String[]{"OLD_PHONE"}, "STATUS=?", new String[]{"1"}, null, null, null);
            if (cursor != null && cursor.getCount() > 0)
                return cursor.getCount();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return 0;
    }

    public int deleteContactState(String phone) {
        // Deletes the state row of a valid number after passing it through StringUtils.normalize;
        // an invalid number does nothing. The result is 0 in every case, so callers cannot learn
        // whether a row was removed.
        if (PhoneNumberChecker.isValid(phone))
            try {
                String where = "PHONE_NUM"
                        + "=? ";
                getDatabase().delete("contact_state",
                        where, new String[]{StringUtils.normalize(phone)});
            } catch (Exception e) {
                e.printStackTrace();
            }

        return 0;
    }

  /**
   * Deletes every VoIP call row and returns the count; failures are rethrown as BaseException
   * wrapping the cause.
   */
  public int deleteAllVoipCalls() throws BaseException {
		int result = 0;
		try {
			result = getDatabase().delete("ctalk_voip_calls", null,
					null);
		} catch (Exception e) {
			e.printStackTrace();
			throw new BaseException(e);
		}
		return result;
	}

  /**
	 * 判断通讯录是否存在
	 * */
	public boolean hasContactState(String phone) {

		// Strips a leading +86 by hand before the lookup, so "+86123" and "123" find the same row.
		// Invalid numbers and query errors give false.
		if (!PhoneNumberChecker.isValid(phone))
			return false;

		if (phone.startsWith("+86")) {
			phone = phone.substring(3, phone.length());
		}

		String where = "PHONE_NUM=?";
		Cursor cursor = null;
		try {
			cursor = getDatabase().query(false,
					"contact_state", null, where, new String[] { phone }, null, null,
					null, null);
			if (cursor != null && (cursor.getCount() > 0)) {
				return true;
			}
			return false;
		} catch (Exception e) {
			Logger.error(TAG + " " + e.toString());
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return false;
	}

	public MessageInfo getContactStateByPhone(String arg) {
		// Loads the contact_state row of a valid number into a MessageInfo, putting each column
		// into a reused field: STATUS in title, PHOTO_TAG in address, UPDATE_PHOTO_TIME in body,
		// SIGNATURE in date, BACKGROUND in threadId, PRIVILEGE_BLUE in type, BG_URL in status,
		// SIPACCOUNT in extra and ONLINE in state. saveContactState and updateContactState use the
		// same field-to-column mapping. It returns null when nothing matches or on error.
		if (!PhoneNumberChecker.isValid(arg))
			return null;
		String where = "PHONE_NUM=?";
		Cursor cursor = null;
		MessageInfo contactMember = null;
		try {
			cursor = getDatabase().query(false,
					"contact_state", null, where,
					new String[] { StringUtils.normalize(arg) }, null, null,
					null, null);

			if ((cursor != null) && (cursor.getCount() > 0)
					&& cursor.moveToFirst()) {
				contactMember = new MessageInfo();
				contactMember.setId(cursor
						.getString(cursor
								.getColumnIndexOrThrow("PHONE_NUM")));
				// STATUS and PHOTO_TAG are read as ints and turned into text, so 1 becomes "1".
				contactMember.setTitle(String.valueOf(cursor
						.getInt(cursor
								.getColumnIndexOrThrow("STATUS"))));
				contactMember
						.setAddress(String.valueOf(cursor.getInt(cursor
								.getColumnIndexOrThrow("PHOTO_TAG"))));
				contactMember
						.setBody(cursor
								.getString(cursor
										.getColumnIndexOrThrow("UPDATE_PHOTO_TIME")));
				contactMember
						.setDate(cursor.getString(cursor
								.getColumnIndexOrThrow("SIGNATURE")));
				contactMember
						.setThreadId(cursor.getString(cursor
								.getColumnIndexOrThrow("BACKGROUND")));
				contactMember
						.setType(cursor.getString(cursor
								.getColumnIndexOrThrow("PRIVILEGE_BLUE")));
				contactMember
						.setStatus(cursor.getString(cursor
								.getColumnIndexOrThrow("BG_URL")));
				contactMember
						.setExtra(cursor.getString(cursor
								.getColumnIndexOrThrow("SIPACCOUNT")));
				contactMember
						.setState(cursor.getString(cursor
								.getColumnIndexOrThrow("ONLINE")));
				return contactMember;
			}
			return null;
		} catch (Exception e) {
			Logger.error(TAG + " " + e.toString());
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return null;
	}

	/**
	 * Reads the sip_config row into a ContactInfo2, mapping USERID to name14, MDN to address,
	 * VOIP_ACCOUNT to phone, VOIP_PASSWORD to mobile, LOGIN_ADDR to email, LOGIN_PORT to company,
	 * SUBID to department and SUBPASSWD to position. It returns null when the table is empty;
	 * saveSipConfig clears the table before each insert, leaving a single row.
	 */
	public ContactInfo2 getSipConfig() {

		Cursor cursor = null;
		ContactInfo2 contact = null;
		try {
			cursor = getDatabase().query("sip_config", null,
					null, null, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {

				contact = new ContactInfo2();
				if (cursor.moveToFirst()) {
					contact.setName14(cursor.getString(cursor
							.getColumnIndex("USERID")));
					contact.setAddress(cursor.getString(cursor
							.getColumnIndex("MDN")));
					contact.setPhone(cursor.getString(cursor
							.getColumnIndex("VOIP_ACCOUNT")));
					contact.setMobile(cursor.getString(cursor
							.getColumnIndex("VOIP_PASSWORD")));
					contact.setEmail(cursor.getString(cursor
							.getColumnIndex("LOGIN_ADDR")));
					contact.setCompany(cursor.getString(cursor
							.getColumnIndex("LOGIN_PORT")));
					contact.setDepartment(cursor.getString(cursor
							.getColumnIndex("SUBID")));
					contact.setPosition(cursor.getString(cursor
							.getColumnIndex("SUBPASSWD")));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return contact;
	}

	public MessageInfo getContactStateBySipAccount(String arg) {
		// Uses the same field mapping as getContactStateByPhone, but keyed on SIPACCOUNT. Only the
		// first matching row is used, and an empty account gives null.
		if (StringUtils.isEmpty((CharSequence) arg))
			return null;
		Cursor cursor = null;
		MessageInfo contactMember = null;
		try {
			String where = "SIPACCOUNT=?";
			cursor = getDatabase().query(false,
					"contact_state", null, where, new String[] { arg }, null, null,
					null, null);

			if ((cursor != null) && (cursor.getCount() > 0)
					&& (cursor.moveToFirst())) {
				contactMember = new MessageInfo();
				contactMember.setId(cursor.getString(cursor
						.getColumnIndexOrThrow("PHONE_NUM")));
				contactMember.setTitle(String.valueOf(cursor
						.getInt(cursor
								.getColumnIndexOrThrow("STATUS"))));
				contactMember
						.setAddress(String.valueOf(cursor.getInt(cursor
								.getColumnIndexOrThrow("PHOTO_TAG"))));
				contactMember
						.setBody(cursor
								.getString(cursor
										.getColumnIndexOrThrow("UPDATE_PHOTO_TIME")));
				contactMember
						.setDate(cursor.getString(cursor
								.getColumnIndexOrThrow("SIGNATURE")));
				contactMember
						.setThreadId(cursor.getString(cursor
								.getColumnIndexOrThrow("BACKGROUND")));
				contactMember
						.setType(cursor.getString(cursor
								.getColumnIndexOrThrow("PRIVILEGE_BLUE")));
				contactMember
						.setStatus(cursor.getString(cursor
								.getColumnIndexOrThrow("BG_URL")));
				contactMember
						.setExtra(cursor.getString(cursor
								.getColumnIndexOrThrow("SIPACCOUNT")));
				contactMember
						.setState(cursor.getString(cursor
								.getColumnIndexOrThrow("ONLINE")));
				return contactMember;
			}
			return null;
		} catch (Exception e) {
			Logger.error(TAG + " " + e.toString());
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return null;
	}

	/**
	 * 删除sip配置信息
	 */
	public void deleteSipConfig() {
		// Clears the SIP configuration; clearUserReg calls this after emptying the registration
		// table.
		try {
			getDatabase().delete("sip_config", null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
    * 根据手机号码获取账户头像
    */
	public synchronized Bitmap getAccountPhoto(String phone) {
		// 合法性校验
		if (!PhoneNumberChecker.isValid(phone))
			return null;

		// Reads the photo kept with a contact's state, not the account photo that loadAccountPhoto
		// reads from the account table. The row must already exist, because updateContactPhoto
		// only updates.
		String where = "PHONE_NUM=?";
		Cursor cursor = null;
		try {
			cursor = getDatabase().query("contact_state",
					new String[] { "ACCOUNT_PHOTO",
							"PHONE_NUM" }, where,
					new String[] { StringUtils.normalize(phone) }, null,
					null, null);
			if ((cursor != null) && cursor.moveToFirst() && !cursor.isNull(0)) {
				byte[] blob = cursor.getBlob(0);
				return BitmapFactory.decodeByteArray(blob, 0, blob.length);
			} else {
				return null;
			}
		} catch (Exception e) {
			Logger.error(TAG + " " + e.toString());
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return null;
	}


	/**
	 * 获得充值类型
	 */
	public List getChargeTypes() {
		// Returns the distinct TYPE values in ascending order, because grouping by TYPE collapses
		// rows 2, 1, 2 into "1" and "2". The list is empty rather than null when there are no
		// types or the query fails.
		List list = new ArrayList(5);
		Cursor cursor = null;
		try {
			cursor = getDatabase().query("support_charge_type",
					new String[] { "TYPE" }, null, null,
					"TYPE", null,
					"TYPE asc");
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					list.add(cursor.getString(0));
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

	/**
	 * Deletes a member and its data rows by old phone after stripping +86. The data rows go first
	 * because their subquery finds them through the member rows; deleting the members first would
	 * leave that subquery matching nothing. A null phone does nothing, and failures become
	 * SQLException.
	 */
	public void deleteContactMember(String phone) {
		if (phone != null) {
			try {
				String oldPhone = phone.startsWith("+86") ? phone.substring(3)
						: phone;
				String where = "OLD_PHONE=?";
				String sql = "delete from x_contact_members_data where MEMBER_ID in (select ID from x_contact_members where OLD_PHONE=?)";

				getDatabase().execSQL(sql, new Object[] { oldPhone });
				getDatabase().delete("x_contact_members", where,
						new String[] { oldPhone });
			} catch (Exception e) {
				throw new SQLException(e.getMessage());
			}
		}
	}

	/**
	 * Runs the same grouped query as getChargeTypes, reduced to whether any type exists; errors
	 * give false.
	 */
	public boolean hasChargeTypes() {
		boolean result = false;
		Cursor cursor = null;
		try {
			cursor = getDatabase().query("support_charge_type",
					new String[] { "TYPE" }, null, null,
					"TYPE", null,
					"TYPE asc");
			if (cursor != null && cursor.getCount() > 0) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}
	/**
	 * 删除充值类型信息
	 */
	public void deleteChargeTypes() {
		// Empties support_charge_type; clearUserReg calls it, and errors are printed and ignored.
		try {
			getDatabase().delete("support_charge_type", null,
					null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Sets STATUS to "0" on the members with this old phone after stripping +86, so
	 * getContactMembers, countContactMembers and getActiveMemberPhones no longer return them;
	 * their rows stay. A null phone does nothing.
	 */
	public void resetMemberStatus(String phone) {
		if (phone != null) {
			ContentValues values = null;
			try {
				String oldPhone = phone.startsWith("+86") ? phone.substring(3)
						: phone;
				String where = "OLD_PHONE=?";
				values = new ContentValues();
				values.put("STATUS", "0");
				getDatabase().update("x_contact_members", values,
						where, new String[] { oldPhone });
			} catch (Exception e) {
				throw new SQLException(e.getMessage());
			} finally {
				if (values != null) {
					values.clear();
				}
			}
		}
	}
	/**
	 * Deletes the call rows of one SIP account, the column insertVoipCall fills from the record's
	 * number, and returns the count; failures become BaseException.
	 */
	public int deleteVoipCallsBySipAccount(String arg) throws BaseException {
		String where = "SIPACCOUNT=?";
		int result = 0;
		try {
			result = getDatabase().delete("ctalk_voip_calls", where,
					new String[] { arg });
		} catch (Exception e) {
			e.printStackTrace();
			throw new BaseException(e);
		}
		return result;
	}
	public void deleteBannerLocalInfo() {
		// There is no catch here; insertBannerInfo runs this first, inside its own SQLException
		// handler.
		getDatabase().execSQL("delete from banner_local_info");
	}






    /**
     * Merges every banner row into one MediaInfo. The scalar fields are overwritten on each row,
     * so the last row's values remain, while each row adds one StringPair built from positions 8
     * and 7, with position 9 as its extra. It returns null for an empty table or on error.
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
                    // Positions 5 and 6 are read as ints and stored as their decimal text.
                    info.setUrl(String.valueOf(cursor.getInt(5)));
                    info.setSummary(String.valueOf(cursor.getInt(6)));
                    String key = cursor.getString(7);
                    String value = cursor.getString(8);
                    String sid = cursor.getString(9);
                    StringPair pair = new StringPair(value, key);
                    pair.extra = sid;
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
        return null;
    }

    /**
     * Answers whether a sip_config row has this USERID; a null id gives false without a query.
     */
    public boolean hasSipAccount(String user_id) {
        boolean result_bl = false;
        Cursor cursor = null;
        try {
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

    /**
     * Lists charge-channel rows: all of them when the type is null, otherwise only those with that
     * TYPE. Each column maps back onto the field insertChannelInfo wrote it from, except TYPE,
     * which lands in name13. On an error, the entries read so far are still returned.
     */
    public List getSupportChargeTypes(String charge_type) {
        Cursor cursor = null;
        List lstChargeType = new ArrayList();
        try {
            String strWhere = null;
            String[] whereArgs = null;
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
        return lstChargeType;
    }

    /**
     * Returns the result and flow id of the first STATUS '1' order for a user, or null when there
     * is none. insertAlipayOrder stores new orders with STATUS '0' and updateAlipayOrderResult
     * sets '1', so an order is only found here after its result has been recorded.
     */
    public AlipayOrder loadAlipayOrder(String user_id) {
        Cursor cursor = null;
        AlipayOrder order = null;
        try {
            String strWhere = "USER_ID=? and STATUS='1'";
            cursor = getDatabase().query("alipay_nocheck_orders", null, strWhere, new String[]{String.valueOf(user_id)}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                order = new AlipayOrder();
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

    /**
     * Uses the same filter as loadAlipayOrder, reduced to a yes or no; errors give false.
     */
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

    /**
     * Deletes the order with this flow id; any error is swallowed without logging.
     */
    public void deleteAlipayOrder(String flow_id) {
        try {
            String strWhere = "FLOW_ID=?";
            getDatabase().delete("alipay_nocheck_orders", strWhere, new String[]{String.valueOf(flow_id)});
        } catch (Exception e) {
        }
    }

    /**
     * Sets the status of one free_sms row, chosen by the record's client message id, and also the
     * error code and description when they are non-empty. It returns the number of rows changed.
     * Only SQLException is caught, and the id is concatenated into the clause.
     */
    public int updateSmsStatus(SmsRecord record) {
        ContentValues initialValues = null;
        int ret = 0;
        try {
            String strWhere = "id=" + record.getClientMsgId();
            initialValues = new ContentValues();
            initialValues.put("status", record.getMsgStatus());
            String errorcode = record.getErrorCode();
            String errordesc = record.getErrorDesc();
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
        return ret;
    }

    /**
     * Pages through thread summaries newest first. A null, empty or "0" lastDate starts at the
     * top; otherwise only threads older than lastDate are read, so a page ending at DATE 500 is
     * followed by passing "500". numRows is the LIMIT, so 0 gives an empty page. Display names are
     * left null, and the list is null only if the query fails.
     */
    public ArrayList getSmsThreads(int numRows, String lastDate) {
        Cursor cursor = null;
        ArrayList threads = null;
        StringBuffer where = new StringBuffer();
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
                    threads.add(new ExtendedMessage(id, null, phoneAddress, photoId, date, messageCount, unreadCount, snippet, body, threadId, type, sendType, contactId, boxType));
                }
            }
        } catch (Exception e) {
            Logger.e(new StringBuilder().append(TAG).append(" ").append(e.toString()).toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return threads;
    }


    /**
     * The query returns the newest rows first, but each row is inserted at index 0, so the list
     * comes out oldest first within the newest count rows: dates 9, 8, 7 become 7, 8, 9. Paging by
     * lastDate works as in getSmsThreads, a thread id of 0 reads all threads, box type 3 rows are
     * excluded, and no rows gives null.
     */
    public ArrayList getSmsMessages(long threadId, int count, String lastdate) {
        Cursor cursor = null;
        ArrayList messageRecords = null;
        StringBuffer where = new StringBuffer();
        if (lastdate == null || lastdate.equals("") || lastdate.equals("0")) {
            where.append("1=1");
        } else {
            where.append("DATE < ").append(lastdate);
        }
        // Further conditions are appended with " and ", which works because the first part is
        // either "1=1" or a date bound.
        if (threadId != 0) {
            where.append(" and own_thread_id = ").append(threadId);
        }
        where.append(" and  box_type != 3");
        StringBuffer orderBy = new StringBuffer();
        if (count > 0) {
            orderBy.append(" LIMIT ").append(count + "");
        }
        try {
            cursor = getDatabase().query(false, "free_sms", null, where.toString(), null, null, null, "date desc", count > 0 ? count + "" : null);
            if (cursor != null) {
                if (cursor.getCount() == 0) {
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
                    // The send error code and description are carried in the record's display name
                    // and address fields.
                    ContactRecord3 cd = new ContactRecord3(id, ownThreadId, address, date, boxType, content, status, read, 2);
                    cd.setDisplayName(errorcode);
                    cd.setAddress(errordesc);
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


    /**
     * Reads VoIP calls newest first, of all types when callType is 0. With isTonghuaList true,
     * rows are grouped by SIP account (position 6): only the newest call of each account becomes
     * an entry, and the others only raise its count, so calls from one account at dates 30, 20 and
     * 10 give one entry for 30 with count 3. With it false, every row is an entry with count 1. It
     * returns null when there are no calls, and failures become BaseException.
     */
    public List getCallLogs(int callType, boolean isTonghuaList) throws BaseException {
        List list = null;
        Cursor cursor = null;
        HashMap map = null;
        try {
            String where = null;
            if (callType != 0) {
                where = "CALL_TYPE= " + callType;
            }
            cursor = getDatabase().query("ctalk_voip_calls", columnNames, where, null, null, null, "DATE desc", null);
            if (cursor != null && cursor.getCount() > 0) {
                list = new ArrayList();
                map = new HashMap();
                while (cursor.moveToNext()) {
                    // A null SIP account is a valid HashMap key, so rows without one are grouped
                    // together as well.
                    String number = cursor.getString(6);
                    // The displayed number goes through StringUtils.formatNumber, whereas
                    // getCallHistory returns the number as stored.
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
                // This runs after all rows have been read, so each entry gets its account's final
                // total rather than the count at the moment the entry was made.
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
        return list;
    }


    /**
     * Stores an outgoing or draft message. The recipients are normalized in the caller's array and
     * joined with commas into the thread address, and a thread is found or created for that exact
     * joined string. Types 3 and 4 are stored as read. Type 3 writes one row for the whole joined
     * address; any other type writes one row per recipient, all in the same thread. It returns the
     * inserted row ids, or null when there are no recipients or no thread.
     */
    public List insertOutgoingSms(String[] toNumbers, String body, int type) {
        List ret = null;
        long threadId;
        try {
            if (toNumbers == null || toNumbers.length <= 0) {
                return null;
            }
            for (int i = 0; i < toNumbers.length; i++) {
                // Writes back into toNumbers, so the caller sees the normalized numbers
                // afterwards.
                toNumbers[i] = StringUtils.normalizeNumber(toNumbers[i]);
            }
            String address = StringUtils.join(toNumbers, ",");
            // The thread key is the whole joined string, so the same recipients in another order,
            // such as "2,1" instead of "1,2", get a different thread.
            threadId = getThreadIdByAddress(address);
            if (threadId == 0) {
                try {
                    // A new thread gets this body as its snippet. insertSmsThread returns -1 on
                    // failure, and the check below turns that into a null result.
                    threadId = insertSmsThread(address, body, 0, 0);
                } catch (Exception e) {
                    Logger.e(new StringBuilder().append(TAG).append(" ").append(e.toString()).toString());
                }
            }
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
                // Neither branch updates the thread's counts or snippet.
                if (type != 3) {
                    for (String str : toNumbers) {
                        try {
                            initialValues.put("OWN_THREAD_ID", threadId);
                            initialValues.put("READ", isRead);
                            initialValues.put("DATE", System.currentTimeMillis());
                            initialValues.put("PHONE_ADDRESS", str);
                            initialValues.put("BODY", body);
                            initialValues.put("BOX_TYPE", type);
                            initialValues.put("STATUS", 2);
                            // insertOrThrow makes a failed row raise SQLException, which is logged
                            // so the remaining recipients are still tried.
                            rowId = getDatabase().insertOrThrow("free_sms", null, initialValues);
                            if (rowId != -1) {
                                ret.add(rowId);
                            }
                        } catch (SQLException e2) {
                            Logger.e(new StringBuilder().append(TAG).append(" ").append(e2.toString()).toString());
                        } finally {
                            // Cleared after each recipient so that the next row starts from empty
                            // values.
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
        return ret;
    }

    /**
     * Appends one backup log row. The numbers are concatenated into the statement and only the
     * result text is bound; a null result is stored as the text "null". A SQLException is logged,
     * not thrown.
     */
    public void writeContactsBackupLog(int _opts, String _result, int _local_add, int _local_update, int _local_del, long opts_time) {
        try {
            String query = "insert into contacts_backup_log(OPTS, RESULT, LOCAL_ADD, LOCAL_UPDATE, LOCAL_DEL, OPTS_TIME) values(" + _opts + ",?," + _local_add + "," + _local_update + "," + _local_del + "," + opts_time + ")";
            Logger.debug(new StringBuilder().append(TAG).append(":").append(query).toString());
            getDatabase().execSQL(query, new Object[]{String.valueOf(_result)});
        } catch (SQLException e) {
            Logger.e(new StringBuilder().append(TAG).append(" ").append(e.toString()).toString());
        }
    }

    /**
     * Deletes one thread row by id; its messages in free_sms stay, and deleteSmsByThreadIds
     * removes those.
     */
    public void deleteSmsThread(long threadId) {
        try {
            String sql = "delete from free_sms_threads where ID=" + threadId;
            getDatabase().execSQL(sql);
        } catch (SQLException e) {
            Logger.e(new StringBuilder().append(TAG).append(" ").append(e.toString()).toString());
        }
    }








	/**
	 * Copies the non-empty fields of a registration result onto the user_reg_table row with an
	 * update that has no clause, so every row changes, and nothing is written when the table is
	 * empty; saveUserRegistration2 is the method that creates the row. Only SQLException is
	 * caught, so a null result throws a NullPointerException to the caller.
	 */
	public void saveUserRegistration(ActiveActionResult result) {
		ContentValues values = null;
		try {
			values = new ContentValues();
			if (!StringUtils.isEmpty(result.getAppServerIp())) {
				values.put("APPSERVERIP",
						result.getAppServerIp());
			}
			if (!StringUtils.isEmpty(result.getAppServerUdpPort())) {
				values.put("APPSERVERUDPPORT",
						result.getAppServerUdpPort());
			}
			if (!StringUtils.isEmpty(result.getAppServerTcpPort())) {
				values.put("APPSERVERTCPPORT",
						result.getAppServerTcpPort());
			}
			if (!StringUtils.isEmpty(result.getSipServerIp())) {
				values.put("SIPSERVERIP",
						result.getSipServerIp());
			}
			if (!StringUtils.isEmpty(result.getSipServerPort())) {
				values.put("SIPSERVERPORT",
						result.getSipServerPort());
			}
			if (!StringUtils.isEmpty(String.valueOf(result.getNatTimeout()))) {
				values.put("NATTIMEOUT",
						result.getNatTimeout());
			}
			if (!StringUtils.isEmpty(result.getStunServerIp())) {
				values.put("STUNSERVERIP",
						result.getStunServerIp());
			}
			if (!StringUtils.isEmpty(result.getStunServerPort())) {
				values.put("STUNSERVERPORT",
						result.getStunServerPort());
			}
			if (!StringUtils.isEmpty(result.getClientVersion())) {
				values.put("CLIENTVERSION",
						result.getClientVersion());
			}
			if (!StringUtils.isEmpty(result.getClientVersionDesc())) {
				values.put("CLIENTVERDESC",
						result.getClientVersionDesc());
			}
			if (!StringUtils.isEmpty(result.getClientUpdateTag())) {
				values.put("CLIENTUPDATETAG",
						result.getClientUpdateTag());
			}

			if (!StringUtils.isEmpty(result.getFreeSmsDesc())) {
				values.put("FREESMSDESC",
						result.getFreeSmsDesc());
			}

			if (!StringUtils.isEmpty(result.getFreeSmsNum())) {
				values.put("FREESMSNUM",
						result.getFreeSmsNum());
			}
			if (!StringUtils.isEmpty(result.getDownloadAddr())) {
				values.put("DOWNLOADADDR",
						result.getDownloadAddr());
			}
			if (!StringUtils.isEmpty(result.getClientPassword())) {
				values.put("CLIENTPASSWD",
						result.getClientPassword());
			}
			if (!StringUtils.isEmpty(result.getMdn())) {
				values.put("MDN", result.getMdn());
			}
			if (!StringUtils.isEmpty(result.getUserPassword())) {
				values.put("USERPASSWD",
						result.getUserPassword());
			}
			if (!StringUtils.isEmpty(result.getSmsVerifyCode())) {
				values.put("SMSVERIFYCODE",
						result.getSmsVerifyCode());
			}
			if (!StringUtils.isEmpty(result.getInviteMsg())) {
				values.put("INVITEMSG",
						result.getInviteMsg());
			}
			if (!StringUtils.isEmpty(result.getMaxQunfaNum())) {
				values.put("MAXQUNFANUM",
						result.getMaxQunfaNum());
			}
			// CALLCHARGE is written here but not by saveUserRegistration2.
			if (!StringUtils.isEmpty(result.getCallCharge())) {
				values.put("CALLCHARGE",
						result.getCallCharge());
			}

			getDatabase().update("user_reg_table", values, null, null);
		} catch (SQLException e) {
			Logger.error(e.toString());
		} finally {
			if (values != null) {
				values.clear();
			}
		}
	}

	/**
	 * Applies stored contact states to a contact and its members with one IN query over the
	 * members' numbers. Rows are processed in the order the cursor returns them. Status 2 on any
	 * member sets the contact to 2, and status 1 sets the contact and the member to 1 only while
	 * the contact is not already 2, so rows (A,1), (B,2), (C,1) leave the contact at 2 and C's
	 * member status untouched. A photo tag of 1, signatures and SIP accounts are copied as well,
	 * and the contact keeps the first non-empty SIP account.
	 */
	public void loadContactStates(final Contact contact) {
		if (null == contact || null == contact.getMembers()) {
			return;
		}
		Cursor cursor = null;
		try {
			// The placeholder count and the argument array both come from the same member list, so
			// they match; extractValues also clears each member's sender at this point.
			String selection = buildPhoneInClause(contact.getMembers().size());
			String[] selectionArgs = extractValues(contact.getMembers());
			cursor = getDatabase().query(
					"contact_state",
					new String[] {"PHONE_NUM",
							"STATUS",
							"PHOTO_TAG",
							"SIGNATURE",
							"PRIVILEGE_BLUE",
							"SIPACCOUNT"  }, selection,
					selectionArgs, null, null, null);

			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					String phoneNumber = cursor.getString(0);
					int status = cursor.getInt(1);
					int photoTag = cursor.getInt(2);
					String signature = cursor.getString(3);
					String permission = cursor.getString(4);
					String sipAccount = cursor.getString(5);
					if (contact != null) {
						if (2 == status) {
							contact.setStatus("2");
							contact.setMemberStatus(phoneNumber, "2");
						} else if (1 == status) {
							if (!"2".equals(contact.getStatus())) {
								contact.setStatus("1");
								contact.setMemberStatus(phoneNumber,  "1");
							}
						}
						if (1 == photoTag) {
							contact.setPhotoTag("1");
						}
						if (null != signature) {
							contact.setMemberSignature(phoneNumber, signature);
						}
						if (null != permission) {
							String p = contact.getPrivilege();
							if (p == null) {
								contact.setPrivilege(permission);
							} else {
								// A contact whose privilege already equals "1110111111" keeps it;
								// any other value, or a missing one, is replaced by the member's
								// privilege.
								if (!p.equals("1110111111")) {
									contact.setPrivilege(permission);
								}
							}
						}
						if (!StringUtils.isEmpty(sipAccount)) {
							if (StringUtils.isEmpty(contact.getSipAccount())) {
								contact.setSipAccount(sipAccount);
							}
							contact.setMemberSipAccount(phoneNumber, sipAccount);
						}
						
					}
					
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	

	/**
	 * Replaces all banner rows: the table is emptied first, and then one row is inserted per
	 * non-null item. Each row carries the created time, the media's title in UPDATED_TIME,
	 * category in START_TIME, tag in END_TIME and url in SHOW_FLAG, and the item's second, first
	 * and extra in IMG_LINK, IMG_URL and IMG_PATH. With no items the table is simply left empty,
	 * and only SQLException is caught.
	 */
	public void insertBannerInfo(MediaInfo media) {
		ArrayList<StringPair> params = null;
		try {
			deleteBannerLocalInfo();
			StringBuffer sql = new StringBuffer("insert into banner_local_info");
			sql.append("(CREATED_TIME, UPDATED_TIME, START_TIME, END_TIME, SHOW_FLAG, IMG_LINK, IMG_URL, IMG_PATH) ");
			sql.append("values(?,?,?,?,?,?,?,?)");
			// Formatted once, so all rows written by this call share the same created time.
			String createdTime = DateFormatter.formatNow(DateFormatter.DEFAULT_PATTERN);
			params = media.getItems();
			if (params != null && params.size() > 0) {
				for (final StringPair param : params) {
					if (null != param) {
						Logger.debug(TAG + ":" + sql.toString());
						getDatabase().execSQL(sql.toString(), new Object[] { createdTime,
								media.getTitle(), media.getCategory(), media.getTag(),
								media.getUrl(), param.second, param.first, param.extra });
					}
				}
			}
		} catch (final SQLException e) {
			e.printStackTrace();
			Logger.error(TAG + " " + e.toString());
		}
	}

	/**
	 * 保存联系人状态信息
	 * 
	 * @param contactState
	 */
	public void saveContactState(MessageInfo contactState) {
		// Saves a contact's state by deleting any existing row for the normalized number and
		// inserting a fresh one, falling back to an update when the insert returns -1. Because the
		// row is recreated, columns not set here, such as ACCOUNT_PHOTO and UPDATE_PHOTO_TIME from
		// updateContactPhoto, are not carried over. Invalid numbers are ignored, and a non-numeric
		// status or photo tag fails parseInt, which is logged and saves nothing.
		ContentValues values = null;
		if (PhoneNumberChecker.isValid(contactState.getId())) {
			try {
				values = new ContentValues();
				
				String phoneNumber = StringUtils.normalizePhoneNumber(contactState.getId());
				values.put("PHONE_NUM", phoneNumber);
				if (null != contactState.getTitle()) {
					values.put("STATUS",
							Integer.parseInt(contactState.getTitle()));
				}
				// An empty photo tag is skipped as well as a null one, because parseInt would
				// reject it.
				if (null != contactState.getAddress() && contactState.getAddress().length() > 0) {
					values.put("PHOTO_TAG",
							Integer.parseInt(contactState.getAddress()));
				}
				if (null != contactState.getDate()) {
					values.put("SIGNATURE",
							contactState.getDate());
				}

				// The delete happens while the values are still being filled in; the later insert
				// is what stores them.
				if (hasContactState(phoneNumber)) {
					deleteContactState(phoneNumber);
				}
				if (null != contactState.getThreadId()) {
					values.put("BACKGROUND",
							contactState.getThreadId());
				}
				if (null != contactState.getType()) {
					values.put("PRIVILEGE_BLUE",
							contactState.getType());
				}
				if (null != contactState.getStatus()) {
					values.put("BG_URL",
							contactState.getStatus());
				}
				if(!StringUtils.isEmpty(contactState.getExtra())){
					values.put("SIPACCOUNT",
							contactState.getExtra());
				}
				
				if(!StringUtils.isEmpty(contactState.getState())){
					values.put("ONLINE",
							contactState.getState());
				}
				// insert returns -1 instead of throwing when it fails, and that return value is
				// what selects the update.
				if (getDatabase().insert("contact_state",
						null, values) == -1) {
					getDatabase().update("contact_state",
							values, "PHONE_NUM=?", new String[] { phoneNumber });
				}
			} catch (final Exception e) {
				Logger.error(TAG + " " + e.toString());
			} finally {
				if (null != values) {
					values.clear();
				}
			}
		}
	}

	/**
	 * Writes photo bytes and their content id into the state row, and releases the attachment
	 * afterwards even when the update fails. A null attachment throws inside the try, the
	 * exception is printed, and nothing is released.
	 */
	public void savePhoto(String phoneNumber, AttachmentData data) {
		try {
			updateContactPhoto(phoneNumber, data.getData(), data.getContentId());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != data) {
				data.release();
			}
		}
	}

	public void updateContactPhoto(String phoneNumber, byte[] data,
			String updatePhotoTime) {
		// Update only: when the number has no contact_state row yet, nothing is stored, so
		// saveContactState must have run first. A leading +86 is stripped, and the photo time is
		// kept in UPDATE_PHOTO_TIME, which updateChangedContacts compares.
		if (PhoneNumberChecker.isValid(phoneNumber)) {
			ContentValues values = null;
			String pn = phoneNumber;
			if (pn.startsWith("+86")) {
				pn = pn.substring(3, pn.length());
			}
			String whereClause = "PHONE_NUM=?";
			String[] whereArgs = { pn };
			try {
				values = new ContentValues();
				values.put("PHONE_NUM", pn);
				if (null != data) {
					values.put("ACCOUNT_PHOTO", data);
				}
				if (null != updatePhotoTime) {
					values.put("UPDATE_PHOTO_TIME", updatePhotoTime);
				}
				getDatabase().update("contact_state",
						values, whereClause, whereArgs);
			} catch (Exception e) {
				Logger.error(TAG + " " + e.toString());
			} finally {
				if (null != values) {
					values.clear();
				}
			}
		}
	}

	/**
	 * After account registered, update accountinfo table.
	 * 
	 * @param displayName
	 * @param photo
	 * @param accountId
	 * @param udid
	 * @throws SQLException
	 */
	public void saveAccountDetails(final String displayName,
			final byte[] photo, final String accountId, final String udid) {
		// Builds a CallItem from the sign-up values and saves it through saveAccount: accountId
		// goes to the IMSI, and udid goes to the account number used as the account row key. Any
		// SQLException is replaced by one with a fixed message, and the item is released
		// afterwards in either case.
		CallItem account = null;
		if (null == displayName) {
			throw new SQLException("update accountinfo  error after active!");
		}
		try {
			account = new CallItem();
			account.setDisplayName(displayName);
			// The account's rows are kept under its number, which the caller (sign-up) passes first.
			account.setLabel(displayName);
			if (accountId != null) {
				account.setImsi(accountId);
			}
			if (photo != null) {
				account.setPhoto(photo);
			}
			if (udid != null) {
				account.setAccountNum(udid);
			}
			saveAccount(account);
		} catch (SQLException e) {
			throw new SQLException("update accountinfo  error after active!");
		} finally {
			if (account != null) {
				account.release();
			}
		}
	}

	/**
	 * Updates the status of each non-null record through updateSmsStatus; a null list does
	 * nothing, and individual failures are handled there.
	 */
	public void saveList(ArrayList<SmsRecord> list) {
		if (list != null) {
			for (SmsRecord sms : list) {
				if (sms != null) {
					updateSmsStatus(sms);
				}
			}
		}
	}

	/**
	 * 保存帐号信息到数据库
	 * 
	 * @param callItem
	 */
	public synchronized void saveAccount(CallItem callItem) {
		// Upserts the account row and then rewrites the detail rows through updateAccountInfo. The
		// row key is the account number when it is set, otherwise the label, so a label of "123"
		// with no account number keys the row as "123". Only non-null fields are written, so the
		// update keeps the existing values of the rest; when no row matches, the same values are
		// inserted. Any failure, including the null-label check in updateAccountInfo, is rethrown
		// as SQLException with its message.
		if (null == callItem) {
			throw new SQLException("accountinfo is null.");
		}
		ContentValues values = null;
		try {
			values = new ContentValues();
			// The account's number: getAccount gives it back as the label.
			final String udid = callItem.getAccountNum() != null ? callItem.getAccountNum() : callItem.getLabel();
			final String whereClause = "ACCOUNT_NUM=?";
			// A null key is bound as an empty string because a null bind argument is not accepted;
			// such an update can only match a row whose ACCOUNT_NUM is the empty string.
			final String[] whereArgs = { null == udid ? "" : udid };
			if (null != callItem.getPhoto()) {
				values.put("ACCOUNT_PHOTO",
						callItem.getPhoto());
			}
			if (null != callItem.getDisplayName()) {
				values.put("DISPLAYNAME",
						callItem.getDisplayName());
			}
			if (null != callItem.getImsi()) {
				values.put("IMSI", callItem.getImsi());
			}
			if (null != callItem.getPhotoTag()) {
				values.put("PHOTOTAG",
						callItem.getPhotoTag());
			}
			
			if (null != udid) {
				values.put("ACCOUNT_NUM", udid);
			}
			// values is assigned above, so only its size matters here; an item with no fields at
			// all skips the account row but still has its details rewritten.
			if (null != values && values.size() > 0) {
				if (getDatabase().update(
						"xmessenger_account_table", values,
						whereClause, whereArgs) == 0) {
					getDatabase().insert(
							"xmessenger_account_table", null,
							values);
				}
			}
			// Runs even when the account row was not touched, and it uses the item's lists, which
			// the insert helpers then empty.
			updateAccountInfo(callItem);
		} catch (final Exception e) {
			throw new SQLException(e.getMessage());
		} finally {
			if (null != values) {
				values.clear();
			}
		}
	}

	/**
	 * 保存好友信息到数据库
	 * 
	 * @param contact
	 */
	public void saveContact(ContactMember contact) {
		// A null old phone makes the delete a no-op, so a member without one is simply inserted
		// again.
		if (null == contact) {
			throw new SQLException("XContact  contact is null.");
		}
		try {
			// Replaces the member by its old phone: delete then insert. Any failure becomes SQLException
			// carrying only the message.
			deleteContactMember(contact.getOldPhone());
			insertContactMember(contact);
		} catch (Exception e) {
			throw new SQLException(e.getMessage());
		}
	}
	
	/**
	 * 
	 * 插入分析数据
	 * 
	 * @param br
	 */
	public void insertBehaviourAnalysis(BehaviourRecord br) {
		// Inserts one behaviour row. Zero counts are raised to 1 on the caller's record as well as
		// in the row, so a record with count 0 and receiveCount 4 stores 1 and 4. Errors are
		// logged and ignored.
		if (null == br) {
			return;
		}
		ContentValues values = null;
		try {
			values = new ContentValues();
			// 分析类型
			values.put("DATA_TYPE", br.actionType);
			// 统计维度1
			if (br.count == 0) {
				br.count = 1;
			}
			values.put("COUNT1", br.count);
			// 统计维度2
			if (br.receiveCount == 0) {
				br.receiveCount = 1;
			}
			values.put("COUNT2", br.receiveCount);
			// 统计日期
			values.put("DATE", br.date);
			// 统计起始时间
			values.put("START_TIME", br.time);
			// 统计结束时间
			values.put("END_TIME", br.endTime);

			values.put("PHONE_NUM",br.cellNumber);
			getDatabase().insert(
					"user_behaviour_analysis", null, values);
		} catch (final Exception e) {
			Logger.error(TAG + " " + e.toString());
		} finally {
			if (null != values) {
				values.clear();
			}
		}
	}

	/**
	 * 根据联系人列表查询数据库中的联系人状态
	 * 
	 * @param circleList
	 */
	public void syncContactStates(CircleList circleList) {
		// Reads every contact_state row into a map keyed by PHONE_NUM. It then walks each contact
		// in the list and each member whose content matches a key, copying signature, status,
		// online state and SIP account onto the member. Contact-level status follows
		// loadContactStates: 2 wins and 1 only applies while the contact is not 2, though here the
		// member still gets "1" in that case. The contact takes the first non-empty online state
		// and SIP account it meets, and errors are printed.
		Cursor cursor = null;
		Map<String, MessageInfo> stateMap = null;
		try {
			cursor = getDatabase().query(
					"contact_state",
					new String[] { "PHONE_NUM", "STATUS" ,
							"PHOTO_TAG",
							"SIGNATURE",
							"PRIVILEGE_BLUE",
							"SIPACCOUNT",
							"ONLINE"},
					null, null, null, null, null);
			// The lookup uses the exact text, so member contents must be in the same form as the
			// stored PHONE_NUM.
			stateMap = new HashMap<String, MessageInfo>();
			while (cursor.moveToNext()) {
				final MessageInfo messageInfo = new MessageInfo();
				messageInfo
						.setId(cursor.getString(cursor
								.getColumnIndexOrThrow("PHONE_NUM")));
				// PHOTO_TAG and STATUS are read as text here, so they are compared as strings such
				// as "1".
				messageInfo.setAddress(cursor.getString(cursor
								.getColumnIndexOrThrow("PHOTO_TAG")));
				messageInfo.setTitle(cursor.getString(cursor
						.getColumnIndexOrThrow("STATUS")));
				messageInfo.setDate(cursor.getString(cursor
								.getColumnIndexOrThrow("SIGNATURE")));
				messageInfo.setType(cursor.getString(cursor
								.getColumnIndexOrThrow("PRIVILEGE_BLUE")));
				messageInfo.setExtra(cursor.getString(cursor
						.getColumnIndexOrThrow("SIPACCOUNT")));
				messageInfo.setState((cursor.getString(cursor
						.getColumnIndexOrThrow("ONLINE"))));
				stateMap.put(messageInfo.getId(), messageInfo);
			}
			for (final Object listItem : circleList) {
				final Contact linfo = (Contact) listItem;
				if (null == linfo) {
					continue;
				}
				
				List<MessageEntry> stateItems = linfo
						.getMembers();
				if (null == stateItems) {
					continue;
				}
				for (MessageEntry state : stateItems) {
					if (null != state && null != state.getContent()) {
						MessageInfo contactState = stateMap.get(state
								.getContent());
						if (contactState == null) {
							continue;
						}
						state.setSubject(contactState.getDate());
						state.setSender(contactState.getTitle());
						state.setToken(contactState.getState());
						if ("2".equals(contactState.getTitle())) {
							linfo.setStatus("2");
							state.setSender("2");
						} else if ("1".equals(contactState.getTitle())) {
							if (!"2".equals(linfo.getStatus())) {
								linfo.setStatus("1");
							}
							state.setSender("1");
						}
						if ("1".equals(contactState.getAddress())) {
							linfo.setPhotoTag("1");
						}
						if (null != contactState.getDate()) {
							state.setSubject(contactState.getDate());
						}
						if (StringUtils.isEmpty(linfo.getOnline())) {
							if (!StringUtils.isEmpty(state.getToken())) {
								linfo.setOnline(state.getToken());
							}
						}
						if (null != contactState.getType()) {
							String p = linfo.getPrivilege();
							if(p == null){
								linfo.setPrivilege(contactState.getType());
								
							}else{
								if(!p.equals("1110111111")){
									linfo.setPrivilege(contactState.getType());
								}
							}
						}
						
						if (!StringUtils.isEmpty(contactState.getExtra())) {
							if (StringUtils.isEmpty(linfo.getSipAccount())) {
								linfo.setSipAccount(contactState.getExtra());
							}
							state.setSignature(contactState.getExtra());
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (null != stateMap) {
				stateMap.clear();
			}
		}
	}

	
	/**
	 * Inserts one call row. The remote number is normalized into PHONE_NUMBER, and the record's
	 * number goes to SIPACCOUNT, the column getCallLogs groups by and getCallHistory filters on.
	 * The display name, avatar url, phone number, email and a non-zero contact id go to HANGUP,
	 * NETWORK, VOIP_TYPE, PSTN and CALL_NUM. Null fields are left out, CALL_TYPE is always
	 * written, and failures become SQLException.
	 */
	public void insertVoipCall(ContactRecord4 voipCalls) {
		ContentValues values = null;
		if (null == voipCalls) {
			throw new SQLException("voipCalls is null.");
		}
		String phoneNumber = null;
		try {
			values = new ContentValues();
			if (null != voipCalls.getRemoteNumber()) {
				phoneNumber = StringUtils.normalizePhoneNumber(voipCalls
						.getRemoteNumber());
				
				values.put("PHONE_NUMBER",
						phoneNumber);
			}
			
			if (null != voipCalls.getDate()) {
				values.put("DATE",
						voipCalls.getDate());
			}
			
			if (null != voipCalls.getDuration()) {
				values.put("DURATION",
						voipCalls.getDuration());
			}
			
			values.put("CALL_TYPE",
					voipCalls.getCallType());
			
			if (null != voipCalls.getLocation()) {
				values.put("LOCATION",
						voipCalls.getLocation());
			}
			if(null != voipCalls.getNumber()){
				values.put("SIPACCOUNT",
						voipCalls.getNumber());
				
			}
			if(null != voipCalls.getDisplayName()){
				values.put("HANGUP",
						voipCalls.getDisplayName());
				
			}
			if(null != voipCalls.getAvatarUrl()){
				values.put("NETWORK",
						voipCalls.getAvatarUrl());
				
			}
			if(null != voipCalls.getPhoneNumber()){
				values.put("VOIP_TYPE",
						voipCalls.getPhoneNumber());
				
			}
			if(null != voipCalls.getEmail()){
				values.put("PSTN",
						voipCalls.getEmail());
				
			}
			if(0 != voipCalls.getContactId()){
				values.put("CALL_NUM",
						voipCalls.getContactId());
				
			}
			
			getDatabase().insert(
					"ctalk_voip_calls", null,
					values);
		} catch (final Exception e) {
			e.printStackTrace();
			throw new SQLException(e.getMessage());
		} finally {
			if (null != values) {
				values.clear();
			}
		}
	}








	
	
	/**
	 * Marks each id through markSmsFailed. A null array returns at once, and each id is tried even
	 * if an earlier one matched nothing.
	 */
	public void markSendFailed(String[] smsIds, String errCode, String errDesc) {
        if (smsIds == null) {
            return;
        }

        for (int i = 0; i < smsIds.length; i++) {
            markSmsFailed(smsIds[i], errCode, errDesc);
        }
    }
	
	/**
	 * Replaces the SIP configuration with a single row: blank fields are left out, the table is
	 * emptied, and the new row is inserted, so a field not sent this time does not keep its old
	 * value. The method is synchronized on the instance, and failures, including a null config,
	 * become SQLException.
	 */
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
	
	/**
	 * Saves message text. With a positive id, it updates that free_sms row's body and date, plus
	 * the address and thread when they are given, and returns whether a row changed. With no id,
	 * it splits the address on commas and stores a type-3 message through insertOutgoingSms,
	 * returning true once that call returns, whatever ids it produced. No id and no address gives
	 * false.
	 */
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

    /**
     * Deletes the messages of the given threads by building a clause such as "own_thread_id = 1 or
     * own_thread_id = 2" from the ids, which must be Long values; the trailing "or " is cut before
     * use. An empty list deletes nothing. The result is 0 in every case, and errors are printed.
     */
    public int deleteSmsByThreadIds(List threadIds) {
        try {
            Iterator iterator = threadIds.iterator();
            String where = "";
            while (iterator.hasNext()) {
                where = where + "own_thread_id = " + ((Long) iterator.next()).longValue() + " or ";
            }
            String selection = where.endsWith("or ") ? where.substring(0, where.length() - 3) : where;
            if (selection.length() == 0) return 0;
            getDatabase().delete("free_sms", selection, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Stores received messages. Each one is written as unread with box type 1 and status 2, with
     * its arrival time in SENT_DATE and the insert time in DATE, in a thread found or created for
     * its normalized address. Thread summary counts are not updated here, and a null or empty list
     * gives null.
     */
    public synchronized List saveReceivedSms(ArrayList messages) {
        if (messages == null || messages.size() == 0) {
            return null;
        }
        ContentValues values = null;
        try {
            values = new ContentValues();
            List ids = new ArrayList<>();
            // One ContentValues is reused and cleared after each row, so no column carries over
            // between messages. Messages with a null normalized address, or whose insert throws,
            // are skipped. The returned ids can therefore be fewer than the messages and need not
            // line up with them by position. A non-SmsRecord element ends the loop and returns
            // null.
            for (SmsRecord sms : (ArrayList<SmsRecord>) messages) {
                String address = StringUtils.normalizeAddress(sms.getContact());
                String body = sms.getMessage();
                String sentDate = sms.getArrivedTime();
                if (address != null) {
                    // If the thread insert fails, getOrCreateThreadId returns -1, and the message
                    // is still stored with that id.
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

    /**
     * Deletes one message by id; its thread row is left as it is.
     */
    public void deleteSmsById(long id) {
        try {
            String sql = "delete from free_sms where ID=" + id;
            getDatabase().execSQL(sql);
        } catch (SQLException e) {
            Logger.error(TAG + " " + e.toString());
        }
    }
	
	/**
	 * Writes a new registration: user_reg_table is emptied and one row is inserted with every
	 * field, nulls included, and then an account row is added with the MDN and the value from
	 * getSubscriberId2. saveUserRegistration later only updates this row. A SQLException is logged
	 * and replaced by one with no message; other failures reach the caller.
	 */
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
            getDatabase().delete("user_reg_table", null, null);
            getDatabase().insert("user_reg_table", null, map);
            
            // The account row is added with a plain insert. If the table rejects it, the exception
            // is thrown here, after the registration row has already been written.
            String sql = "insert into xmessenger_account_table(ACCOUNT_NUM, IMSI) " + "values(?,?)";
            getDatabase().execSQL(sql, new Object[] {result.getMdn(),
            									PhoneApplication.getInstance().getSubscriberId2()});
            Logger.info(TAG + ":" + sql);
            
        } catch (SQLException ex) {
            Logger.error("after active to update table error!");
            throw new SQLException();
        } finally {
            if (map != null) {
                map.clear();
            }
        }
    }

	/**
	 * Updates the state row of a valid number in place, keyed by StringUtils.formatNumber of the
	 * id. Unlike saveContactState, it leaves PHOTO_TAG and the photo columns as they are, and it
	 * does not add a row for a number that has none. Only non-null fields are written, blank SIP
	 * account and online state are skipped, and a non-numeric status is logged and nothing is
	 * written.
	 */
	public void updateContactState(MessageInfo contactState) {
        if ((contactState == null)
                || (!PhoneNumberChecker.isValidPhoneNumber(contactState
                        .getId()))) {
            return;
        }
        ContentValues values = null;
        String phoneNumber = StringUtils.formatNumber(contactState.getId());
        try {
            String where = "PHONE_NUM=? ";
            String[] whereArgs = new String[] {String.valueOf(phoneNumber)};

            values = new ContentValues();
            values.put("PHONE_NUM", phoneNumber);
            if (contactState.getTitle() != null) {
                values.put("STATUS",
                        Integer.valueOf(Integer.parseInt(contactState.getTitle())));
            }
            if (contactState.getDate() != null) {
                values.put("SIGNATURE", contactState.getDate());
            }
            if (contactState.getThreadId() != null) {
                values.put("BACKGROUND", contactState.getThreadId());
            }
            if (contactState.getType() != null) {
                values.put("PRIVILEGE_BLUE", contactState.getType());
            }
            if (contactState.getStatus() != null) {
                values.put("BG_URL", contactState.getStatus());
            }
            if (!StringUtils.isBlank(contactState.getExtra())) {
                values.put("SIPACCOUNT", contactState.getExtra());
            }
            if (!StringUtils.isBlank(contactState.getState())) {
                values.put("ONLINE", contactState.getState());
            }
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
		// Merges a record into the stored row with the same action type and date, or inserts it
		// through insertBehaviourAnalysis, which also raises zero counts to 1, when there is no
		// such row. Both keys are matched as text via String.valueOf, so a null date is looked up
		// as "null".
		if (record == null) {
			return;
		}
		String where = "DATA_TYPE=? and "
		                + "DATE=?";
		String[] whereArgs = new String[] {String.valueOf(record.actionType), String.valueOf(record.date)};
		
		Cursor cursor = null;
        ContentValues values = null;
		try{
			cursor = getDatabase().query("user_behaviour_analysis", null, where, whereArgs, null, null, null);
			if(cursor != null && cursor.getCount() > 0){
	        	values = new ContentValues();
	        	while(cursor.moveToNext()){
        			// Counts add to the stored ones, and numbers append with ";". For example,
        			// stored COUNT1 3 plus record.count 2 writes 5, and stored PHONE_NUM "A" with
        			// record.cellNumber "B" writes "A;B". The same keys are overwritten on each
        			// pass, so the update uses the values built from the last matching row.
        			int index = cursor.getColumnIndexOrThrow("COUNT1");
        			int preCount1 = cursor.getInt(index);
        			values.put("COUNT1", (preCount1 + record.count));
        			
        			index = cursor.getColumnIndexOrThrow("COUNT2");
        			int preCount2 = cursor.getInt(index);
        			values.put("COUNT2", (preCount2 + record.receiveCount));
        			
        			if(record.cellNumber != null){
        				index = cursor.getColumnIndexOrThrow("PHONE_NUM");
	        			String preNum = cursor.getString(index);
	        			StringBuilder sb = new StringBuilder();
	        			if(preNum != null){
	        				sb.append(preNum + ";");
	        			}
        				sb.append(record.cellNumber);
        				
	        			values.put("PHONE_NUM", sb.toString());
        			}
	        	}
	        	getDatabase().update("user_behaviour_analysis", values, where, whereArgs);
	        }else{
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
	
	/**
	 * Marks one message read by id and returns how many rows changed; errors give 0.
	 */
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
    
    /**
     * Sets a message's status to 0 and stores the error code and description when they are
     * non-empty. The id is bound as text, so a null id is looked up as "null". It returns the
     * number of rows changed, or 0 on SQLException.
     */
    public int markSmsFailed(String smsId, String errCode, String errDesc){

    	ContentValues values = null;
 		String where = "id=?";
 		String[] whereArgs = new String[] {String.valueOf(smsId)};
 		
        try {
            values = new ContentValues();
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
            err.getStackTrace();
        } finally {
            if (values != null) {
                values.clear();
            }
        }
        return 0;
    }
        
    /**
     * Saves a batch of incoming contact states and returns the subset that callers should act on.
     * For an entry whose address is "1", its body is the update time compared with the stored one:
     * stored "100" with incoming "100" skips the entry, while incoming "200" reports and saves it.
     * Flagged entries that already had a stored state are collected and applied again through
     * updateContactState in one transaction after the loop. A null list gives null.
     */
    public ArrayList<MessageInfo> updateChangedContacts(ArrayList<MessageInfo> contactStates) {
        if (contactStates != null) {
            ArrayList results = new ArrayList();
            ArrayList contactsUpdate = new ArrayList();
            
            for (MessageInfo state : contactStates) {
                if ("1".equals(state.getAddress())) {
                    String updateTime = state.getBody();
                    MessageInfo contactState = getInstance().getContactStateByPhone(state.getId());
                    String sUT_old = (contactState == null) ? null : contactState.getBody();
                    String sUT_new = updateTime;
                    // Added before the time check, so an entry with an unchanged time is still
                    // updated in the transaction below.
                    if (contactState != null) {
                        contactsUpdate.add(state);
                    }

                    // Unchanged update time: neither reported nor saved again
                    if ((sUT_old != null) && (sUT_old.equals(sUT_new))) {
                        Logger.info("updatetime is samed: " + updateTime);
                        continue;
                    }
                    results.add(state);
                } else if (getContactStateByPhone(state.getId()) == null) {
                    results.add(state);
                }
                // Entries whose changed flag is not "1" are still saved here; of them only a first
                // state (a number with no state yet) is reported in the result.
                saveContactState(state);
            }
            
            try {
                // updateContactState catches its own errors, so the transaction is marked
                // successful unless something outside it throws; endTransaction runs in finally
                // either way.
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

    /**
     * Deletes the members whose old phone matches any of the entries, after stripping +86,
     * together with their data rows; two numbers give "OLD_PHONE=? or OLD_PHONE=?" bound to both.
     * The data rows go first because the subquery finds them through the member rows. Null
     * contents are skipped, an all-null list deletes nothing, and failures, including a null
     * entry, become SQLException.
     */
    public void deleteContactMembers(List<MessageEntry> phoneNumber) {
        if (phoneNumber != null) {
            try {
                StringBuffer whereClause = new StringBuffer();
                ArrayList<String> whereArgs = new ArrayList<String>();
                for (int i = 0; i < phoneNumber.size(); i++) {
                    String mobile = phoneNumber.get(i)
                            .getContent();
                    if (mobile != null) {
                        if (mobile.startsWith("+86")) {
                            mobile = mobile.substring(3);
                        }
                        if (whereClause.length() != 0) {
                            whereClause.append(" or ");
                        }
                        whereClause.append("OLD_PHONE=?");
                        whereArgs.add(mobile);
                    }
                }

                if (whereClause.toString().trim().length() != 0) {
                    String[] args = whereArgs.toArray(new String[whereArgs.size()]);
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
    
    /**
     * Marks the unread messages of one thread read and returns how many changed; the thread's
     * UNREAD_COUNT is not touched.
     */
    public int markThreadRead(long threadId) {
        ContentValues values = new ContentValues();
        int count = 0;
        try {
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
    
	/**
	 * Stores a command number as the index of the number's type-12 row, replacing what
	 * insertAccountData or an earlier command left there. Only the index is set on the item, and
	 * getSpecialData reads it back.
	 */
	public void sendCommand(String phoneNumber, int command) {
		IndexedItem item = new IndexedItem();
		item.setIndex(command);
		insertOrUpdateBackground(phoneNumber, 12, item);		
	}
	
	/**
	 * Records a new order with STATUS "0"; loadAlipayOrder and hasAlipayOrder only see it after
	 * updateAlipayOrderResult sets "1". A null orders value or flow id throws first, a null user
	 * id is stored as NULL, and failures become SQLException.
	 */
	public void insertAlipayOrder(String userId, String flowId, String orders) {
        ContentValues values = null;
        if(orders == null)
        	throw new SQLException("order is null.");
        if(flowId == null)
        	throw new SQLException("flowid is null.");
        try {
            values = new ContentValues();
            values.put("USER_ID", userId);
            values.put("FLOW_ID", flowId);
            values.put("ORDERS", orders);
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
	
	 /**
	  * Saves a batch of members in one transaction. saveContact rethrows on any failure, so the
	  * first bad member, including a null one, ends the loop before setTransactionSuccessful, and
	  * endTransaction rolls the whole batch back.
	  */
	 public void saveContacts(ArrayList<ContactMember> xContacts)
	 {
		 if (xContacts == null)
			 throw new SQLException("XContact  contacts is null.");
		 
		 try {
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
	 
	 /**
	  * Returns the newest calls of one SIP account: at most limit rows when limit is positive, all
	  * of them otherwise. Numbers are returned as stored, the record type is 1, and the result is
	  * null when there are none. Failures become BaseException, and a null account is looked up as
	  * the text "null".
	  */
	 public List<CallLogEntry> getCallHistory(String sipAccount, int limit) throws BaseException
	    {	        
	        String whereClause = "SIPACCOUNT=?";
	        String[] whereArgs = new String[] {String.valueOf(sipAccount)};
	        
	        String limitStr = null;
	        if (limit > 0) {
	        	limitStr = String.valueOf(limit);
	        }
	        
        	List<CallLogEntry> records = null;
        	
        	Cursor cursor = null;
        	try{
	            cursor = getDatabase().query("ctalk_voip_calls", columnNames, whereClause, whereArgs, null, null, "DATE desc", limitStr);
	            if(cursor != null && cursor.getCount() > 0){
	            	
	            	records = new ArrayList<CallLogEntry>();
	            	while(cursor.moveToNext()){
	            		CallLogEntry callInfo = new CallLogEntry();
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




    /**
     * Loads one thread by id, including CONTACT_NAME, which getSmsThreads leaves out; it returns
     * null when the thread is missing or on SQLException.
     */
    public ExtendedMessage getSmsThread(long threadId) {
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
     * Finds the most recently updated member whose old phone matches any entry, stripping +86 as
     * insertContactMember does, and loads its data rows. A null list throws before the query. An
     * all-null list raises its exception inside the try, where it is printed, so the method
     * returns null, and saveContactData still runs, with null.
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
                String phoneNum = phoneList.get(i).getContent();
                if (phoneNum != null) {
                    if (phoneNum.startsWith("+86")) {
                        phoneNum = phoneNum.substring(3);
                    }

                    if (buffer.length() != 0) {
                        buffer.append(" or ");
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
            // USER_UPDATE_TIME desc puts the latest update first when several members match, and
            // only that row is read.
            cursorMember = getDatabase().query("x_contact_members", null, phoneNums.trim(), selectionArgs, null, null, orderBy);
            if (cursorMember != null && cursorMember.getCount() > 0 && cursorMember.moveToFirst()) {
                contactMember = new ContactMember();

                contactMember.setId(cursorMember.getInt(cursorMember.getColumnIndexOrThrow("ID")));
                contactMember.setOldPhone(cursorMember.getString(1));
                contactMember.setNewPhone(cursorMember.getString(2));
                contactMember.setDisplayName(cursorMember.getString(3));
                contactMember.setNickname(cursorMember.getString(4));
                contactMember.setGivenName(cursorMember.getString(5));
                contactMember.setFamilyName(cursorMember.getString(6));
                contactMember.setPrefix(cursorMember.getString(9));
                contactMember.setMiddleName(cursorMember.getString(10));
                contactMember.setSuffix(cursorMember.getString(11));
                contactMember.setRing(cursorMember.getString(12));
                contactMember.setUserUpdateTime(cursorMember.getString(14));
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
     * Stores the result of an order and sets STATUS "1", which makes the order visible to
     * loadAlipayOrder and hasAlipayOrder. A null result or flow id throws first, and failures
     * become SQLException.
     */
    public void updateAlipayOrderResult(String orderNo, String flowId, String result) {
        ContentValues val = null;
        if (result == null) {
            throw new SQLException("result is null."); //$NON-NLS-1$
        }
        if (flowId == null) {
            throw new SQLException("flowid is null."); //$NON-NLS-1$
        }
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
     * Counts the messages of a thread other than box type 3; it returns 0 when there are none or
     * on error.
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
     * Same lookup, rules and data load as findContactMember.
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
                String phoneNum = phoneList.get(i).getContent();
                if (phoneNum != null) {
                    if (phoneNum.startsWith("+86")) {
                        phoneNum = phoneNum.substring(3);
                    }

                    if (buffer.length() != 0) {
                        buffer.append(" or ");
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
                contactMember.setOldPhone(cursorMember.getString(1));
                contactMember.setNewPhone(cursorMember.getString(2));
                contactMember.setDisplayName(cursorMember.getString(3));
                contactMember.setNickname(cursorMember.getString(4));
                contactMember.setGivenName(cursorMember.getString(5));
                contactMember.setFamilyName(cursorMember.getString(6));
                contactMember.setPrefix(cursorMember.getString(9));
                contactMember.setMiddleName(cursorMember.getString(10));
                contactMember.setSuffix(cursorMember.getString(11));
                contactMember.setRing(cursorMember.getString(12));
                contactMember.setUserUpdateTime(cursorMember.getString(14));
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
     * Returns the newest box type 3 message of a thread, the kind saveSmsMessage stores for new
     * text and deleteDraftsInThread removes. The limit is 1, so the loop runs at most once, and
     * the result is null when there is none.
     */
    public ContactRecord3 getLatestSmsInThread(long threadId) {
        String where = "own_thread_id = ? and box_type = ? ";
        String[] args = new String[]{threadId + "", "3"};

        Cursor cursor = null;
        ContactRecord3 entry = null;
        try {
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
     * Inserts channel entries in one transaction, but each insert has its own catch, so a failing
     * entry is logged and skipped while the rest are still committed. Entries with empty fields
     * are already skipped without error by insertChannelInfo, and a null list throws.
     */
    public void saveChannelInfoList(ArrayList<ContactEntry3> channelInofs) {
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
            getDatabase().setTransactionSuccessful();
        } catch (Exception e1) {
            e1.printStackTrace();
            throw new SQLException(e1.getMessage());
        } finally {
            getDatabase().endTransaction();
        }
    }

    /**
     * Deletes the box type 3 messages of one thread, the rows that getLatestSmsInThread looks for.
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
     * Returns the thread id of one message, or 0 when the message does not exist or the query
     * fails.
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
     * moveToFirst followed by a break reads at most one row; the result is null when the id is
     * missing or on error.
     */
    public ContactRecord3 getSmsById(long smsId) {
        String whereClause = "id = " + smsId;
        Cursor cursor = null;
        ContactRecord3 record = null;
        try {
            cursor = getDatabase().query(false, "free_sms", null, whereClause, null, null, null, null, null);
            if (cursor != null) {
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
     * Adds a mapping row with oldId as GROUPID and newId as CGID, the same insert saveGroupMapping
     * does; errors are logged.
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
     * Sets one column, named by key, on every registration row. key must be a real column, or the
     * update fails and the failure is only logged.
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
     * Upserts a setting: it updates VALUE by name and inserts the name and value when no row
     * changed. Errors are logged without detail.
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
     * Reads one column, named by field, from the account row of a number; it returns null when
     * there is no row or the query fails.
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
     * Removes every group mapping; errors are logged.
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
     * Appends a new type-11 row instead of replacing the old one, so signatures accumulate and
     * getLatestData picks the one with the highest ID. The text is trimmed, and blank text or a
     * null number throws the checked java.sql.SQLException. deleteAccountByPhone leaves these rows
     * alone.
     */
    public void saveAccountSignature(String mdn, String signature)
            throws java.sql.SQLException {
        ContentValues val = null;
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
     * Sets one column, named by name, on every banner row and returns the number of rows changed;
     * errors give 0.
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






    /**
     * Gets mdn.
     * 得到注册登录后的手机号
     *
     * @return the mdn
     */
    public String getMdn() {
        // Returns the MDN of the first registration row, or null when there is none.
        Cursor c = null;
        try {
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
     * Deletes every stored setting (sign-out).
     */
    public void clearSettings() {
        // There is no catch here, so a database error reaches the caller as SQLException.
        getDatabase().delete("xmessenger_setting_table", null, null);
    }

    /**
     * Clear user reg.
     */
    public void clearUserReg() {
        // Empties the registration table and then clears the SIP configuration and the charge
        // types. Those two catch their own errors, but if the first delete throws, they are
        // skipped.
        try {
            Logger.debug(TAG + ":" + "delete from " + "user_reg_table");
            getDatabase().execSQL("delete from " + "user_reg_table");
            deleteSipConfig();
            deleteChargeTypes();
        } catch (SQLException e) {
            Logger.error(TAG + " " + e.toString());
        }
    }


    /**
     * Answers whether any mapping has this CGID; a query error gives false.
     */
    public boolean hasGroupMapping(String cgid) {
        Cursor cursor = null;
        try {
            cursor = getDatabase().query("group_id_mapping", null,
                    "CGID = ?", new String[]{cgid}, null, null, null);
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
        // Returns the first registration row as an ActiveActionResult, or null when the table is
        // empty or on error. The columns are named in the projection, so each must exist in the
        // table, otherwise the query fails and null is returned.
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
                    userReg.setDownloadAddr(c.getString(c.getColumnIndexOrThrow("DOWNLOADADDR")));
                    userReg.setStunServerPort(c.getString(c.getColumnIndexOrThrow("STUNSERVERPORT")));
                    userReg.setStunServerIp(c.getString(c.getColumnIndex("STUNSERVERIP")));
                    userReg.setFreeSmsNum(c.getString(c.getColumnIndex("FREESMSNUM")));
                    userReg.setSmsVerifyCode(c.getString(c.getColumnIndex("SMSVERIFYCODE")));
                    userReg.setFreeSmsDesc(c.getString(c.getColumnIndex("FREESMSDESC")));
                    userReg.setInviteMsg(c.getString(c.getColumnIndex("INVITEMSG")));
                    userReg.setMaxQunfaNum(c.getString(c.getColumnIndex("MAXQUNFANUM")));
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

    /**
     * Returns the GROUPID mapped to a CGID, taking the first match when several exist; it returns
     * null when there is none.
     */
    public String getGroupId(String cgid) {
        Cursor cursor = null;
        try {
            cursor = getDatabase().query("group_id_mapping", null,
                    "CGID = ?", new String[]{cgid}, null, null, null);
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

    /**
     * The reverse of getGroupId: returns the CGID for a GROUPID, first match only.
     */
    public String getCgidByGroupId(String grpId) {
        Cursor c = null;
        try {
            c = getDatabase().query("group_id_mapping", null,
                    "GROUPID = ?", new String[]{grpId}, null, null, null);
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
        // Deletes every thread row and then clears the account tables through clearAccounts;
        // messages in free_sms are not removed.
        try {
            getDatabase().execSQL("delete from " + "free_sms_threads");
            clearAccounts();
        } catch (SQLException e) {
            Logger.error(TAG + " " + e.toString());
        }
    }

    // 标记所有短信的已读状态
    public int markAllSmsRead() {
        // Marks every message read and returns the count. Thread UNREAD_COUNT values are left as
        // they are, so getUnreadCount is unaffected.
        int updateRow = 0;
        ContentValues values = new ContentValues();
        try {
            values.put("READ", 1);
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
    /**
     * Maps a local group id to the server's cgid.
     */
    public void saveGroupMapping(String groupId, String cgid) {
        // Inserts one mapping row; errors such as a constraint failure are logged.
        try {
            getDatabase().execSQL("insert into group_id_mapping (GROUPID, CGID) values (?, ?)",
                    new Object[]{groupId, cgid});
        } catch (SQLException e) {
            e.printStackTrace();
            Logger.error(TAG + " " + e.toString());
        }
    }

    /**
     * Removes every mapping with this CGID. SQLite column names are case-insensitive, so "cgid"
     * names the CGID column.
     */
    public void deleteGroupMapping(String cgid) {
        try {
            String sql = "delete from " + "group_id_mapping" + " where " + "cgid" + " = ?";
            Logger.debug(TAG + ":" + sql);
            getDatabase().execSQL(sql, new Object[]{cgid});
        } catch (SQLException e) {
            e.printStackTrace();
            Logger.error(TAG + " " + e.toString());
        }
    }

    /**
     * Sums UNREAD_COUNT over all threads, so it counts what the thread rows record rather than
     * rows in free_sms; errors give 0.
     */
    public int getUnreadCount() {
        int rn = 0;

        String[] columns = new String[]{"sum(unread_count)"};

        Cursor c = null;
        try {
            c = getDatabase().query("free_sms_threads", columns, null, null, null,
                    null, null);
            if (c != null && c.getCount() > 0 && c.moveToFirst()) {
                rn = c.getInt(c.getColumnIndex("sum(unread_count)"));
            }
        } catch (Exception e) {
            Logger.error(TAG + " " + e.toString());
        } finally {
            if (c != null) c.close();
        }
        return rn;
    }

    /**
     * Reads one named column from the first registration row; it returns null when there is no row
     * or the column is unknown.
     */
    public String getUserRegField(String fieldName) {
        Cursor c = null;
        try {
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

    /**
     * Counts the threads with a positive UNREAD_COUNT, so counts of 0, 2 and 5 give 2; errors give
     * 0.
     */
    public int countUnreadThreads() {
        int rn = 0;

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
        // Finds the thread whose address equals the given text exactly, so a comma-joined group
        // address must be in the same order. Only the first match is read, and null means none.
        Cursor c = null;
        StringBuffer where = new StringBuffer();

        ExtendedMessage smsThread = null;
        where.append("PHONE_ADDRESS").append(" = ?");
        try {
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
        // Returns the ID of the first thread with this exact address, or 0 when there is none, the
        // address is null, or the query throws. insertOutgoingSms and getOrCreateThreadId treat 0
        // as missing.
        if (address != null) {
            Cursor c = null;
            long threadId = 0;
            StringBuffer where = new StringBuffer();
            where.append("PHONE_ADDRESS").append(" = ? ");
            try {
                c = getDatabase().query("free_sms_threads", null,
                        where.toString(), new String[]{address}, null, null, null);
                if (c != null && c.getCount() > 0 && c.moveToFirst()) {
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
        // Lists all backup log rows as ResultRecords in table order; it returns null when the
        // table is empty or on error.
        Cursor c = null;
        try {
            c = getDatabase().query("contacts_backup_log", new String[]{"OPTS",
                    "RESULT", "LOCAL_ADD", "LOCAL_UPDATE", "LOCAL_DEL", "OPTS_TIME"}, null, null,
                    null, null, null);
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
        // A null address gives 0 without a query. Otherwise a missing thread is created with an
        // empty body, and a failed insert returns the -1 from insertSmsThread.
        long threadId = 0;
        if (address != null) {
            threadId = getThreadIdByAddress(address);
            if (threadId == 0) {
                try {
                    threadId = insertSmsThread(address, "", 0, 0);
                } catch (Exception e) {
                    Logger.error(TAG + " " + e.toString());
                }
            }

        }
        return threadId;
    }

    /**
     * Removes every backup log row; errors are logged.
     */
    public void clearBackupLog() {
        try {
            Logger.debug(TAG + ":" + "delete from " + "contacts_backup_log");
            getDatabase().execSQL("delete from " + "contacts_backup_log");
        } catch (SQLException e) {
            Logger.error(TAG + " " + e.toString());
        }
    }

}
