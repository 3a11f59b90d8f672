/*
 * Loads an image from a Uri as scaled bytes on a background thread, then posts the bytes back
 * through the handler in a DataSendTask that also receives this loader.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

final class UriDataLoader implements Runnable {
    final Context context;
    final Uri uri;
    final Runnable cleanup;
    final ResultCallback resultCallback;
    final Handler handler;

    UriDataLoader(Context context, Uri uri, Handler handler, Runnable cleanup,
            ResultCallback resultCallback) {
        this.context = context;
        this.uri = uri;
        this.handler = handler;
        this.cleanup = cleanup;
        this.resultCallback = resultCallback;
    }

    @Override
    public void run() {
        byte[] data;
        // The cleanup runnable is removed whether loading succeeds or throws; on an exception
        // nothing is posted and the exception leaves run.
        try {
            ImageAttachment image = new ImageAttachment(context, uri);
            data = image.getScaledBytes();
        } finally {
            // Since we got to this point, we don't need the cleanup runnable on
            // the handler to run.
            handler.removeCallbacks(cleanup);
        }

        handler.post(new DataSendTask(this, data));
    }
}
