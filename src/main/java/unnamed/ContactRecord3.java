/*
 * Holds one contact record as a Document: ids, group, name, number, address, display name,
 * timestamp, and integer type, status, flags and priority, all read and written through plain
 * accessors. Identity rests on id alone: equals compares only the class and id, and hashCode is
 * derived from id. Two records with the same id therefore match in hash collections whatever their
 * other fields hold. release drops the name, number and address after the superclass release has
 * run.
 */
package unnamed;

public class ContactRecord3 extends Document {
    private String address;
    private String displayName;
    private long groupId;
    private long id;
    private String name3;
    private String number;
    private int flags;
    private int priority;
    private int status;
    private long timestamp;
    private int type;

    /**
     * Leaves every field at its default: ids, timestamp and the int fields at 0, and the strings
     * null.
     */
    public ContactRecord3() {
    }

    /**
     * Same as the nine-argument constructor with priority fixed at 0; address and display name
     * stay null.
     */
    public ContactRecord3(long id, long groupId, String name, long timestamp, int type, String number, int status, int flags) {
        this.id = id;
        this.groupId = groupId;
        this.name3 = name;
        this.timestamp = timestamp;
        this.type = type;
        this.number = number;
        this.flags = flags;
        this.status = status;
        this.priority = 0;
    }

    public ContactRecord3(long id, long groupId, String name, long timestamp, int type, String number, int status, int flags,
                          int priority) {
        this.id = id;
        this.groupId = groupId;
        this.name3 = name;
        this.timestamp = timestamp;
        this.type = type;
        this.number = number;
        this.flags = flags;
        this.status = status;
        this.priority = priority;
    }

    public long getId() {
        return this.id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * Calls super.release first, then drops the name, number and address references. The ids and
     * numeric fields keep their values.
     */
    @Override
    public void release() {
        super.release();
        this.name3 = null;
        this.number = null;
        this.address = null;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setName10(String name) {
        this.name3 = name;
    }

    public long getGroupId() {
        return this.groupId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getType() {
        return this.type;
    }

    /**
     * Compares getClass rather than using instanceof, so a subclass instance never equals a
     * ContactRecord3, even with the same id.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        if (this.id != ((ContactRecord3) obj).id) {
            return false;
        }
        return true;
    }

    public int getPriority() {
        return this.priority;
    }

    public String getNumber() {
        return this.number;
    }

    public int getStatus() {
        return this.status;
    }

    /**
     * Folds the 64-bit id into an int by XORing its high and low halves, then adds 31. For id 5
     * this gives 5 + 31 = 36, and equal ids always give equal hashes, which matches equals.
     */
    @Override
    public int hashCode() {
        return ((int) (this.id ^ (this.id >>> 32))) + 31;
    }

    public String getName10() {
        return this.name3;
    }

    public String getAddress() {
        return this.address;
    }
}
