package unnamed;

import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.PhoneLookup;
import android.text.TextUtils;

import com.brinofen.phone.PhoneApplication;
import com.brinofen.phone.mms.telephony.Telephony;

/**
 * One recipient of a message: its number or email address and, once known, the contact name.
 */
public class Recipient {
    private final String address;
    private final boolean email;
    private String name;
    private long recipientId;

    private Recipient(String address) {
        this.address = address;
        this.email = Telephony.Mms.isEmailAddress(address);
    }

    /**
     * With lookUpName the contact name of the number is read from the phone's contacts now.
     */
    public static Recipient create(String address, boolean lookUpName) {
        Recipient recipient = new Recipient(address);
        if (lookUpName && !recipient.email) {
            recipient.name = lookUpName(address);
        }
        return recipient;
    }

    private static String lookUpName(String number) {
        Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor cursor = null;
        try {
            cursor = PhoneApplication.getInstance().getContentResolver()
                    .query(uri, new String[] { PhoneLookup.DISPLAY_NAME }, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            Logger.error("[Recipient] name lookup failed: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * "name <number>", or the number alone when there is no name or it is the number.
     */
    public static String formatAddress(String name, String number) {
        if (!TextUtils.isEmpty(name) && !name.equals(number)) {
            return name + " <" + number + ">";
        }
        return number;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The id of the address in the device's canonical-addresses table. */
    public void setRecipientId(long recipientId) {
        this.recipientId = recipientId;
    }

    public String getAddress() {
        return address;
    }

    /** True for an email address. */
    public boolean isFlagged() {
        return email;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Recipient)) {
            return false;
        }
        return TextUtils.equals(address, ((Recipient) obj).address);
    }

    @Override
    public int hashCode() {
        return address == null ? 0 : address.hashCode();
    }

    @Override
    public String toString() {
        return formatAddress(name, address);
    }
}
