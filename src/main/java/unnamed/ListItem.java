package unnamed;

/**
 * One row of a conversation list: a device SMS/MMS thread (SmsThreadManager) or a free-message
 * thread (ExtendedMessage from AccountDataDao). It travels in intents, so it is a Serializable
 * Document.
 */
public class ListItem extends Document {

    private long threadId;
    private String displayName;
    /** The number(s) of the thread; after resolving, "n1,n2". */
    private String address;
    private long photoId;
    private long time;
    private int messageCount;
    private int unreadCount;
    private String snippet;
    /** Non-zero when the thread has an attachment. */
    private long mark;
    /** The recipient ids of the thread, separated by spaces. */
    private String recipients;
    /** 0 single recipient, 1 group. */
    private int kind;
    /** 0 sms, 1 mms, 3 wap, 2 free message. */
    private int channelType;
    /** The box of the latest message; 3 is a draft. */
    private int boxType;
    private String sign;
    private String photoPath;
    private String photoUrl;

    public ListItem(long threadId, String displayName, String address, long photoId, long time,
            int messageCount, int unreadCount, String snippet, long mark, String recipients,
            int kind, int channelType, int boxType) {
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

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setPhotoId(long photoId) {
        this.photoId = photoId;
    }

    public long getTime() {
        return time;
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

    public long getMark() {
        return mark;
    }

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

    public String getSign() {
        return sign;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    @Override
    public void release() {
        super.release();
        displayName = null;
        address = null;
        snippet = null;
        recipients = null;
        sign = null;
        photoPath = null;
        photoUrl = null;
    }
}
