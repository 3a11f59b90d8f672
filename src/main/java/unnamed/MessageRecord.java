/*
 * Message data object built on Document, holding sender, recipient, content and a few flags behind
 * plain getters and setters.
 */
package unnamed;

public class MessageRecord extends Document {
	
	private String sender;
	private String recipient;
	private String content;
	
	private String subject;
	
	private String address;
	
	private String info;

	private String extra;
	
	/**
	 * Zero until setTimestamp is called.
	 */
	private long timestamp = 0l;
	
	/**
	 * Defaults to "0"; getCode and setCode read and write it.
	 */
	private String code2 = "0";
	
	private int state = 0;
	
	private boolean read = false;
	
	public MessageRecord() {
		
	}
	
	public long getTimestamp() {
		return timestamp;
	}
	public void setState(int state) {
		this.state = state;
	}

	public void setTimestamp(long dateSent) {
        this.timestamp = dateSent;
    }


	public void setExtra(String label) {
		this.extra = label;
	}

    public void setRead(boolean read) {
    	this.read = read;
    }

	/**
	 * Only the listed strings become null after Document's release; extra, timestamp, state and
	 * read keep their values, and getCode then returns null.
	 */
	@Override
	public void release() {
		super.release();
		
		this.sender = null;
		this.recipient = null;
		this.content = null;
		
		this.code2 = null;
	
		this.subject = null;
		this.address = null;
		this.info = null;
	}

	public void setCode(String code) {
		this.code2 = code;
	}

	public String getExtra() {
		return extra;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getCode() {
		return code2;
	}

	public void setRecipient(String recipient) {
		this.recipient = recipient;
	}

	public String getSender() {
		return sender;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isRead() {
		return read;
	}

	public String getRecipient() {
		return recipient;
	}
	
}
