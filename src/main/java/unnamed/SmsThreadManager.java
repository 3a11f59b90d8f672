/*
 * Reads and changes the phone's SMS, MMS and WAP push data through the Android telephony content
 * providers, behind one lazily created shared instance. The constructor caches a schema type found
 * by probing the columns of the conversations view, and the thread-list, thread-summary and
 * unread-count queries branch on it. hasTable probes for a wappush or wpm table before queries
 * that include push messages. Many queries pass a whole SELECT tail as the single projection
 * element and end it with --, so SQLite ignores the rest of the statement the provider generates.
 * For MMS, a message's SMIL text goes through parsePdu and then fillPduContent, which looks up the
 * matching media and text parts. Most failures are logged and rethrown as RetryException or
 * BaseAppException, while a few lookups log and return a default instead.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.telephony.SmsManager;

import com.brinofen.phone.PhoneApplication;
import com.brinofen.phone.mms.telephony.Telephony;
import com.brinofen.phone.mms.util.SqliteWrapper;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * Holds one ContentResolver and the cached schema type. Every query and update below goes through
 * that resolver, so the instance must be created after PhoneApplication has an instance.
 */
public class SmsThreadManager {
    /**
     * Set by the first getInstance call and reused after that.
     */
    private static SmsThreadManager instance;
    public static final Uri SMS_URI = Uri.parse("content://sms/");
    public static final Uri MMS_URI = Uri.parse("content://mms/");
    public static final Uri CONVERSATIONS_URI =
            Uri.parse("content://mms-sms/conversations/");
    public static final Uri PART_URI = Uri.parse("content://mms/part/");
    public static Uri CANONICAL_ADDRESSES_URI = Uri.parse("content://mms-sms/canonical-addresses");
    /**
     * getSmsMessages and getLatestDraft read columns by index 0 to 7, so this order must stay as
     * it is.
     */
    public static final String[] SMS_PROJECTION = {
            "_id",
            "address",
            "date",
            "type",
            "body",
            "status",
            "read",
            "thread_id"
    };
    public static final String[] PART_PROJECTION = {
            "ct",
            "_data"
    };
    /**
     * getUnreadSms reads columns by index, so _id must stay at 0 and read at 7 in this order.
     */
    private static final String[] THREAD_PROJECTION = {
            "_id",
            "thread_id",
            "address",
            "date",
            "type",
            "body",
            "status",
            "read"
    };
    private static Uri SMS_INBOX_URI =
            Uri.withAppendedPath(SmsThreadManager.SMS_URI, "inbox");
    private static Uri MMS_INBOX_URI =
            Uri.withAppendedPath(SmsThreadManager.MMS_URI, "inbox");
    /**
     * getUnreadMms reads by index: sub at 3 becomes the body, m_type at 4 the type, st at 5 the
     * status, and read at 6.
     */
    private static final String[] MMS_PROJECTION = {
            "_id",
            "thread_id",
            "date",
            "sub",
            "m_type",
            "st",
            "read"
    };

    /**
     * Holds 0 to 3 as returned by determineSchemaType. Schemas 0 and 1 count unread messages from
     * the sms and pdu tables, and other values read the unread_count column.
     */
    private int schemaType = 0;
    private ContentResolver resolver;

    /**
     * The schema is probed once here, so a later change in the provider's columns is not seen
     * until a new instance exists.
     */
    private SmsThreadManager() {
        resolver = PhoneApplication.getInstance().getContentResolver();
        // The resolver must already be set on the line above, because determineSchemaType queries
        // through it.
        schemaType = determineSchemaType();
    }

    /**
     * Builds one raw query that joins threads, canonical_addresses and a per-thread row of
     * transport_type and msg_box. It returns ListItems, or null when the cursor is null or empty.
     * Failures come back as RetryException.
     */
    private List listThreads(int maxCount, final String sinceDate, boolean useDateDesc) throws RetryException {
        String dateOrder = "";
        String sms_mms_Date = "";
        // An empty dateOrder leaves the ORDER BY ascending.
        if(useDateDesc) dateOrder = " desc ";
        String where="";
        // sinceDate must hold a plain number. Text such as "abc" throws NumberFormatException
        // here, outside the try below.
        if(sinceDate!=null){
            sms_mms_Date = "DATE < "+ Long.parseLong(sinceDate);
            where="where " + sms_mms_Date+" and (s.message_count!=0 or( s.message_count=0 and t.msg_box=3))";
        }else{
            where="where s.message_count!=0 or( s.message_count=0 and t.msg_box=3)";
        }
        String limit ="";
        // A maxCount of 0 or less adds no LIMIT.
        if(maxCount>0) limit = "LIMIT "+maxCount;
        String tableName="";
        // wpm is checked second, so it wins when both tables exist. Each check runs its own query.
        if(hasTable("wappush")) tableName="wappush";
        if(hasTable("wpm")) tableName="wpm";

        Cursor c =null;
        // Schema 3 reads unread_count straight from threads. The other schemas sum unread rows
        // from sms and pdu for each thread.
        if(getSchemaType() !=3 ){
            String[] projection = null;
            if(tableName.equals("wpm")){
                // The t subquery unions pdu rows (date * 1000), sms rows and wpm rows into
                // norm_date, transport_type and msg_box, then groups them by thread_id so that
                // each thread gets one joined row.
                projection = new String[] {" * from (select a._id,a.date,a.message_count,a.snippet,a.snippet_cs,b.address as phoneNum," +
                        "(select sum(unread_count) as unread_count from (select count(read) as unread_count from sms where thread_id=a._id and read=0 " +
                        "UNION select count(read) as unread_count from pdu where thread_id=a._id and read=0 " +
                        ")) as unread_count ,a.has_attachment,a.recipient_ids,a.type from  threads a left join canonical_addresses b on a.recipient_ids=b._id)  " +
                        "as s left join " +
                        " (select * from (select * from (SELECT thread_id,date * 1000 AS norm_date,'mms' AS transport_type,msg_box " +
                        "FROM pdu WHERE msg_box > 0 AND (m_type = 128 OR m_type = 130 OR m_type = 132) " +
                        "UNION SELECT thread_id,date AS norm_date,'sms' AS transport_type, type AS msg_box FROM sms WHERE type > 0 " +
                        "UNION SELECT thread_id,date AS norm_date,'wap' AS transport_type, type AS msg_box FROM "+ tableName + " ) order by norm_date)  " +
                        "GROUP BY thread_id ) as t on s._id=t.thread_id "+where+" order by date "+dateOrder+" "+limit+" -- "};
            }else if(tableName.equals("wappush")){
                // The wappush table supplies created as norm_date and a fixed msg_box of 1.
                projection = new String[] {" * from (select a._id,a.date,a.message_count,a.snippet,a.snippet_cs,b.address as phoneNum," +
                        "(select sum(unread_count) as unread_count from (select count(read) as unread_count from sms where thread_id=a._id and read=0 " +
                        "UNION select count(read) as unread_count from pdu where thread_id=a._id and read=0 )) as unread_count ,a.has_attachment,a.recipient_ids,a.type from threads a left join canonical_addresses b on a.recipient_ids=b._id)  " +
                        "as s left join " +
                        " (select * from (select * from (SELECT thread_id,date * 1000 AS norm_date,'mms' AS transport_type,msg_box " +
                        "FROM pdu WHERE msg_box > 0 AND (m_type = 128 OR m_type = 130 OR m_type = 132) " +
                        "UNION SELECT thread_id,date AS norm_date,'sms' AS transport_type, type AS msg_box FROM sms WHERE type > 0 " +
                        "UNION SELECT thread_id,created AS norm_date,'wap' AS transport_type, 1 AS msg_box FROM "+ tableName + " ) order by norm_date)  " +
                        "GROUP BY thread_id ) as t on s._id=t.thread_id "+where+" order by date "+dateOrder+" "+limit+" -- "};
            }else{
                // With no push table, only pdu and sms feed the joined row, so transport_type is
                // only ever mms or sms.
                projection = new String[] {" * from (select a._id,a.date,a.message_count,a.snippet,a.snippet_cs,b.address as phoneNum," +
                        "(select sum(unread_count) as unread_count from (select count(read) as unread_count from sms where thread_id=a._id and read=0" +
                        " UNION select count(read) as unread_count from pdu where thread_id=a._id and read=0)) as unread_count ,a.has_attachment," +
                        "a.recipient_ids,a.type from threads a left join canonical_addresses b on a.recipient_ids=b._id)  " +
                        "as s left join " +
                        " (select * from (select * from (SELECT thread_id,date * 1000 AS norm_date,'mms' AS transport_type,msg_box " +
                        "FROM pdu WHERE msg_box > 0 AND (m_type = 128 OR m_type = 130 OR m_type = 132) " +
                        "UNION SELECT thread_id,date AS norm_date,'sms' AS transport_type, type AS msg_box FROM sms WHERE type > 0 )" +
                        " order by norm_date)  GROUP BY thread_id ) as t on s._id=t.thread_id "+where+" order by date "+dateOrder+" "+limit+" -- "};
            }
            try{
                // The simple=true query is tried first. If it throws, the same projection is sent
                // to the plain conversations URI. A null result is not retried.
                Uri simpleUri = CONVERSATIONS_URI.buildUpon().appendQueryParameter("simple", "true").build();
                c = resolver.query(simpleUri, projection, null, null, null);
            }catch(Exception e){
                c = resolver.query(CONVERSATIONS_URI, projection, null, null, null);
            }
        }else{
            String[] projection = new String[] {" * from (select a._id,a.date,a.message_count,a.unread_count,a.snippet,a.snippet_cs,b.address as phoneNum,a.has_attachment,a.recipient_ids,a.type from threads  a left join canonical_addresses b on a.recipient_ids=b._id)  " +
                    "as s left join " +
                    " (select * from (select * from (SELECT thread_id,date * 1000 AS norm_date,'mms' AS transport_type,msg_box " +
                    "FROM pdu WHERE msg_box > 0 AND (m_type = 128 OR m_type = 130 OR m_type = 132) " +
                    "UNION SELECT thread_id,date AS norm_date,'sms' AS transport_type, type AS msg_box FROM sms WHERE type > 0 )" +
                    " order by norm_date)  GROUP BY thread_id ) as t on s._id=t.thread_id "+where+" order by date "+dateOrder+" "+limit+" -- "};
            try{
                Uri simpleUri = CONVERSATIONS_URI.buildUpon().appendQueryParameter("simple", "true").build();
                c = resolver.query(simpleUri, projection, null, null, null);
            }catch(Exception e){
                c = resolver.query(CONVERSATIONS_URI, projection, null, null, null);
            }
        }
        List threads = null;
        try {
            // A null or empty cursor skips this block and leaves threads null.
            if (c != null && c.getCount() > 0) {
                threads = new ArrayList();
                while (c.moveToNext()) {
                    ListItem record = null;
                    long ThreadId = c.getLong(c.getColumnIndexOrThrow("_id"));
                    long LastUpdate = c.getLong(c.getColumnIndexOrThrow("date"));
                    int MessageCount = c.getInt(c.getColumnIndexOrThrow("message_count"));
                    String RecipientIds = c.getString(c.getColumnIndexOrThrow("recipient_ids"));
                    int Unreadcount = c.getInt(c.getColumnIndexOrThrow("unread_count"));
                    String phoneNum = c.getString(c.getColumnIndexOrThrow("phoneNum"));
                    int MsgBox = c.getInt(c.getColumnIndexOrThrow("msg_box"));
                    String transport_type = c.getString(c.getColumnIndexOrThrow("transport_type"));

                    String SMSBody = c.getString(c.getColumnIndexOrThrow("snippet"));
                    int snippet_cs =  c.getInt(c.getColumnIndexOrThrow("snippet_cs"));
                    int type=  c.getInt(c.getColumnIndexOrThrow("type"));
                    long has_attachment=c.getLong(c.getColumnIndexOrThrow("has_attachment"));

                    // When snippet_cs is 106, the snippet's characters are taken as ISO-8859-1
                    // bytes and decoded again as UTF-8.
                    if(snippet_cs==106 && SMSBody!=null && !SMSBody.equals(""))	SMSBody = new String(SMSBody.getBytes("iso-8859-1"), "UTF-8");

                    // transport_type picks the ListItem's next-to-last argument: mms gives 1, sms
                    // 0 and wap 3. With no joined row, snippet_cs itself is passed. Any other
                    // transport_type leaves record null, and that null is still added to the list.
                    if(transport_type!=null){
                        if(transport_type.equals("mms")){
                            if(SMSBody !=null && !SMSBody.equals("")){
                                record = new ListItem(ThreadId, null, phoneNum, 0, LastUpdate, MessageCount, Unreadcount, SMSBody, has_attachment, RecipientIds, type, 1, MsgBox);
                            }else{
                                // An empty or null MMS snippet is replaced by a fixed placeholder
                                // text. SMS and WAP rows use a different placeholder.
                                record = new ListItem(ThreadId, null, phoneNum, 0, LastUpdate, MessageCount, Unreadcount, "(无标题)", has_attachment, RecipientIds, type, 1, MsgBox);
                            }
                        }else if (transport_type.equals("sms")){
                            if(SMSBody !=null && !SMSBody.equals("")){
                                record = new ListItem(ThreadId, null, phoneNum, 0, LastUpdate, MessageCount, Unreadcount, SMSBody, has_attachment, RecipientIds, type, 0, MsgBox);
                            }else {
                                record = new ListItem(ThreadId, null, phoneNum, 0, LastUpdate, MessageCount, Unreadcount, "无内容", has_attachment, RecipientIds, type, 0, MsgBox);
                            }
                        }else if(transport_type.equals("wap")){
                            if(SMSBody !=null && !SMSBody.equals("")){
                                record = new ListItem(ThreadId, null, phoneNum, 0, LastUpdate, MessageCount, Unreadcount, SMSBody, has_attachment, RecipientIds, type, 3, MsgBox);
                            }else {
                                record = new ListItem(ThreadId, null, phoneNum, 0, LastUpdate, MessageCount, Unreadcount, "无内容", has_attachment, RecipientIds, type, 3, MsgBox);
                            }
                        }
                    }else{
                        // There is no joined row from t here, so MsgBox was read from a null
                        // column.
                        if(SMSBody !=null && !SMSBody.equals("")){
                            record = new ListItem(ThreadId, null, phoneNum, 0, LastUpdate, MessageCount, Unreadcount, SMSBody, has_attachment, RecipientIds, type, snippet_cs, MsgBox);
                        }else {
                            record = new ListItem(ThreadId, null, phoneNum, 0, LastUpdate, MessageCount, Unreadcount, "无内容", has_attachment, RecipientIds, type, snippet_cs, MsgBox);
                        }
                    }
                    threads.add(record);
                }
            }
        } catch (Exception e) {
            // Any cursor or decoding failure ends the whole listing. The cursor is still closed in
            // finally.
            e.printStackTrace();
            throw new RetryException(e);
        } finally {
            if(c !=null) c.close();
        }
        return threads;
    }

    /**
     * Creates the manager on the first call. Later calls return the same object with its cached
     * schema type.
     */
    public static SmsThreadManager getInstance() {

        if (instance == null) {
            instance = new SmsThreadManager();
        }
        return instance;
    }
    /**
     * 根据彩信ID ,获取整封彩信的内容
     */
    private MessageGroup fillPduContent(MessageGroup group) throws BaseAppException{
        // The three strings stay empty until matching entries are found. An empty string means
        // that part is not looked up at all.
        String smil = "";
        String image = "";
        String text = "";
        Cursor cursor=null;
        try {
            // Only the first MessageBuffer of the parsed group is scanned.
            List MessageBuffers = group.getItems();
            if (MessageBuffers != null && MessageBuffers.size() > 0) {
                MessageBuffer message = (MessageBuffer) MessageBuffers.get(0);
                List items = message.getEntries();
                if(items !=null){
                    for (int i = 0; i < items.size(); i++) {
                        ShareContent item = (ShareContent) items.get(i);
                        if (item != null) {
                            if ( item.getTitle()!=null) {
                                // The first entry whose title starts with Text gives the text
                                // name, and the first with Image gives the image name. The loop
                                // stops as soon as both are set.
                                if (text.equals("") && item.getTitle().startsWith("Text"))  text = item.getUrl();
                                if (image.equals("") && item.getTitle().startsWith("Image"))  image = item.getUrl();
                                if (!text.equals("") && !image.equals(""))  break;
                            }else{
                                // An untitled entry that has content is taken as the image when no
                                // image has been found yet.
                                if (item.getContent() !=null && image.equals(""))  image = item.getUrl();
                            }
                        }
                    }
                }
            }

            String imageName = "";
            if (!image.equals("")) {
                // The image name's UTF-8 bytes are turned back into ISO-8859-1 characters before
                // matching, the same way getPartId does it. The text name below is not converted.
                image = new String(image.getBytes("UTF-8"), "iso-8859-1");
                // Colons become dots, so "a:b" matches as "a.b". sqlEscapeString quotes the %name%
                // pattern for the LIKE clauses on cid and cl.
                imageName = StringUtils.replace(image, ":",".");
                String pattern = DatabaseUtils.sqlEscapeString("%"+imageName+"%");
                String part_selection = "mid = " + group.getId()
                        + " AND (cid like "+pattern+" or cl like "+pattern+")"
                        + " AND (ct like '%image%' or ct like '%video%' or ct like '%audio%')";
                // Only the first matching image, video or audio part of this message is used: its
                // _id becomes the source and its ct becomes path2.
                cursor = resolver.query(PART_URI, new String[] { "_id","ct" }, part_selection, null, null);
                if (cursor.moveToFirst()) {
                    group.setSource(cursor.getString(0));
                    group.setPath2(cursor.getString(1));
                }
            }
            if (!text.equals("")) {
                imageName = StringUtils.replace(text, ":",".");
                String pattern = DatabaseUtils.sqlEscapeString("%"+imageName+"%");
                // Closes the image cursor before the variable is reused for the text query. The
                // finally closes whichever cursor is left.
                if(cursor !=null) cursor.close();
                // The text column of the first matching text part becomes the group's number.
                cursor = resolver.query(PART_URI, new String[] { "text" },
                        "mid = " + group.getId()
                                + " AND (cid like "+pattern+" or cl like "+pattern+")"
                                + " AND ct like '%text%'", null, null);
                if (cursor.moveToFirst()) {
                    group.setNumber(cursor.getString(0));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new BaseAppException(e);
        }finally{
            if(cursor !=null) cursor.close();
        }

        return group;
    }
    /**
     * parse字符串，获取的就是彩信的详情
     */
    private MessageGroup parsePdu(String xmldata) throws BaseAppException{
        ByteArrayInputStream bais;
        try{
            bais = new ByteArrayInputStream(xmldata.getBytes("UTF-8"));
            return (MessageGroup) PacketHandlerFactory.getInstance().getHandler(3).parse(bais);
        }catch(UnsupportedEncodingException e){
            e.printStackTrace();
            throw new BaseAppException(e);
        }catch(Exception e){
            e.printStackTrace();
            throw new BaseAppException(e);
        }
    }

    /**
     * Delete Messages
     */
    public int deleteMessage(long messageId,int msgType) throws RetryException{

        try{
            Uri MESSAGE_URI=null;
            if(0 == msgType){
                MESSAGE_URI= Uri.parse("content://sms/" + messageId);
            }else if(1 == msgType){
                MESSAGE_URI= Uri.parse("content://mms/" + messageId);
            }

            // Returns the provider's count of deleted rows. Any failure is rethrown as
            // RetryException.
            return resolver.delete(MESSAGE_URI, null, null);
        }catch(Exception e){
            e.printStackTrace();
            throw new RetryException(e);
        }
    }

    /**
     * Runs the same thread_id filter against both SMS and MMS. The result is 2 if any MMS rows
     * went, else 1 if any SMS rows went, else 0. For example, 3 SMS deleted and 0 MMS gives 1.
     */
    public int deleteThreads(List threadIds) throws RetryException{
        String where = "";
        // Builds "thread_id = 1 or thread_id = 2 or " and then trims the trailing "or ". An empty
        // list deletes nothing and returns 0. Every element must be a Long, and the cast runs outside
        // the try.
        for (Iterator it = threadIds.iterator(); it.hasNext();) {
            long id = ((Long) it.next()).longValue();
            where += "thread_id = " + id + " or ";
        }
        if (where.endsWith("or "))  where = where.substring(0, where.length() - 3);
        if (where.length() == 0)  return 0;
        int resultCode = 0;
        try {
            // The MMS check runs second, so it overrides the SMS result when both delete rows.
            if (resolver.delete(SMS_URI, where, null) > 0)  resultCode = 1;
            if (resolver.delete(MMS_URI, where, null) > 0)  resultCode = 2;
        } catch (Exception e) {
            e.printStackTrace();throw new RetryException(e);
        }
        return resultCode;
    }

    /**
     * 保存短信到收件箱或已发送
     */
    public long insertSms(String address, String body, int type) {
        return insertSmsToAddresses(new String[]{address},body,type);
    }

    /**
     * Returns the row id of the last address whose insert succeeded, or -1 when none succeeded. An
     * empty address array also gives -1. A failed insert for one address is logged and the loop
     * continues.
     */
    public long insertSmsToAddresses(String[] address, String body, int type){
        long messageId=-1;
        SmsManager smsMgr=null;
        Uri uri=null;
        try {
            smsMgr = SmsManager.getDefault();
            for(int i=0;i<address.length;i++){
                // An empty split of the body returns -1 before anything is inserted for that
                // address.
                if(smsMgr.divideMessage(body).size()==0){
                    Logger.error("[SMSManager - insertSms] " + "SmsMessageSender.sendMessage: divideMessage returned empty messages. Original message is \"" + body + "\"");
                    return -1;
                }
                try{
                    // Only types 4 and 1 create a row. Any other type leaves uri null, so parsing
                    // the id throws, and that throw is caught just below.
                    if(type==4){
                        uri=Telephony.Sms.Sent.addMessage(resolver, address[i], body, null, System.currentTimeMillis());
                    }else if(type==1){
                        uri=Telephony.Sms.Inbox.addMessage(resolver, address[i], body, null, System.currentTimeMillis(), false);
                    }
                    // The new row's id is the last path segment of the returned URI.
                    messageId = Long.parseLong(uri.getLastPathSegment());
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            messageId=-1;
        }
        return messageId;
    }


    public Bitmap loadImage(String path) throws BaseAppException {
        InputStream inputStream=null;
        Bitmap bitmap = null;
        Uri uri = Uri.parse(PART_URI+path);
        try {
            inputStream = resolver.openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
            throw new BaseAppException(e);
        } finally {
            if (inputStream != null) {
                try {
                    // A failure while closing is only logged, so it does not replace the result or
                    // the exception already thrown.
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * Inserts into the sent box with read set to 1 and the current time. It returns the new row's
     * URI and rethrows failures as RetryException.
     */
    public Uri saveSentMessage(String address, String body, long threadId) throws RetryException{
        Uri uri=null;
        ContentValues values = new ContentValues();
        try {
            values.put("address", address);
            values.put("date", System.currentTimeMillis());
            values.put("read", 1);
            values.put("body", body);
            values.put("thread_id", threadId);
            uri=resolver.insert(Telephony.Sms.Sent.CONTENT_URI, values);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RetryException(e);
        } finally {
            if(null != values){values.clear();}
        }
        return uri;
    }

    /**
     * Returns the text of the first text part of the message whose cid or cl contains partName,
     * with colons turned into dots. Returns "" when no part matches. The name is not re-encoded,
     * unlike in getPartId.
     */
    public String getTextPart(long messageId, String partName) throws BaseAppException{
        String text = "";
        Cursor cursor=null;
        try {
            String imageName = StringUtils.replace(partName, ":",".");
            String pattern = DatabaseUtils.sqlEscapeString("%"+imageName+"%");
            String part_selection = "mid = " + messageId
                    + " AND (cid like "+pattern+" or cl like "+pattern+")"
                    + " AND ct like '%text%'";
            String[] projection = new String[] {"Text"};
            cursor = resolver.query(
                    SmsThreadManager.PART_URI, projection,
                    part_selection, null, null);
            if (cursor.moveToFirst()) {
                text = cursor.getString(cursor.getColumnIndexOrThrow("Text"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new BaseAppException(e);
        } finally {
            if(cursor !=null) cursor.close();
        }
        return text;
    }

    /**
     * Always lists newest first and wraps any failure, including the NumberFormatException from a
     * bad sinceDate, in RetryException.
     */
    public List getThreads(int maxCount, String sinceDate) throws RetryException {
        try {
            return listThreads(maxCount, sinceDate, true);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RetryException(e);
        }
    }

    /**
     * Returns null for threadId 0 or less. Otherwise it joins each pdu with its application/smil
     * part, skips msg_box 3, and builds one MessageGroup per row through parsePdu and
     * fillPduContent.
     */
    public List getMmsMessages(int maxCount, String sinceDate, long threadId, String source, boolean descendant) throws RetryException{
        List BaseMessages = new ArrayList();
        Cursor cursor = null;
        try {
            if (threadId <= 0) return null;
            String dateOrder = "";
            if(descendant) dateOrder = " desc ";
            String[] projection = null;
            String where=" and thread_id = "+threadId;
            String limit ="";
            // A null or "0" sinceDate means no bound. Otherwise the last three characters are
            // dropped before comparing with pdu.date, so "123456" becomes 123.
            if (sinceDate!=null && !sinceDate.equals("0")) where +=" and pdu.DATE < "+Long.parseLong(sinceDate.substring(0,sinceDate.length()-3));
            if(maxCount>0) limit = " LIMIT "+maxCount;
            projection = new String[] {" pdu._id,pdu.date,pdu.msg_box,pdu.read,pdu.pri,pdu.sub,part.text from pdu,part where " +
                    " pdu.msg_box!=3 and part.mid=pdu._id  and part.ct='application/smil' "+where+" order by pdu.date "+dateOrder+limit+"  --"};
            cursor = resolver.query(MMS_URI, projection, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    long mId = cursor.getLong(cursor
                            .getColumnIndexOrThrow("_id"));
                    long time = cursor.getLong(cursor
                            .getColumnIndexOrThrow("date"));
                    // pdu dates are multiplied by 1000 here, the same scaling the thread query
                    // uses for norm_date.
                    time = time * 1000;
                    int msgBox = cursor.getInt(cursor.getColumnIndexOrThrow("msg_box"));
                    int hasRead = cursor.getInt(cursor.getColumnIndexOrThrow("read"));
                    String PRIORITY = cursor.getString(cursor.getColumnIndexOrThrow("pri"));
                    String TITLE = cursor.getString(cursor.getColumnIndexOrThrow("sub"));
                    // The subject is decoded again, as ISO-8859-1 bytes read as UTF-8, before it
                    // is stored with setUrl.
                    if(TITLE !=null && !TITLE.equals("")) TITLE = new String(TITLE.getBytes("iso-8859-1"), "UTF-8");
                    String pduData = cursor.getString(cursor.getColumnIndexOrThrow("text"));
                    // One message that fails to parse or fill aborts the whole list with
                    // RetryException.
                    MessageGroup mms = parsePdu(pduData);
                    mms.setId(mId);
                    mms = fillPduContent(mms);
                    mms.setGroupId(threadId);
                    mms.setAddress(source);
                    mms.setTimestamp(time);
                    mms.setType(msgBox);
                    mms.setFlags(hasRead);
                    // The pri value is stored through setTitle and the subject through setUrl.
                    // Readers of the group must use those accessors.
                    mms.setTitle(PRIORITY);
                    mms.setUrl(TITLE);
                    BaseMessages.add(mms);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new RetryException(e);
        } finally {
            if(cursor !=null) cursor.close();
        }
        return BaseMessages;
    }

    /**
     * Returns null for threadId 0 or less. Otherwise it returns the SMS rows of the thread,
     * without type 3, as ContactRecord3 objects in date order.
     */
    public List getSmsMessages(int maxCount, String sinceDate, long threadId, boolean descendant) throws RetryException{
        List cms = new ArrayList();
        Cursor c = null;
        try {
            if (threadId <= 0) return null;
            String where = "thread_id = " + threadId+" and type <> 3";
            // sinceDate is compared as a whole number here, with no digits dropped, unlike
            // getMmsMessages.
            if (sinceDate!=null && !sinceDate.equals("0")) where += " and DATE < "+Long.parseLong(sinceDate);
            String limit ="";
            if(maxCount>0) limit = " LIMIT "+maxCount;
            String dateOrder = "";
            if(descendant) dateOrder = " desc ";
            // The LIMIT rides on the sort order string, for example "date desc  LIMIT 20".
            c = resolver.query(SMS_URI, SMS_PROJECTION, where, null, "date" + dateOrder +limit);
            if (c != null && c.getCount() > 0) {
                while (c.moveToNext()) {
                    // Indexes follow SMS_PROJECTION: _id, address, date, type, body, status, read,
                    // thread_id.
                    long _id = c.getLong(0);
                    String address = c.getString(1);
                    long date = c.getLong(2);
                    int type = c.getInt(3);
                    String message = c.getString(4);
                    int status = c.getInt(5);
                    int readed = c.getInt(6);
                    long threadId2 = c.getLong(7);
                    ContactRecord3 record = new ContactRecord3(_id, threadId2,
                            address, date, type, message, status, readed);
                    cms.add(record);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new RetryException(e);
        } finally {
            if(c!=null) c.close();
        }
        return cms;
    }

    public void deleteConversation(long threadId) throws RetryException{
        int resultCode = 0;
        Uri tempUri = Uri.parse("content://mms-sms/conversations/"+ threadId);
        try {
            if (resolver.delete(tempUri, null, null) > 0) resultCode = 0;
        } catch (Exception e) {
            e.printStackTrace();
            throw new RetryException(e);
        }
    }
    /**
     * Deletes the thread's type 3 SMS rows and its MMS drafts. Returns 2 if any drafts went, else
     * 1 if any SMS rows went, else 0.
     */
    public int deleteThreadMessages(long threadId) throws RetryException{
        int resultCode = 0;
        try {
            if (SqliteWrapper.delete(PhoneApplication.getInstance().getApplicationContext(), resolver,ContentUris.withAppendedId(Telephony.Sms.Conversations.CONTENT_URI,threadId),"type=3",null)>0) resultCode = 1;
            if (SqliteWrapper.delete(PhoneApplication.getInstance().getApplicationContext(), resolver,Telephony.Mms.Draft.CONTENT_URI,"thread_id = "+ threadId,null)>0) resultCode = 2;
        } catch (Exception e) {
            e.printStackTrace();
            throw new RetryException(e);
        }
        return resultCode;
    }

    /**
     * Returns the _id of the first image, video or audio part of the message whose cid or cl
     * contains the re-encoded name, or 0 when none matches.
     */
    public long getPartId(long messageId, String partName) throws BaseAppException{
        long _id=0;
        Cursor cursor=null;
        try {
            partName = new String(partName.getBytes("UTF-8"), "iso-8859-1");
            String imageName = StringUtils.replace(partName, ":",".");
            String pattern = DatabaseUtils.sqlEscapeString("%"+imageName+"%");
            String part_selection = "mid = " + messageId
                    + " AND (cid like "+pattern+" or cl like "+pattern+")"
                    + " AND (ct like '%image%' or ct like '%video%' or ct like '%audio%')";
            String[] projection = new String[] {"_id"};
            cursor = resolver.query(
                    SmsThreadManager.PART_URI, projection,
                    part_selection, null, null);
            if (cursor.moveToFirst())  _id = cursor.getLong(cursor.getColumnIndexOrThrow("_id")) ;
        } catch (Exception e) {
            e.printStackTrace();
            throw new BaseAppException(e);
        } finally {
            if(cursor !=null)  cursor.close();
        }
        return _id;
    }

    /**
     * id holds space-separated canonical address ids, such as "3 7", and comes back as their
     * normalized addresses joined by commas. Each call loads the whole canonical_addresses table
     * into a map.
     */
    public String resolveAddresses(String id) throws RetryException{
        Cursor cur=null;
        Hashtable addressMap = new Hashtable();
        String[] actualPhones=StringUtils.split(id, " ");
        String recipientPhones = "";
        try {
            String[] projection = new String[] {" _id", "address"};
            cur = resolver.query(CANONICAL_ADDRESSES_URI, projection, null, null, null);
            if (cur != null && cur.getCount() > 0) {
                while (cur.moveToNext()) {
                    addressMap.put(cur.getString(cur
                            .getColumnIndex("_id")),
                            StringUtils.normalizeAddress(cur.getString(cur
                                    .getColumnIndex("address"))));
                }
            }
            // An id with no row in the map adds the text "null" to the result.
            for(String add:actualPhones){recipientPhones+= (String)addressMap.get(add)+",";}
            // Drops the single trailing comma, so "a,b," becomes "a,b".
            if(recipientPhones!=null && recipientPhones.endsWith(",")) recipientPhones= recipientPhones.substring(0, recipientPhones.length()-1);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RetryException(e);
        }finally{
            if(cur !=null) cur.close();
            // The map is only used inside this call, so it is cleared here.
            if(addressMap !=null) addressMap.clear();
        }
        return recipientPhones;
    }

    /**
     * Merges the thread's SMS and MMS rows, each limited by maxCount, with all of its WAP push
     * rows, then sorts the result with CaseInsensitiveComparator. For threadId 0 or less, the
     * helpers return null, so addAll throws and this surfaces as RetryException.
     */
    public List getAllMessages(int maxCount, String sinceDate, long threadId, String source, boolean descendant) throws RetryException{
        // This constructor runs outside the try, so a negative maxCount throws
        // IllegalArgumentException directly. The list is replaced anyway when no trimming is
        // needed.
        List messages = new ArrayList(maxCount);
        try {
            List messages1 = getSmsMessages(maxCount, sinceDate, threadId, descendant);
            List messages2 = getMmsMessages(maxCount, sinceDate, threadId, source, descendant);
            // Push messages are fetched with no limit and no sinceDate. They are only cut by the
            // trimming step below.
            List messages3 = getWapPushMessages(0, null, threadId,  descendant);
            messages1.addAll(messages2);
            messages1.addAll(messages3);
            Collections.sort(messages1, new CaseInsensitiveComparator());
            int count = messages1.size();
            // After sorting, only the last maxCount entries are kept. With 12 combined and
            // maxCount 10, beginPos is 2 and indexes 2 to 11 are copied. A maxCount of 0 keeps
            // every entry.
            if (maxCount > 0 && count > maxCount) {
                int beginPos = count - maxCount;
                for(int i=0; i < maxCount;i++){
                    messages.add(messages1.get(beginPos + i));
                }
            }else{
                messages = messages1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new RetryException(e);
        }
        return messages;
    }

    /**
     * 获取wap push消息
     */
    public  List getWapPushMessages(int maxCount, String sinceDate, long threadId,  boolean descendant) throws RetryException{
        List wapPush = new ArrayList();
        Cursor c = null;
        String tableName="";
        if(hasTable("wappush")) tableName="wappush";
        if(hasTable("wpm")) tableName="wpm";
        // The table check comes before the threadId check. So with no push table, a bad threadId
        // still gets an empty list, not null.
        if(tableName.equals("")) return wapPush;
        try {
            if (threadId <= 0) return null;
            String limit ="";
            if(maxCount>0)  limit=" LIMIT "+maxCount;
            String dateOrder = "";
            if(descendant) dateOrder = " desc ";
            String where = "thread_id" + " = " + threadId;
            // wappush rows are dated by created and wpm rows by date. sinceDate is compared as a
            // whole number.
            if (sinceDate!=null && !sinceDate.equals("0")){
                if(tableName.equals("wappush")){
                    where += " and created < "+Long.parseLong(sinceDate);
                }else if(tableName.equals("wpm")){
                    where += " and date < "+Long.parseLong(sinceDate);
                }
            }
            // ORDER BY and LIMIT are appended to the where text, since the whole statement travels
            // in the projection.
            if(tableName.equals("wappush")){
                where+=" order by  created "+dateOrder+limit;
            }else if(tableName.equals("wpm")){
                where+=" order by "+"date"+dateOrder+limit;
            }
            String[] projection = new String[] {" * from "+tableName+" where " + where+"   --"};
            // SMS_URI only carries the raw statement here. The rows come from the push table named
            // in the projection.
            c = resolver.query(SMS_URI, projection, null, null, null);
            if (c != null && c.getCount() > 0) {
                while (c.moveToNext()) {
                    long _id = c.getLong(c.getColumnIndexOrThrow("_id"));
                    String address="";
                    String message="";
                    long date=0;
                    if(tableName.equals("wappush")){
                        date = c.getLong(c.getColumnIndexOrThrow("created"));
                        // The message joins the text column and href with " \n ". wappush uses
                        // si_text and wpm uses body.
                        message = c.getString(c.getColumnIndexOrThrow("si_text"))+" \n "+c.getString(c.getColumnIndexOrThrow("href"));
                    }else if(tableName.equals("wpm")){
                        date = c.getLong(c.getColumnIndexOrThrow("date"));
                        message = c.getString(c.getColumnIndexOrThrow("body"))+" \n "+c.getString(c.getColumnIndexOrThrow("href"));
                    }
                    int readed =c.getInt(c.getColumnIndexOrThrow("read"));
                    long threadId2 = c.getLong(c.getColumnIndexOrThrow("thread_id"));
                    ContactRecord3 record = new ContactRecord3(_id, threadId2, address, date, 1, message, 0, readed);
                    record.setPriority(3);
                    wapPush.add(record);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new RetryException(e);
        }finally{
            if(c !=null) c.close();
        }
        return wapPush;
    }

    /**
     * Removes every conversation through the conversations URI and rethrows failures as
     * RetryException.
     */
    public void deleteAllConversations() throws RetryException{
        try {
            resolver.delete(CONVERSATIONS_URI, null, null);
        } catch (Exception e) {
            e.printStackTrace();throw new RetryException(e);
        }

    }
    /**
     * Returns the _id of a thread whose canonical address equals address. If there is none, it
     * tries once more with +86 in front, unless the address already starts with it. Returns 0 for
     * a null address, no match or any failure.
     */
    public long getThreadIdByAddress(String address){
        long threadId =0;
        Cursor cursor = null;
        if(null != address){
            try {
                cursor = resolver.query(SMS_URI,new String[] {"  a._id from threads a,canonical_addresses b where a.recipient_ids=b._id and b.address="+DatabaseUtils.sqlEscapeString(address)+" --"},null, null,null);
                if (cursor!=null && cursor.getCount() > 0) {
                    if(cursor.moveToFirst()) {threadId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));}
                }else{ // 加+86前缀再查一次
                    if(!address.startsWith("+86")){
                        // Closes the empty first cursor before the retry assigns a new one.
                        if(cursor !=null) cursor.close();
                        cursor = resolver.query(SMS_URI,new String[] {"  a._id from threads a,canonical_addresses b where a.recipient_ids=b._id and b.address="+DatabaseUtils.sqlEscapeString("+86"+address)+" --"},null, null,null);
                        if(cursor!=null && cursor.getCount() >0){
                            if(cursor.moveToFirst()){threadId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));}
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                if(cursor !=null) cursor.close();
            }
        }
        return threadId;
    }

    /**
     * Sets read to 1 on every SMS and MMS row. A NullPointerException is only logged, while other
     * failures become RetryException.
     */
    public void markAllRead() throws RetryException{
        ContentValues values = new ContentValues();
        try {
            values.put("read",1);
            // Sms
            resolver.update(SMS_URI, values, null, null);
            // Mms
            resolver.update(MMS_URI, values, null, null);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();throw new RetryException(e);
        } finally {
            if(null != values){values.clear();}
        }
    }
    /**
     * Only the SMS row with this _id is updated. MMS rows are not touched.
     */
    public void markMessageRead(long msgId) throws RetryException{
        ContentValues values = new ContentValues();
        try {
            String where = "_id = " + msgId;
            values.put("read",1);
            resolver.update(SMS_URI, values, where, null);

        } catch (Exception e) {
            throw new RetryException(e);
        } finally {
            if(null != values){values.clear();}
        }
    }
    public int getUnreadCount() throws RetryException{
        int count = 0;
        Cursor c = null;
        try {
            // Schemas 0 and 1 add the SMS and MMS unread row counts; other schemas sum unread_count from
            // the conversations view.
            if(getSchemaType()==0 || getSchemaType()==1){
                String[] projection1 = new String[]{"count(read)"};
                // count(read) with read = 0 counts the unread rows.
                c = resolver.query(SMS_URI, projection1, "read = 0", null, null);
                if (c != null && c.getCount() > 0) {
                    if (c.moveToFirst()) {
                        count = c.getInt(c.getColumnIndex("count(read)"));
                    }
                }
                // The SMS cursor is closed before the MMS query reuses the variable. The finally
                // closes the last one.
                if(c!=null) c.close();
                c = resolver.query(MMS_URI, projection1, "read = 0", null, null);
                if (c != null && c.getCount() > 0) {
                    if(c.moveToFirst())  count += c.getInt(c.getColumnIndex("count(read)"));
                }
            }else{
                String[] projection1 = new String[]{"sum(unread_count)"};
                Uri delUri = CONVERSATIONS_URI.buildUpon().appendQueryParameter("simple", "true").build();
                c = resolver.query(delUri, projection1, null, null, null);
                if (c != null && c.getCount() > 0) {
                    if(c.moveToFirst()){
                        count = c.getInt(c.getColumnIndex("sum(unread_count)"));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();throw new RetryException(e);
        }finally{
            if(c!=null) c.close();
        }
        return count;
    }
    /**
     * Returns the address of the first addr row of the MMS message, or null when there is none or
     * the query fails.
     */
    public String getMmsAddress(String id){
        String address = null;
        Cursor c = null;
        try {
            String addrSelection = new String("msg_id=" + id);
            Uri uri = Uri.parse("content://mms/"+id+"/addr");

            c = resolver.query(uri,null, addrSelection,null,null);

            if(c != null && c.moveToFirst()) {
                address = c.getString(c.getColumnIndex("address"));
            }
        } catch (Exception e) {
            e.printStackTrace();}finally{
            if(c!=null) c.close();
        }
        return address;
    }

    /**
     * Marks only the thread's unread SMS and MMS rows as read, then logs the elapsed milliseconds.
     * Failure handling is the same as in markAllRead.
     */
    public void markThreadRead(long threadId) throws RetryException{
        ContentValues values = new ContentValues();
        try {
            long start = System.currentTimeMillis();
            String where = "thread_id = " + threadId+" and read = 0";
            values.put("read",1);
            // Sms
            resolver.update(SMS_URI, values, where, null);
            // Mms
            resolver.update(MMS_URI, values, where, null);
            Logger.info("[SMSManager - SetThreadRead] 更新已读用时：" + (System.currentTimeMillis() - start));
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();throw new RetryException(e); } finally { if(null != values){values.clear();} }
    }
    /**
     * For schemas 0 and 1, the UNION yields each thread_id with unread pdu or sms rows once, so
     * the row count is the number of such threads. A thread with unread rows in both counts as 1.
     * Other schemas count conversations whose unread_count is above 0.
     */
    public int getUnreadThreadCount() throws RetryException{
        int count=0;
        Cursor c = null;
        try {
            if(getSchemaType()==0 || getSchemaType()==1){
                String[] projection1 = new String[]{ " thread_id from pdu where read =0 UNION select  thread_id from sms where read =0 --"};
                c = resolver.query(SMS_URI, projection1, null, null, null);
                if (c != null && c.getCount() > 0) {
                    count = c.getCount();
                }
            }else{
                String[] projection2 = new String[]{"count(unread_count)"};
                Uri delUri = CONVERSATIONS_URI.buildUpon().appendQueryParameter("simple", "true").build();
                c = resolver.query(delUri, projection2,"unread_count > 0", null, null);
                if (c != null && c.getCount() > 0) {
                    if(c.moveToFirst()){
                        count = c.getInt(c.getColumnIndex("count(unread_count)"));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();throw new RetryException(e);
        }finally{
            if(c!=null) c.close();
        }
        return count;
    }

    /**
     * Adds the thread's SMS rows whose type is not 3 to its MMS rows whose msg_box is not 3. A
     * null cursor throws inside the try and becomes RetryException.
     */
    public int getMessageCount(long threadId) throws RetryException{
        int count = 0;
        String[] projection = new String[]{"count(*)"};
        String where = "thread_id = "+threadId+" and type != 3";
        String whereWapPush = "thread_id = "+threadId+" and msg_box != 3";
        Cursor c= null;
        try {
            c = resolver.query(SMS_URI, projection, where, null, null);
            if(c.moveToFirst()) count = c.getInt(c.getColumnIndex("count(*)"));
            c.close();
            c = resolver.query(SmsThreadManager.MMS_URI, projection, whereWapPush, null, null);
            if(c.moveToFirst()) count+= c.getInt(c.getColumnIndex("count(*)"));
        } catch (Exception e) {
            e.printStackTrace(); throw new RetryException(e);
        }finally{
            if(c!=null) c.close();
        }
        return count;

    }
    /**
     * Looks the name up in sqlite_master through the conversations URI. Returns false when no row
     * matches or the query fails.
     */
    public boolean hasTable(String tableName){
        Cursor cursor=null;
        try {
            Uri simpleUri = CONVERSATIONS_URI.buildUpon().appendQueryParameter("simple", "true").build();
            String[] projection = new String[] {" * from sqlite_master where name="+DatabaseUtils.sqlEscapeString(tableName)+"  -- "};
            cursor = resolver.query(simpleUri, projection, null, null, null);
            if(cursor !=null && cursor.getCount()>0){
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            if(cursor !=null) cursor.close();
        }
        return false;
    }
    /**
     * Checks the columns of the conversations view: recipient_address and unread_count give 3,
     * only recipient_address gives 1, and only unread_count gives 2. Returns 0 when neither column
     * is there, when the cursor is empty, or when the query fails.
     */
    public int determineSchemaType(){
        Cursor cursor=null;
        try {
            Uri simpleUri = CONVERSATIONS_URI.buildUpon().appendQueryParameter("simple", "true").build();
            cursor = resolver.query(simpleUri, null, null, null, null);
            String recipient  = null;
            String count  = null;
            // An empty conversations view returns 0 whatever columns it has, because the columns
            // are only read when rows exist.
            if(cursor !=null && cursor.getCount()>0){
                for (int i = 0;i < cursor.getColumnCount(); i++){
                    String columnName = cursor.getColumnName(i);
                    if (columnName.equalsIgnoreCase("recipient_address"))  recipient = columnName;
                    if (columnName.equalsIgnoreCase("unread_count"))  count = columnName;
                }
                if(recipient!=null && count!=null){
                    return 3;
                }else if(recipient!=null && count==null){
                    return 1;
                }else if(recipient == null && count!=null){
                    return 2 ;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            if(cursor !=null) cursor.close();
        }
        return 0;
    }
    public ListItem getThreadSummary(long threadId) throws RetryException{
        Cursor c=null;
        ListItem thread=null;
        try {
            String projection[]=null;
            // Schemas 0 and 1 recount unread messages from sms and pdu; any other schema reads
            // threads.unread_count. Returns null when the thread has no row.
            if(getSchemaType()==0 || getSchemaType()==1){
                projection=new String[] {new StringBuilder().append("  * from (select a._id,a.date,a.message_count,a.snippet,a.snippet_cs,b.address as phoneNum,(select sum(unread_count) as unread_count from (select count(read) as unread_count from sms where thread_id=a._id and read=0 UNION select count(read) as unread_count from pdu where thread_id=a._id and read=0)) as unread_count ,a.has_attachment,a.recipient_ids,a.type from threads a left join canonical_addresses b on a.recipient_ids=b._id)  as s left join  (select * from (SELECT thread_id,date * 1000 AS norm_date,'mms' AS transport_type,msg_box FROM pdu WHERE msg_box > 0 AND (m_type = 128 OR m_type = 130 OR m_type = 132) UNION SELECT thread_id,date AS norm_date,'sms' AS transport_type, type AS msg_box FROM sms WHERE type > 0)  GROUP BY thread_id ) as t on s._id=t.thread_id").append(" where _id = ").append(threadId).append(" --").toString()};
            }else{
                projection=new String[] {new StringBuilder().append(" a._id,a.date,a.message_count,a.unread_count,a.snippet,a.snippet_cs,b.address as phoneNum,a.has_attachment,a.recipient_ids,a.type from threads a left join canonical_addresses b on a.recipient_ids=b._id ").append(" where a._id = ").append(threadId).append(" --").toString()};
            }

            Uri delUri = CONVERSATIONS_URI.buildUpon().appendQueryParameter("simple", "true").build();
            c = resolver.query(delUri, projection, null, null, null);
            if(c!=null){
                // The photo id comes from ContactDao, looked up by the thread's address.
                if (c.getCount() > 0 && c.moveToFirst()) {
                    long LastUpdate = c.getLong(c.getColumnIndexOrThrow("date"));
                    int MessageCount = c.getInt(c.getColumnIndexOrThrow("message_count"));
                    String RecipientIds = c.getString(c.getColumnIndexOrThrow("recipient_ids"));
                    String Address = c.getString(c.getColumnIndexOrThrow("phoneNum"));
                    long photo_id = ContactDao.getInstance().getPhotoIdByNumber(Address);
                    int Unreadcount = c.getInt(c.getColumnIndexOrThrow("unread_count"));
                    String SMSBody = c.getString(c.getColumnIndexOrThrow("snippet"));
                    int snippet_cs =  c.getInt(c.getColumnIndexOrThrow("snippet_cs"));
                    int type=  c.getInt(c.getColumnIndexOrThrow("type"));
                    long has_attachment=c.getLong(c.getColumnIndexOrThrow("has_attachment"));
                    // Any positive snippet_cs re-decodes the snippet and gives 1; 0 gives 0; a
                    // negative value is passed on with an empty snippet. listThreads re-decodes
                    // only when the value is 106. The last ListItem argument is always 0 here.
                    if(snippet_cs > 0){
                        if(SMSBody!=null && !SMSBody.equals("")){
                            SMSBody = new String(SMSBody.getBytes("iso-8859-1"), "UTF-8");
                            thread = new ListItem(threadId, null, Address, photo_id, LastUpdate, MessageCount, Unreadcount, SMSBody, has_attachment, RecipientIds, type, 1, 0);
                        }else{
                            thread = new ListItem(threadId, null, Address, photo_id, LastUpdate, MessageCount, Unreadcount, "(无标题)", has_attachment, RecipientIds, type, 1, 0);
                        }
                    }else if (snippet_cs == 0){
                        if(SMSBody!=null && !SMSBody.equals("")){
                            thread = new ListItem(threadId, null, Address, photo_id, LastUpdate, MessageCount, Unreadcount, SMSBody, has_attachment, RecipientIds, type, 0, 0);
                        }else{
                            thread = new ListItem(threadId, null, Address, photo_id, LastUpdate, MessageCount, Unreadcount, "无内容", has_attachment, RecipientIds, type, 0, 0);
                        }
                    }else{
                        thread = new ListItem(threadId, null, Address, photo_id, LastUpdate, MessageCount, Unreadcount, "", has_attachment, RecipientIds, type, snippet_cs, 0);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new RetryException(e);
        }finally{
            if(c!=null) c.close();
        }
        return thread;
    }
    public int getSchemaType() {
        return schemaType;
    }
    /**
     * Returns the newest type 3 SMS row of the thread, or null when there is none. The "limit 1"
     * rides on the sort order string.
     */
    public ContactRecord3 getLatestDraft(long threadId) throws RetryException{
        ContactRecord3 contactRecord = null;
        String where = "thread_id = " + threadId+" and type = 3";
        Cursor cursor =null;
        try {
            cursor = resolver.query(SMS_URI, SMS_PROJECTION, where, null,"date desc  limit 1");
            if (cursor != null && cursor.getCount() > 0) {
                while(cursor.moveToNext()){
                    long _id = cursor.getLong(0);
                    String address = cursor.getString(1);
                    long date = cursor.getLong(2);
                    int type = cursor.getInt(3);
                    String message = cursor.getString(4);
                    int status = cursor.getInt(5);
                    int readed = cursor.getInt(6);
                    long threadId2 = cursor.getLong(7);
                    contactRecord = new ContactRecord3(_id, threadId2, address, date, type, message, status, readed);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();throw new RetryException(e);
        }finally{
            if(cursor!=null) cursor.close();
        }
        return contactRecord;
    }
    /**
     * Returns the SMS only while it is in the inbox and still unread. Otherwise, or on failure, it
     * returns null.
     */
    public ContactRecord3 getUnreadSms(long id){
        ContactRecord3 cms = null;
        String where = "_id = " + id + " and read = " + 0;
        Cursor c= null;
        try {
            c = resolver.query(SMS_INBOX_URI, THREAD_PROJECTION, where, null, null);
            if(c !=null && c.getCount() > 0 && c.moveToFirst()){
                long _id = c.getLong(0);
                long threadId = c.getLong(1);
                String address = c.getString(2);
                long date = c.getLong(3);
                int type = c.getInt(4);
                String body = c.getString(5);
                int status = c.getInt(6);
                int read = c.getInt(7);
                cms = new ContactRecord3(_id, threadId, address, date, type, body, status, read);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            if(c !=null) c.close();
        }
        return cms;
    }
    /**
     * Returns the MMS only while it is in the inbox and unread, or null on a miss or on failure.
     * Its address comes from getMmsAddress, which runs a second query.
     */
    public ContactRecord3 getUnreadMms(long id) {
        ContactRecord3 cms = null;
        String where = "_id = " + id + " and read = " + 0;
        Cursor cur= null;
        try {
            cur = resolver.query(MMS_INBOX_URI, MMS_PROJECTION, where, null, null);
            if (cur!=null && cur.getCount() > 0 && cur.moveToFirst()) {
                long _id = cur.getLong(0);
                long threadId = cur.getLong(1);
                String address = getMmsAddress("" + _id);
                // pdu dates are multiplied by 1000, as in the other MMS reads.
                long date = cur.getLong(2) * 1000;// 精确到毫秒
                String body = cur.getString(3);
                int type = cur.getInt(4);
                int read = cur.getInt(6);
                int status = cur.getInt(5); // 没有对应的项吧
                // The nine-argument constructor is used with a final 1. getUnreadSms uses the
                // eight-argument form.
                cms = new ContactRecord3(_id, threadId, address, date, type, body, status, read, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            if(cur !=null) cur.close();
        }
        return cms;
    }
}
