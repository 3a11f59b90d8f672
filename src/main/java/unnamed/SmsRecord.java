package unnamed;

/**
 * One free message entry of a push (/MessageArrived, /MessageStatus) or of a message list
 * reply: the sender, the text, and the status of a message that this client sent.
 */
public class SmsRecord extends Document {

    private String contact;
    private String message;
    private String arrivedTime;
    /** The id this client gave the message: the row id in free_sms. */
    private String clientMsgId;
    /** The id the server gave the message. */
    private String msgId;
    private String msgStatus;
    private String errorCode;
    private String errorDesc;

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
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

    public String getClientMsgId() {
        return clientMsgId;
    }

    public void setClientMsgId(String clientMsgId) {
        this.clientMsgId = clientMsgId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(String msgStatus) {
        this.msgStatus = msgStatus;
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

    @Override
    public void release() {
        super.release();
        contact = null;
        message = null;
        arrivedTime = null;
        clientMsgId = null;
        msgId = null;
        msgStatus = null;
        errorCode = null;
        errorDesc = null;
    }
}
