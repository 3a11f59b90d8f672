package com.brinofen.phone.mms;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.util.Log;

import com.brinofen.phone.mms.pdu.PduComposer;
import com.brinofen.phone.mms.pdu.PduPart;
import com.brinofen.phone.mms.pdu.PduPersister;
import com.brinofen.phone.mms.pdu.SendReq;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Sends a stored MMS of the outbox through the system MMS service. When the service reports the
 * result, a sent message moves to the sent box; a failed one stays in the outbox.
 */
public final class MmsTransport {
    private static final String TAG = "MmsTransport";
    private static final String ACTION_MMS_SENT = "com.brinofen.phone.mms.MMS_SENT";
    private static final String EXTRA_MESSAGE_URI = "message_uri";
    private static final String EXTRA_FILE_NAME = "file_name";

    private static boolean sReceiverRegistered;

    private MmsTransport() {
    }

    public static void send(Context context, Uri messageUri, long msgId, SendReq req) throws MmsException {
        Context app = context.getApplicationContext();
        ArrayList<PduPart> parts = PduPersister.getPduPersister(app).loadParts(msgId);
        byte[] pdu = PduComposer.compose(req, "T" + Long.toHexString(System.currentTimeMillis()), parts);
        String name = "send." + msgId + ".dat";
        File file = MmsFileProvider.getFile(app.getCacheDir(), name);
        file.getParentFile().mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(pdu);
        } catch (IOException e) {
            throw new MmsException(e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // written
                }
            }
        }
        registerReceiver(app);
        Uri contentUri = new Uri.Builder().scheme("content").authority(MmsFileProvider.AUTHORITY)
                .appendPath(name).build();
        Intent result = new Intent(ACTION_MMS_SENT).setPackage(app.getPackageName())
                .putExtra(EXTRA_MESSAGE_URI, messageUri.toString())
                .putExtra(EXTRA_FILE_NAME, name);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= 23) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent sentIntent = PendingIntent.getBroadcast(app, (int) msgId, result, flags);
        SmsManager.getDefault().sendMultimediaMessage(app, contentUri, null, null, sentIntent);
    }

    private static synchronized void registerReceiver(Context app) {
        if (sReceiverRegistered) {
            return;
        }
        IntentFilter filter = new IntentFilter(ACTION_MMS_SENT);
        if (Build.VERSION.SDK_INT >= 33) {
            app.registerReceiver(new SentReceiver(), filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            app.registerReceiver(new SentReceiver(), filter);
        }
        sReceiverRegistered = true;
    }

    private static final class SentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String name = intent.getStringExtra(EXTRA_FILE_NAME);
            if (name != null) {
                MmsFileProvider.getFile(context.getCacheDir(), name).delete();
            }
            String uri = intent.getStringExtra(EXTRA_MESSAGE_URI);
            if (uri == null) {
                return;
            }
            if (getResultCode() == Activity.RESULT_OK) {
                try {
                    PduPersister.getPduPersister(context).move(Uri.parse(uri), Telephony.Mms.Sent.CONTENT_URI);
                } catch (MmsException e) {
                    Log.e(TAG, "cannot move " + uri + " to the sent box", e);
                }
            } else {
                Log.w(TAG, "sending " + uri + " failed: " + getResultCode());
            }
        }
    }
}
