package unnamed;

import java.util.ArrayList;

/**
 * A friend's changed contact card, as the server pushes it (the "full" contact entry) and as
 * x_contact_members keeps it until the user takes the change: the old and the new phone number,
 * the time of the friend's change, and the names and data rows of Contact2. The data-row lists
 * under the names that insertContactMember uses (waitItems, mobiles, ...) are the Contact2 lists.
 */
public class ContactMember extends Contact2 {
	private String oldPhone;
	private String newPhone;
	private String userUpdateTime;

	public String getOldPhone() {
		return oldPhone;
	}

	public void setOldPhone(String oldPhone) {
		this.oldPhone = oldPhone;
	}

	/** The id of a pushed entry is the friend's old phone number. */
	@Override
	public void setId(String id) {
		this.oldPhone = id;
	}

	/** The member is keyed by the friend's old phone number. */
	public String getContactKey() {
		return oldPhone;
	}

	public String getNewPhone() {
		return newPhone;
	}

	public void setNewPhone(String newPhone) {
		this.newPhone = newPhone;
	}

	public void setNewCellNumber(String newPhone) {
		this.newPhone = newPhone;
	}

	public String getUserUpdateTime() {
		return userUpdateTime;
	}

	public void setUserUpdateTime(String userUpdateTime) {
		this.userUpdateTime = userUpdateTime;
	}

	// The data-row lists under the names that insertContactMember uses.

	public ArrayList<MessageEntry> getWaitItems() {
		return getPhones();
	}

	public ArrayList<ContactRecord> getOtherWaitItems() {
		return getAddresses();
	}

	public ArrayList<TextRecord2> getMobiles() {
		return getEmails();
	}

	public ArrayList<SmsMessage2> getAsData() {
		return getIms();
	}

	public ArrayList<NamedCallRecord> getMvNumbers() {
		return getOrganizations();
	}

	public ArrayList<NamedEntry> getMemos() {
		return getNotes();
	}

	public ArrayList<NamedItem> getVmData() {
		return getEvents();
	}

	public ArrayList<NamedRecord> getWpData() {
		return getGroups();
	}
}
