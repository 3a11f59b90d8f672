package unnamed;

/**
 * One free-SMS entry from the server: an arrived message (contact, message text, arrival time,
 * server message id) or a send report (client message id, status, error code and text).
 */
public class SmsRecord extends Document {
	private String contact;
	private String message;
	private String arrivedTime;
	private String msgId;
	private String clientMsgId;
	private String msgStatus;
	private String errorCode;
	private String errorDesc;

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	/** The sender of an arrived message is its contact. */
	public String getSender() {
		return contact;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getArrivedTime() {
		return arrivedTime;
	}

	public void setArrivedTime(String arrivedTime) {
		this.arrivedTime = arrivedTime;
	}

	/** The server's message id. */
	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	/** The client's id of the sent message, which is the free_sms row id. */
	public String getClientMsgId() {
		return clientMsgId;
	}

	public void setClientMsgId(String clientMsgId) {
		this.clientMsgId = clientMsgId;
	}

	public String getId() {
		return clientMsgId;
	}

	public String getMessageId() {
		return clientMsgId;
	}

	public String getMsgStatus() {
		return msgStatus;
	}

	public void setMsgStatus(String msgStatus) {
		this.msgStatus = msgStatus;
	}

	public String getStatus() {
		return msgStatus;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorDesc() {
		return errorDesc;
	}

	public void setErrorDesc(String errorDesc) {
		this.errorDesc = errorDesc;
	}
}
