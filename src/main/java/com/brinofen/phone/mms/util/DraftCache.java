package com.brinofen.phone.mms.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;
import android.util.Log;

import java.util.HashSet;

/**
 * Keeps the ids of the device threads that hold an SMS or MMS draft. init() fills it in the
 * background from the SMS and MMS draft boxes.
 */
public class DraftCache {
    private static final String TAG = "DraftCache";
    private static final String[] DRAFT_PROJECTION = { "thread_id" };

    private static DraftCache sInstance;

    private final Context mContext;
    private final HashSet<Long> mDraftSet = new HashSet<Long>();

    private DraftCache(Context context) {
        mContext = context;
        refresh();
    }

    public static void init(Context context) {
        if (sInstance != null) {
            Log.w(TAG, "Already initialized.");
            return;
        }
        sInstance = new DraftCache(context.getApplicationContext());
    }

    private void refresh() {
        new Thread(new Runnable() {
            public void run() {
                HashSet<Long> drafts = new HashSet<Long>();
                readThreadIds(Telephony.Sms.Draft.CONTENT_URI, drafts);
                readThreadIds(Telephony.Mms.Draft.CONTENT_URI, drafts);
                synchronized (mDraftSet) {
                    mDraftSet.clear();
                    mDraftSet.addAll(drafts);
                }
            }
        }, "DraftCache.refresh").start();
    }

    private void readThreadIds(Uri uri, HashSet<Long> into) {
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(uri, DRAFT_PROJECTION, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    into.add(cursor.getLong(0));
                }
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "cannot read drafts of " + uri + ": " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
