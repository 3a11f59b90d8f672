package unnamed;

public class CallItem extends Contact2 {
    
    private String displayName;   // 显示名
    private String label;       // 电话标签
    private String phoneNumber;   // 电话号码
    private String formattedNumber;
    private String sortKey;
    private IndexedItem detail;
    
    public CallItem() {
        super();
        // The sort key starts as "0", not null.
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
    
    public void setDetail(IndexedItem detail) {
        this.detail = detail;
    }
    
    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }
    
    /**
     * Clears the name, number and label. formattedNumber, sortKey and detail keep their values.
     */
    @Override
    public void release() {
        super.release();
        displayName = null;
        phoneNumber = null;
        label = null;
    }
    
    /**
     * The parameter is spelled lable but sets label.
     */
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
}
