/*
 * Thin wrappers that forward analytics calls to MobclickAgent only while the static enabled flag
 * is true. They cover online config and error reporting setup, single events, an event with a type
 * attribute, timed begin and end events, and resume and pause tracking. Setting enabled to false
 * makes every call do nothing.
 */
package unnamed;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class StatisticsHelper {
    /**
     * Public and mutable, and read on each call, so a change takes effect at once.
     */
    public static boolean enabled;

    static {
        enabled = true;
    }

    public static void initOnline(Context context) {
        if (enabled) {
            MobclickAgent.updateOnlineConfig(context);
            MobclickAgent.onError(context);
        }
    }

    public static void recordEvent(Context context, String type) {
        if (enabled) {
            MobclickAgent.onEvent(context, type);
        }
    }

    public static void recordEventWithType(Context context, String type, String str) {
        if (enabled) {
            HashMap hashMap = new HashMap();
            // The str value is sent under the attribute key "type", while the type parameter is
            // the event id.
            hashMap.put("type", str);
            MobclickAgent.onEvent(context, type, hashMap);
        }
    }

    public static void onResume(Context context) {
        if (enabled) {
            MobclickAgent.onResume(context);
        }
    }

    /**
     * A timed event is closed by endEvent called with the same type string.
     */
    public static void beginEvent(Context context, String type) {
        if (enabled) {
            MobclickAgent.onEventBegin(context, type);
        }
    }

    public static void onPause(Context context) {
        if (enabled) {
            MobclickAgent.onPause(context);
        }
    }

    public static void endEvent(Context context, String type) {
        if (enabled) {
            MobclickAgent.onEventEnd(context, type);
        }
    }
}
