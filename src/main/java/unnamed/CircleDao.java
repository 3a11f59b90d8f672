/*
 * Stores and reads chat circles in local SQLite tables reached through getDatabase(). The tables
 * are circle_list_info for circles, circle_members for members with their detail rows in
 * circle_members_data (linked by MEMBER_ID), circle_message_info, circle_notice_info,
 * circle_dynamic_info and a signature table. Saving a member writes the member row first and then
 * one detail row per address, tag, name, email and so on, each with its own MIME_TYPE code;
 * loadMemberDetails maps those codes back onto the object. Batch saves and deletes run inside one
 * transaction and log and skip items that fail on their own. The trim methods keep the member,
 * notice, dynamic and message tables below fixed sizes. Failures are usually rethrown as
 * java.sql.SQLException, but some lookups return false, null or an empty list instead.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Abstract and declares no fields, so it is used through a subclass, and all of its state lives in
 * the database tables.
 */
public abstract class CircleDao extends DatabaseManager {

   /**
    * Deletes every circle row, then all messages, members with their detail rows, notices and
    * dynamics, in that order. No transaction wraps these steps, so if one delete fails, the tables
    * emptied before it stay empty. The failure then comes back as SQLException carrying the
    * original message.
    */
   public void clearCircles() throws SQLException {
      try {
         getDatabase().execSQL("delete from circle_list_info");
         this.clearMessages();
         this.clearMembers();
         this.clearNotices();
         this.clearDynamics();
      } catch (Exception e) {
         e.printStackTrace();
         throw new SQLException(e.getMessage());
      }
   }

   /**
    * Removes the circle row and then that circle's messages, members (detail rows included) and
    * notices. Dynamics and signatures are not kept per circle and are left alone. A null or empty
    * id throws before anything is deleted, and the steps are not wrapped in a transaction.
    */
   public void deleteCircle(String circleid) throws SQLException {
      if (circleid != null && circleid.length() != 0) {
         try {
            String sql = "delete from circle_list_info where CIRCLE_ID=?";
            getDatabase().execSQL(sql, new Object[]{circleid});
            this.deleteMessagesOfCircle(circleid);
            this.deleteMembersOfCircle(circleid);
            this.deleteNotices(circleid);
         } catch (Exception e) {
            e.printStackTrace();
            throw new SQLException(e.getMessage());
         }

      } else {
         throw new SQLException("circle id is null");
      }
   }

   /**
    * Update only: when no row has this CIRCLE_ID, nothing changes and no error is raised.
    * listCircles reads SHIELD back, but loadCircle does not.
    */
   public void setCircleShield(String circleid, int shield) throws SQLException {
      if (circleid != null && circleid.length() != 0) {
         ContentValues values = null;

         try {
            String whereClause = "CIRCLE_ID=?";
            values = new ContentValues();
            values.put("SHIELD", shield);
            getDatabase().update("circle_list_info", values, whereClause, new String[]{circleid});
         } catch (Exception e) {
            e.printStackTrace();
            throw new SQLException(e.getMessage());
         } finally {
            if(values!=null){
            	values.clear();
            }
         }

      } else {
         throw new SQLException("circle id is null");
      }
   }

   /**
    * A null member throws. A member whose MDN is null, empty or the literal text "null" is skipped
    * silently, and this check comes before the circle id check, so such a member with an empty
    * circle id also returns without error. Otherwise the member row is written first, and its
    * generated ID then keys every detail row.
    */
   private void insertCircleMember(DataRecord member, String circleid) throws SQLException {
      if(member == null) {
         throw new SQLException("circle member is null.");
      } else if(member.getMdn() == null || member.getMdn().length() == 0|| member.getMdn().equals("null")) {
    	 return;
      } else if(circleid != null && circleid.length() != 0) {
         ContentValues values = null;

         try {
            values = new ContentValues();
            values.put("MEMBER_MDN", member.getMdn());
            if(member.getName() != null) {
               values.put("MEMBER_NAME", member.getName());
            }

            values.put("CIRCLE_ID", circleid);
            if(member.getSignature() != null) {
               values.put("SIGNATURE", member.getSignature());
            }

            if(member.getPhotoUrl() != null) {
               values.put("PHOTO_URL", member.getPhotoUrl());
            }

            if(member.getPhotoData() != null) {
               values.put("PHOTO_DATA", member.getPhotoData());
            }

            if(member.getMemberType() != null) {
               values.put("MEMBER_TYPE", member.getMemberType());
            }

            values.put("USER_TYPE", member.getUserType());
            // Only the first entry of the name list feeds these two columns: COUNTRY takes its
            // getEmail() value and COUNTRY_CODE takes its getNote() value. An empty list or a null
            // first entry leaves both columns out.
            if(member.getNameList() != null && member.getNameList().size() > 0) {
               ContactRecord record = member.getNameList().get(0);
               if(record != null) {
                  values.put("COUNTRY", record.getEmail());
                  values.put("COUNTRY_CODE", record.getNote());
               }
            }

            // SQLiteDatabase.insert returns -1 when the row cannot be written. insertAddressData
            // checks the id before it looks at the address, so a -1 id always throws "rawContact
            // id is null" there, and the whole call ends in SQLException. Each list helper clears
            // the member's list after writing it, so the member passed in comes back with those
            // lists empty.
            long memberid = getDatabase().insert("circle_members", (String)null, values);
            this.insertAddressData("circle_members_data", memberid, member.getAddress());
            this.insertMemberTagData("circle_members_data", memberid, member.getTag());
            this.insertTypedDataList("circle_members_data", memberid, member.getTypedDataList());
            this.insertNameList("circle_members_data", memberid, member.getNameList());
            this.insertEmailList("circle_members_data", memberid, member.getEmailList());
            this.insertImList("circle_members_data", memberid, member.getImList());
            this.insertOrganizationList("circle_members_data", memberid, member.getOrganizationList());
            this.insertNoteList("circle_members_data", memberid, member.getNoteList());
            this.insertRelationList("circle_members_data", memberid, member.getRelationList());
            this.insertCustomData("circle_members_data", memberid, member.getCustomData());
         } catch (Exception e) {
            e.printStackTrace();
            throw new SQLException(e.getMessage());
         } finally {
        	 if(values!=null){
             	values.clear();
             }
         }

      } else {
         throw new SQLException("cicle id is null");
      }
   }

   /**
    * Returns true when circle_list_info has a row with both this OWNER_MDN and this CIRCLE_ID. A
    * query error gives false rather than an exception. A null MDN or an empty circle id throws,
    * but an empty MDN is allowed and simply matches nothing unless stored that way.
    * isCircleOwnedBy runs the same query but throws on errors.
    */
   public boolean isOwnerInCircle(String mdnnum, String circleid) throws SQLException {
      if(mdnnum == null) {
         throw new SQLException("mdn num id is null");
      } else if(circleid != null && circleid.length() != 0) {
         Cursor cursor = null;

         boolean exists;
         try {
            String whereClause = "OWNER_MDN=? and CIRCLE_ID=?";
            cursor = getDatabase().query("circle_list_info", (String[])null, whereClause, new String[]{mdnnum, circleid}, (String)null, (String)null, (String)null);
            // Returning from inside the try still runs the finally block, so the cursor is closed
            // on every path.
            if(cursor != null && cursor.getCount() > 0) {
               return true;
            }

            exists = false;
         } catch (Exception e) {
            e.printStackTrace();
            return false;
         } finally {
            if(cursor != null) {
               cursor.close();
            }

         }

         return exists;
      } else {
         throw new SQLException("cicle id is null");
      }
   }

   /**
    * Same pattern as isOwnerInCircle, but it checks circle_members and MEMBER_MDN. Query errors
    * also come back as false, so callers cannot tell "not a member" from "lookup failed".
    */
   public boolean isMemberInCircle(String mdnnum, String circleid) throws SQLException {
      if(mdnnum == null) {
         throw new SQLException("CirlceMember mdnnum id is null");
      } else if(circleid != null && circleid.length() != 0) {
         Cursor cursor = null;

         boolean exists;
         try {
            String whereClause = "MEMBER_MDN=? and CIRCLE_ID=?";
            cursor = getDatabase().query("circle_members", (String[])null, whereClause, new String[]{mdnnum, circleid}, (String)null, (String)null, (String)null);
            if(cursor != null && cursor.getCount() > 0) {
               return true;
            }

            exists = false;
         } catch (Exception e) {
            e.printStackTrace();
            return false;
         } finally {
            if(cursor != null) {
               cursor.close();
            }

         }

         return exists;
      } else {
         throw new SQLException("cicle id is null");
      }
   }

   /**
    * Unlike isOwnerInCircle, it rejects an empty MDN as well as a null one, and it rethrows query
    * failures as SQLException instead of returning false.
    */
   public boolean isCircleOwnedBy(String ownerMDN, String circleid) throws SQLException {
      if(ownerMDN != null && ownerMDN.length() != 0) {
         if(circleid != null && circleid.length() != 0) {
            Cursor cursor = null;

            boolean owned;
            try {
               String whereClause = "OWNER_MDN=? AND CIRCLE_ID=?";
               cursor = getDatabase().query("circle_list_info", (String[])null, whereClause, new String[]{ownerMDN, circleid}, (String)null, (String)null, (String)null);
               if(cursor != null && cursor.getCount() > 0) {
                  return true;
               }

               owned = false;
            } catch (Exception e) {
               e.printStackTrace();
               throw new SQLException(e.getMessage());
            } finally {
               if(cursor != null) {
                  cursor.close();
               }

            }

            return owned;
         } else {
            throw new SQLException("circleId id is null");
         }
      } else {
         throw new SQLException("phoneNum id is null");
      }
   }

   /**
    * The owner check runs only when the member check returns false. Because isMemberInCircle turns
    * query errors into false, an error there falls through to the owner lookup.
    */
   public boolean isCircleMemberOrOwner(String phoneNum, String circleId) throws SQLException {
      boolean mdnExist = this.isMemberInCircle(phoneNum, circleId);
      if(!mdnExist) {
         mdnExist = this.isOwnerInCircle(phoneNum, circleId);
      }

      return mdnExist;
   }

   /**
    * Runs the same owner lookup as isCircleOwnedBy but returns the answer as the string "1" or
    * "0". loadAccountMember stores that string as the member code.
    */
   private String checkCircleListFlag(String phoneNum, String circleId) throws SQLException {
      if(phoneNum != null && phoneNum.length() != 0) {
         if(circleId != null && circleId.length() != 0) {
            Cursor cursor = null;

            try {
               String whereClause = "OWNER_MDN=? AND CIRCLE_ID=?";
               cursor = getDatabase().query("circle_list_info", (String[])null, whereClause, new String[]{phoneNum, circleId}, (String)null, (String)null, (String)null);
               return cursor != null && cursor.getCount() > 0?"1":"0";
            } catch (Exception e) {
               e.printStackTrace();
               throw new SQLException(e.getMessage());
            } finally {
               if(cursor != null) {
                  cursor.close();
               }

            }
         } else {
            throw new SQLException("circleId id is null");
         }
      } else {
         throw new SQLException("phoneNum id is null");
      }
   }

   /**
    * The result is the number of member rows plus one. For example, 4 rows give 5. No rows, or a
    * query error, give 1, so the method never returns 0. updateMemberSize stores this value as
    * MEMBER_SIZE.
    */
   public int countCircleMembers(String circleid) throws SQLException {
      if(circleid != null && circleid.length() != 0) {
         Cursor cursor = null;

         try {
            String whereClause = "CIRCLE_ID=?";
            cursor = getDatabase().query("circle_members", (String[])null, whereClause, new String[]{circleid}, (String)null, (String)null, (String)null);
            if(cursor != null && cursor.getCount() > 0) {
               int count = 1 + cursor.getCount();
               return count;
            }
         } catch (Exception e) {
            e.printStackTrace();
            return 1;
         } finally {
            if(cursor != null) {
               cursor.close();
            }

         }

         return 1;
      } else {
         throw new SQLException("circle id is null.");
      }
   }

   /**
    * Upsert keyed by CIRCLE_ID: it updates first and inserts only when the update changed no row.
    * A null circle or an empty id throws. circle.release() runs in the finally block, so it is
    * called after a failed save too.
    */
   public void saveCircleInfo(ContactInfo circle) throws SQLException {
      if(circle == null) {
         throw new SQLException("circle obj is null");
      } else if(circle.getCircleId() != null && circle.getCircleId().length() != 0) {
         ContentValues values = null;

         try {
            String whereClause = "CIRCLE_ID=?";
            values = new ContentValues();
            values.put("CIRCLE_ID", circle.getCircleId());
            values.put("CIRCLE_NAME", circle.getCircleName());
            values.put("OWNER_MDN", circle.getOwnerMdn());
            values.put("OWNER_NAME", circle.getOwnerName());
            // Only the server-side member time is written here. MEMBER_RECENT_UPDATE_TIME, which
            // loadMemberRecentUpdateTime reads, stays as it was until updateMemberRecentTime sets
            // both columns.
            values.put("SERVER_MEMBER_RECENT_UPDATE_TIME", circle.getServerMemberRecentUpdateTime());
            if(circle.getIconStatus() != null && circle.getIconStatus().length() > 0) {
               values.put("ICON_STATUS", circle.getIconStatus());
            }

            // Picks the stored icon URL. When the icon status is present and not "0", the status
            // string itself is stored as ICON_URL; status "2" stores "2", for example. When the
            // status is null or "0" and no URL was given, the URL becomes the account's icon
            // prefix followed by DateFormatter.currentTime(). Otherwise the given URL is kept.
            String iconUrl = circle.getIconUrl();
            if(circle.getIconStatus() != null && !circle.getIconStatus().equals("0")) {
               iconUrl = circle.getIconStatus();
            } else if(iconUrl == null) {
               iconUrl = AppConfig.getUserInfo().getIconUrlPrefix() + DateFormatter.currentTime();
            }

            values.put("ICON_URL", iconUrl);
            // ICON_DATA is reset to an empty string on every save, whether the row is inserted or
            // updated.
            values.put("ICON_DATA", "");
            if(circle.getIconType() != null && circle.getIconType().length() > 0) {
               values.put("ICON_TYPE", circle.getIconType());
            }

            values.put("CIRCLE_DESC", circle.getCircleDesc());
            values.put("CIRCLE_NOTICE", circle.getCircleNotice());
            if(circle.getMemberSize() != null && circle.getMemberSize().length() > 0) {
               values.put("MEMBER_SIZE", circle.getMemberSize());
            }

            if(circle.getMessageCount() != null && circle.getMessageCount().length() > 0) {
               values.put("MESSAGE_COUNT", circle.getMessageCount());
            }

            if(circle.getMessageUnreadCount() != null && circle.getMessageUnreadCount().length() > 0) {
               values.put("MESSAGE_UNREAD_COUNT", circle.getMessageUnreadCount());
            }

            // CREATED_DATE is overwritten on updates as well, so it holds the time of the latest
            // save rather than the first.
            values.put("CREATED_DATE", DateFormatter.formatTime(System.currentTimeMillis()));
            // Because the same values serve both branches, an insert gets exactly the columns the
            // update would have set. Optional fields left out above are then absent from the new
            // row.
            int updated = getDatabase().update("circle_list_info", values, whereClause, new String[]{circle.getCircleId()});
            if(updated <= 0) {
               getDatabase().insert("circle_list_info", (String)null, values);
            }
         } catch (Exception e) {
            e.printStackTrace();
            throw new SQLException(e.getMessage());
         } finally {
            if(values != null) {
               values.clear();
            }

            circle.release();
         }

      } else {
         throw new SQLException("circle id is null");
      }
   }

   /**
    * Returns circles with the highest ID first, and returns null rather than an empty list when
    * the table is empty. The numeric columns are read with getInt and turned into strings, so the
    * caller sees ICON_STATUS, ICON_TYPE, MEMBER_SIZE and the message counts as text.
    */
   public ArrayList listCircles() throws SQLException {
      Cursor cursor = null;

      try {
         cursor = getDatabase().query("circle_list_info", (String[])null, (String)null, (String[])null, (String)null, (String)null, "ID desc");
         if(cursor != null && cursor.getCount() > 0) {
            ArrayList contactInfoList = new ArrayList();

            while(cursor.moveToNext()) {
               ContactInfo circle = new ContactInfo();
               circle.setCircleId(cursor.getString(cursor.getColumnIndexOrThrow("CIRCLE_ID")));
               circle.setCircleName(cursor.getString(cursor.getColumnIndexOrThrow("CIRCLE_NAME")));
               circle.setOwnerMdn(cursor.getString(cursor.getColumnIndexOrThrow("OWNER_MDN")));
               circle.setOwnerName(cursor.getString(cursor.getColumnIndexOrThrow("OWNER_NAME")));
               circle.setIconStatus(cursor.getInt(cursor.getColumnIndexOrThrow("ICON_STATUS")) + "");
               circle.setIconUrl(cursor.getString(cursor.getColumnIndexOrThrow("ICON_URL")));
               circle.setIconType(cursor.getInt(cursor.getColumnIndexOrThrow("ICON_TYPE")) + "");
               circle.setCircleDesc(cursor.getString(cursor.getColumnIndexOrThrow("CIRCLE_DESC")));
               circle.setCircleNotice(cursor.getString(cursor.getColumnIndexOrThrow("CIRCLE_NOTICE")));
               circle.setMemberSize(cursor.getInt(cursor.getColumnIndexOrThrow("MEMBER_SIZE")) + "");
               circle.setServerMemberRecentUpdateTime(cursor.getString(cursor.getColumnIndexOrThrow("SERVER_MEMBER_RECENT_UPDATE_TIME")));
               circle.setMessageNewestId(cursor.getString(cursor.getColumnIndexOrThrow("MESSAGE_NEWEST_ID")));
               circle.setMessageRecentUpdateTime(cursor.getString(cursor.getColumnIndexOrThrow("MESSAGE_RECENT_UPDATE_TIME")));
               circle.setMessageCount(cursor.getInt(cursor.getColumnIndexOrThrow("MESSAGE_COUNT")) + "");
               circle.setMessageUnreadCount(cursor.getInt(cursor.getColumnIndexOrThrow("MESSAGE_UNREAD_COUNT")) + "");
               circle.setShield(cursor.getInt(cursor.getColumnIndexOrThrow("SHIELD")));
               contactInfoList.add(circle);
            }

            return contactInfoList;
         }
      } catch (Exception e) {
         e.printStackTrace();
         throw new SQLException(e.getMessage());
      } finally {
         if(cursor != null) {
            cursor.close();
         }

      }

      return null;
   }

   /**
    * Builds one MessageRecord per member of the circle, sorted by MEMBER_NAME. The list is empty,
    * never null, when there are no rows or the query fails. The loadMessages and getMessageRecords
    * wrappers also end up here.
    */
   public ArrayList loadMembers(String circleid) throws SQLException {
      if(circleid != null && circleid.length() != 0) {
         Cursor cursor = null;
         ArrayList memberList = new ArrayList();

         try {
            String whereClause = "CIRCLE_ID=?";
            cursor = getDatabase().query("circle_members", (String[])null, whereClause, new String[]{circleid}, (String)null, (String)null, "MEMBER_NAME asc");
            if(cursor != null && cursor.getCount() > 0) {
               MessageRecord member;
               while(cursor.moveToNext()) {
                  member = new MessageRecord();
                  // Columns are read by position. loadMember reads the same positions (1, 2, 5, 6,
                  // 8, 9) into a DataRecord, so the two methods depend on the same column order in
                  // circle_members.
                  member.setTimestamp((long)cursor.getInt(0));
                  member.setSender(cursor.getString(1));
                  member.setExtra(cursor.getString(2));
                  member.setRecipient(cursor.getString(6));
                  member.setContent(cursor.getString(5));
                  member.setCode("" + cursor.getInt(8));
                  member.setState(cursor.getInt(9));
                  memberList.add(member);
               }
            }

            return memberList;
         } catch (Exception e) {
            e.printStackTrace();
            return memberList;
         } finally {
            if(cursor != null) {
               cursor.close();
            }

         }
      } else {
         throw new SQLException("circle id is null.");
      }
   }

   /**
    * Returns only the MEMBER_MDN values, in no set order. The list is empty when there are no rows
    * or the query fails.
    */
   public ArrayList loadMemberMdns(String circleid) throws SQLException {
      if(circleid != null && circleid.length() != 0) {
         Cursor cursor = null;
         ArrayList memberMDNsList = new ArrayList();

         try {
            String whereClause = "CIRCLE_ID=?";
            cursor = getDatabase().query("circle_members", new String[]{"MEMBER_MDN"}, whereClause, new String[]{circleid}, (String)null, (String)null, (String)null);
            if(cursor != null && cursor.getCount() > 0) {
               while(cursor.moveToNext()) {
                  memberMDNsList.add(cursor.getString(0));
               }
            }

            return memberMDNsList;
         } catch (Exception e) {
            e.printStackTrace();
            return memberMDNsList;
         } finally {
            if(cursor != null) {
               cursor.close();
            }

         }
      } else {
         throw new SQLException("circle id is null.");
      }
   }

   /**
    * A null MDN or an empty circle id throws. When no row matches, record stays null and
    * loadMemberDetails throws "circlemember id is null", so a missing member ends in SQLException
    * rather than a null return. Query errors inside the try are only printed and lead to the same
    * result.
    */
   public DataRecord loadMember(String mdnnum, String circleid) throws SQLException {
      if(mdnnum == null) {
         throw new SQLException("CirlceMember mdnnum id is null");
      } else if(circleid != null && circleid.length() != 0) {
         Cursor cursor = null;
         DataRecord record = null;

         try {
            String whereClause = "MEMBER_MDN=? and CIRCLE_ID=?";
            cursor = getDatabase().query("circle_members", (String[])null, whereClause, new String[]{mdnnum, circleid}, (String)null, (String)null, (String)null);
            if(cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
               record = new DataRecord();
               // ID is looked up by name because loadMemberDetails uses it to find this member's
               // detail rows. The other fields are read by position, as in loadMembers.
               record.setId((long)cursor.getInt(cursor.getColumnIndexOrThrow("ID")));
               record.setMdn(cursor.getString(1));
               record.setName(cursor.getString(2));
               record.setPhotoUrl(cursor.getString(6));
               record.setSignature(cursor.getString(5));
               record.setMemberType("" + cursor.getInt(8));
               record.setUserType(cursor.getInt(9));
            }
         } catch (Exception e) {
            e.printStackTrace();
         } finally {
            if(cursor != null) {
               cursor.close();
            }

         }

         this.loadMemberDetails("circle_members_data", record);
         // When no detail row with MIME_TYPE 7 exists, the typed list stays null, and a single
         // entry of type 1 holding the member's MDN is added. A found member therefore always has
         // at least one typed entry.
         if(record != null && record.getTypedDataList() == null) {
            record.addTypedData(new MessageEntry(1, record.getMdn()));
         }

         return record;
      } else {
         throw new SQLException("cicle id is null");
      }
   }

   /**
    * Returns MEMBER_RECENT_UPDATE_TIME for the circle. It is null when there is no row, when the
    * stored value is NULL, or when the query fails.
    */
   public String loadMemberRecentUpdateTime(String circleid) throws SQLException {
      if(circleid != null && circleid.length() != 0) {
         Cursor cursor = null;
         String updateTime = null;

         try {
            String whereClause = "CIRCLE_ID=?";
            cursor = getDatabase().query("circle_list_info", new String[]{"MEMBER_RECENT_UPDATE_TIME"}, whereClause, new String[]{circleid}, (String)null, (String)null, (String)null);
            if(cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
               updateTime = cursor.getString(0);
            }
         } catch (Exception e) {
            e.printStackTrace();
            return null;
         } finally {
            if(cursor != null) {
               cursor.close();
            }

         }

         return updateTime;
      } else {
         throw new SQLException("cicle id is null");
      }
   }

   /**
    * Writes the same time into both the local and the server member-time columns, so afterwards
    * loadMemberRecentUpdateTime returns it. An empty time or id throws, and an unknown circle is
    * left unchanged without error.
    */
   public void updateMemberRecentTime(String recenttime, String circleid) throws SQLException {
      if(circleid != null && circleid.length() != 0) {
         if(recenttime != null && recenttime.length() != 0) {
            ContentValues values = null;

            try {
               String whereClause = "CIRCLE_ID=?";
               values = new ContentValues();
               values.put("MEMBER_RECENT_UPDATE_TIME", recenttime);
               values.put("SERVER_MEMBER_RECENT_UPDATE_TIME", recenttime);
               getDatabase().update("circle_list_info", values, whereClause, new String[]{circleid});
            } catch (Exception e) {
               e.printStackTrace();
               throw new SQLException(e.getMessage());
            } finally {
               if(values != null) {
                  values.clear();
               }

            }

         } else {
            throw new SQLException("rencettime id is null");
         }
      } else {
         throw new SQLException("circle id is null");
      }
   }

   /**
    * newestId is not checked, so a null value stores NULL in MESSAGE_NEWEST_ID.
    */
   public void updateNewestMessageId(String newestId, String circleid) throws SQLException {
      if(circleid != null && circleid.length() != 0) {
         ContentValues values = null;

         try {
            String whereClause = "CIRCLE_ID=?";
            values = new ContentValues();
            values.put("MESSAGE_NEWEST_ID", newestId);
            getDatabase().update("circle_list_info", values, whereClause, new String[]{circleid});
         } catch (Exception e) {
            e.printStackTrace();
            throw new SQLException(e.getMessage());
         } finally {
            if(values != null) {
               values.clear();
            }

         }

      } else {
         throw new SQLException("circle id is null");
      }
   }

   /**
    * Only MESSAGE_RECENT_UPDATE_TIME changes. An empty time throws, just as an empty circle id
    * does.
    */
   public void updateMessageUpdateTime(String msgupdatetime, String circleid) throws SQLException {
      if(circleid != null && circleid.length() != 0) {
         if(msgupdatetime != null && msgupdatetime.length() != 0) {
            ContentValues values = null;

            try {
               String whereClause = "CIRCLE_ID=?";
               values = new ContentValues();
               values.put("MESSAGE_RECENT_UPDATE_TIME", msgupdatetime);
               getDatabase().update("circle_list_info", values, whereClause, new String[]{circleid});
            } catch (Exception e) {
               e.printStackTrace();
               throw new SQLException(e.getMessage());
            } finally {
               if(values != null) {
                  values.clear();
               }

            }

         } else {
            throw new SQLException("msgupdatetime id is null");
         }
      } else {
         throw new SQLException("circle id is null");
      }
   }

   /**
    * Without a usable msgTime (null, "" or "0"), every message of the circle is returned, newest
    * first. With msgTime "1700" only rows with MESSAGE_TIME greater than "1700" are returned. The
    * method returns null, not an empty list, when nothing matches.
    */
   public ArrayList loadNewerMessages(String circleid, String msgTime) throws SQLException {
      if(circleid != null && circleid.length() != 0) {
         Cursor cursor = null;

         try {
            String whereClause = "CIRCLE_ID=?";
            String[] whereArgs = new String[]{circleid};
            if(msgTime != null && !msgTime.equals("") && !msgTime.equals("0")) {
               whereClause = whereClause + " and MESSAGE_TIME>?";
               whereArgs = new String[]{circleid, msgTime};
            }

            cursor = getDatabase().query("circle_message_info", (String[])null, whereClause, whereArgs, (String)null, (String)null, "MESSAGE_TIME desc");
            if(cursor != null && cursor.getCount() > 0) {
               ArrayList messageList = new ArrayList();

               while(cursor.moveToNext()) {
                  ItemData record = new ItemData();
                  // Columns are read by position, and the ItemData setters mirror the getters that
                  // saveMessage writes. Changing the column order of circle_message_info shifts
                  // every field.
                  record.setLabel(cursor.getString(1));
                  record.setArea(cursor.getString(2));
                  record.setTag(cursor.getString(3));
                  record.setExtra(cursor.getString(4));
                  record.setCompany(cursor.getString(7));
                  record.setNumber(cursor.getString(8));
                  record.setAddress(cursor.getString(9));
                  record.setEmail(cursor.getString(10));
                  record.setState(cursor.getInt(15));
                  record.setLevel(cursor.getInt(16));
                  record.setSign(cursor.getString(18));
                  messageList.add(record);
               }

               return messageList;
            }
         } catch (Exception e) {
            e.printStackTrace();
            throw new SQLException(e.getMessage());
         } finally {
            if(cursor != null) {
               cursor.close();
            }

         }

         return null;
      } else {
         throw new SQLException("circle id is null");
      }
   }

   /**
    * The count text is appended to the order clause; count "20" gives "MESSAGE_TIME desc LIMIT
    * 20". With a usable msgTime only older rows are taken, so repeated calls with the oldest time
    * seen so far page backward. Without one, the newest count messages are returned. The result is
    * null when nothing matches.
    */
   public ArrayList loadOlderMessages(String circleid, String msgTime, String count) throws SQLException {
      if(circleid != null && circleid.length() != 0) {
         Cursor cursor = null;

         try {
            String whereClause = "CIRCLE_ID=?";
            String[] whereArgs = new String[]{circleid};
            if(msgTime != null && !msgTime.equals("") && !msgTime.equals("0")) {
               whereClause = whereClause + " and MESSAGE_TIME<?";
               whereArgs = new String[]{circleid, msgTime};
            }

            String fetch = "MESSAGE_TIME desc LIMIT " + count;
            cursor = getDatabase().query("circle_message_info", (String[])null, whereClause, whereArgs, (String)null, (String)null, fetch);
            if(cursor != null && cursor.getCount() > 0) {
               ArrayList messageList = new ArrayList();

               while(cursor.moveToNext()) {
                  ItemData record = new ItemData();
                  record.setLabel(cursor.getString(1));
                  record.setArea(cursor.getString(2));
                  record.setTag(cursor.getString(3));
                  record.setExtra(cursor.getString(4));
                  record.setCompany(cursor.getString(7));
                  record.setNumber(cursor.getString(8));
                  record.setAddress(cursor.getString(9));
                  record.setEmail(cursor.getString(10));
                  record.setState(cursor.getInt(15));
                  record.setLevel(cursor.getInt(16));
                  record.setSign(cursor.getString(18));
                  messageList.add(record);
               }

               return messageList;
            }
         } catch (Exception e) {
            e.printStackTrace();
            throw new SQLException(e.getMessage());
         } finally {
            if(cursor != null) {
               cursor.close();
            }

         }

         return null;
      } else {
         throw new SQLException("circle id is null");
      }
   }

   /**
    * A null MDN makes the method return without deleting or throwing. An empty MDN passes through
    * and deletes only rows stored with an empty MDN.
    */
   public void deleteMember(String mdnnum, String circleid) throws SQLException {
      if(mdnnum != null) {
         if(circleid != null && circleid.length() != 0) {
            String whereClause = "MEMBER_MDN=? and CIRCLE_ID=?";

            try {
               // Detail rows go first because the subquery finds them through the circle_members
               // rows that the next statement removes. The bind order here is circle id, then MDN,
               // to match the subquery; the delete below uses MDN, then circle id.
               String sql = "delete from circle_members_data where MEMBER_ID in (select ID from circle_members where CIRCLE_ID=? and MEMBER_MDN=?)";
               getDatabase().execSQL(sql, new Object[]{circleid, mdnnum});
               getDatabase().delete("circle_members", whereClause, new String[]{mdnnum, circleid});
            } catch (Exception e) {
               throw new SQLException(e.getMessage());
            } finally {
               if(null != null) {
                  ((ContentValues)null).clear();
               }

            }

         } else {
            throw new SQLException("cicle id is null");
         }
      }
   }

   /**
    * Runs every delete inside one transaction. A failure for one MDN is logged and skipped, and
    * the rest are still committed. An element that is not a String fails the cast outside the
    * inner try, which skips setTransactionSuccessful, so the whole batch rolls back.
    */
   public void deleteMembers(ArrayList mdnlist, String circleid) throws SQLException {
      if(mdnlist == null) {
         throw new SQLException("member id is null");
      } else if(circleid != null && circleid.length() != 0) {
         try {
            getDatabase().beginTransaction();
            Iterator iterator = mdnlist.iterator();

            while(iterator.hasNext()) {
               String mdn = (String)iterator.next();

               try {
                  this.deleteMember(mdn, circleid);
               } catch (Exception ex) {
                  ex.printStackTrace();
                  Logger.error("deleteCircleMember mdn = " + mdn + " circleid " + circleid);
               }
            }

            getDatabase().setTransactionSuccessful();
         } catch (Exception e) {
            throw new SQLException(e.getMessage());
         } finally {
            getDatabase().endTransaction();
         }

      } else {
         throw new SQLException("cicle id is null");
      }
   }

   /**
    * Same transaction pattern as deleteMembers, taking the MDN from each entry. A null entry
    * throws inside the inner try, and its catch calls getMdn() again, so that exception reaches
    * the outer catch and the whole batch rolls back.
    */
   public void deleteMembersByEvents(ArrayList memberEntries, String circleid) throws SQLException {
      if(memberEntries == null) {
         throw new SQLException("DelmemberEntry id is null");
      } else if(circleid != null && circleid.length() != 0) {
         try {
            getDatabase().beginTransaction();
            Iterator iterator = memberEntries.iterator();

            while(iterator.hasNext()) {
               DeleteMemberEntry member = (DeleteMemberEntry)iterator.next();

               try {
                  this.deleteMember(member.getMdn(), circleid);
               } catch (Exception ex) {
                  ex.printStackTrace();
                  Logger.error("deleteCircleMember mdn = " + member.getMdn() + " circleid " + circleid);
               }
            }

            getDatabase().setTransactionSuccessful();
         } catch (Exception e) {
            throw new SQLException(e.getMessage());
         } finally {
            getDatabase().endTransaction();
         }

      } else {
         throw new SQLException("cicle id is null");
      }
   }

   /**
    * Each insert is followed by trimDynamics(100), so the table never keeps more than the 100 rows
    * with the highest IDs. Trim errors are swallowed and do not fail the save.
    */
   public void saveDynamic(AccountInfo dynamicInfo) throws SQLException {
      ContentValues values = null;
      if(dynamicInfo == null) {
         throw new SQLException("dynamic obj is null");
      } else {
         try {
            values = new ContentValues();
            values.put("DYNAMIC_ID", dynamicInfo.getDynamicId());
            values.put("DY_MSG_TIME", dynamicInfo.getMsgTime());
            values.put("DY_MSG_TYPE", dynamicInfo.getMsgType());
            values.put("DY_MESSAGE", dynamicInfo.getMessage());
            values.put("CREATED_DATE", DateFormatter.formatTime(System.currentTimeMillis()));
            getDatabase().insert("circle_dynamic_info", (String)null, values);
            this.trimDynamics(100);
         } catch (Exception e) {
            e.printStackTrace();
            throw new SQLException(e.getMessage());
         } finally {
            if(values != null) {
               values.clear();
            }

         }

      }
   }
   
   /**
    * Deletes only rows with STATURE 1, the ones saveSignature writes. The STATURE 0 row that
    * loadDefaultSignature reads survives.
    */
   public void clearSignatures() throws SQLException{
	   try {
		   getDatabase().execSQL("delete from circle_account_signture_info where STATURE=1");
	   } catch (Exception e) {
           e.printStackTrace();
           throw new SQLException(e.getMessage());
	   }	  
   }
   
   /**
    * Returns every signature row of both states, with STATURE carried in the count field. The
    * result is null, not empty, when the table has no rows.
    */
   public ArrayList loadSignatures()throws SQLException{
	   
	   Cursor cursor = null;
	   
	   try {
		   cursor = getDatabase().query("circle_account_signture_info", null, null, null, null, null, null);
		   
		   if(cursor != null && cursor.getCount() > 0)
		   {
			   ArrayList list=new ArrayList();
			   
			   while (cursor.moveToNext()) {
				   NamedCounter record=new NamedCounter();
				   
				   record.setName(cursor.getString(cursor.getColumnIndexOrThrow("SIGNTURE")));
				   record.setCount(cursor.getInt(cursor.getColumnIndexOrThrow("STATURE")));
				   
				   list.add(record);
				   			
			   }
			   
			   return list;
		   }	   	   
	   } catch (Exception e) {
           e.printStackTrace();
           throw new SQLException(e.getMessage());
	   }	 finally{
		   
		   if(cursor != null)
			   cursor.close();
	   } 
	   
	   return null;
   }
   
	/**
	 * Returns the first row with STATURE 0. There is no ORDER BY, so with several such rows the
	 * choice is up to SQLite. The result is null when none exists.
	 */
	public NamedCounter loadDefaultSignature() throws SQLException {
		
		Cursor cursor=null;
				
		try {
			cursor = getDatabase().query("circle_account_signture_info", null,
					"STATURE=0", null, null, null, null);

			if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
				NamedCounter signture=new NamedCounter();
				
				signture.setName(cursor.getString(cursor.getColumnIndexOrThrow("SIGNTURE")));
				signture.setCount(cursor.getInt(cursor.getColumnIndexOrThrow("STATURE")));
				
				return signture;
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new SQLException(e.getMessage());
		} finally {
			if (cursor != null)
			{
				cursor.close();
			}
		}

		return null;
	}
   
   /**
    * The text is trimmed before both the lookup and the insert, so "  hi " is stored as "hi". When
    * a row with the same text already exists, whatever its STATURE, nothing is inserted, so text
    * equal to the default signature is never added a second time.
    */
   public void saveSignature(String signature)throws SQLException{
	   
	   if (signature == null) {
         throw new SQLException("sign obj is null");
      }
	   
	   signature=signature.trim();
	   
	   Cursor cursor = null;
	   ContentValues values = null;
	   
	   try {
                 
		   String whereClause = "SIGNTURE=?";


		   		values = new ContentValues();		
		   		values.put("SIGNTURE", signature);
		   		values.put("STATURE", 1);
		   		values.put("CREATED_DATE", DateFormatter.formatTime(System.currentTimeMillis()));
		   		
		   		cursor = getDatabase().query("circle_account_signture_info", null, whereClause, new String[]{signature}, null, null, null);
		   		
		   		if((cursor == null) || (cursor.getCount() < 1))
		   			getDatabase().insert("circle_account_signture_info", (String)null, values);
			
	   
	   } catch (Exception e) {
		   e.printStackTrace();
           throw new SQLException(e.getMessage());
      } finally {
       if(cursor != null)
       {
    	   cursor.close();
       }

       if(values != null)
       {
    	   values.clear();
       }
      }   	   
   }
   
   /**
    * String.valueOf turns null into the text "null", so a null argument deletes only rows holding
    * that text. Rows of any STATURE match, the default one included.
    */
   public void deleteSignature(String signature)throws SQLException{
	   
	   try {
	           String sql = "delete from circle_account_signture_info where SIGNTURE=?";
	           getDatabase().execSQL(sql, new Object[]{String.valueOf(signature)});
	   } catch (Exception e) {
         e.printStackTrace();
         throw new SQLException(e.getMessage());
	   }
   }

   /**
    * Returns the unread dynamics (DY_STATE 1), or null when there are none. DYNAMIC_ID is not read back.
    */
   public ArrayList loadDynamics() throws SQLException {
      Cursor cursor = null;

      try {
         cursor = getDatabase().query("circle_dynamic_info", (String[])null, "DY_STATE=?", new String[]{"1"}, (String)null, (String)null, (String)null);
         if(cursor != null && cursor.getCount() > 0) {
            ArrayList infoList = new ArrayList();

            while(cursor.moveToNext()) {
               AccountInfo dynamicInfo = new AccountInfo();
               dynamicInfo.setMsgTime(cursor.getString(cursor.getColumnIndexOrThrow("DY_MSG_TIME")));
               dynamicInfo.setMsgType(cursor.getString(cursor.getColumnIndexOrThrow("DY_MSG_TYPE")));
               dynamicInfo.setMessage(cursor.getString(cursor.getColumnIndexOrThrow("DY_MESSAGE")));
               infoList.add(dynamicInfo);
            }

            return infoList;
         }
      } catch (Exception e) {
         e.printStackTrace();
         throw new SQLException(e.getMessage());
      } finally {
         if(cursor != null) {
            cursor.close();
         }

      }

      return null;
   }

   /**
    * Sets DY_STATE to 0 on every row, so loadDynamics returns null until rows with state 1 appear
    * again.
    */
   public void resetDynamicState() throws SQLException {
      ContentValues values = null;

      try {
         values = new ContentValues();
         values.put("DY_STATE", 0);
         getDatabase().update("circle_dynamic_info", values, (String)null, (String[])null);
      } catch (Exception e) {
         e.printStackTrace();
         throw new SQLException(e.getMessage());
      } finally {
         if(values != null) {
            values.clear();
         }

      }

   }

   /**
    * Copies the ItemData getters into the message columns, with the sender MDN passed through
    * StringUtils.normalizeMdn first. No check for an existing MESSAGE_ID is made here, and
    * MESSAGE_COUNT is not updated. trimMessages, deleteMessage and updateMessageCount refresh the
    * count.
    */
   public void saveMessage(ItemData message, String circleid) throws SQLException {
      if(message == null) {
         throw new SQLException("message obj is null");
      } else if(circleid == null || circleid.length() == 0) {
    	  throw new SQLException("circle id is null");
      }

      ContentValues values = null;
      
      try {
         values = new ContentValues();
         values.put("MESSAGE_ID", message.getLabel());
         
         values.put("OWNER_MDN", StringUtils.normalizeMdn(message.getArea()));
         values.put("MEMBER_NAME", message.getTag());
         
         values.put("PHOTO_URL", message.getExtra());
         values.put("CIRCLE_ID", circleid);
         values.put("MESSAGE", message.getCompany());
         values.put("MESSAGE_TIME", message.getNumber());
         values.put("PIC_URL", message.getAddress());
         values.put("THUMB_URL", message.getEmail());
         values.put("PIC_TYPE", message.getUrl());
         values.put("PIC_MD5", message.getAvatarUrl());
         values.put("PIC_SIZE", message.getRemark());
         values.put("READ_OR", message.getState());
         values.put("SEND_OR", message.getLevel());
         values.put("CREATED_DATE", DateFormatter.formatTime(System.currentTimeMillis()));
         values.put("MID_URL", message.getSign());
         getDatabase().insert("circle_message_info", (String)null, values);
      } catch (Exception e) {
         e.printStackTrace();
         throw new SQLException(e.getMessage());
      } finally {
         if(values != null) {
            values.clear();
         }

      }

   }

   /**
    * Saves every message in one transaction. A message that fails on its own is logged and
    * skipped, and the others are committed. An element that is not an ItemData fails the cast
    * outside the inner try and rolls the whole batch back.
    */
   public void saveMessages(ArrayList messageList, String circleid) throws SQLException {
      if(messageList == null) {
         throw new SQLException("CircleMsgInfoEntry list obj is null");
      } else if(circleid != null && circleid.length() != 0) {
         try {
            getDatabase().beginTransaction();
            Iterator iterator = messageList.iterator();

            while(iterator.hasNext()) {
               ItemData message = (ItemData)iterator.next();

               try {
                  this.saveMessage(message, circleid);
               } catch (Exception ex) {
                  ex.printStackTrace();
                  Logger.error("saveCircleTextMessageList " + message + " circleId " + circleid);
               }
            }

            getDatabase().setTransactionSuccessful();
         } catch (Exception e) {
            e.printStackTrace();
            throw new SQLException(e.getMessage());
         } finally {
            getDatabase().endTransaction();
         }

      } else {
         throw new SQLException("circle id is null");
      }
   }

   /**
    * A null notice or a null circle id returns silently, while an empty id is accepted. When the
    * same notice text already exists for the circle, that row's owner and CREATED_DATE are
    * refreshed and NOTICE_FLAG is left as it was. Only a new text is inserted, and only then is
    * the circle trimmed to its 50 newest notices.
    */
   public void saveCircleNotice(String circleid, String mdn, String notice) throws SQLException {
      if(notice != null && circleid != null) {
         ContentValues values = null;

         try {
            String whereClause = "CIRCLE_ID=? and NOTICE=?";
            values = new ContentValues();
            values.put("CIRCLE_ID", circleid);
            values.put("OWNER_MDN", mdn);
            values.put("NOTICE", notice);
            values.put("CREATED_DATE", DateFormatter.formatTime(System.currentTimeMillis()));
            int updated = getDatabase().update("circle_notice_info", values, whereClause, new String[]{circleid, notice});
            if(updated <= 0) {
               getDatabase().insert("circle_notice_info", (String)null, values);
               this.trimNotices(circleid, 50);
            }
         } catch (Exception e) {
            e.printStackTrace();
            throw new SQLException(e.getMessage());
         } finally {
            if(values != null) {
               values.clear();
            }

         }

      }
   }

   /**
    * Takes the row that sorts first by CREATED_DATE descending, as the stored text compares. It
    * returns null when the circle has no notices.
    */
   public CircleCache loadNotice(String circleid) throws SQLException {
      if(circleid != null && circleid.length() != 0) {
         Cursor cursor = null;

         try {
            String whereClause = "CIRCLE_ID=?";
            cursor = getDatabase().query("circle_notice_info", (String[])null, whereClause, new String[]{circleid}, (String)null, (String)null, "CREATED_DATE desc");
            if(cursor != null && cursor.getCount() > 0) {
               if(cursor.moveToFirst()) {
                  CircleCache cirnotice=new CircleCache();
                  
                  cirnotice.setId(cursor.getInt(cursor.getColumnIndexOrThrow("ID")));
                  cirnotice.setCircleId(circleid);
                  cirnotice.setNotice(cursor.getString(cursor.getColumnIndexOrThrow("NOTICE")));
                  cirnotice.setNoticeFlag(cursor.getInt(cursor.getColumnIndexOrThrow("NOTICE_FLAG")));
                  return cirnotice;
               }

               return null;
            }
         } catch (Exception e) {
            e.printStackTrace();
            throw new SQLException(e.getLocalizedMessage());
         } finally {
            if(cursor != null) {
               cursor.close();
            }

         }

         return null;
      } else {
         throw new SQLException("circle id is null");
      }
   }

   /**
    * The int id is placed straight into the where clause. An id that matches no row changes
    * nothing and raises no error.
    */
   public void markNoticeRead(int noticeid) throws SQLException {
      ContentValues values = null;

      try {
         String whereClause = "ID" + "=" + noticeid;
         values = new ContentValues();
         values.put("NOTICE_FLAG", 0);
         getDatabase().update("circle_notice_info", values, whereClause, null);
      } catch (Exception e) {
         e.printStackTrace();
         throw new SQLException(e.getMessage());
      } finally {
         if(values != null) {
            values.clear();
         }

      }

   }

   /**
    * Update only: a circle that is not stored yet is not inserted. Unlike saveCircleInfo, ICON_URL
    * is written exactly as given, null included. CREATED_DATE and the server member time are not
    * touched, and release() is not called.
    */
   public void updateCircleInfo(ContactInfo circle) throws SQLException {
      if(circle == null) {
         throw new SQLException("circle obj is null");
      } else if(circle.getCircleId() != null && circle.getCircleId().length() != 0) {
         ContentValues values = null;

         try {
            String whereClause = "CIRCLE_ID=?";
            values = new ContentValues();
            values.put("CIRCLE_NAME", circle.getCircleName());
            values.put("OWNER_MDN", circle.getOwnerMdn());
            values.put("OWNER_NAME", circle.getOwnerName());
            if(circle.getIconStatus() != null && circle.getIconStatus().length() > 0) {
               values.put("ICON_STATUS", circle.getIconStatus());
            }

            values.put("ICON_URL", circle.getIconUrl());
            if(circle.getIconType() != null && circle.getIconType().length() > 0) {
               values.put("ICON_TYPE", circle.getIconType());
            }

            values.put("CIRCLE_DESC", circle.getCircleDesc());
            values.put("CIRCLE_NOTICE", circle.getCircleNotice());
            if(circle.getMemberSize() != null && circle.getMemberSize().length() > 0) {
               values.put("MEMBER_SIZE", circle.getMemberSize());
            }

            if(circle.getMessageCount() != null && circle.getMessageCount().length() > 0) {
               values.put("MESSAGE_COUNT", circle.getMessageCount());
            }

            if(circle.getMessageUnreadCount() != null && circle.getMessageUnreadCount().length() > 0) {
               values.put("MESSAGE_UNREAD_COUNT", circle.getMessageUnreadCount());
            }

            getDatabase().update("circle_list_info", values, whereClause, new String[]{circle.getCircleId()});
         } catch (Exception e) {
            e.printStackTrace();
            throw new SQLException(e.getMessage());
         } finally {
            if(values != null) {
               values.clear();
            }

         }

      } else {
         throw new SQLException("circle id is null");
      }
   }

   /**
    * Checks run in the order circle id, photo, MDN, and each failure throws its own message. An
    * empty byte array is refused, so PHOTO_DATA cannot be cleared through this method.
    */
   public void updateMemberPhoto(byte[] photo, String circleid, String mdn) throws SQLException {
      if(circleid != null && circleid.length() != 0) {
         if(photo != null && photo.length != 0) {
            if(mdn != null && mdn.length() != 0) {
               ContentValues values = null;

               try {
                  String whereClause = "CIRCLE_ID=? and MEMBER_MDN=?";
                  values = new ContentValues();
                  values.put("PHOTO_DATA", photo);
                  getDatabase().update("circle_members", values, whereClause, new String[]{circleid, mdn});
               } catch (Exception e) {
                  e.printStackTrace();
                  throw new SQLException(e.getMessage());
               } finally {
                  if(values != null) {
                     values.clear();
                  }

               }

            } else {
               throw new SQLException("mdn id is null");
            }
         } else {
            throw new SQLException("icon id is null");
         }
      } else {
         throw new SQLException("circle id is null");
      }
   }

   /**
    * Returns null when no row exists, when PHOTO_DATA is NULL, or when the query fails.
    * BitmapFactory.decodeByteArray also returns null for bytes it cannot decode.
    */
   public Bitmap loadMemberPhoto(String circleid, String mdn) throws SQLException {
      if(circleid != null && circleid.length() != 0) {
         if(mdn != null && mdn.length() != 0) {
            String whereClause = "CIRCLE_ID=? and MEMBER_MDN=?";
            Cursor cursor = null;

            try {
               cursor = getDatabase().query("circle_members", new String[]{"PHOTO_DATA"}, whereClause, new String[]{circleid, mdn}, (String)null, (String)null, (String)null);
               if(cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                  byte[] photoBitmap = cursor.getBlob(0);
                  return BitmapFactory.decodeByteArray(photoBitmap, 0, photoBitmap.length);
               }

               Logger.debug("[queryCircleMemberPhotoByCircleIdmdn] can\'t load circle member [" + mdn + "] photo.");
               return null;
            } catch (Exception e) {
               e.printStackTrace();
               return null;
            } finally {
               if(cursor != null) {
                  cursor.close();
               }

            }
         } else {
            throw new SQLException("mdn id is null");
         }
      } else {
         throw new SQLException("circle id is null");
      }
   }

   public void resetUnreadCount(String circleid) throws SQLException {
      if(circleid != null && circleid.length() != 0) {
         ContentValues values = null;

         try {
            String whereClause = "CIRCLE_ID=?";
            values = new ContentValues();
            values.put("MESSAGE_UNREAD_COUNT", 0);
            getDatabase().update("circle_list_info", values, whereClause, new String[]{circleid});
         } catch (Exception e) {
            e.printStackTrace();
            throw new SQLException(e.getMessage());
         } finally {
            if(values != null) {
               values.clear();
            }

         }

      } else {
         throw new SQLException("circle id is null");
      }
   }

   /**
    * Writes one detail row with MIME_TYPE 20, which loadMemberDetails reads back into setTag. The
    * id check comes before the null-tag check, so a negative id throws even when the tag is null.
    */
   protected void insertMemberTagData(String tabaleid, long memberid, String tag) throws SQLException {
      if(tabaleid == null) {
         throw new SQLException("table id is null");
      } else if(memberid < 0L) {
         throw new SQLException("rawContact id is null");
      } else if(tag != null) {
         ContentValues values = new ContentValues();

         try {
            values = new ContentValues();
            values.put("MEMBER_ID", Long.valueOf(memberid));
            values.put("MIME_TYPE", Integer.valueOf(20));
            values.put("DATA", tag);
            getDatabase().insert(tabaleid, (String)null, values);
         } catch (Exception e) {
            e.printStackTrace();
            throw new SQLException(e.getMessage());
         } finally {
            if(values != null) {
               values.clear();
            }

         }

      }
   }

   /**
    * MIME_TYPE 4 rows are read back into setAddress. A null address writes nothing.
    */
   protected void insertAddressData(String tabaleid, long rawContactId, String adress) throws SQLException {
      if(tabaleid == null) {
         throw new SQLException("table id is null");
      } else if(rawContactId < 0L) {
         throw new SQLException("rawContact id is null");
      } else if(adress != null) {
         ContentValues values = new ContentValues();

         try {
            values.put("MEMBER_ID", Long.valueOf(rawContactId));
            values.put("MIME_TYPE", Integer.valueOf(4));
            values.put("DATA", adress);
            getDatabase().insert(tabaleid, (String)null, values);
         } catch (Exception e) {
            e.printStackTrace();
            throw new SQLException(e.getMessage());
         } finally {
            if(values != null) {
               values.clear();
            }

         }

      }
   }

   /**
    * DATA holds toDelimitedString(), which loadMemberDetails splits on ";" into seven name parts.
    * ETC holds the display text, and LABEL is written only when present.
    */
   private void insertNameData(String tabaleid, long rawContactId, ContactRecord name) throws SQLException {
      if(tabaleid == null) {
         throw new SQLException("table id is null");
      } else if(rawContactId < 0L) {
         throw new SQLException("rawContact id is null");
      } else if(name != null) {
         ContentValues values = new ContentValues();

         try {
            values.put("MEMBER_ID", Long.valueOf(rawContactId));
            values.put("MIME_TYPE", Integer.valueOf(3));
            values.put("DATA", name.toDelimitedString());
            values.put("ETC", name.toDisplayText());
            values.put("DATA_TYPE", Integer.valueOf(name.getDataType()));
            if(name.getLabel() != null) {
               values.put("LABEL", name.getLabel());
            }

            getDatabase().insert(tabaleid, (String)null, values);
         } catch (Exception e) {
            e.printStackTrace();
            throw new SQLException(e.getMessage());
         } finally {
            if(values != null) {
               values.clear();
            }

         }

      }
   }

   /**
    * MIME_TYPE 22 is read back into setCustomData. Unlike most helpers, this one rethrows without
    * printing the stack trace.
    */
   private void insertCustomData(String tabaleid, long rawContactId, String custom) throws SQLException {
      if(tabaleid == null) {
         throw new SQLException("table id is null");
      } else if(rawContactId < 0L) {
         throw new SQLException("rawContact id is null");
      } else if(custom != null) {
         ContentValues values = new ContentValues();

         try {
            values.put("MEMBER_ID", Long.valueOf(rawContactId));
            values.put("MIME_TYPE", Integer.valueOf(22));
            values.put("DATA", custom);
            getDatabase().insert(tabaleid, (String)null, values);
         } catch (Exception e) {
            throw new SQLException(e.getMessage());
         } finally {
            if(values != null) {
               values.clear();
            }

         }

      }
   }

   /**
    * DATA holds toKeyString(). On load, MIME_TYPE 9 rows are split on ";" into two parts.
    */
   private void insertOrganizationData(String tabaleid, long rawContactId, NamedCallRecord org) throws SQLException {
      if(tabaleid == null) {
         throw new SQLException("table id is null");
      } else if(rawContactId < 0L) {
         throw new SQLException("rawContact id is null");
      } else if(org != null) {
         ContentValues values = new ContentValues();

         try {
            values.put("MEMBER_ID", Long.valueOf(rawContactId));
            values.put("MIME_TYPE", Integer.valueOf(9));
            values.put("DATA", org.toKeyString());
            values.put("DATA_TYPE", Integer.valueOf(org.getDataType()));
            if(org.getLabel() != null) {
               values.put("LABEL", org.getLabel());
            }

            getDatabase().insert(tabaleid, (String)null, values);
         } catch (Exception e) {
            e.printStackTrace();
            throw new SQLException(e.getMessage());
         } finally {
            if(values != null) {
               values.clear();
            }

         }

      }
   }

   /**
    * MIME_TYPE 7 rows become the typed data list. loadMember adds a default entry when none exist.
    */
   private void insertTypedData(String tabaleid, long rawContactId, MessageEntry tdata) throws SQLException {
      if(tabaleid == null) {
         throw new SQLException("table id is null");
      } else if(rawContactId < 0L) {
         throw new SQLException("rawContact id is null");
      } else if(tdata != null) {
         ContentValues values = new ContentValues();

         try {
            values.put("MEMBER_ID", Long.valueOf(rawContactId));
            values.put("MIME_TYPE", Integer.valueOf(7));
            values.put("DATA", tdata.getContent());
            values.put("DATA_TYPE", Integer.valueOf(tdata.getDataType()));
            if(tdata.getLabel() != null) {
               values.put("LABEL", tdata.getLabel());
            }

            getDatabase().insert(tabaleid, (String)null, values);
         } catch (Exception e) {
            e.printStackTrace();
            throw new SQLException(e.getMessage());
         } finally {
            if(values != null) {
               values.clear();
            }

         }

      }
   }

   /**
    * Relation rows carry a name and data type but no LABEL column.
    */
   private void insertRelationData(String tabaleid, long rawContactId, NamedItem relation) throws SQLException {
      if(tabaleid == null) {
         throw new SQLException("table id is null");
      } else if(rawContactId < 0L) {
         throw new SQLException("rawContact id is null");
      } else if(relation != null) {
         ContentValues values = new ContentValues();

         try {
            values.put("MEMBER_ID", Long.valueOf(rawContactId));
            values.put("MIME_TYPE", Integer.valueOf(10));
            values.put("DATA", relation.getName());
            values.put("DATA_TYPE", Integer.valueOf(relation.getDataType()));
            getDatabase().insert(tabaleid, (String)null, values);
         } catch (Exception e) {
            throw new SQLException(e.getMessage());
         } finally {
            if(values != null) {
               values.clear();
            }

         }

      }
   }

   /**
    * Note rows store only the name in DATA.
    */
   private void insertNoteData(String tabaleid, long rawContactId, NamedEntry note) throws SQLException {
      if(tabaleid == null) {
         throw new SQLException("table id is null");
      } else if(rawContactId < 0L) {
         throw new SQLException("rawContact id is null");
      } else if(note != null) {
         ContentValues values = new ContentValues();

         try {
            values.put("MEMBER_ID", Long.valueOf(rawContactId));
            values.put("MIME_TYPE", Integer.valueOf(6));
            values.put("DATA", note.getName());
            getDatabase().insert(tabaleid, (String)null, values);
         } catch (Exception e) {
            e.printStackTrace();
            throw new SQLException(e.getMessage());
         } finally {
            if(values != null) {
               values.clear();
            }

         }

      }
   }

   /**
    * MIME_TYPE 2 rows are read back as IM entries. Their constructor choice on load tests for -1
    * rather than 0.
    */
   private void insertImData(String tabaleid, long rawContactId, SmsMessage2 imdata) throws SQLException {
      if(tabaleid == null) {
         throw new SQLException("table id is null");
      } else if(rawContactId < 0L) {
         throw new SQLException("rawContact id is null");
      } else if(imdata != null) {
         ContentValues values = new ContentValues();

         try {
            values.put("MEMBER_ID", Long.valueOf(rawContactId));
            values.put("MIME_TYPE", Integer.valueOf(2));
            values.put("DATA", imdata.getText());
            values.put("DATA_TYPE", Integer.valueOf(imdata.getDataType()));
            if(imdata.getLabel() != null) {
               values.put("LABEL", imdata.getLabel());
            }

            getDatabase().insert(tabaleid, (String)null, values);
         } catch (Exception e) {
            e.printStackTrace();
            throw new SQLException(e.getMessage());
         } finally {
            if(values != null) {
               values.clear();
            }

         }

      }
   }

   /**
    * MIME_TYPE 1 rows are read back into the email list.
    */
   private void insertEmailData(String tabaleid, long rawContactId, TextRecord2 edata) throws SQLException {
      if(tabaleid == null) {
         throw new SQLException("table id is null");
      } else if(rawContactId < 0L) {
         throw new SQLException("rawContact id is null");
      } else if(edata != null) {
         ContentValues values = new ContentValues();

         try {
            values.put("MEMBER_ID", Long.valueOf(rawContactId));
            values.put("MIME_TYPE", Integer.valueOf(1));
            values.put("DATA", edata.getText());
            values.put("DATA_TYPE", Integer.valueOf(edata.getDataType()));
            if(edata.getLabel() != null) {
               values.put("LABEL", edata.getLabel());
            }

            getDatabase().insert(tabaleid, (String)null, values);
         } catch (Exception e) {
            e.printStackTrace();
            throw new SQLException(e.getMessage());
         } finally {
            if(values != null) {
               values.clear();
            }

         }

      }
   }

   // The list inserts below empty the given list once they are done.
   protected void insertTypedDataList(String tabaleid, long rawContactId, List list) throws SQLException {
      // The first element that fails stops the loop; rows written before it stay in the table, and
      // the error comes back as SQLException. A null list is ignored, and an element of the wrong
      // class fails its cast and is reported the same way.
      if(list != null) {
         try {
            try {
               for(int i = 0; i < list.size(); i++) {
                  this.insertTypedData(tabaleid, rawContactId, (MessageEntry)list.get(i));
               }
            } catch (Exception e) {
               e.printStackTrace();
               throw new SQLException(e.getMessage());
            }
         } finally {
            list.clear();
         }
      }
   }

   /**
    * Same loop-and-stop pattern as insertTypedDataList, for email entries.
    */
   protected void insertEmailList(String tabaleid, long rawContactId, List list) throws SQLException {
      if(list != null) {
         try {
            try {
               for(int i = 0; i < list.size(); i++) {
                  this.insertEmailData(tabaleid, rawContactId, (TextRecord2)list.get(i));
               }
            } catch (Exception e) {
               e.printStackTrace();
               throw new SQLException(e.getMessage());
            }
         } finally {
            list.clear();
         }
      }
   }

   /**
    * Same pattern, for IM entries.
    */
   protected void insertImList(String tabaleid, long rawContactId, List list) throws SQLException {
      if(list != null) {
         try {
            try {
               for(int i = 0; i < list.size(); i++) {
                  this.insertImData(tabaleid, rawContactId, (SmsMessage2)list.get(i));
               }
            } catch (Exception e) {
               e.printStackTrace();
               throw new SQLException(e.getMessage());
            }
         } finally {
            list.clear();
         }
      }
   }

   /**
    * Same pattern, for name entries.
    */
   protected void insertNameList(String tabaleid, long rawContactId, List list) throws SQLException {
      if(list != null) {
         try {
            try {
               for(int i = 0; i < list.size(); i++) {
                  this.insertNameData(tabaleid, rawContactId, (ContactRecord)list.get(i));
               }
            } catch (Exception e) {
               e.printStackTrace();
               throw new SQLException(e.getMessage());
            }
         } finally {
            list.clear();
         }
      }
   }

   /**
    * Same pattern, for organization entries.
    */
   protected void insertOrganizationList(String tabaleid, long rawContactId, List list) throws SQLException {
      if(list != null) {
         try {
            try {
               for(int i = 0; i < list.size(); i++) {
                  this.insertOrganizationData(tabaleid, rawContactId, (NamedCallRecord)list.get(i));
               }
            } catch (Exception e) {
               e.printStackTrace();
               throw new SQLException(e.getMessage());
            }
         } finally {
            list.clear();
         }
      }
   }

   /**
    * Same pattern, for note entries.
    */
   protected void insertNoteList(String tabaleid, long rawContactId, List list) throws SQLException {
      if(list != null) {
         try {
            try {
               for(int i = 0; i < list.size(); i++) {
                  this.insertNoteData(tabaleid, rawContactId, (NamedEntry)list.get(i));
               }
            } catch (Exception e) {
               e.printStackTrace();
               throw new SQLException(e.getMessage());
            }
         } finally {
            list.clear();
         }
      }
   }

   /**
    * Same pattern, for relation entries.
    */
   protected void insertRelationList(String tabaleid, long rawContactId, List list) throws SQLException {
      if(list != null) {
         try {
            try {
               for(int i = 0; i < list.size(); i++) {
                  this.insertRelationData(tabaleid, rawContactId, (NamedItem)list.get(i));
               }
            } catch (Exception e) {
               e.printStackTrace();
               throw new SQLException(e.getMessage());
            }
         } finally {
            list.clear();
         }
      }
   }

   /**
    * A null object throws. Any other failure, such as a null cursor, is printed and swallowed, so
    * the object may come back with only part of its data filled in. Each list is created only when
    * a row of its kind is found, so a kind with no rows leaves the object's current list untouched
    * instead of replacing it with an empty one.
    */
   protected void loadMemberDetails(String tableID, Contact2 dataobj) throws SQLException {
      if(dataobj == null) {
         throw new SQLException("circlemember id is null");
      } else {
         Cursor cursor = null;

         try {
            long memberId = dataobj.getId();
            String whereClause = "MEMBER_ID" + "=" + memberId;
            cursor = getDatabase().query(tableID, (String[])null, whereClause, (String[])null, (String)null, (String)null, (String)null);
            Object emailList = null;
            Object imList = null;
            Object nameList = null;
            Object organList = null;
            Object typeDataList = null;
            Object noteList = null;
            Object relationList = null;

            // Rows are read by position, so the column order of the detail table must stay as this
            // loop expects.
            while(cursor.moveToNext()) {
               long cID = cursor.getLong(0);
               int type = cursor.getInt(2);
               Object name;
               if(10 == type) {
                  if(relationList == null) {
                     relationList = new ArrayList();
                  }

                  // A data type of 0 selects the constructor that takes a label from column 5. Any
                  // other value selects the typed constructor. The email, typed and organization
                  // branches follow the same rule.
                  name = cursor.getInt(3) == 0?new NamedItem(memberId, cID, cursor.getString(4), cursor.getString(5)):new NamedItem(memberId, cID, cursor.getInt(3), cursor.getString(4));
                  ((ArrayList)relationList).add(name);
               } else {
                  String contactName;
                  String contactData;
                  if(9 == type) {
                     if(organList == null) {
                        organList = new ArrayList();
                     }

                     // DATA holds "first;second"; a single part goes to the first item only when a separator follows it
                     contactName = cursor.getString(4);
                     // Trace of the split: "Acme;Sales" gives "Acme" and "Sales"; "Acme;" gives
                     // "Acme" and ""; ";Sales" gives "" and "Sales"; "Sales" gives "" and "Sales".
                     // A NULL DATA leaves both parts null.
                     String firstItem = null;
                     contactData = null;
                     if(contactName != null) {
                        String[] splitIndex = contactName.split(";");
                        int len = contactName.indexOf(";");
                        if(splitIndex != null) {
                           if(splitIndex.length >= 2) {
                              firstItem = splitIndex[0];
                              contactData = splitIndex[1];
                           } else if(len > 0) {
                              firstItem = splitIndex[0];
                              contactData = "";
                           } else {
                              contactData = splitIndex[0];
                              firstItem = "";
                           }
                        }
                     }

                     NamedCallRecord organization = cursor.getInt(3) == 0?new NamedCallRecord(memberId, cID, firstItem, contactData, cursor.getString(5)):new NamedCallRecord(memberId, cID, cursor.getInt(3), firstItem, contactData);
                     ((ArrayList)organList).add(organization);
                  } else if(7 == type) {
                     if(typeDataList == null) {
                        typeDataList = new ArrayList();
                     }

                     name = cursor.getInt(3) == 0?new MessageEntry(memberId, cID, cursor.getString(4), cursor.getString(5)):new MessageEntry(memberId, cID, cursor.getInt(3), cursor.getString(4));
                     ((ArrayList)typeDataList).add(name);
                  } else if(22 == type) {
                     ((DataRecord)dataobj).setCustomData(cursor.getString(4));
                  } else if(3 == type) {
                     if(nameList == null) {
                        nameList = new ArrayList();
                     }

                     // DATA holds seven ";"-separated name parts
                     contactName = cursor.getString(4);
                     // Name rows take their label from column 6, unlike the other kinds.
                     String label = cursor.getString(6);
                     Object prefix = null;
                     Object firstName = null;
                     Object lastName = null;
                     Object middleName = null;
                     Object sufName = null;
                     Object phonetic = null;
                     Object phoneticLast = null;
                     if(contactName != null) {
                        String[] index = contactName.split(";", -1);
                        // All seven parts are set only when there are at least seven pieces;
                        // otherwise every part stays null. split keeps trailing empty pieces, so a
                        // value whose last parts are empty still gives all seven pieces.
                        if(index != null && index.length >= 7) {
                           prefix = index[0];
                           firstName = index[1];
                           lastName = index[2];
                           middleName = index[3];
                           sufName = index[4];
                           phonetic = index[5];
                           phoneticLast = index[6];
                        }
                     }

                     // The parts are passed in the order suffix, phonetic, last, first, prefix,
                     // phoneticLast, middle. Keep this order in step with the ContactRecord
                     // constructor.
                     ContactRecord dataInfo = cursor.getInt(3) == 0?new ContactRecord(memberId, cID, label, (String)sufName, (String)phonetic, (String)lastName, (String)firstName, (String)prefix, (String)phoneticLast, (String)middleName, cursor.getString(5)):new ContactRecord(memberId, cID, label, (String)sufName, (String)phonetic, (String)lastName, (String)firstName, (String)prefix, (String)phoneticLast, (String)middleName, cursor.getInt(3));
                     ((ArrayList)nameList).add(dataInfo);
                  } else if(1 == type) {
                     if(emailList == null) {
                        emailList = new ArrayList();
                     }

                     TextRecord2 emailInfo = cursor.getInt(3) == 0?new TextRecord2(memberId, cID, cursor.getString(4), cursor.getString(5)):new TextRecord2(memberId, cID, cursor.getInt(3), cursor.getString(4));
                     ((ArrayList)emailList).add(emailInfo);
                  } else if(2 == type) {
                     if(imList == null) {
                        imList = new ArrayList();
                     }

                     // IM rows pick the label form when the data type is -1; the other kinds use
                     // 0.
                     SmsMessage2 mims = -1 == cursor.getInt(3)?new SmsMessage2(memberId, cID, cursor.getString(4), cursor.getString(5)):new SmsMessage2(memberId, cID, cursor.getInt(3), cursor.getString(4));
                     ((ArrayList)imList).add(mims);
                  } else if(6 == type) {
                     if(noteList == null) {
                        noteList = new ArrayList();
                     }

                     // A non-null column 5 selects the two-string note constructor.
                     NamedEntry noteInfo = cursor.getString(5) != null?new NamedEntry(memberId, cID, cursor.getString(4), cursor.getString(5)):new NamedEntry(memberId, cID, cursor.getString(4));
                     ((ArrayList)noteList).add(noteInfo);
                  } else if(20 == type) {
                     dataobj.setTag(cursor.getString(4));
                  } else if(4 == type) {
                     dataobj.setAddress(cursor.getString(4));
                  }
               }

               // These setters sit inside the row loop, so they run after every row and hand over
               // the same list objects again each time. With zero rows none of them run.
               if(relationList != null) {
                  dataobj.setRelationList((List)relationList);
               }

               if(null != null) {
                  dataobj.setOtherDataList((List)null);
               }

               if(emailList != null) {
                  dataobj.setEmailList((List)emailList);
               }

               if(nameList != null) {
                  dataobj.setNameList((List)nameList);
               }

               if(imList != null) {
                  dataobj.setImList((List)imList);
               }

               if(organList != null) {
                  dataobj.setOrganizationList((List)organList);
               }

               if(typeDataList != null) {
                  dataobj.setTypedDataList((List)typeDataList);
               }

               if(noteList != null) {
                  dataobj.setNoteList((List)noteList);
               }
            }

         } catch (Exception e) {
            e.printStackTrace();
         } finally {
            if(cursor != null) {
               cursor.close();
            }

         }

      }
   }

   /**
    * Saves all entries in one transaction. Each saveDynamic also trims the table to 100 rows
    * inside that transaction. Entries that fail on their own are logged and skipped before the
    * commit.
    */
   public void saveDynamicList(List dynamicinfoList) throws SQLException {
      if(dynamicinfoList == null) {
         throw new SQLException("CircleMsgInfoEntry list obj is null");
      } else {
         try {
            getDatabase().beginTransaction();
            Iterator iterator = dynamicinfoList.iterator();

            while(iterator.hasNext()) {
               AccountInfo dynamicInfo = (AccountInfo)iterator.next();

               try {
                  this.saveDynamic(dynamicInfo);
               } catch (Exception ex) {
                  ex.printStackTrace();
                  Logger.error("saveCircleDynamicInfoList " + dynamicInfo);
               }
            }

            getDatabase().setTransactionSuccessful();
         } catch (Exception e) {
            e.printStackTrace();
            throw new SQLException(e.getMessage());
         } finally {
            getDatabase().endTransaction();
         }

      }
   }

   /**
    * String.valueOf turns a null id into "null", which normally matches no row, so the result is
    * null. SHIELD is not read here, unlike in listCircles.
    */
   public ContactInfo loadCircle(String circleid) throws SQLException {
      Cursor cursor = null;

      try {
         String whereClause = "CIRCLE_ID=?";
         cursor = getDatabase().query("circle_list_info", (String[])null, whereClause, new String[]{String.valueOf(circleid)}, (String)null, (String)null, (String)null);
         if(cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            ContactInfo circle = new ContactInfo();
            circle.setCircleId(cursor.getString(cursor.getColumnIndexOrThrow("CIRCLE_ID")));
            circle.setCircleName(cursor.getString(cursor.getColumnIndexOrThrow("CIRCLE_NAME")));
            circle.setOwnerMdn(cursor.getString(cursor.getColumnIndexOrThrow("OWNER_MDN")));
            circle.setOwnerName(cursor.getString(cursor.getColumnIndexOrThrow("OWNER_NAME")));
            circle.setIconStatus(cursor.getInt(cursor.getColumnIndexOrThrow("ICON_STATUS")) + "");
            circle.setIconUrl(cursor.getString(cursor.getColumnIndexOrThrow("ICON_URL")));
            circle.setIconType(cursor.getInt(cursor.getColumnIndexOrThrow("ICON_TYPE")) + "");
            circle.setCircleDesc(cursor.getString(cursor.getColumnIndexOrThrow("CIRCLE_DESC")));
            circle.setCircleNotice(cursor.getString(cursor.getColumnIndexOrThrow("CIRCLE_NOTICE")));
            circle.setMemberSize(cursor.getInt(cursor.getColumnIndexOrThrow("MEMBER_SIZE")) + "");
            circle.setServerMemberRecentUpdateTime(cursor.getString(cursor.getColumnIndexOrThrow("SERVER_MEMBER_RECENT_UPDATE_TIME")));
            circle.setMessageNewestId(cursor.getString(cursor.getColumnIndexOrThrow("MESSAGE_NEWEST_ID")));
            circle.setMessageRecentUpdateTime(cursor.getString(cursor.getColumnIndexOrThrow("MESSAGE_RECENT_UPDATE_TIME")));
            circle.setMessageCount(cursor.getInt(cursor.getColumnIndexOrThrow("MESSAGE_COUNT")) + "");
            circle.setMessageUnreadCount(cursor.getInt(cursor.getColumnIndexOrThrow("MESSAGE_UNREAD_COUNT")) + "");
            return circle;
         }
      } catch (Exception e) {
         e.printStackTrace();
         throw new SQLException(e.getMessage());
      } finally {
         if(cursor != null) {
            cursor.close();
         }

      }

      return null;
   }

   /**
    * Replaces each member by deleting it and inserting it again. Failures for one member are
    * logged and skipped. The circle is then trimmed to 500 members.
    */
   public void updateMembers(ArrayList memberList, String circleid) throws SQLException {
      if(memberList == null) {
         throw new SQLException("CircleMember  member is null.");
      } else if(circleid != null && circleid.length() != 0) {
         try {
            getDatabase().beginTransaction();
            Iterator iterator = memberList.iterator();

            while(iterator.hasNext()) {
               DataRecord member = (DataRecord)iterator.next();

               try {
                  // The delete must come first: it removes the old row and its detail rows so the
                  // member is not stored twice. The fresh insert gets a higher ID, which is what
                  // trimMembers keeps.
                  this.deleteMember(member.getMdn(), circleid);
                  this.insertCircleMember(member, circleid);
               } catch (Exception ex) {
                  ex.printStackTrace();
                  Logger.error("updateCircleMember " + member + "  " + circleid);
               }
            }

            getDatabase().setTransactionSuccessful();
         } catch (Exception e) {
            e.printStackTrace();
            throw new SQLException(e.getMessage());
         } finally {
	           // The trim sits in the finally block before endTransaction, so it runs inside the
	           // transaction even when the loop fails. If the outer try failed, the transaction
	           // was never marked successful, and the trim rolls back together with everything
	           // else.
	           this.trimMembers(circleid, 500);
	           getDatabase().endTransaction();
	        }

      } else {
         throw new SQLException("cicle id is null");
      }
   }
   
   public void trimMembers(String circleid, int keepcount){
	   try {
	           String id = String.valueOf(circleid);
	           // This keeps the keepcount rows of the circle with the highest IDs and deletes the
	           // rest, together with their detail rows. For example, 520 rows with keepcount 500
	           // delete the 20 rows with the lowest IDs. updateMembers gives a re-saved member a
	           // new, higher ID, so re-saved members are kept. The LIMIT is min(keepcount,
	           // row count). Errors are printed and swallowed.
	           getDatabase().execSQL("delete from circle_members_data where MEMBER_ID in (select ID from circle_members where CIRCLE_ID=? and ID not in (select ID from circle_members where CIRCLE_ID=? order by ID desc limit(min(" + keepcount + ",(select count(ID) as totle from circle_members where CIRCLE_ID=?) ) ) ) )", new Object[]{id, id, id});
	           String sql = "delete from circle_members where CIRCLE_ID=? and ID not in (select ID from circle_members where CIRCLE_ID=? order by ID desc limit(min(" + keepcount + ",(select count(ID) as totle from circle_members where CIRCLE_ID=?) ) ) )";
	           getDatabase().execSQL(sql, new Object[]{id, id, id});
	   } catch (Exception e) {
	           e.printStackTrace();
	   }
	   
   }
   
   /**
    * Keeps the keepcount rows with the highest IDs across the whole table. With 101 rows and
    * keepcount 100, the single row with the lowest ID is deleted. Errors are printed and
    * swallowed.
    */
   public void trimDynamics(int keepcount){
	   try {
	           String sql = "delete from circle_dynamic_info where ID not in (select ID from circle_dynamic_info order by ID desc limit(min(" + keepcount + ",(select count(ID) as totle from circle_dynamic_info) ) ) )";;
	           getDatabase().execSQL(sql);
	   } catch (Exception e) {
	           e.printStackTrace();
	   }
	   
   }

   /**
    * Keeps the keepcount notices of this circle that have the highest IDs. Other circles are not
    * affected, and errors are swallowed.
    */
   public void trimNotices(String circleid, int keepcount) {
      try {
         String id = String.valueOf(circleid);
         String sql = "delete from circle_notice_info where CIRCLE_ID=? and ID not in (select ID from circle_notice_info where CIRCLE_ID=? order by ID desc limit(min(" + keepcount + ",(select count(ID) as totle from circle_notice_info where CIRCLE_ID=? ) ) ) )";
         getDatabase().execSQL(sql, new Object[]{id, id, id});
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   // Keeps the 50 newest messages of the circle and refreshes its message count.
   public void trimMessages(String circleid) {
      try {
         String id = String.valueOf(circleid);
         // Rows are kept by MESSAGE_TIME value, not by row. If the 50th and 51st newest messages
         // share a time, both survive, because the NOT IN test compares times. Because
         // MESSAGE_COUNT is refreshed afterwards, the count matches the rows left. Any failure,
         // including one from the count update, is only printed.
         String sql = "delete from circle_message_info where CIRCLE_ID=? AND MESSAGE_TIME not in (select MESSAGE_TIME from circle_message_info where CIRCLE_ID=? order by MESSAGE_TIME desc limit(min(50,(select count(MESSAGE_TIME) as totle from circle_message_info where CIRCLE_ID=?) ) ) )";
         getDatabase().execSQL(sql, new Object[]{id, id, id});
         this.updateMessageCount(circleid);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
   
   /**
    * MESSAGE_COUNT in circle_list_info is not refreshed here. deleteCircle calls this after the
    * circle row is already gone.
    */
   public void deleteMessagesOfCircle(String circleid) throws SQLException{
	   if(circleid == null || circleid.length() == 0) {
	         throw new SQLException("circle id is null");
	      } else {

	         try {
	            String sql = "delete from circle_message_info where CIRCLE_ID=?";

	            getDatabase().execSQL(sql, new Object[]{circleid});
	         } catch (Exception e) {
	            e.printStackTrace();
	            throw new SQLException(e.getMessage());
	         }

	      }
   }

   /**
    * Detail rows go first because their subquery needs the member rows removed next. Failures are
    * rethrown without a stack trace being printed.
    */
   public void deleteMembersOfCircle(String circleid) throws SQLException {
      if(circleid == null || circleid.length() == 0) {
         throw new SQLException("cicle id is null");
      }

      try {
         String sql = "delete from circle_members_data where MEMBER_ID in (select ID from circle_members where CIRCLE_ID=?)";
         getDatabase().execSQL(sql, new Object[]{circleid});
         String whereClause = "CIRCLE_ID=?";
         getDatabase().delete("circle_members", whereClause, new String[]{circleid});
      } catch (Exception e) {
         throw new SQLException(e.getMessage());
      }
   }

   /**
    * Removes every notice of the circle. Unlike saveCircleNotice, an empty id throws here.
    */
   public void deleteNotices(String circleid) throws SQLException {
      if(circleid == null || circleid.length() == 0) {
         throw new SQLException("circle id is null");
      }

      try {
         String sql = "delete from circle_notice_info where CIRCLE_ID=?";
         getDatabase().execSQL(sql, new Object[]{circleid});
      } catch (Exception e) {
         e.printStackTrace();
         throw new SQLException(e.getMessage());
      }
   }

   /**
    * The circle id passes through String.valueOf, so a null id deletes only rows stored under
    * "null". The following updateMessageCount(null) then throws, and that exception is rethrown
    * after the delete has already run.
    */
   public void deleteMessage(String messageid, String circleid) throws SQLException {
      if(messageid == null || messageid.length() == 0) {
         throw new SQLException("messageid id is null");
      } else {

         try {
            String sql = "delete from circle_message_info where MESSAGE_ID=? and CIRCLE_ID=?";

            getDatabase().execSQL(sql, new Object[]{messageid, String.valueOf(circleid)});
            this.updateMessageCount(circleid);
         } catch (Exception e) {
            e.printStackTrace();
            throw new SQLException(e.getMessage());
         }

      }
   }

   public boolean hasCircles() throws SQLException {
      Cursor cursor = null;

      try {
         // Loads the whole table just to test whether any row exists.
         cursor = getDatabase().query("circle_list_info", (String[])null, (String)null, (String[])null, (String)null, (String)null, (String)null);
         if(cursor != null && cursor.getCount() > 0) {
            return true;
         }
      } catch (Exception e) {
         throw new SQLException(e.getLocalizedMessage());
      } finally {
         if(cursor != null) {
            cursor.close();
         }

      }

      return false;
   }

   /**
    * Member rows go first, then every detail row through clearMemberData, so after success both
    * tables are empty.
    */
   public void clearMembers() throws SQLException {
      try {
         getDatabase().delete("circle_members", null, null);
         this.clearMemberData();
      } catch (Exception e) {
         throw new SQLException(e.getMessage());
      }
   }

   public void clearMemberData() throws SQLException {
      try {
         getDatabase().execSQL("delete from circle_members_data");
      } catch (Exception e) {
         e.printStackTrace();
         throw new SQLException(e.getMessage());
      }
   }

   public void clearMessages() throws SQLException {
      try {
         getDatabase().execSQL("delete from circle_message_info");
      } catch (Exception e) {
         e.printStackTrace();
         throw new SQLException(e.getMessage());
      }
   }

   public void clearNotices() throws SQLException {
      try {
         getDatabase().execSQL("delete from circle_notice_info");
      } catch (Exception e) {
         e.printStackTrace();
         throw new SQLException(e.getMessage());
      }
   }

   public void clearDynamics() throws SQLException {
      try {
         getDatabase().execSQL("delete from circle_dynamic_info");
      } catch (Exception e) {
         e.printStackTrace();
         throw new SQLException(e.getMessage());
      }
   }

   public int countDynamics() throws SQLException {
      Cursor cursor = null;

      try {
         // Counts every dynamic row, whatever its DY_STATE, and returns 0 when the table is empty.
         cursor = getDatabase().query("circle_dynamic_info", (String[])null, (String)null, (String[])null, (String)null, (String)null, (String)null);
         if(cursor != null && cursor.getCount() > 0) {
            return cursor.getCount();
         }
      } catch (Exception e) {
         e.printStackTrace();
         throw new SQLException(e.getMessage());
      } finally {
         if(cursor != null) {
            cursor.close();
         }

      }

      return 0;
   }

   public int countMessages(String circleid) throws SQLException {
      if(circleid != null && circleid.length() != 0) {
         Cursor cursor = null;

         try {
            String whereClause = "CIRCLE_ID=?";
            // Returns 0 when the circle has no messages. A query failure throws instead of
            // returning 0.
            cursor = getDatabase().query("circle_message_info", (String[])null, whereClause, new String[]{circleid}, (String)null, (String)null, (String)null);
            if(cursor != null && cursor.getCount() > 0) {
               return cursor.getCount();
            }
         } catch (Exception e) {
            e.printStackTrace();
            throw new SQLException(e.getMessage());
         } finally {
            if(cursor != null) {
               cursor.close();
            }

         }

         return 0;
      } else {
         throw new SQLException("circle id is null");
      }
   }

   public void updateMessageCount(String circleid) throws SQLException {
      if(circleid != null && circleid.length() != 0) {
         ContentValues values = null;

         try {
            // A count failure is caught here and wrapped in a second SQLException.
            int count = this.countMessages(circleid);
            String whereClause = "CIRCLE_ID=?";
            values = new ContentValues();
            values.put("MESSAGE_COUNT", count);
            getDatabase().update("circle_list_info", values, whereClause, new String[]{circleid});
         } catch (Exception e) {
            e.printStackTrace();
            throw new SQLException(e.getMessage());
         } finally {
            if(values != null) {
               values.clear();
            }

         }

      } else {
         throw new SQLException("circle id is null");
      }
   }

   public void updateMemberSize(String circleid) throws SQLException {
      if(circleid != null && circleid.length() != 0) {
         ContentValues values = null;

         try {
            // MEMBER_SIZE gets countCircleMembers, which is the member row count plus one. For
            // example, 4 member rows store 5, and a circle with no rows stores 1.
            int size = this.countCircleMembers(circleid);
            String whereClause = "CIRCLE_ID=?";
            values = new ContentValues();
            values.put("MEMBER_SIZE", size);
            getDatabase().update("circle_list_info", values, whereClause, new String[]{circleid});
         } catch (Exception e) {
            e.printStackTrace();
            throw new SQLException(e.getMessage());
         } finally {
            if(values != null) {
               values.clear();
            }

         }

      } else {
         throw new SQLException("circle id is null");
      }
   }

   // Builds a member entry for the local account; its member type is "1" when the account owns the circle.
   public MessageRecord loadAccountMember(String circleId) throws SQLException {
      if(circleId == null || circleId.length() == 0) {
         throw new SQLException("circleId id is null");
      }

      Cursor cursor = null;

      try {
         // Uses the first row the account query returns.
         cursor = getDatabase().query("xmessenger_account_table", (String[])null, (String)null, (String[])null, (String)null, (String)null, (String)null);
         if(cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            MessageRecord member = new MessageRecord();
            String accountNum = cursor.getString(cursor.getColumnIndexOrThrow("ACCOUNT_NUM"));
            String displayName = cursor.getString(cursor.getColumnIndexOrThrow("DISPLAYNAME"));
            // checkCircleListFlag throws when the account number is null or empty; the catch below
            // rethrows that as SQLException.
            String ownerFlag = this.checkCircleListFlag(accountNum, circleId);
            member.setSender(accountNum);
            member.setExtra(displayName);
            member.setCode(ownerFlag);
            member.setState(1);
            return member;
         }
      } catch (Exception e) {
         e.printStackTrace();
         throw new SQLException(e.getMessage());
      } finally {
         if(cursor != null) {
            cursor.close();
         }

      }

      return null;
   }

   /**
    * Trims each stored circle to its 50 newest messages. trimMessages swallows its own errors, so
    * one failing circle does not stop the loop.
    */
   public void cleanAllMessages() throws SQLException {
      Cursor cursor = null;

      try {
         cursor = getDatabase().query("circle_list_info", (String[])null, (String)null, (String[])null, (String)null, (String)null, (String)null);
         if(cursor != null && cursor.getCount() > 0) {
            while(cursor.moveToNext()) {
               String circleid = cursor.getString(cursor.getColumnIndexOrThrow("CIRCLE_ID"));
               this.trimMessages(circleid);
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
         throw new SQLException(e.getMessage());
      } finally {
         if(null != null) {
            ((ContentValues)null).clear();
         }

         if(cursor != null) {
            cursor.close();
         }

      }

   }

   // ---- The names that the circle screens and tasks call; each one is the method above that
   // does the job. ----

   public void updateCircleFlags(String circleid, int shield) throws SQLException {
      // Only SHIELD is written. A circle id that matches no row leaves everything unchanged.
      setCircleShield(circleid, shield);
   }

   public ContactInfo getCircleById(String circleid) throws SQLException {
      return loadCircle(circleid);
   }

   public ContactInfo getCircleInfo(String circleid) throws SQLException {
      return loadCircle(circleid);
   }

   public ContactInfo getContactInfo(String circleid) throws SQLException {
      return loadCircle(circleid);
   }

   public ContactInfo loadCircleInfo(String circleid) throws SQLException {
      return loadCircle(circleid);
   }

   public CircleCache loadCircleCache(String circleid) throws SQLException {
      // Returns the newest notice of the circle, or null when it has none.
      return loadNotice(circleid);
   }

   /** Marks the newest notice of the circle as read. */
   public void saveCircle(String circleid) throws SQLException {
      CircleCache notice = loadNotice(circleid);
      if (notice != null) {
         markNoticeRead(notice.getId());
      }
   }

   public Bitmap loadContactPhoto(String circleid, String mdn) throws SQLException {
      return loadMemberPhoto(circleid, mdn);
   }

   public String getUpdateTime(String circleid) throws SQLException {
      return loadMemberRecentUpdateTime(circleid);
   }

   public MessageRecord getPhotoFlag(String circleid) throws SQLException {
      // Returns the local account's member entry, whose code is "1" when that account owns the
      // circle.
      return loadAccountMember(circleid);
   }

   public ArrayList getMemberPhones(String circleid) throws SQLException {
      return loadMemberMdns(circleid);
   }

   public boolean hasMember(String mdnnum, String circleid) throws SQLException {
      return isMemberInCircle(mdnnum, circleid);
   }

   public boolean isExistedConfirm(String mdnnum, String circleid) throws SQLException {
      return isOwnerInCircle(mdnnum, circleid);
   }

   public void saveContactPhoto(byte[] photo, String circleid, String mdn) throws SQLException {
      updateMemberPhoto(photo, circleid, mdn);
   }

   public ArrayList loadMessages(String circleid) throws SQLException {
      // Returns the circle's members as MessageRecord entries, sorted by name, not message rows.
      return loadMembers(circleid);
   }

   public ArrayList getMessageRecords(String circleid) throws SQLException {
      return loadMembers(circleid);
   }

   public MessageRecord getLatestRecord(String circleid) throws SQLException {
      // Same entry as getPhotoFlag: the local account as a member of the circle.
      return loadAccountMember(circleid);
   }

   public void deleteMessages(String circleid) throws SQLException {
      // Recounts members into MEMBER_SIZE; no rows are deleted.
      updateMemberSize(circleid);
   }

   public void updateCircleId(String recenttime, String circleid) throws SQLException {
      // Stores recenttime in both member-time columns of the circle.
      updateMemberRecentTime(recenttime, circleid);
   }

   public void saveCircleMemberInfo(String circleid, String mdn, String notice) throws SQLException {
      // Saves notice text for the circle, with mdn written to OWNER_MDN.
      saveCircleNotice(circleid, mdn, notice);
   }

   public ArrayList loadUnreadDynamics() throws SQLException {
      return loadDynamics();
   }

   public void clearDynamicState() throws SQLException {
      resetDynamicState();
   }

   public void saveDynamics(List dynamicinfoList) throws SQLException {
      saveDynamicList(dynamicinfoList);
   }

   public ArrayList loadMessagesSince(String circleid, String msgTime, String count) throws SQLException {
      // Uses the MESSAGE_TIME < msgTime filter, the same as loadMessagesBefore. The two-argument
      // overload below uses the > filter instead.
      return loadOlderMessages(circleid, msgTime, count);
   }

   public ArrayList loadMessagesBefore(String circleid, String msgTime, String count) throws SQLException {
      return loadOlderMessages(circleid, msgTime, count);
   }

   public ArrayList loadMessagesSince(String circleid, String msgTime) throws SQLException {
      // Messages newer than msgTime, or all of the circle's messages when msgTime is null, empty
      // or "0".
      return loadNewerMessages(circleid, msgTime);
   }

   public void clearCircleMessages(String circleid) throws SQLException {
      // Only refreshes MESSAGE_COUNT from the rows that remain; no messages are removed.
      updateMessageCount(circleid);
   }

   public void updateCircleAndMessage(String messageid, String circleid) throws SQLException {
      // Deletes the message with this id from the circle, then refreshes the circle's
      // MESSAGE_COUNT.
      deleteMessage(messageid, circleid);
   }
}
