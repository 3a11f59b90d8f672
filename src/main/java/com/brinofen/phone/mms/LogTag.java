package com.brinofen.phone.mms;

import android.util.Log;

/**
 * The log tag of the messaging code.
 */
public class LogTag {
    public static final String TAG = "Mms";

    private LogTag() {
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }
}
