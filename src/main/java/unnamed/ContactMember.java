package unnamed;

import java.util.ArrayList;

/**
 * A friend's changed contact card, as the server pushes it (the "full" contact entry) and as
 * x_contact_members keeps it until the user takes the change: the old and the new phone number,
 * the names and the data rows of Contact2, and the circle fields that findContactMember fills.
 * The data-row lists under the member names (waitItems, mobiles, ...) are the Contact2 lists.
 */
public class ContactMember extends Contact2 {
	private String oldPhone;
	private String newPhone;
	private String userUpdateTime;
	private String mobile;
	private String position;
	private String photoPath;
	private String extraText;
	private String circleId;
	private String memberId;
	private String role;
	private String oldName;
	private String oldMail;
	private String newCircle;
	private String contactMobile;
	private String contactMail;

	public String getOldPhone() {
		return oldPhone;
	}

	public void setOldPhone(String oldPhone) {
		this.oldPhone = oldPhone;
	}

	public String getNewPhone() {
		return newPhone;
	}

	public void setNewPhone(String newPhone) {
		this.newPhone = newPhone;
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

	public void setNewCellNumber(String newPhone) {
		this.newPhone = newPhone;
	}

	public String getUserUpdateTime() {
		return userUpdateTime;
	}

	public void setUserUpdateTime(String userUpdateTime) {
		this.userUpdateTime = userUpdateTime;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	/** The stored photo column (text), next to the photo bytes of Contact2. */
	public String getPhotoPath() {
		return photoPath;
	}

	public void setPhoto(String photoPath) {
		this.photoPath = photoPath;
	}

	public String getExtraText() {
		return extraText;
	}

	public void setExtra(String extraText) {
		this.extraText = extraText;
	}

	public String getCircleId() {
		return circleId;
	}

	public void setCircleId(String circleId) {
		this.circleId = circleId;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getOldName() {
		return oldName;
	}

	public void setOldName(String oldName) {
		this.oldName = oldName;
	}

	public String getOldMail() {
		return oldMail;
	}

	public void setOldMail(String oldMail) {
		this.oldMail = oldMail;
	}

	public String getNewCircle() {
		return newCircle;
	}

	public void setNewCircle(String newCircle) {
		this.newCircle = newCircle;
	}

	public String getContactMobile() {
		return contactMobile;
	}

	public void setContactMobile(String contactMobile) {
		this.contactMobile = contactMobile;
	}

	public String getContactMail() {
		return contactMail;
	}

	public void setContactMail(String contactMail) {
		this.contactMail = contactMail;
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
