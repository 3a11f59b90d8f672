/*
 * Resizes an image from a Uri into an MMS part on a background thread, within the configured
 * width, height and size limits. It then posts the part through the handler in a PduPartSaveTask,
 * which also receives this loader.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.brinofen.phone.mms.MmsConfig;
import com.brinofen.phone.mms.pdu.PduPart;
import com.brinofen.phone.mms.ui.UriImage;

final class UriImageLoader implements Runnable {
    final Context context;
    final Uri uri;
    final Runnable cleanup;
    final PduPartListener listener;
    final boolean mIsReplaceMode;
    final Handler handler;
    
    UriImageLoader(Context context, Uri uri, Handler handler, Runnable cleanup, PduPartListener listener,boolean isReplaceMode) {
        this.context = context;
        this.uri = uri;
        this.handler = handler;
        this.cleanup = cleanup;
        this.listener = listener;
        this.mIsReplaceMode = isReplaceMode;
    }

    @Override
    public void run() {
        PduPart part;

        // If resizing throws, the finally block still removes the cleanup runnable, but no task is
        // posted and the exception leaves run.
        try {
            // The byte limit is the configured maximum message size less 5000; with a 300000
            // maximum, the part may use up to 295000 bytes.
            UriImage image = new UriImage(context, uri);

            // Load scaled image in background
            part = image.getResizedImageAsPart(MmsConfig.getMaxImageWidth(), 
                    MmsConfig.getMaxImageHeight(), MmsConfig.getMaxMessageSize()-5000);
        } finally {
            // Since we got to this point, we don't need the cleanup runnable on
            // the handler to run.
            handler.removeCallbacks(cleanup);
        }

        handler.post(new PduPartSaveTask(this, part));
    }
}
