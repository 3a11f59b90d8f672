package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * One full contact with all its data rows: the names, the photo and one list per kind of data
 * (phones, e-mails, IMs, postal addresses, organizations, notes, events, groups). It is also the
 * base of a circle member's card (DataRecord) and of the user's own card (CallItem), so the
 * member fields (mdn, member type, signature, photo URL, ...) live here too. The callers reach
 * the same field under several names; each alias below returns or sets the one field.
 */
public class Contact2 extends Document {

	private long rawContactId;
	private byte[] photo;
	private int userType;
	private int timesContacted;
	private boolean selected;
	private List otherDataList;
	private String displayName;
	private String familyName;
	private String givenName;
	private String middleName;
	private String prefix;
	private String suffix;
	private String nickname;
	private String ccid;
	private String website;
	private String ringtone;
	private String accountType;
	private String label;
	private String number;
	private String email;
	private String note;
	private String department;
	private String phone;
	private String avatar;
	private String group;
	private String altNumber;
	private String remark;
	private String token;
	private String title;
	private String companyName;
	private String mdn;
	private String signature;
	private String photoUrl;
	private String memberType;
	private String tag;
	private String address;
	private String customData;
	private String lookupKey;
	private ArrayList<MessageEntry> phones;
	private ArrayList<TextRecord2> emails;
	private ArrayList<SmsMessage2> ims;
	private ArrayList<ContactRecord> addresses;
	private ArrayList<NamedCallRecord> organizations;
	private ArrayList<NamedEntry> notes;
	private ArrayList<NamedItem> events;
	private ArrayList<NamedRecord> groups;

	/** The id is the raw contact id under another name. */
	public long getId() {
		return rawContactId;
	}

	public void setId(long id) {
		this.rawContactId = id;
	}

	/** The server sends the id as text; a text that is no number leaves the id as it was. */
	public void setId(String id) {
		try {
			this.rawContactId = Long.parseLong(id);
		} catch (Exception e) {
			// keeps the old id
		}
	}

	public long getRawContactId() {
		return rawContactId;
	}

	public void setRawContactId(long rawContactId) {
		this.rawContactId = rawContactId;
	}

	public long getContactId() {
		return rawContactId;
	}

	public byte[] getPhoto() {
		return photo;
	}

	public byte[] getPhotoData() {
		return photo;
	}

	public void setPhoto(byte[] photo) {
		this.photo = photo;
	}

	public void setPhotoData(byte[] photo) {
		this.photo = photo;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public int getTimesContacted() {
		return timesContacted;
	}

	public void setTimesContacted(int timesContacted) {
		this.timesContacted = timesContacted;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setDname(String displayName) {
		setDisplayName(displayName);
	}

	public String getFamilyName() {
		return familyName;
	}

	public void setFamilyName(String familyName) {
		this.familyName = familyName;
	}

	public void setFname(String familyName) {
		setFamilyName(familyName);
	}

	public String getGivenName() {
		return givenName;
	}

	public void setGivenName(String givenName) {
		this.givenName = givenName;
	}

	public void setGname(String givenName) {
		setGivenName(givenName);
	}

	public void setFirstName(String givenName) {
		setGivenName(givenName);
	}

	public String getMiddleName() {
		return middleName;
	}

	public void setMiddleName(String middleName) {
		this.middleName = middleName;
	}

	public void setMiddle(String middleName) {
		setMiddleName(middleName);
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public String getNickname() {
		return nickname;
	}

	public String getNickName() {
		return getNickname();
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setNname(String nickname) {
		setNickname(nickname);
	}

	public String getCcid() {
		return ccid;
	}

	public String getServerId() {
		return getCcid();
	}

	public void setCcid(String ccid) {
		this.ccid = ccid;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getRingtone() {
		return ringtone;
	}

	public String getRing() {
		return getRingtone();
	}

	public void setRingtone(String ringtone) {
		this.ringtone = ringtone;
	}

	public void setRing(String ringtone) {
		setRingtone(ringtone);
	}

	public String getAccountType() {
		return accountType;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public void setGroupName(String group) {
		setGroup(group);
	}

	public String getAltNumber() {
		return altNumber;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public void setCompany(String companyName) {
		setCompanyName(companyName);
	}

	public String getMdn() {
		return mdn;
	}

	public String getPhoneNumber() {
		return getMdn();
	}

	public void setMdn(String mdn) {
		this.mdn = mdn;
	}

	public void setPhoneNumber(String mdn) {
		setMdn(mdn);
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public String getMemberType() {
		return memberType;
	}

	public void setMemberType(String memberType) {
		this.memberType = memberType;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCustomData() {
		return customData;
	}

	public void setCustomData(String customData) {
		this.customData = customData;
	}

	public void setLookupKey(String lookupKey) {
		this.lookupKey = lookupKey;
	}

	// ---- phone numbers ----

	public ArrayList<MessageEntry> getPhones() {
		return phones;
	}

	public ArrayList<MessageEntry> getMessageEntries() {
		return phones;
	}

	public ArrayList<MessageEntry> getTypedDataList() {
		return phones;
	}

	public ArrayList<MessageEntry> getEntries() {
		return phones;
	}

	public ArrayList<MessageEntry> getCompany() {
		return phones;
	}

	public ArrayList<MessageEntry> getNumbers() {
		return phones;
	}

	@SuppressWarnings("unchecked")
	public void setPhones(List phones) {
		this.phones = (phones == null || phones instanceof ArrayList) ? (ArrayList<MessageEntry>) phones : new ArrayList<MessageEntry>(phones);
	}

	@SuppressWarnings("unchecked")
	public void setTypedDataList(List phones) {
		this.phones = (phones == null || phones instanceof ArrayList) ? (ArrayList<MessageEntry>) phones : new ArrayList<MessageEntry>(phones);
	}

	@SuppressWarnings("unchecked")
	public void setEntries(List phones) {
		this.phones = (phones == null || phones instanceof ArrayList) ? (ArrayList<MessageEntry>) phones : new ArrayList<MessageEntry>(phones);
	}

	@SuppressWarnings("unchecked")
	public void setMessages(List phones) {
		this.phones = (phones == null || phones instanceof ArrayList) ? (ArrayList<MessageEntry>) phones : new ArrayList<MessageEntry>(phones);
	}

	public void addPhone(MessageEntry item) {
		if (phones == null) {
			phones = new ArrayList<MessageEntry>();
		}
		phones.add(item);
	}

	public void addTypedData(MessageEntry item) {
		if (phones == null) {
			phones = new ArrayList<MessageEntry>();
		}
		phones.add(item);
	}

	public void addEntry(MessageEntry item) {
		if (phones == null) {
			phones = new ArrayList<MessageEntry>();
		}
		phones.add(item);
	}

	public void addItem(MessageEntry item) {
		if (phones == null) {
			phones = new ArrayList<MessageEntry>();
		}
		phones.add(item);
	}

	// ---- e-mail addresses ----

	public ArrayList<TextRecord2> getEmails() {
		return emails;
	}

	public ArrayList<TextRecord2> getEmailList() {
		return emails;
	}

	public ArrayList<TextRecord2> getTextRecords() {
		return emails;
	}

	public ArrayList<TextRecord2> getTextItems() {
		return emails;
	}

	@SuppressWarnings("unchecked")
	public void setEmails(List emails) {
		this.emails = (emails == null || emails instanceof ArrayList) ? (ArrayList<TextRecord2>) emails : new ArrayList<TextRecord2>(emails);
	}

	@SuppressWarnings("unchecked")
	public void setEmailList(List emails) {
		this.emails = (emails == null || emails instanceof ArrayList) ? (ArrayList<TextRecord2>) emails : new ArrayList<TextRecord2>(emails);
	}

	public void addEmail(TextRecord2 item) {
		if (emails == null) {
			emails = new ArrayList<TextRecord2>();
		}
		emails.add(item);
	}

	public void addItem(TextRecord2 item) {
		if (emails == null) {
			emails = new ArrayList<TextRecord2>();
		}
		emails.add(item);
	}

	// ---- instant-messaging accounts ----

	public ArrayList<SmsMessage2> getIms() {
		return ims;
	}

	public ArrayList<SmsMessage2> getImList() {
		return ims;
	}

	public ArrayList<SmsMessage2> getSmsMessages() {
		return ims;
	}

	public ArrayList<SmsMessage2> getImItems() {
		return ims;
	}

	public ArrayList<SmsMessage2> getInstantMessages() {
		return ims;
	}

	@SuppressWarnings("unchecked")
	public void setIms(List ims) {
		this.ims = (ims == null || ims instanceof ArrayList) ? (ArrayList<SmsMessage2>) ims : new ArrayList<SmsMessage2>(ims);
	}

	@SuppressWarnings("unchecked")
	public void setImList(List ims) {
		this.ims = (ims == null || ims instanceof ArrayList) ? (ArrayList<SmsMessage2>) ims : new ArrayList<SmsMessage2>(ims);
	}

	public void addIm(SmsMessage2 item) {
		if (ims == null) {
			ims = new ArrayList<SmsMessage2>();
		}
		ims.add(item);
	}

	public void addItem(SmsMessage2 item) {
		if (ims == null) {
			ims = new ArrayList<SmsMessage2>();
		}
		ims.add(item);
	}

	// ---- postal addresses ----

	public ArrayList<ContactRecord> getAddresses() {
		return addresses;
	}

	public ArrayList<ContactRecord> getNameList() {
		return addresses;
	}

	public ArrayList<ContactRecord> getContactRecords() {
		return addresses;
	}

	public ArrayList<ContactRecord> getRelatedContacts() {
		return addresses;
	}

	@SuppressWarnings("unchecked")
	public void setAddresses(List addresses) {
		this.addresses = (addresses == null || addresses instanceof ArrayList) ? (ArrayList<ContactRecord>) addresses : new ArrayList<ContactRecord>(addresses);
	}

	@SuppressWarnings("unchecked")
	public void setNameList(List addresses) {
		this.addresses = (addresses == null || addresses instanceof ArrayList) ? (ArrayList<ContactRecord>) addresses : new ArrayList<ContactRecord>(addresses);
	}

	public void addAddress(ContactRecord item) {
		if (addresses == null) {
			addresses = new ArrayList<ContactRecord>();
		}
		addresses.add(item);
	}

	public void addItem(ContactRecord item) {
		if (addresses == null) {
			addresses = new ArrayList<ContactRecord>();
		}
		addresses.add(item);
	}

	// ---- organizations (company and title) ----

	public ArrayList<NamedCallRecord> getOrganizations() {
		return organizations;
	}

	public ArrayList<NamedCallRecord> getOrganizationList() {
		return organizations;
	}

	public ArrayList<NamedCallRecord> getCallRecords() {
		return organizations;
	}

	public ArrayList<NamedCallRecord> getPhoneRecords() {
		return organizations;
	}

	public ArrayList<NamedCallRecord> getSpecialDates() {
		return organizations;
	}

	@SuppressWarnings("unchecked")
	public void setOrganizations(List organizations) {
		this.organizations = (organizations == null || organizations instanceof ArrayList) ? (ArrayList<NamedCallRecord>) organizations : new ArrayList<NamedCallRecord>(organizations);
	}

	@SuppressWarnings("unchecked")
	public void setOrganizationList(List organizations) {
		this.organizations = (organizations == null || organizations instanceof ArrayList) ? (ArrayList<NamedCallRecord>) organizations : new ArrayList<NamedCallRecord>(organizations);
	}

	public void addOrg(NamedCallRecord item) {
		if (organizations == null) {
			organizations = new ArrayList<NamedCallRecord>();
		}
		organizations.add(item);
	}

	public void addItem(NamedCallRecord item) {
		if (organizations == null) {
			organizations = new ArrayList<NamedCallRecord>();
		}
		organizations.add(item);
	}

	public void addNamedCallRecord(NamedCallRecord item) {
		if (organizations == null) {
			organizations = new ArrayList<NamedCallRecord>();
		}
		organizations.add(item);
	}

	// ---- notes and remarks ----

	public ArrayList<NamedEntry> getNotes() {
		return notes;
	}

	public ArrayList<NamedEntry> getNoteList() {
		return notes;
	}

	public ArrayList<NamedEntry> getNamedEntries() {
		return notes;
	}

	public ArrayList<NamedEntry> getRemarks() {
		return notes;
	}

	public ArrayList<NamedEntry> getSignatures() {
		return notes;
	}

	@SuppressWarnings("unchecked")
	public void setNotes(List notes) {
		this.notes = (notes == null || notes instanceof ArrayList) ? (ArrayList<NamedEntry>) notes : new ArrayList<NamedEntry>(notes);
	}

	@SuppressWarnings("unchecked")
	public void setNoteList(List notes) {
		this.notes = (notes == null || notes instanceof ArrayList) ? (ArrayList<NamedEntry>) notes : new ArrayList<NamedEntry>(notes);
	}

	public void addRemark(NamedEntry item) {
		if (notes == null) {
			notes = new ArrayList<NamedEntry>();
		}
		notes.add(item);
	}

	public void addItem(NamedEntry item) {
		if (notes == null) {
			notes = new ArrayList<NamedEntry>();
		}
		notes.add(item);
	}

	public void addNamedEntry(NamedEntry item) {
		if (notes == null) {
			notes = new ArrayList<NamedEntry>();
		}
		notes.add(item);
	}

	// ---- events and special dates ----

	public ArrayList<NamedItem> getEvents() {
		return events;
	}

	public ArrayList<NamedItem> getRelationList() {
		return events;
	}

	public ArrayList<NamedItem> getNamedItems() {
		return events;
	}

	public ArrayList<NamedItem> getChannels() {
		return events;
	}

	public ArrayList<NamedItem> getDates() {
		return events;
	}

	@SuppressWarnings("unchecked")
	public void setEvents(List events) {
		this.events = (events == null || events instanceof ArrayList) ? (ArrayList<NamedItem>) events : new ArrayList<NamedItem>(events);
	}

	@SuppressWarnings("unchecked")
	public void setRelationList(List events) {
		this.events = (events == null || events instanceof ArrayList) ? (ArrayList<NamedItem>) events : new ArrayList<NamedItem>(events);
	}

	public void addEvent(NamedItem item) {
		if (events == null) {
			events = new ArrayList<NamedItem>();
		}
		events.add(item);
	}

	public void addItem(NamedItem item) {
		if (events == null) {
			events = new ArrayList<NamedItem>();
		}
		events.add(item);
	}

	public void addNamedItem(NamedItem item) {
		if (events == null) {
			events = new ArrayList<NamedItem>();
		}
		events.add(item);
	}

	// ---- group memberships ----

	public ArrayList<NamedRecord> getGroups() {
		return groups;
	}

	public ArrayList<NamedRecord> getGroupMemberships() {
		return groups;
	}

	@SuppressWarnings("unchecked")
	public void setGroups(List groups) {
		this.groups = (groups == null || groups instanceof ArrayList) ? (ArrayList<NamedRecord>) groups : new ArrayList<NamedRecord>(groups);
	}

	public void addGroup(NamedRecord item) {
		if (groups == null) {
			groups = new ArrayList<NamedRecord>();
		}
		groups.add(item);
	}

	/** Rows of other kinds, which the member tables do not keep. */
	public void setOtherDataList(List rows) {
		otherDataList = rows;
	}

	/** Makes this entry the only phone number; null leaves the list empty. */
	public void setPhoneEntry(MessageEntry entry) {
		phones = new ArrayList<MessageEntry>();
		if (entry != null) {
			phones.add(entry);
		}
	}

	/** Makes this entry the only e-mail address; null leaves the list empty. */
	public void setEmailEntry(TextRecord2 entry) {
		emails = new ArrayList<TextRecord2>();
		if (entry != null) {
			emails.add(entry);
		}
	}

	/** The card itself is sent as the intent extra. */
	public java.io.Serializable toSerializable() {
		return this;
	}

	/** Empties every list; the names and the photo stay. */
	public void clear() {
		if (phones != null) {
			phones.clear();
		}
		if (emails != null) {
			emails.clear();
		}
		if (ims != null) {
			ims.clear();
		}
		if (addresses != null) {
			addresses.clear();
		}
		if (organizations != null) {
			organizations.clear();
		}
		if (notes != null) {
			notes.clear();
		}
		if (events != null) {
			events.clear();
		}
		if (groups != null) {
			groups.clear();
		}
	}

	@Override
	public void release() {
		super.release();
		clear();
		photo = null;
	}
}
