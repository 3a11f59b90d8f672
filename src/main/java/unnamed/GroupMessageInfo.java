/*
 * Holds a parsed IM reply: head status code and message, user and message ids, a free SMS count, a
 * notify type, a count kept as text, and a list of SmsRecord entries created on first add. Several
 * methods are aliases: setTotalNum sets the count text, addRecord adds an entry, clear calls
 * release, and getBodyText and getPayload return the message id and the free SMS count. release
 * recycles every non-null entry before dropping the list and the count text; the status and id
 * fields survive it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

public class GroupMessageInfo extends TextRecord {

	private String countText;

	private ImNotifyType info;

	private ArrayList entries;

	// Head and body values of an IM response or push (XmlResponseParser).
	private String statusCode;

	private String statusMsg;

	private String userId;

	private String messageId;

	private String freeSmsNum;

	@Override
	public void release() {
		super.release();
		countText = null;
		if (entries != null) {
			Iterator it = entries.iterator();
			while (it.hasNext()) {
				// The cast holds because addEntry, the only way into the list, accepts only
				// SmsRecord.
				SmsRecord item = (SmsRecord) it.next();
				if (item != null) {
					item.recycle();
				}
			}
			entries.clear();
			entries = null;
		}
	}

	public void setCountText(String countText) {
		this.countText = countText;
	}

	public void setInfo(ImNotifyType info) {
		this.info = info;
	}

	public void addEntry(SmsRecord entry) {
		if (entries == null) {
			entries = new ArrayList();
		}
		entries.add(entry);
	}

	/**
	 * Parses countText on each call; null or non-numeric text such as "12a" yields 0 instead of
	 * throwing.
	 */
	public int getCount() {
		int count = 0;
		try {
			count = Integer.parseInt(countText);
		} catch (NumberFormatException e) {

		}
		return count;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	public void setStatusMsg(String statusMsg) {
		this.statusMsg = statusMsg;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public void setFreeSmsNum(String freeSmsNum) {
		this.freeSmsNum = freeSmsNum;
	}

	public void setTotalNum(String totalNum) {
		setCountText(totalNum);
	}

	public void addRecord(SmsRecord record) {
		addEntry(record);
	}

	public void clear() {
		release();
	}

	public String getReturnCode() {
		return statusCode;
	}

	public String getReturnMessage() {
		return statusMsg;
	}

	public String getUserId() {
		return userId;
	}

	/**
	 * The message id echoed in the head: the client message id of the packet being answered.
	 */
	public String getBodyText() {
		return messageId;
	}

	/**
	 * The free SMS count left, from the body.
	 */
	public String getPayload() {
		return freeSmsNum;
	}

	public ArrayList getEntries() {
		return entries;
	}

	public ImNotifyType getInfo() {
		return info;
	}
}
