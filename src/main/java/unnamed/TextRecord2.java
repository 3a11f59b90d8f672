/*
 * A CallRecord that carries a text string, built from a type with optional start and end times, or
 * from a sender that becomes the title with type 0. Equality and hashing depend only on the text
 * and the exact runtime class. Records with different times, titles or types still compare equal.
 */
package unnamed;

public class TextRecord2 extends CallRecord {
    private String text;
    public TextRecord2(int type,String text) {
        this.type = type;
        this.text = text;
    }
    public TextRecord2(long start,long end,int type,String text) {
        this.startTime = start;
        this.endTime = end;
        this.type = type;
        this.text = text;
    }
    public TextRecord2(long start,long end,String sender,String text) {
        this.startTime = start;
        this.endTime = end;
        this.type = 0;
        // The sender is stored in the inherited title field.
        this.title = sender;
        this.text = text;

    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void clearTitle() {
        super.clearTitle();
        // Clearing the title also clears the text, which changes equals and hashCode.
        this.text = null;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Requires an exact class match, so a subclass instance never equals a TextRecord2.
        if (getClass() != obj.getClass()) {
            return false;
        }
        TextRecord2 other = (TextRecord2) obj;
        if (text == null) {
            if (other.text != null) {
                return false;
            }
        } else if (!text.equals(other.text)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Built from the text alone, consistent with equals. A null text contributes 0, giving 31.
        result = prime * result + ((text == null) ? 0 : text.hashCode());
        return result;
    }

    /** The entry's value (the address) for the detail screens. */
    public String getValue() {
        return getText();
    }
}
