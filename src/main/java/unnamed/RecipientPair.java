/*
 * Splits a pair string with NetworkUtils.splitHttpMessage, wraps the first part as
 * HttpResponseHeaders and the second as EncryptedText, and delegates validity to
 * isUpdateSystemInfo.
 */
package unnamed;

public class RecipientPair {

    private HttpResponseHeaders number;
    private EncryptedText address;

    public RecipientPair(String pair) {
        String []parts = NetworkUtils.splitHttpMessage(pair);

        number = new HttpResponseHeaders(parts[0]);
        address = new EncryptedText(parts[1]);
    }

    public HttpResponseHeaders getNumber() {
        return number;
    }

    public EncryptedText getAddress() {
        return address;
    }

    public boolean isPhoneValid() {
        return number.isUpdateSystemInfo();
    }

}
