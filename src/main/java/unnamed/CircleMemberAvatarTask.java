/*
 * Loads one circle member's avatar on a background thread and sets it on the member detail screen.
 * doInBackground passes the first parameter, a DataRecord, to loadAvatar. That method tries the
 * stored photo, then a download whose bytes are also stored, then a bundled default image.
 * onPostExecute hands the bitmap to showAvatar on the UI thread.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;

import com.brinofen.phone.R;
import com.brinofen.phone.activity.CircleMemberDetailActivity;

public class CircleMemberAvatarTask extends AsyncTask {

	final CircleMemberDetailActivity activity;
	private CircleMemberAvatarTask(CircleMemberDetailActivity activity) {
		this.activity = activity;
	}

	/**
	 * The second argument is not used.
	 */
	public CircleMemberAvatarTask(CircleMemberDetailActivity activity, Object ignored) {
		this(activity);
	}
	
	protected Bitmap loadAvatar(DataRecord... params) {
		Bitmap bmp = null;
		try {
			DataRecord memberRecord = params[0];
			String account = memberRecord.getToken();
			// The current user's own photo comes from the account store and is returned as is,
			// without the download or default fallback used for other members.
			if (account.equals(AppConfig.getUserInfo().getUserId())) {
				return AccountDataDao.getInstance().loadAccountPhoto(memberRecord.getToken());
			} else {
				// Member photos are stored per circle id and member token, so the same member can
				// have a different cached photo in each circle.
				bmp = AccountDataDao.getInstance().loadMemberPhoto(CircleMemberDetailActivity.getCircleId(activity), memberRecord.getToken());
				if(bmp != null) {
					return bmp;
				}
				// The record's title is used as the avatar URL; with no title, or no bytes
				// fetched, control falls through to the default image.
				if(memberRecord.getTitle() != null) {
					String avatarUrl = memberRecord.getTitle();
					byte[] data = SingletonFactory.getInstance(0).fetchBytes(avatarUrl, null);
					if(data != null) {
						// The bytes are stored before decoding, so the next load for this circle
						// and member finds them at the earlier step.
						AccountDataDao.getInstance().updateMemberPhoto(data, CircleMemberDetailActivity.getCircleId(activity), memberRecord.getToken());
						bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
						return bmp;
					}
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}

		// Reached when any step throws or when neither the store nor the download produced data.
		bmp = BitmapFactory.decodeResource(CircleMemberDetailActivity.getResourcesCache(activity),
				R.drawable.default_contact_header_folder);
		return bmp;
	}
	
	protected void showAvatar(Bitmap bmp) {
		// The view is touched only while the activity is not destroyed and the avatar view exists,
		// because the task can finish after the screen is gone.
		if (!CircleMemberDetailActivity.wasDestroyed(activity) && (CircleMemberDetailActivity.getAvatarView(activity) != null)) {
			CircleMemberDetailActivity.getAvatarView(activity).setBackgroundDrawable(new BitmapDrawable(bmp));
		}
	}
	
	@Override
	protected Object doInBackground(Object[] params) {
		return loadAvatar((DataRecord) params[0]);
	}

	@Override
	protected void onPostExecute(Object result) {
		showAvatar((Bitmap) result);
	}

}
