package unnamed;

/**
 * One conversation row of the message list: thread id, contact name, address(es), photo, date of
 * the last message, message and unread counts, snippet, attachment mark, the space-separated
 * recipient ids, kind (0 single, 1 group), channel (0 SMS, 1 MMS, 2 free SMS, 3 WAP push) and box
 * type (3 = draft).
 */
public class ListItem extends Document {
	private long threadId;
	private String displayName;
	private String address;
	private long photoId;
	private long time;
	private int messageCount;
	private int unreadCount;
	private String snippet;
	private long mark;
	private String recipients;
	private int kind;
	private int channelType;
	private int boxType;
	private String signStatus = "0";
	private String photoPath;
	private String email;

	public ListItem(long threadId, String displayName, String address, long photoId, long time,
			int messageCount, int unreadCount, String snippet, long mark, String recipients, int kind,
			int channelType, int boxType) {
		this.threadId = threadId;
		this.displayName = displayName;
		this.address = address;
		this.photoId = photoId;
		this.time = time;
		this.messageCount = messageCount;
		this.unreadCount = unreadCount;
		this.snippet = snippet;
		this.mark = mark;
		this.recipients = recipients;
		this.kind = kind;
		this.channelType = channelType;
		this.boxType = boxType;
	}

	public long getThreadId() {
		return threadId;
	}

	public long getId() {
		return threadId;
	}

	public long getMessageId() {
		return threadId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/** The conversation's name is its display name. */
	@Override
	public String getName() {
		return displayName;
	}

	/** The address, or the resolved addresses "n1,n2" of a group conversation. */
	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhoneNumber() {
		return address;
	}

	public String getPhone() {
		return address;
	}

	public String getContactId() {
		return address;
	}

	public long getPhotoId() {
		return photoId;
	}

	public void setPhotoId(long photoId) {
		this.photoId = photoId;
	}

	/** Date of the last message, in milliseconds. */
	public long getTime() {
		return time;
	}

	public int getMessageCount() {
		return messageCount;
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public void setUnread(int unreadCount) {
		this.unreadCount = unreadCount;
	}

	public String getSnippet() {
		return snippet;
	}

	public String getContent() {
		return snippet;
	}

	/** Non-zero when the conversation has an attachment. */
	public long getMark() {
		return mark;
	}

	/** The recipient ids, space-separated. */
	public String getRecipients() {
		return recipients;
	}

	public int getKind() {
		return kind;
	}

	public int getChannelType() {
		return channelType;
	}

	public int getBoxType() {
		return boxType;
	}

	public String getSignStatus() {
		return signStatus;
	}

	public String getPhotoPath() {
		return photoPath;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

	/** The photo URL of a free-SMS contact. */
	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	@Override
	public void release() {
		super.release();
		displayName = null;
		address = null;
		snippet = null;
		recipients = null;
		photoPath = null;
		email = null;
	}
}
