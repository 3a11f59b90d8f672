package com.brinofen.phone.mms.util;

import android.content.Context;
import android.util.Log;

/**
 * The application-wide instance that the MMS send path consults for its send rate.
 */
public class RateController {
    private static final String TAG = "RateController";

    private static RateController sInstance;

    private final Context mContext;

    private RateController(Context context) {
        mContext = context;
    }

    public static void init(Context context) {
        if (sInstance != null) {
            Log.w(TAG, "Already initialized.");
            return;
        }
        sInstance = new RateController(context.getApplicationContext());
    }
}
