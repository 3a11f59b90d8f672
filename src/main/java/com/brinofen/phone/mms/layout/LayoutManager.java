package com.brinofen.phone.mms.layout;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

/**
 * Tracks the screen orientation that the message layouts are built for.
 */
public class LayoutManager {
    private static final String TAG = "LayoutManager";

    private static LayoutManager sInstance;

    private final Context mContext;
    private int mOrientation;

    private LayoutManager(Context context) {
        mContext = context;
        mOrientation = context.getResources().getConfiguration().orientation;
    }

    public static void init(Context context) {
        if (sInstance != null) {
            Log.w(TAG, "Already initialized.");
            return;
        }
        sInstance = new LayoutManager(context.getApplicationContext());
    }

    public static LayoutManager getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("Uninitialized.");
        }
        return sInstance;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation != mOrientation) {
            Log.v(TAG, "orientation " + mOrientation + " -> " + newConfig.orientation);
            mOrientation = newConfig.orientation;
        }
    }
}
