/*
 * A call-log entry whose number accessors are redirected to a private key field, with phone number
 * storage of its own. Only the key, phone number and call type can be set here.
 */
package unnamed;

public class ContactRecord4 extends CallLogEntry {
	private String key;
	private String displayName;
	private String avatarUrl;
	private String phoneNumber;
	private String email;
	private int contactId;

	@Override
	public void setNumber(String num) {
		this.key = num;
	}

	@Override
	public String getNumber() {
		return key;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	@Override
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	/** The other party's phone number, as insertVoipCall stores it. */
	public String getRemoteNumber() {
		return phoneNumber;
	}

	/**
	 * Forwards to the inherited setCallType; this class has no getter for the type.
	 */
	public void setType(int type) {
		setCallType(type);
	}

	public String getEmail() {
		return email;
	}

	public int getContactId() {
		return contactId;
	}
}
