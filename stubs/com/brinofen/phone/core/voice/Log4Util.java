/*
 * Stand-in for the VoIP SDK's logger (see CCPCall: a plain replacement of outside code, not the
 * SDK). Writes to android.util.Log when enabled by init.
 */
package com.brinofen.phone.core.voice;

import android.util.Log;

public final class Log4Util {

    private static volatile boolean enabled;

    private Log4Util() {
    }

    public static void init(boolean logging) {
        enabled = logging;
    }

    public static void e(String tag, String msg) {
        if (enabled) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String where, String msg) {
        e(tag, "[" + where + "] " + msg);
    }
}
