/*
 * A CallRecord that also carries a name. Its constructors set a type only, a time span with a
 * type, or a time span with a title and type 0. Equality and hashing use only the name, so items
 * with equal names match regardless of times, type or title. clearTitle also drops the name after
 * calling the superclass version.
 */
package unnamed;

public class NamedItem extends CallRecord {
    private String name;

    public NamedItem(int type, String name) {
        this.name = name;
        this.type = type;
    }

    public NamedItem(long startTime, long endTime, int type, String name) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.type = type;
        this.name = name;
    }

    public NamedItem(long startTime, long endTime, String title, String name) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.type = 0;
        this.title = title;
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void clearTitle() {
        super.clearTitle();
        this.name = null;
    }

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
        // Two null names count as equal; a null name and a non-null name do not.
        NamedItem namedItem = (NamedItem) obj;
        if (this.name == null) {
            if (namedItem.name != null) {
                return false;
            }
        } else if (!this.name.equals(namedItem.name)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // With a null name the hash is (0 + 31) * 31 = 961. Equal names always give equal hashes,
        // which matches equals.
        int nameHash = this.name == null ? 0 : this.name.hashCode();
        return (nameHash + 31) * 31;
    }

    /** The entry's value (the date text) for the detail screens. */
    public String getValue() {
        return getName();
    }
}
