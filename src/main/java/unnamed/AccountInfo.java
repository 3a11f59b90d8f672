/*
 * Holds four account strings, and a second set of accessors reads and writes the same fields under
 * message names: msgTime is phone, msgType is email, message is token and dynamicId is name. One
 * instance therefore carries either an account or a message, never both at once.
 */
package unnamed;

public class AccountInfo {
	private String name;
	private String phone;
	private String email;
	private String token;
	public String getName() {
		return name;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getPhone() {
		return phone;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getEmail() {
		return email;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getToken() {
		return token;
	}
	
	/**
	 * Nulls all four fields, which empties the message view of them as well.
	 */
	public void clear(){
		name = null;
		phone = null;
		email = null;
		token = null;
	}


	/**
	 * A circle dynamic message (700011): time, type and text are kept as phone, email and token;
	 * the id as name.
	 */
	public String getDynamicId() {
		return name;
	}

	public String getMsgTime() {
		return phone;
	}

	public void setMsgTime(String msgTime) {
		this.phone = msgTime;
	}

	public String getMsgType() {
		return email;
	}

	public void setMsgType(String msgType) {
		this.email = msgType;
	}

	public String getMessage() {
		return token;
	}

	public void setMessage(String message) {
		this.token = message;
	}
}
