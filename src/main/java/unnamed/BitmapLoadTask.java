package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

/**
 * Loads one member's avatar into an ImageCache, keyed by the member's id. Arguments are
 * (circleId, MessageRecord) plus an optional third, which reloads a photo already cached. The
 * photo comes from the own account for the user, else from the stored member photo, else from
 * the member's photo URL (the download is stored for next time). On success the cache's
 * callback redraws the list.
 */
class BitmapLoadTask extends AsyncTask {

	final ImageCache owner;

	BitmapLoadTask(ImageCache imageCache) {
		owner = imageCache;
	}

	@Override
	protected Object doInBackground(Object... params) {
		try {
			String circleId = (String) params[0];
			MessageRecord member = (MessageRecord) params[1];
			Long key = Long.valueOf(member.getTimestamp());
			String mdn = member.getSender();
			if ((owner.cache.get(key) != null && params.length == 2) || mdn == null) {
				return Boolean.FALSE;
			}
			Bitmap photo;
			if (mdn.equals(AppConfig.getUserInfo().getUserId())) {
				photo = AccountDataDao.getInstance().loadAccountPhoto(mdn);
			} else {
				photo = AccountDataDao.getInstance().loadMemberPhoto(circleId, mdn);
				String photoUrl = member.getRecipient();
				if (photo == null && photoUrl != null && photoUrl.length() > 0) {
					byte[] data = SingletonFactory.getInstance(0).fetchBytes(photoUrl, null);
					if (data != null) {
						AccountDataDao.getInstance().updateMemberPhoto(data, circleId, mdn);
						photo = BitmapFactory.decodeByteArray(data, 0, data.length);
					}
				}
			}
			if (photo == null) {
				return Boolean.FALSE;
			}
			Bitmap rounded = BitmapUtil2.roundCorners(photo, 4F);
			photo.recycle();
			owner.cache.put(key, rounded);
			return Boolean.TRUE;
		} catch (Exception e) {
			e.printStackTrace();
			return Boolean.FALSE;
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		if (((Boolean) result).booleanValue() && owner.loader != null) {
			owner.loader.refreshList();
		}
	}
}
