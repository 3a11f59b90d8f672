package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes and reads several tables through getDatabase(). Most methods log and swallow failures;
 * saveAccountDetails, saveAccount, saveContact and insertVoipCall rethrow them as the unchecked
 * SQLException.
 */
public class AccountDataDao extends CircleDao{

	public static final String TAG = AccountDataDao.class.getName();
	private static AccountDataDao instance = null;
	private String[] columnNames = { "ID", "PHONE_NUMBER", "DURATION",
			"CALL_TYPE", "DATE", "LOCATION","SIPACCOUNT" };

	public void saveUserRegistration(ActiveActionResult result) {
		ContentValues values = null;
		try {
			values = new ContentValues();
			// Only non-empty fields are put, so an empty result field keeps the value already
			// stored.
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
			if (!StringUtils.isEmpty(result.getInviteMessage())) {
				values.put("INVITEMSG",
						result.getInviteMessage());
			}
			if (!StringUtils.isEmpty(result.getMaxGroupSendNum())) {
				values.put("MAXQUNFANUM",
						result.getMaxGroupSendNum());
			}
			if (!StringUtils.isEmpty(result.getCallCharge())) {
				values.put("CALLCHARGE",
						result.getCallCharge());
			}

			// A null where clause updates every row in user_reg_table. If the table has no row,
			// nothing is stored, because update never inserts.
			getDatabase().update("user_reg_table", values, null, null);
		} catch (SQLException e) {
			Logger.error(e.toString());
		} finally {
			if (values != null) {
				values.clear();
			}
		}
	}

	public void loadContactStates(final Contact contact) {
		if (null == contact) {
			return;
		}
		Cursor cursor = null;
		try {
			// The clause and the argument array are both built from getMembers(), so the
			// placeholder count matches the argument count.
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
						// Status 2 always wins. Status 1 applies only while the contact is not
						// already "2", so row order cannot downgrade a contact from 2 to 1.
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
								// Once the contact holds exactly "1110111111", later rows never
								// replace it; any other held value is overwritten by each non-null
								// PRIVILEGE_BLUE.
								if (!p.equals("1110111111")) {
									contact.setPrivilege(permission);
								}
							}
						}
						// The contact keeps the first non-empty SIP account it sees, while each
						// member always gets its own.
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
	

	public void insertBannerInfo(MediaInfo media) {
		ArrayList<StringPair> params = null;
		try {
			// Every stored banner row is removed first. If the media has no images, the table is
			// left empty.
			deleteBannerLocalInfo();
			StringBuffer sql = new StringBuffer("insert into banner_local_info");
			sql.append("(CREATED_TIME, UPDATED_TIME, START_TIME, END_TIME, SHOW_FLAG, IMG_LINK, IMG_URL, IMG_PATH) ");
			sql.append("values(?,?,?,?,?,?,?,?)");
			String createdTime = DateFormatter.formatNow(DateFormatter.DEFAULT_PATTERN);
			params = media.getImages();
			if (params != null && params.size() > 0) {
				for (final StringPair param : params) {
					if (null != param) {
						Logger.debug(TAG + ":" + sql.toString());
						// All rows share one createdTime. Pair second goes to IMG_LINK, first to
						// IMG_URL and extra to IMG_PATH.
						getDatabase().execSQL(sql.toString(), new Object[] { createdTime,
								media.getUpdatedTime(), media.getStartTime(), media.getEndTime(),
								media.getShowFlag(), param.second, param.first, param.extra });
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
		ContentValues values = null;
		if (PhoneNumberChecker.isValid(contactState.getId())) {
			try {
				values = new ContentValues();
				
				String phoneNumber = StringUtils.normalizePhoneNumber(contactState.getId());
				values.put("PHONE_NUM", phoneNumber);
				if (null != contactState.getTitle()) {
					// A non-numeric title throws NumberFormatException; the catch below logs it
					// and nothing is stored.
					values.put("STATUS",
							Integer.parseInt(contactState.getTitle()));
				}
				if (null != contactState.getAddress() && contactState.getAddress().length() > 0) {
					values.put("PHOTO_TAG",
							Integer.parseInt(contactState.getAddress()));
				}
				if (null != contactState.getDate()) {
					values.put("SIGNATURE",
							contactState.getDate());
				}

				// The old row is deleted and a new one inserted, so columns not set here
				// (ACCOUNT_PHOTO, UPDATE_PHOTO_TIME) are lost for this number.
				if (hasContactState(phoneNumber)) {
					deleteContactState(phoneNumber);
				}
				if (null != contactState.getBackground()) {
					values.put("BACKGROUND",
							contactState.getBackground());
				}
				if (null != contactState.getType()) {
					values.put("PRIVILEGE_BLUE",
							contactState.getType());
				}
				if (null != contactState.getBgUrl()) {
					values.put("BG_URL",
							contactState.getBgUrl());
				}
				if(!StringUtils.isEmpty(contactState.getExtra())){
					values.put("SIPACCOUNT",
							contactState.getExtra());
				}
				
				if(!StringUtils.isEmpty(contactState.getState())){
					values.put("ONLINE",
							contactState.getState());
				}
				if (getDatabase().insert("contact_state",
						null, values) == -1) {
					getDatabase().update("contact_state",
							values, null, null);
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

	public void savePhoto(String phoneNumber, AttachmentData data) {
		try {
			updateContactPhoto(phoneNumber, data.getData(), data.getContentId());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs even when the update fails. A null data throws at getData(); the catch absorbs
			// that and release is skipped.
			if (null != data) {
				data.release();
			}
		}
	}

	public void updateContactPhoto(String phoneNumber, byte[] data,
			String updatePhotoTime) {
		if (PhoneNumberChecker.isValid(phoneNumber)) {
			ContentValues values = null;
			String pn = phoneNumber;
			// Only a leading "+86" is removed. The rest of the number is used as given as the
			// PHONE_NUM key.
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
				// Update only: with no contact_state row for this number, the photo is not stored.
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
		CallItem account = null;
		// Checked before any work, so nothing is written for a null name.
		if (null == displayName) {
			throw new SQLException("update accountinfo  error after active!");
		}
		try {
			account = new CallItem();
			account.setDisplayName(displayName);
			if (accountId != null) {
				account.setImsi(accountId);
			}
			if (photo != null) {
				account.setPhoto(photo);
			}
			if (udid != null) {
				account.setAccountNum(udid);
			}
			// Runs before release() in finally, so the CallItem is still intact while it is saved.
			saveAccount(account);
		} catch (SQLException e) {
			// The original message is replaced by this fixed text.
			throw new SQLException("update accountinfo  error after active!");
		} finally {
			if (account != null) {
				account.release();
			}
		}
	}

	public void saveList(ArrayList<SmsRecord> list) {
		// Null lists and null entries are skipped; each record is passed to updateSmsStatus one by
		// one.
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
		if (null == callItem) {
			throw new SQLException("accountinfo is null.");
		}
		ContentValues values = null;
		try {
			values = new ContentValues();
			final String udid = callItem.getAccountNum();
			final String whereClause = "ACCOUNT_NUM=?";
			// A null udid is matched as "", which matches rows whose ACCOUNT_NUM is '' but not
			// rows where it is NULL.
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
			
			if (null != callItem.getAccountNum()) {
				values.put("ACCOUNT_NUM",
						callItem.getAccountNum());
			}
			if (null != values && values.size() > 0) {
				// Update first; if no row has this ACCOUNT_NUM, insert it. Synchronized so two
				// callers cannot both see 0 and both insert.
				if (getDatabase().update(
						"xmessenger_account_table", values,
						whereClause, whereArgs) == 0) {
					getDatabase().insert(
							"xmessenger_account_table", null,
							values);
				}
			}
			// Runs even when no column was written because every field was null.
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
		if (null == contact) {
			throw new SQLException("XContact  contact is null.");
		}
		try {
			// Replaces the member by id: delete then insert. Any failure becomes SQLException
			// carrying only the message.
			deleteContactMember(contact.getId());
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
		if (null == br) {
			return;
		}
		ContentValues values = null;
		try {
			values = new ContentValues();
			// 分析类型
			values.put("DATA_TYPE", br.dataType);
			// 统计维度1
			if (br.count1 == 0) {
				br.count1 = 1;
			}
			values.put("COUNT1", br.count1);
			// 统计维度2
			if (br.count2 == 0) {
				br.count2 = 1;
			}
			values.put("COUNT2", br.count2);
			// 统计日期
			values.put("DATE", br.date);
			// 统计起始时间
			values.put("START_TIME", br.startTime);
			// 统计结束时间
			values.put("END_TIME", br.endTime);

			values.put("PHONE_NUM",br.phoneNumber);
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
			// Keyed by PHONE_NUM. If two rows share a number, the last one read wins.
			stateMap = new HashMap<String, MessageInfo>();
			while (cursor.moveToNext()) {
				final MessageInfo messageInfo = new MessageInfo();
				messageInfo
						.setId(cursor.getString(cursor
								.getColumnIndexOrThrow("PHONE_NUM")));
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
			for (final Contact linfo : circleList) {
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
						// Matching is exact string equality, so a member's content must be in the
						// same form as the stored PHONE_NUM.
						MessageInfo contactState = stateMap.get(state
								.getContent());
						if (contactState == null) {
							continue;
						}
						state.setSubject(contactState.getDate());
						state.setSender(contactState.getTitle());
						state.setToken(contactState.getState());
						// Same precedence as loadContactStates: "2" sticks on the contact, and "1"
						// never replaces it.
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
						// The contact takes the ONLINE value of the first matched member that has
						// one and keeps it.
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
								// Same rule as in loadContactStates: a privilege of exactly
								// "1110111111" is kept, anything else is overwritten.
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
	 * A null record throws before any write. Any other failure is printed and rethrown as
	 * SQLException, keeping only its message.
	 */
	public void insertVoipCall(VoipCallRecord voipCalls) {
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
			
			// Always written, unlike the other columns, which are left out when null.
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
			// Each getter feeds the column written beside it, for example getDisplayName() into
			// HANGUP and getEmail() into PSTN. Readers of ctalk_voip_calls see the values under
			// these column names.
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
			// A contact id of 0 leaves CALL_NUM unset.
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
}
