/*
 * A call record that also carries a content string, a sender, a subject, a signature and a token.
 * Content goes through StringUtils.normalize in every constructor and in setContent, and it
 * doubles as the number and the address. Equality and hash code depend only on the class and the
 * content, so two entries with different times, senders or titles but equal normalized content are
 * equal.
 */
package unnamed;

public class MessageEntry extends CallRecord {
	private String content;
	private String sender;
	private String subject;
	private String signature;
	private String token;

	public MessageEntry(int recordType, String content) {
		this.token = null;
		content = StringUtils.normalize(content);
		this.type = recordType;
		this.content = content;
	}

	public MessageEntry(long startTime, long endTime, int recordType, String content) {
		// This constructor and the two after it leave token at its default of null, just as the
		// first constructor sets it explicitly.
		content = StringUtils.normalize(content);
		this.startTime = startTime;
		this.endTime = endTime;
		this.type = recordType;
		this.content = content;
	}

	public MessageEntry(long startTime, long endTime, String content, String displayName) {
		content = StringUtils.normalize(content);
		this.startTime = startTime;
		this.endTime = endTime;
		// Constructors that take a display name fix type at 0 and store the name in the inherited
		// title.
		this.type = 0;
		this.title = displayName;
		this.content = content;
	}

	public MessageEntry(String content, String displayName) {
		content = StringUtils.normalize(content);
		this.type = 0;
		this.content = content;
		this.title = displayName;
	}

	public String getContent() {
		return content;
	}

	/** The phone number that this entry holds: its content. */
	public String getAddress() {
		return getContent();
	}

	public String getNumber() {
		return getContent();
	}

	public void setContent(String content) {
		this.content = StringUtils.normalize(content);
	}

	@Override
	public void clearTitle() {
		super.clearTitle();
		// Besides the inherited title, content and sender are cleared; subject, signature and
		// token keep their values.
		this.content = null;
		this.sender = null;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getSender() {
		return sender;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getSubject() {
		return subject;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	@Override
	public boolean equals(Object object) {
		// A same-reference comparison returns true with no checks; otherwise only content is
		// compared, and two null contents count as equal.
		if (this != object) {
			if (object == null)
				return false;
			if (getClass() != object.getClass())
				return false;
			MessageEntry messageentry = (MessageEntry) object;
			if (content == null) {
				if (messageentry.content != null)
					return false;
			} else if (!content.equals(messageentry.content))
				return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		// Only content feeds the hash, matching equals, so equal entries always hash alike.
		int k;
		if (content == null)
			k = 0;
		else
			k = content.hashCode();
		// Worked example: with null content, the result is 31*(31+0) = 961.
		return 31 * (31 + k);
	}
}
