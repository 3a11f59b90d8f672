/*
 * Stand-in for the Umeng analytics SDK's MobclickAgent (outside code; the served 6.x artifacts
 * lack updateOnlineConfig, onError(Context), onEventBegin and onEventEnd). It sends nothing: it
 * keeps the events it is given, in order, so that they can be read back.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class MobclickAgent {

    private static final List<String> events = new ArrayList<String>();

    private MobclickAgent() {
    }

    private static synchronized void keep(String entry) {
        events.add(entry);
    }

    /** The kept events, oldest first ("kind:name[:attributes]"). */
    public static synchronized List<String> getEvents() {
        return new ArrayList<String>(events);
    }

    public static void updateOnlineConfig(Context context) {
        keep("updateOnlineConfig");
    }

    public static void onError(Context context) {
        keep("onError");
    }

    public static void onEvent(Context context, String eventId) {
        keep("event:" + eventId);
    }

    public static void onEvent(Context context, String eventId, HashMap<String, String> attributes) {
        keep("event:" + eventId + ":" + attributes);
    }

    public static void onEventBegin(Context context, String eventId) {
        keep("begin:" + eventId);
    }

    public static void onEventEnd(Context context, String eventId) {
        keep("end:" + eventId);
    }

    public static void onResume(Context context) {
        keep("resume:" + context.getClass().getName());
    }

    public static void onPause(Context context) {
        keep("pause:" + context.getClass().getName());
    }
}
