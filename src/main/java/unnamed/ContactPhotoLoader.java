package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;

public class ContactPhotoLoader {

        /**
         * The query projection is the row id and the data15 column.
         */
        public static final String[] PROJECTION = new String[] {
                "_id", "data15" };
        /*
         * An LRU cache, which will utilize a least-recently-used eviction policy once it reaches its
         * maximum size. This ensures we can cache contact data, but without risking an OutOfMemory
         * error.
         */
        LruBitmapCache bitmapCache = new LruBitmapCache(12);

        ContentResolver resolver;
        ChangeListener listener;

        public ContactPhotoLoader(Context context, ChangeListener listener) {
            resolver = context.getContentResolver();
            this.listener = listener;
        }

        /**
         * This is a cache lookup only and never starts a load.
         */
        public Bitmap getCachedBitmap(Long photoId) {
            return (Bitmap) bitmapCache.get(photoId);
        }

        public void clearCache() {
            bitmapCache.clear();
        }

        /**
         * A null contact is ignored. Each call starts a new PhotoLoadTask, and any exception
         * thrown while starting it is printed, not rethrown.
         */
        public void loadPhoto(Contact contact) {
            if (contact != null)
                try {
                    new PhotoLoadTask(this).execute(contact);
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }
