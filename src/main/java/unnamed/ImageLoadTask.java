/*
 * Loads one contact photo in the background for a PhotoCache and stores a rounded-corner copy
 * under a key cut from the item's extra path. When something is stored, it asks the owner's
 * callback to refresh the list. Sources are tried in order: the logged-in user's account photo,
 * the stored contact photo, a file in the cache directory, then a network fetch that is saved to
 * both the database and the cache directory. The arguments are (accountKey, ItemData), or three
 * elements to reload a key that is already cached; any exception yields false.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

class ImageLoadTask extends AsyncTask {

	final PhotoCache owner;

	ImageLoadTask(PhotoCache photoCache) {
		super();
		owner = photoCache;
	}

	protected Boolean doInBackground(Object aobj[]) {
		Boolean flag = Boolean.valueOf(false);
		Boolean photoStored;
		try {
			// Any other argument count returns false without loading anything.
			if (aobj.length != 2 && aobj.length != 3) {
				photoStored = flag;
			} else {
				String accountKey = (String) aobj[0];
				ItemData item = (ItemData) aobj[1];
				String extra = item.getExtra();
				// The key is the part of the extra between its last slash and its last dot; for
				// example "/img/abc123.png" gives "abc123". An extra without a dot throws, and the
				// catch turns that into false.
				String photoKey = extra.substring(1 + extra.lastIndexOf("/"), extra.lastIndexOf("."));
				String area = item.getArea();
				// With two arguments a cached key is skipped; a third argument forces the load.
				if (owner.getBitmap(photoKey) != null && aobj.length == 2) {
					photoStored = flag;
				} else {
					if (area == null) {
						photoStored = flag;
					} else {
						// If area equals the current user id, the account photo is used instead of
						// a contact photo.
						if (area.equals(AppConfig.getUserInfo().getUserId())) {
							Bitmap originalphoto = AccountDataDao.getInstance().loadAccountPhoto(area);
							Bitmap roundphoto = null;
							if (originalphoto != null) {
								roundphoto = BitmapUtil2.roundCorners(originalphoto, 4F);

								// The original bitmap is recycled once its rounded copy exists, so
								// only the copy stays in memory.
								originalphoto.recycle();
								owner.cache.put(photoKey, roundphoto);
								photoStored = Boolean.valueOf(true);
							} else {
								photoStored = flag;
							}
						} else {
							Bitmap contactphoto = AccountDataDao.getInstance().loadContactPhoto(accountKey,
									area);
							if (contactphoto != null) {
								Bitmap bitmapt = BitmapUtil2.roundCorners(contactphoto, 4F);
								contactphoto.recycle();
								owner.cache.put(photoKey, bitmapt);
								photoStored = Boolean.valueOf(true);
							} else if (item.getExtra() != null) {
								String photoUrl = item.getExtra();

								String photoFile = owner.getPhotoKey(photoUrl);

								// The cache file name comes from owner.getPhotoKey applied to the
								// full extra URL, not from photoKey.
								if (AppStorageUtils.fileExists(AppStorageUtils.cacheDir + photoFile)) {
									Drawable drawable = Drawable.createFromPath(AppStorageUtils.cacheDir
											+ photoFile);
									Bitmap newBitmap = BitmapUtil2.drawableToBitmap(drawable);
									owner.cache.put(photoKey, newBitmap);
									photoStored = Boolean.valueOf(true);
								} else if (AppStorageUtils.isExternalStorageMounted()) {
									// The network fetch is attempted only while external storage
									// is mounted, since the result is also written there.
									byte abyte0[] = SingletonFactory.getInstance(0).fetchBytes(photoUrl, null);
									if (abyte0 != null) {
										AccountDataDao db = AccountDataDao.getInstance();
										db.saveContactPhoto(abyte0, accountKey, area);

										// Mount state and file existence are checked again before
										// writing.
										if (AppStorageUtils.isExternalStorageMounted()
												&& !AppStorageUtils.fileExists(AppStorageUtils.cacheDir + photoFile))
											AppStorageUtils.saveBitmapToFile(abyte0, AppStorageUtils.cacheDir
													+ photoFile);

										Bitmap decodeByteArray = BitmapFactory.decodeByteArray(abyte0, 0,
												abyte0.length);

										Bitmap bitmapt = BitmapUtil2.roundCorners(decodeByteArray, 4F);
										decodeByteArray.recycle();

										owner.cache.put(photoKey, bitmapt);
										photoStored = Boolean.valueOf(true);
									} else {
										photoStored = flag;
									}
								} else {
									photoStored = flag;
								}
							} else {
								photoStored = flag;
							}
						}
					}
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			photoStored = flag;
		}
		return photoStored;
	}

	protected void notifyResult(Boolean boolean1) {
		// Nothing is refreshed on failure or when the owner has no callback.
		if (boolean1 && owner.callback != null)
			owner.callback.refreshList();
	}

	/**
	 * AsyncTask hands the Boolean from doInBackground here on the main thread, so refreshList runs
	 * on the UI thread.
	 */
	protected void onPostExecute(Object obj) {
		notifyResult((Boolean) obj);
	}

}
