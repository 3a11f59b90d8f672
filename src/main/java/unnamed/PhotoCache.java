/*
 * Keeps member photo bitmaps in an LruBitmapCache, built with 12, looked up by user id. Loading is
 * handed to ImageLoadTask, which receives this cache holder. recycle frees every bitmap and drops
 * the cache and callback, so it must be the last call.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.Collection;
import java.util.Iterator;

/**
 * 处理图片
 */
@SuppressWarnings("unused")
public class PhotoCache {
    RefreshCallback callback;
    LruBitmapCache cache = new LruBitmapCache(12);

    public PhotoCache(Context context, RefreshCallback callback) {
        super();
        this.callback = callback;
    }

    public Bitmap getBitmap(String imUserId) {
        return (Bitmap) cache.get(imUserId);
    }

    public void recycle() {
        if (cache != null) {
            // Bitmaps already recycled or null are skipped, so calling this on a partly recycled
            // cache does not fail.
            Iterator<Bitmap> it = ((Collection<Bitmap>) cache.values()).iterator();
            while (it.hasNext()) {
                Bitmap bitmap = it.next();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            cache.clear();
            // After this, getBitmap throws a NullPointerException because cache is null.
            cache = null;
            callback = null;
        }
    }

    public void loadBitmap(String sessionId, ItemData item) {
        try {
            // Exceptions raised while starting the task are printed and otherwise ignored.
            new ImageLoadTask(this).execute(sessionId, item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getPhotoKey(String imUserId) {
        // Null and empty ids give an empty key.
        if ((imUserId == null) || (imUserId.length() == 0)) {
            return "";
        }
        return "/speakPhoto_" + StringUtils.toFileKey(imUserId);
    }

}
