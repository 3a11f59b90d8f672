/*
 * Holds decoded bitmaps by message id in an LruBitmapCache created with 12, and starts
 * BitmapLoadTask jobs that load images for message records. The RefreshCallback loader is held
 * alongside the cache. release recycles the cached bitmaps and nulls both fields, so it must be
 * the last call on an instance.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.Collection;
import java.util.Iterator;

public class ImageCache {
    LruBitmapCache cache = new LruBitmapCache(12);
    RefreshCallback loader;
    /**
     * The context is not stored.
     */
    public ImageCache(Context context, RefreshCallback loader){
        this.loader = loader;
    }
    public Bitmap getBitmap(Long messageId) {
        Bitmap bitmap = (Bitmap) cache.get(messageId);
        return bitmap;
    }
    public void release() {
        if (cache != null) {
            // Null or already recycled bitmaps are skipped, so each bitmap is recycled at most
            // once.
            Iterator<Bitmap> iter = ((Collection<Bitmap>) cache.values()).iterator();
            while (iter.hasNext()) {
                Bitmap bmp = iter.next();
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
            this.cache.clear();
            this.cache = null;
        }
        this.loader = null;
    }

    public void loadBitmap(String path, MessageRecord message) {
        try {
            new BitmapLoadTask(this).execute(path, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void removeBitmap(Long messageId){
        cache.remove(messageId);
    }

    public void loadBitmapWithFlag(String path, MessageRecord message) {
        try {
            // Same as loadBitmap, except true is passed to the task as a third argument.
            new BitmapLoadTask(this).execute(path, message, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
