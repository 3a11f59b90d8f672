package unnamed;

import android.util.Base64;

/**
 * Standard Base64 on one line; decoding skips line breaks and other white space.
 */
public class Base64Encoder {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
