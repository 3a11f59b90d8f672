/*
 * Plain holder of one message's data. Every field is a String, stored and returned without checks
 * or conversion, and every field starts as null except state.
 */
package unnamed;

public class MessageInfo {

	/**
	 * message id
	 */
	private String id;

	/**
	 * message title
	 */
	private String title;

	/**
	 * message address
	 */
	private String address;
	/**
	 * message body
	 */
	private String body;
	/**
	 * the time
	 */
	private String date;

	private String type;

	/**
	 * The thread id is a String too, so comparing ids compares text, not numbers.
	 */
	private String threadId;

	private String status;

	/**
	 * 默认为"0"
	 */
	private String state = "0";

	private String extra;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getDate() {
		return date;
	}

	/**
	 * The date is kept as whatever String the caller passes; nothing here parses or formats it.
	 */
	public void setDate(String date) {
		this.date = date;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getThreadId() {
		return threadId;
	}

	public void setThreadId(String threadId) {
		this.threadId = threadId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getState() {
		return state;
	}

	/**
	 * Any value, including null, replaces the "0" default.
	 */
	public void setState(String state) {
		this.state = state;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

}
