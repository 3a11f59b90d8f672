package unnamed;

/**
 * A new entry counts one call with status 0.
 */
public class CallLogEntry extends RecordItem {
    private int    callType;       // 呼叫类型: 1->来电; 2->外呼; 3->未接
    private long   timestamp;      // 呼叫时间戳
    /**
     * Holds a number as text. The adapter parses it with Long.parseLong before formatting.
     */
    private String timeText;
    private int    count = 1;         // 呼叫次数
    private String callerName;           // 呼叫人名
    /**
     * 0 or 1 selects the adapter's icon set. Only 1 makes the call-out carry this entry, and other
     * values bind no icon.
     */
    private int    status = 0;
    /**
     * The adapter shows this text in the last-call view.
     */
    private String ownerName;
    /**
     * The adapter's onClick passes this as the name argument of doNetPhone.
     */
    private String number;
    
    public CallLogEntry() {
    }
    
    public CallLogEntry(long callLogId, String caller, String host, long beginTime) {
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
    
    /**
     * Clears the texts only. number, count, status, callType and timestamp are kept.
     */
    @Override
    public void release() {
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
}
