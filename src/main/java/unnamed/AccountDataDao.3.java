package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 账户数据数据操作类
 */
public class AccountDataDao extends CircleDao {
    public static final String TAG = AccountDataDao.class.getName();

    public String getAccountData(String mdn) throws java.sql.SQLException {
        // A null or empty mdn is rejected before any query is made.
        if (mdn == null || mdn.length() == 0) {
            throw new java.sql.SQLException("mdn is null");
        }

        Cursor cursor = null;

        try {
            String where = "PHONE_NUMBER=? and MIME_TYPE=13";
            cursor = getDatabase().query("xmessenger_account_data_table", null, where, new String[]{mdn}, null, null, null);

            // Only the first matching row's DATA is returned. Returns null when nothing matches.
            // Failures are rethrown as java.sql.SQLException.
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
        Cursor cursor = null;
        // Returns null, not an empty list, when the table has no rows or the query fails.
        ArrayList result = null;

        try {
            cursor = getDatabase().query("x_contact_members", null, null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                result = new ArrayList();
                while (cursor.moveToNext()) {
                    ContactMember member = new ContactMember();
                    // Every field except ID is read by column position. This depends on the
                    // table's column order. Positions 7, 8 and 13 are skipped.
                    member.setId(cursor.getInt(cursor.getColumnIndexOrThrow("ID")));
                    member.setName(cursor.getString(1));
                    member.setPhone(cursor.getString(2));
                    member.setMobile(cursor.getString(3));
                    member.setEmail(cursor.getString(4));
                    member.setCompany(cursor.getString(5));
                    member.setDepartment(cursor.getString(6));
                    member.setPosition(cursor.getString(9));
                    member.setAddress(cursor.getString(10));
                    member.setNote(cursor.getString(11));
                    member.setPhoto(cursor.getString(12));
                    member.setExtra(cursor.getString(14));
                    // This runs once for each member row while the cursor is still open.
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

    public ArrayList getActiveMemberPhones() {
        Cursor cursor = null;
        // Unlike getContactMembers, this returns an empty list on no rows or failure. Null
        // OLD_PHONE values are left out.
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

    public void savePrivilege(String privilege) throws java.sql.SQLException {
        // A null or empty value throws instead of clearing the stored privilege.
        if (privilege == null || privilege.length() == 0) {
            throw new java.sql.SQLException("privilege is null");
        }

        ContentValues contentValues = null;

        try {
            contentValues = new ContentValues();
            contentValues.put("DATA", privilege);
            // DATE is refreshed on every save, both update and insert, as epoch milliseconds.
            contentValues.put("DATE", System.currentTimeMillis());
            String where = "PHONE_NUMBER=? and MIME_TYPE=13";
            // Update first, then insert if no row matched. The key columns PHONE_NUMBER, MIME_TYPE
            // and DATA_TYPE are added only on the insert path. An existing row keeps its keys and
            // gets a new DATA and DATE.
            int result = getDatabase().update("xmessenger_account_data_table", contentValues, where,
                    new String[]{AppConfig.getUserInfo().getPhoneNumber()});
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
    public int countContactMembers() {
        Cursor cursor = null;
        try {
            cursor = getDatabase().query("x_contact_members", new String[]{"OLD_PHONE"}, null, null, null, null, null);
            // Returns 0 both for an empty table and for a failed query.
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

  public int deleteAllVoipCalls() throws BaseException {
		int result = 0;
		try {
			// Passing a null where clause deletes every row. The return value is the number of
			// rows removed.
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

		if (!PhoneNumberChecker.isValid(phone))
			return false;

		// Only a leading "+86" is removed here. The other contact_state lookups pass the number
		// through StringUtils.normalize instead.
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

			// Only the first matching row is read. Caller note: column values land in MessageInfo
			// fields with different names. STATUS goes to title, PHOTO_TAG to address, SIGNATURE
			// to date, BG_URL to status, ONLINE to state, and so on.
			if ((cursor != null) && (cursor.getCount() > 0)
					&& cursor.moveToFirst()) {
				contactMember = new MessageInfo();
				contactMember.setId(cursor
						.getString(cursor
								.getColumnIndexOrThrow("PHONE_NUM")));
				// STATUS and PHOTO_TAG are read as integers and passed on as their decimal
				// strings, for example 1 becomes "1".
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

	public ContactInfo2 getSipConfig() {

		Cursor cursor = null;
		ContactInfo2 contact = null;
		try {
			cursor = getDatabase().query("sip_config", null,
					null, null, null, null, null);
			// A ContactInfo2 is returned whenever the table has any row. Only the first row is
			// read. USERID goes to name14, MDN to address, VOIP_ACCOUNT to phone, and so on
			// through SUBPASSWD to position.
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
		if (StringUtils.isEmpty((CharSequence) arg))
			return null;
		Cursor cursor = null;
		MessageInfo contactMember = null;
		try {
			String where = "SIPACCOUNT=?";
			cursor = getDatabase().query(false,
					"contact_state", null, where, new String[] { arg }, null, null,
					null, null);

			// The field mapping is the same as in getContactStateByPhone. Keep the two in step.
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

		String where = "PHONE_NUM=?";
		Cursor cursor = null;
		try {
			cursor = getDatabase().query("contact_state",
					new String[] { "ACCOUNT_PHOTO",
							"PHONE_NUM" }, where,
					new String[] { StringUtils.normalize(phone) }, null,
					null, null);
			// A null ACCOUNT_PHOTO gives null. BitmapFactory also returns null when the bytes
			// cannot be decoded.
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
		List list = new ArrayList(5);
		Cursor cursor = null;
		try {
			// Grouping by TYPE collapses duplicate types into one entry. Results are sorted
			// ascending by TYPE as text.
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

	public void deleteContactMember(String phone) {
		if (phone != null) {
			try {
				// Only a leading "+86" is stripped. OLD_PHONE is matched against the bare number,
				// the same way as in resetMemberStatus.
				String oldPhone = phone.startsWith("+86") ? phone.substring(3)
						: phone;
				String where = "OLD_PHONE=?";
				// Member data rows go first because the subquery looks up IDs in
				// x_contact_members. If the member row were deleted first, the subquery would
				// match nothing and the data rows would stay.
				String sql = "delete from x_contact_members_data where MEMBER_ID in (select ID from x_contact_members where OLD_PHONE=?)";

				getDatabase().execSQL(sql, new Object[] { oldPhone });
				getDatabase().delete("x_contact_members", where,
						new String[] { oldPhone });
			} catch (Exception e) {
				// This is android.database.SQLException, which is unchecked, not the java.sql one
				// the other methods declare.
				throw new SQLException(e.getMessage());
			}
		}
	}

	public boolean hasChargeTypes() {
		boolean result = false;
		Cursor cursor = null;
		try {
			// This runs the same query as getChargeTypes, but only checks whether it returns any
			// row.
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
		try {
			getDatabase().delete("support_charge_type", null,
					null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void resetMemberStatus(String phone) {
		if (phone != null) {
			ContentValues values = null;
			try {
				String oldPhone = phone.startsWith("+86") ? phone.substring(3)
						: phone;
				String where = "OLD_PHONE=?";
				values = new ContentValues();
				// STATUS is written as the string "0". Members reset here no longer match the
				// STATUS=1 filter in getActiveMemberPhones.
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
		getDatabase().execSQL("delete from banner_local_info");
	}
}
