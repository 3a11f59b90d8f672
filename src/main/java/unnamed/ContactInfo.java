package unnamed;

/**
 * Data holder for one contact card; a circle (circle_list_info row) is kept in the same fields,
 * see the circle names at the end. sortKey, accountType and sourceId start as "0" and flags as 0;
 * every other field starts as null.
 */
public class ContactInfo extends Document {
	private String displayName;
	/** 名 */
    private String firstName;
    /** 姓 */
    private String lastName;
    /** 公司 */
    private String company;
    /** 电话 */
    private String phoneNumber;
	/** 电子邮件 */
    private String emailAddress;
    /** 主页 */
    private String homePage;
    /** 备注 */
    private String note;
    /** 住址 */
    private String address;
    /** 拼音 */
    private String sortKey="0";
    private String photoUri;
    /** 铃音 */
    private String ringtone;
    /** 分组 */
    private String groupId;
    /** 账户类型 */
    private String accountType="0";
    /** 数据源 */
    private String sourceId="0";
    /**
     * The setter keeps the caller's array and the getter returns that same array, so changes made
     * through either reference show up in the other.
     */
    private byte[] photoData;
    private int flags=0;
    
    public String getDisplayName() {
		return displayName;
	}

	
    public void setFlags(int flags){
    	this.flags = flags;
    }

    public int getFlags(){
    	return flags;
    }
    
	/**
	 * None of the setters validate input, so null and empty values are stored as given.
	 */
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	
	public void setPhotoData(byte[] photoData){
		this.photoData = photoData;
	}

	public byte[] getPhotoData(){
		return photoData;
	}
	
    /**
     * Only delegates to the parent class. The fields here, including photoData, are not cleared.
     */
    @Override
    public void release(){
    	super.release();
    }
	/**
	 * @param firstName the firstName to set
	 */
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	/**
	 * @return the firstName
	 */
	public String getFirstName() {
		return firstName;
	}

	/**
	 * @param lastName the lastName to set
	 */
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	/**
	 * @return the lastName
	 */
	public String getLastName() {
		return lastName;
	}

	/**
	 * @param company the company to set
	 */
	public void setCompany(String company) {
		this.company = company;
	}

	/**
	 * @return the company
	 */
	public String getCompany() {
		return company;
	}

	/**
	 * @param phoneNumber the phoneNumber to set
	 */
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	/**
	 * @return the phoneNumber
	 */
	public String getPhoneNumber() {
		return phoneNumber;
	}

	/**
	 * @param emailAddress the emailAddress to set
	 */
	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	/**
	 * @return the emailAddress
	 */
	public String getEmailAddress() {
		return emailAddress;
	}

	/**
	 * @param homePage the homePage to set
	 */
	public void setHomePage(String homePage) {
		this.homePage = homePage;
	}

	/**
	 * @return the homePage
	 */
	public String getHomePage() {
		return homePage;
	}

	/**
	 * @param note the note to set
	 */
	public void setNote(String note) {
		this.note = note;
	}

	/**
	 * @return the note
	 */
	public String getNote() {
		return note;
	}

	/**
	 * @param address the address to set
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * @return the address
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * @param sortKey the sortKey to set
	 */
	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	/**
	 * @return the sortKey
	 */
	public String getSortKey() {
		return sortKey;
	}

	/**
	 * @param photoUri the photoUri to set
	 */
	public void setPhotoUri(String photoUri) {
		this.photoUri = photoUri;
	}

	/**
	 * @return the photoUri
	 */
	public String getPhotoUri() {
		return photoUri;
	}

	/**
	 * @param ringtone the ringtone to set
	 */
	public void setRingtone(String ringtone) {
		this.ringtone = ringtone;
	}

	/**
	 * @return the ringtone
	 */
	public String getRingtone() {
		return ringtone;
	}

	/**
	 * @param groupId the groupId to set
	 */
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	/**
	 * @return the groupId
	 */
	public String getGroupId() {
		return groupId;
	}

	/**
	 * @param accountType the accountType to set
	 */
	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	/**
	 * @return the accountType
	 */
	public String getAccountType() {
		return accountType;
	}

	/**
	 * @param sourceId the sourceId to set
	 */
	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	/**
	 * @return the sourceId
	 */
	public String getSourceId() {
		return sourceId;
	}

	// ---- Circle names: a circle (circle_list_info row, GetCircleList entry) keeps its fields in
	// the contact fields above, as the circle parser fills them. ----

	/** The circle's circle id. */
	public String getCircleId() {
		return groupId;
	}

	public void setCircleId(String value) {
		this.groupId = value;
	}

	/** The circle's circle name. */
	public String getCircleName() {
		return displayName;
	}

	public void setCircleName(String value) {
		this.displayName = value;
	}

	/** The circle's founder's mdn. */
	public String getOwnerMdn() {
		return firstName;
	}

	/** The circle's founder's mdn. */
	public String getCreatorId() {
		return firstName;
	}

	public void setOwnerMdn(String value) {
		this.firstName = value;
	}

	/** The circle's founder's name. */
	public String getOwnerName() {
		return lastName;
	}

	public void setOwnerName(String value) {
		this.lastName = value;
	}

	/** The circle's icon id. */
	public String getIconStatus() {
		return company;
	}

	public void setIconStatus(String value) {
		this.company = value;
	}

	/** The circle's icon URL. */
	public String getIconUrl() {
		return emailAddress;
	}

	public void setIconUrl(String value) {
		this.emailAddress = value;
	}

	/** The circle's icon type. */
	public String getIconType() {
		return phoneNumber;
	}

	public void setIconType(String value) {
		this.phoneNumber = value;
	}

	/** The circle's description. */
	public String getCircleDesc() {
		return homePage;
	}

	public void setCircleDesc(String value) {
		this.homePage = value;
	}

	/** The circle's notice. */
	public String getCircleNotice() {
		return note;
	}

	/** The circle's notice. */
	public String getRightsText() {
		return note;
	}

	public void setCircleNotice(String value) {
		this.note = value;
	}

	/** The circle's member count. */
	public String getMemberSize() {
		return address;
	}

	public void setMemberSize(String value) {
		this.address = value;
	}

	/** The circle's server's member update time. */
	public String getServerMemberRecentUpdateTime() {
		return sortKey;
	}

	public void setServerMemberRecentUpdateTime(String value) {
		this.sortKey = value;
	}

	/** The circle's newest message id. */
	public String getCircleType() {
		return sourceId;
	}

	public void setMessageNewestId(String value) {
		this.sourceId = value;
	}

	/** The circle's message update time. */
	public String getLastTime() {
		return accountType;
	}

	/** The circle's message update time. */
	public String getLastMessageTime() {
		return accountType;
	}

	public void setMessageRecentUpdateTime(String value) {
		this.accountType = value;
	}

	/** The circle's message count. */
	public String getMessageCount() {
		return photoUri;
	}

	public void setMessageCount(String value) {
		this.photoUri = value;
	}

	/** The circle's unread message count. */
	public String getMessageUnreadCount() {
		return ringtone;
	}

	public void setMessageUnreadCount(String value) {
		this.ringtone = value;
	}

	public void setShield(int shield) {
		this.flags = shield;
	}
}
