package com.brinofen.phone.mms.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

/**
 * Follows the "retrieve MMS automatically" preference.
 */
public class DownloadManager {
    private static final String TAG = "DownloadManager";
    public static final String AUTO_RETRIEVE = "pref_key_mms_auto_retrieval";

    private static DownloadManager sInstance;

    private final Context mContext;
    private boolean mAutoDownload;

    private final SharedPreferences.OnSharedPreferenceChangeListener mPreferencesChangeListener =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                    if (AUTO_RETRIEVE.equals(key)) {
                        synchronized (sInstance) {
                            mAutoDownload = prefs.getBoolean(AUTO_RETRIEVE, true);
                        }
                    }
                }
            };

    private DownloadManager(Context context) {
        mContext = context;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.registerOnSharedPreferenceChangeListener(mPreferencesChangeListener);
        mAutoDownload = prefs.getBoolean(AUTO_RETRIEVE, true);
    }

    public static void init(Context context) {
        if (sInstance != null) {
            Log.w(TAG, "Already initialized.");
            return;
        }
        sInstance = new DownloadManager(context.getApplicationContext());
    }
}
