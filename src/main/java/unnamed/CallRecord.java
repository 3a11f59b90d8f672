package unnamed;

import java.io.Serializable;

/**
 * Serializable call entry spanning startTime to endTime; version starts at 0 and is never changed
 * here.
 */
public class CallRecord implements Serializable {
    public long endTime;
    public long startTime;
    public String title;
    public int type;
    public int version = 0;

    public CallRecord() {
    }

    public CallRecord(long startTime, long endTime, int type, String title) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.type = type;
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Clears only the title; subclasses may clear more.
     */
    public void clearTitle() {
        this.title = null;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return this.type;
    }

    public String getTitle() {
        return this.title;
    }

    /** The custom label of a type-0 entry, kept as the title. */
    public String getCustomLabel() {
        return getTitle();
    }

    /** The DAOs store the title as the row's LABEL. */
    public String getLabel() {
        return getTitle();
    }

    /** The DAOs store the type as the row's DATA_TYPE. */
    public int getDataType() {
        return getType();
    }
}
