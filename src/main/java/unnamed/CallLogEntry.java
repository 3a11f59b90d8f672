/*
 * RecordItem subtype for one call-log row: call type, timestamp, time text, call count, names,
 * status, numbers, duration and location. Several accessors are aliases over the same fields:
 * getDate and setDate use timeText, getType reads callType, setRecordType writes status, setCount4
 * writes count and setSipAccount writes number. getPhoneNumber returns phoneNumber when it is set
 * and number otherwise.
 */
package unnamed;

public class CallLogEntry extends RecordItem {
    private int    callType;       // 呼叫类型: 1->来电; 2->外呼; 3->未接
    private long   timestamp;      // 呼叫时间戳
    private String timeText;
    /**
     * Starts at 1, so a new entry counts as one call until setCount changes it; the call list
     * shows it as "(1)".
     */
    private int    count = 1;         // 呼叫次数
    private String callerName;           // 呼叫人名
    /**
     * Starts at 0; the call list draws status 0 and status 1 with different icon sets, and only
     * status-1 rows get the call-out tag.
     */
    private int    status = 0;
    private String ownerName;
    private String number;
    /**
     * The phone number of a VoIP row; system rows keep theirs in number.
     */
    private String phoneNumber;
    private String duration;
    private String location;
    
    public CallLogEntry() {
    }
    
    public CallLogEntry(long callLogId, String caller, String host, long beginTime) {
        // Passes the id, caller, host and begin time to RecordItem; the fields declared here keep
        // their defaults.
        super(callLogId, caller, host, beginTime);
    }
    
    public int getCallType() {
        return callType;
    }
    
    public void setCallType(int callType) {
        this.callType = callType;
    }
    
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
    
    public void setTimeText(String timeText) {
        this.timeText = timeText;
    }
    
    @Override
    public void release() {
        // After the superclass's release, clears the time text and both names; the numbers,
        // duration and location are kept.
        super.release();
        timeText = null;
        callerName = null;
        ownerName = null;
    }
    
    public void setCount(int count) {
        this.count = count;
    }
    
    public void setCallerName(String callerName) {
        this.callerName = callerName;
    }
    
    public String getTimeText() {
        return timeText;
    }
    
    public void setStatus(int status) {
        this.status = status;
    }
    
    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }
    
    public String getCallerName() {
        return callerName;
    }
    
    public void setNumber(String number) {
        this.number = number;
    }
    
    public long getTimestamp() {
        return this.timestamp;
    }
    
    public int getCount() {
        return count;
    }
    
    public String getOwnerName() {
        return ownerName;
    }

    public String getNumber() {
        return number;
    }
    public int getStatus() {
        return status;
    }

    /** The phone number; system rows have it in number. */
    public String getPhoneNumber() {
        // Example: with phoneNumber null and number "8001" this returns "8001"; after
        // setPhoneNumber("8002") it returns "8002" whatever number holds.
        return phoneNumber != null ? phoneNumber : number;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getDisplayName() {
        // The name comes from RecordItem's getName; callerName is a separate field and is not read
        // here.
        return getName();
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    /** The call's date in epoch milliseconds as text: the same value as timeText. */
    public String getDate() {
        return getTimeText();
    }

    public void setDate(String date) {
        // Writes timeText, so getTimeText and getDate always return the same value.
        setTimeText(date);
    }

    public int getType() {
        return getCallType();
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /** VoIP rows keep the SIP account in number. */
    public void setSipAccount(String sipAccount) {
        setNumber(sipAccount);
    }

    public void setRecordType(int recordType) {
        setStatus(recordType);
    }

    public void setCount4(int count) {
        setCount(count);
    }
}
