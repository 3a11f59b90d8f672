package unnamed;

import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.brinofen.phone.PhoneApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Resolves the recipient ids of a device thread (ids of the canonical-addresses table) to their
 * addresses.
 */
public final class AppStartup {
    private static final Uri CANONICAL_ADDRESSES_URI =
            Uri.parse("content://mms-sms/canonical-addresses");

    private AppStartup() {
    }

    /**
     * One entry (id, address) per id of the space separated list, in its order; ids without an
     * address are left out.
     */
    public static List parseEntries(String spaceSepIds) {
        List entries = new ArrayList();
        if (TextUtils.isEmpty(spaceSepIds)) {
            return entries;
        }
        for (String idText : spaceSepIds.split(" ")) {
            long id;
            try {
                id = Long.parseLong(idText.trim());
            } catch (NumberFormatException e) {
                continue;
            }
            Cursor c = null;
            try {
                c = PhoneApplication.getInstance().getContentResolver().query(
                        CANONICAL_ADDRESSES_URI, new String[] { "address" }, "_id=?",
                        new String[] { String.valueOf(id) }, null);
                if (c != null && c.moveToFirst()) {
                    entries.add(new TimedLabel(id, c.getString(0)));
                }
            } catch (RuntimeException e) {
                Logger.error("[AppStartup] cannot read address " + id + ": " + e);
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        return entries;
    }
}
