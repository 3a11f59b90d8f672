/*
 * Contact2 subtype for one call row: a display name, a label, a raw and a formatted number, a sort
 * key and a detail item, plus the account number, IMSI, photo tag and field list of the user's own
 * card, all set and read through plain accessors.
 */
package unnamed;

public class CallItem extends Contact2 {
    
    private String displayName;   // 显示名
    private String label;       // 电话标签
    private String phoneNumber;   // 电话号码
    private String formattedNumber;
    private String sortKey;
    private IndexedItem detail;
    private String ageRange;
    
    public CallItem() {
        super();
        // New items sort under the key "0" until setSortKey replaces it, so getSortKey returns "0"
        // rather than null for an unsorted item.
        sortKey = "0";
    }
    
    public String getDisplayName() {
        return displayName;
    }
    
    public String getFormattedNumber() {
        return formattedNumber;
    }
    
    public IndexedItem getDetail() {
        return detail;
    }
    
    public String getSortKey() {
        return sortKey;
    }
    
    /** The card's background (MIME_TYPE 12 row): index and image. */
    public IndexedItem getBackgroundInfo() {
        // Returns the same detail field as getDetail, so a call to setDetail changes what both
        // methods return.
        return detail;
    }

    public void setDetail(IndexedItem detail) {
        this.detail = detail;
    }
    
    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }
    
    @Override
    public void release() {
        // After the superclass's release, clears only the display name, number and label; the
        // formatted number, sort key, detail and account fields keep their values.
        super.release();
        displayName = null;
        phoneNumber = null;
        label = null;
    }
    
    public void setLabel(String lable) {
        this.label = lable;
    }
    
    public String getLabel() {
        return label;
    }
    
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
    
    public String getPhoneNumber() {
        return phoneNumber;
    }
    
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
    
    public void setFormattedNumber(String formattedNumber) {
        this.formattedNumber = formattedNumber;
    }

    // The account-table fields of the user's own card (xmessenger_account_table).
    private String accountNum;
    private String imsi;
    private String photoTag;
    /**
     * A raw List with no element type; setFieldList stores the caller's list object itself, so
     * later changes the caller makes to that list show here.
     */
    private java.util.List fieldList;

    public String getAccountNum() {
        return accountNum;
    }

    public void setAccountNum(String accountNum) {
        this.accountNum = accountNum;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getPhotoTag() {
        return photoTag;
    }

    public void setPhotoTag(String photoTag) {
        this.photoTag = photoTag;
    }

    public void setFieldList(java.util.List fieldList) {
        this.fieldList = fieldList;
    }

    /**
     * The card's age range; the profile editor resets it before saving.
     */
    public void setAgeRange(String ageRange) {
        this.ageRange = ageRange;
    }
}
