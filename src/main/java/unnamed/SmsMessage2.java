/*
 * CallRecord variant holding a text string; equality and the hash code depend on that text alone.
 */
package unnamed;

public class SmsMessage2 extends CallRecord {

    private String text;

    public SmsMessage2(int type, String text) {
        this.type = type;
        this.text = text;
    }

    /**
     * The duration argument is stored in endTime unchanged.
     */
    public SmsMessage2(long date, long duration, int type, String text) {
        this.startTime = date;
        this.endTime = duration;
        this.type = type;
        this.text = text;
    }

    /**
     * Stores phoneNumber as the text and title as the title, with type fixed at -1.
     */
    public SmsMessage2(long date, long duration, String phoneNumber,
                       String title) {
        this.startTime = date;
        this.endTime = duration;
        this.type = -1;
        this.title = title;
        this.text = phoneNumber;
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
        // Nulling text changes the hash code, so an instance should be cleared only after it has
        // been removed from hash-based collections.
        this.text = null;
    }

    /**
     * Two instances with equal text, including both null, are equal regardless of their type,
     * times or title.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        SmsMessage2 other = (SmsMessage2) obj;
        if (text == null) {
            if (other.text != null)
                return false;
        } else if (!text.equals(other.text))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((text == null) ? 0 : text.hashCode());
        return result;
    }

    /** The entry's value (the account) for the detail screens. */
    public String getValue() {
        return getText();
    }
}
