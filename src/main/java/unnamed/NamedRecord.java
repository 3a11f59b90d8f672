/*
 * Call record carrying a name, with the type set to 1 by both constructors. Equality and hash code
 * depend only on the name and the exact class. Two records with different times but the same name
 * are therefore equal. clearTitle also clears the name.
 */
package unnamed;

public class NamedRecord extends CallRecord {

    public NamedRecord(long start, long end, String name) {
        super();
        startTime = start;
        endTime = end;
        type = 1;
        this.name = name;
    }

    public NamedRecord(String name) {
        super();
        type = 1;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String s) {
        name = s;
    }

    public void clearTitle() {
        super.clearTitle();
        name = null;
    }

    public boolean equals(Object obj) {
        boolean flag = true;
        if (this == obj) {
            flag = true;
        } else if (obj == null) {
            flag = false;
        } else if (getClass() != obj.getClass()) {
            flag = false;
        } else {
            NamedRecord namedcallrecord = (NamedRecord)obj;
            if (name == null) {
                if (namedcallrecord.name != null) {
                    flag = false;
                }
            } else if (!name.equals(namedcallrecord.name)) {
                flag = false;
            }
        }
        return flag;
    }

    public int hashCode() {
        // The hash is 31 plus the name's hash, or 0 for a null name. So a null name hashes to 31,
        // and "a" hashes to 31 + 97 = 128.
        int i = 31 * 1;
        int j;
        if (name == null) {
            j = 0;
        } else {
            j = name.hashCode();
        }
        return i + j;
    }

    private String name;
}
