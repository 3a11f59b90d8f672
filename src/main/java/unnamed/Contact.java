package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * One contact of the in-memory contact list (CircleList): ids, display and sort names with their
 * pinyin forms for search, the phone numbers and other data, the app-user state read from
 * contact_state (status, signature, privilege, SIP account) and the spans of the last search
 * match. The callers reach the same field under several names; each alias returns or sets the
 * one field.
 */
public class Contact extends Document implements Matchable, WeightedContact {

	private String displayName;
	private long rawContactId;
	private long photoId;
	private long photoDataId;
	private long originId;
	private int weight = 0;
	private int phoneIndex = 0;
	private int nameMatchStart = -1;
	private int nameMatchEnd = -1;
	private int phoneMatchStart = -1;
	private int phoneMatchEnd = -1;
	private int state = 0;
	private int timesContacted = 0;
	private boolean hasUpdate = false;
	private boolean selectable = true;
	private String sortName;
	private String fullPinyin;
	private String initials;
	private String initialDigits;
	private String signType;
	private String signState;
	private String status;
	private String flags;
	private String searchText;
	private String accountName;
	private String accountType;
	private String createdTime;
	private String source;
	private String note;
	private String category;
	private String updateTime;
	private String signature;
	private String serverId;
	private String photoUri;
	private String photoFlag;
	private String photoUrl;
	private String sipAccount;
	private String privilege;
	private String online;
	private String accountFlag;
	private String[] pinyinWords;
	private String[] nameDigits;
	private ArrayList<MessageEntry> numbers;
	private ArrayList<TextRecord2> emails;
	private ArrayList<SmsMessage2> imAccounts;
	private ArrayList addresses;
	private ArrayList<NamedRecord> groupRecords;
	private ArrayList firstSpecialGroupItems;
	private ArrayList secondSpecialGroupItems;
	private ArrayList<TextRange> highlights;
	private ArrayList idList;

	public Contact() {
		highlights = new ArrayList<TextRange>();
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/** The contact's name is its display name. */
	@Override
	public String getName() {
		return displayName;
	}

	@Override
	public void setName(String name) {
		this.displayName = name;
	}

	/** First letter of the first sort key, upper case; "#" when there is none or it is no letter. */
	public String getSortLetter() {
		String key = pinyinWords != null && pinyinWords.length > 0 ? pinyinWords[0] : null;
		if (key == null || key.length() == 0) {
			return "#";
		}
		char c = Character.toUpperCase(key.charAt(0));
		return (c >= 'A' && c <= 'Z') ? String.valueOf(c) : "#";
	}

	/** The first phone number, or null when the contact has none. */
	public String getNumber() {
		if (numbers == null || numbers.isEmpty() || numbers.get(0) == null) {
			return null;
		}
		return numbers.get(0).getContent();
	}

	public String getPhoneNumber() {
		return getNumber();
	}

	/** Makes this entry the contact's only number. */
	public void setPhone(MessageEntry phone) {
		numbers = new ArrayList<MessageEntry>();
		numbers.add(phone);
	}

	private MessageEntry findNumber(String phone) {
		if (numbers == null || phone == null) {
			return null;
		}
		for (MessageEntry item : numbers) {
			if (item != null && phone.equals(item.getContent())) {
				return item;
			}
		}
		return null;
	}

	/** Stores the app-user status of one of the contact's numbers (in the entry's sender). */
	public void setMemberStatus(String phone, String status) {
		MessageEntry entry = findNumber(phone);
		if (entry != null) {
			entry.setSender(status);
		}
	}

	public void setMemberSignature(String phone, String signature) {
		MessageEntry entry = findNumber(phone);
		if (entry != null) {
			entry.setSignature(signature);
		}
	}

	public void setMemberSipAccount(String phone, String sipAccount) {
		MessageEntry entry = findNumber(phone);
		if (entry != null) {
			entry.setToken(sipAccount);
		}
	}

	/** The photo path when this number is one of the contact's numbers, else null. */
	public String getPhotoPath(String number) {
		return findNumber(number) != null ? photoUri : null;
	}

	/** Reads the numbers from the phone's contacts when the list has not been filled yet. */
	public void loadNumbers() {
		if (numbers != null || rawContactId <= 0) {
			return;
		}
		try {
			Contact2 full = ContactDao.getInstance().getContact(rawContactId);
			if (full != null && full.getPhones() != null) {
				numbers = new ArrayList<MessageEntry>(full.getPhones());
			}
		} catch (BaseException e) {
			Logger.e("loadNumbers: " + e.toString());
		}
	}

	/** Two list entries match when they stand for the same raw contact. */
	public boolean matches(Matchable other) {
		return other instanceof Contact && ((Contact) other).rawContactId == rawContactId;
	}

	public long getId() {
		return rawContactId;
	}

	public void setId(long id) {
		this.rawContactId = id;
	}

	public long getContactId() {
		return rawContactId;
	}

	public void setContactId(long contactId) {
		this.rawContactId = contactId;
	}

	public long getRawContactId() {
		return rawContactId;
	}

	public void setRawContactId(long rawContactId) {
		this.rawContactId = rawContactId;
	}

	public long getRawId() {
		return rawContactId;
	}

	public void setRawId(long rawId) {
		this.rawContactId = rawId;
	}

	public long getPhotoId() {
		return photoId;
	}

	public void setPhotoId(long photoId) {
		this.photoId = photoId;
	}

	public long getPhotoDataId() {
		return photoDataId;
	}

	public long getOriginId() {
		return originId;
	}

	public int getWeight() {
		return weight;
	}

	public int getPhoneIndex() {
		return phoneIndex;
	}

	public void setPhoneIndex(int phoneIndex) {
		this.phoneIndex = phoneIndex;
	}

	public void setMatchPhoneIndex(int phoneIndex) {
		this.phoneIndex = phoneIndex;
	}

	public int getNameMatchStart() {
		return nameMatchStart;
	}

	public void setMatchStart(int nameMatchStart) {
		this.nameMatchStart = nameMatchStart;
	}

	public int getNameMatchEnd() {
		return nameMatchEnd;
	}

	public void setMatchEnd(int nameMatchEnd) {
		this.nameMatchEnd = nameMatchEnd;
	}

	public int getPhoneMatchStart() {
		return phoneMatchStart;
	}

	public void setPhoneMatchStart(int phoneMatchStart) {
		this.phoneMatchStart = phoneMatchStart;
	}

	public int getPhoneMatchEnd() {
		return phoneMatchEnd;
	}

	public void setPhoneMatchEnd(int phoneMatchEnd) {
		this.phoneMatchEnd = phoneMatchEnd;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getTimesContacted() {
		return timesContacted;
	}

	public void setTimesContacted(int timesContacted) {
		this.timesContacted = timesContacted;
	}

	public boolean getHasUpdate() {
		return hasUpdate;
	}

	public void setHasUpdate(boolean hasUpdate) {
		this.hasUpdate = hasUpdate;
	}

	public void setUpdated(boolean hasUpdate) {
		this.hasUpdate = hasUpdate;
	}

	public void setMarked(boolean hasUpdate) {
		this.hasUpdate = hasUpdate;
	}

	public boolean isFavorite() {
		return hasUpdate;
	}

	public boolean isSelectable() {
		return selectable;
	}

	public boolean isEditable() {
		return hasUpdate;
	}

	public String getSortName() {
		return sortName;
	}

	public void setSortName(String sortName) {
		this.sortName = sortName;
	}

	public void setFullPinyin(String fullPinyin) {
		this.fullPinyin = fullPinyin;
	}

	public String getInitials() {
		return initials;
	}

	public void setInitials(String initials) {
		this.initials = initials;
	}

	public String getInitialDigits() {
		return initialDigits;
	}

	public void setInitialDigits(String initialDigits) {
		this.initialDigits = initialDigits;
	}

	public String getContactType() {
		return status;
	}

	public void setContactType(String contactType) {
		this.status = contactType;
	}

	public String getSimSlot() {
		return status;
	}

	public String getSignType() {
		return signType;
	}

	public String getSignState() {
		return signState;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getFlags() {
		return flags;
	}

	public void setFlags(String flags) {
		this.flags = flags;
	}

	public String getDetail() {
		return fullPinyin;
	}

	public String getDetailText() {
		return fullPinyin;
	}

	public void setDetail(String detail) {
		this.fullPinyin = detail;
	}

	public String getSearchText() {
		return searchText;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getAccountType() {
		return accountType;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public String getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(String createdTime) {
		this.createdTime = createdTime;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getServerId() {
		return serverId;
	}

	public String getPhotoUri() {
		return photoUri;
	}

	public void setPhotoUri(String photoUri) {
		this.photoUri = photoUri;
	}

	public String getPhotoFlag() {
		return photoFlag;
	}

	public String getHasPhoto() {
		return photoFlag;
	}

	public void setPhotoFlag(String photoFlag) {
		this.photoFlag = photoFlag;
	}

	public void setPhotoTag(String photoFlag) {
		this.photoFlag = photoFlag;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public String getSipAccount() {
		return sipAccount;
	}

	public void setSipAccount(String sipAccount) {
		this.sipAccount = sipAccount;
	}

	public String getPrivilege() {
		return privilege;
	}

	public void setPrivilege(String privilege) {
		this.privilege = privilege;
	}

	public String getOnline() {
		return online;
	}

	public void setOnline(String online) {
		this.online = online;
	}

	public String getAccountFlag() {
		return accountFlag;
	}

	public String[] getPinyinWords() {
		return pinyinWords;
	}

	public void setPinyinWords(String[] pinyinWords) {
		this.pinyinWords = pinyinWords;
	}

	public String[] getNameDigits() {
		return nameDigits;
	}

	public void setNameDigits(String[] nameDigits) {
		this.nameDigits = nameDigits;
	}

	public String[] getSortKeys() {
		return pinyinWords;
	}

	// ---- phone numbers (MessageEntry) ----

	public ArrayList<MessageEntry> getNumbers() {
		return numbers;
	}

	public ArrayList<MessageEntry> getPhones() {
		return numbers;
	}

	public ArrayList<MessageEntry> getPhoneNumbers() {
		return numbers;
	}

	public ArrayList<MessageEntry> getEntries() {
		return numbers;
	}

	public ArrayList<MessageEntry> getMembers() {
		return numbers;
	}

	public ArrayList<MessageEntry> getMessageEntries() {
		return numbers;
	}

	@SuppressWarnings("unchecked")
	public void setNumbers(List numbers) {
		this.numbers = (numbers == null || numbers instanceof ArrayList) ? (ArrayList<MessageEntry>) numbers : new ArrayList<MessageEntry>(numbers);
	}

	@SuppressWarnings("unchecked")
	public void setPhoneNumbers(List numbers) {
		this.numbers = (numbers == null || numbers instanceof ArrayList) ? (ArrayList<MessageEntry>) numbers : new ArrayList<MessageEntry>(numbers);
	}

	@SuppressWarnings("unchecked")
	public void setEntries(List numbers) {
		this.numbers = (numbers == null || numbers instanceof ArrayList) ? (ArrayList<MessageEntry>) numbers : new ArrayList<MessageEntry>(numbers);
	}

	public void addPhone(MessageEntry item) {
		if (numbers == null) {
			numbers = new ArrayList<MessageEntry>();
		}
		numbers.add(item);
	}

	public void addEntry(MessageEntry item) {
		if (numbers == null) {
			numbers = new ArrayList<MessageEntry>();
		}
		numbers.add(item);
	}

	// ---- e-mail addresses ----

	public ArrayList<TextRecord2> getEmails() {
		return emails;
	}

	@SuppressWarnings("unchecked")
	public void setEmails(List emails) {
		this.emails = (emails == null || emails instanceof ArrayList) ? (ArrayList<TextRecord2>) emails : new ArrayList<TextRecord2>(emails);
	}

	public void addEmail(TextRecord2 item) {
		if (emails == null) {
			emails = new ArrayList<TextRecord2>();
		}
		emails.add(item);
	}

	// ---- IM accounts ----

	public ArrayList<SmsMessage2> getImAccounts() {
		return imAccounts;
	}

	@SuppressWarnings("unchecked")

	public void addIm(SmsMessage2 item) {
		if (imAccounts == null) {
			imAccounts = new ArrayList<SmsMessage2>();
		}
		imAccounts.add(item);
	}

	// ---- postal addresses ----

	public ArrayList getAddresses() {
		return addresses;
	}

	@SuppressWarnings("unchecked")
	public void setAddresses(List addresses) {
		this.addresses = (addresses == null || addresses instanceof ArrayList) ? (ArrayList) addresses : new ArrayList(addresses);
	}

	public void addAddress(Object item) {
		if (addresses == null) {
			addresses = new ArrayList();
		}
		addresses.add(item);
	}

	// ---- group memberships (NamedRecord) ----

	public ArrayList<NamedRecord> getGroupRecords() {
		return groupRecords;
	}

	public ArrayList<NamedRecord> getGroupMemberships() {
		return groupRecords;
	}

	public ArrayList<NamedRecord> getGroups() {
		return groupRecords;
	}

	@SuppressWarnings("unchecked")
	public void setGroups(List groupRecords) {
		this.groupRecords = groupRecords == null ? null : new ArrayList<NamedRecord>(groupRecords);
	}

	public void addGroup(NamedRecord item) {
		if (groupRecords == null) {
			groupRecords = new ArrayList<NamedRecord>();
		}
		groupRecords.add(item);
	}

	// ---- items of special group -1 ----

	public ArrayList getFirstSpecialGroupItems() {
		return firstSpecialGroupItems;
	}

	@SuppressWarnings("unchecked")

	// ---- items of special group -2 ----

	public ArrayList getSecondSpecialGroupItems() {
		return secondSpecialGroupItems;
	}

	@SuppressWarnings("unchecked")

	// ---- matched spans (TextRange) ----

	public ArrayList<TextRange> getHighlights() {
		return highlights;
	}

	public ArrayList<TextRange> getMatchRanges() {
		return highlights;
	}

	// ---- server ids ----

	public ArrayList getIds() {
		return idList;
	}

	@SuppressWarnings("unchecked")
	public void setIds(List idList) {
		this.idList = (idList == null || idList instanceof ArrayList) ? (ArrayList) idList : new ArrayList(idList);
	}

	public void clear() {
		if (numbers != null) {
			numbers.clear();
		}
		if (emails != null) {
			emails.clear();
		}
		if (imAccounts != null) {
			imAccounts.clear();
		}
		if (addresses != null) {
			addresses.clear();
		}
		if (groupRecords != null) {
			groupRecords.clear();
		}
		if (firstSpecialGroupItems != null) {
			firstSpecialGroupItems.clear();
		}
		if (secondSpecialGroupItems != null) {
			secondSpecialGroupItems.clear();
		}
		if (highlights != null) {
			highlights.clear();
		}
		if (idList != null) {
			idList.clear();
		}
	}

	@Override
	public void release() {
		super.release();
		clear();
	}
}
