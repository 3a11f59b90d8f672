/*
 * Holds a bitmap cache, built with size 12 and keyed by string, that readers such as
 * ThreadListAdapter query with getBitmap. It starts a CirclePhotoLoader, given this loader, for
 * each contact whose photo is requested.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

public class BitmapLoader {
	Context context;

	LruBitmapCache bitmapCache;
	
	CircleCallback listener;

	public BitmapLoader(Context context, CircleCallback listener) {
		bitmapCache = new LruBitmapCache(2 * 6);
		this.listener = listener;
		this.context=context;
	}

	public Bitmap getBitmap(String key) {
		return (Bitmap) bitmapCache.get(key);
	}

	public void clearCache() {
		bitmapCache.clear();
	}
	
	public void loadBitmap(ContactInfo mItem){
		try {
			// Any exception thrown while starting the loader is printed and dropped, so the caller
			// never sees it.
			new CirclePhotoLoader(BitmapLoader.this).execute(mItem);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
