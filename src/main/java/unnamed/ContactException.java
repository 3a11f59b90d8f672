/*
 * Checked exception for contact operations. Its four constructors pass a message and/or a cause
 * straight to Exception.
 */
package unnamed;

public class ContactException extends Exception {

    public ContactException() {
    }

    public ContactException(String detailMessage) {
        super(detailMessage);
    }

    public ContactException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public ContactException(Throwable throwable) {
        super(throwable);
    }
}
