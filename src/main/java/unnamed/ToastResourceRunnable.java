/*
 * Runnable that shows a string-resource toast through the single Toast shared in ToastUtil. Under
 * ToastUtil.lock it gives that toast the new text and duration, or creates it from the application
 * context when absent, then shows it.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

import com.brinofen.phone.PhoneApplication;

final class ToastResourceRunnable implements Runnable {

	final int resourceId;
	final int duration;

	/**
	 * @param id
	 * @param duration
	 */
	ToastResourceRunnable(int id, int duration) {
		this.resourceId = id;
		this.duration = duration;
	}

	@Override
	public void run() {
		synchronized (ToastUtil.lock) {
			if (ToastUtil.toast != null) {
				ToastUtil.toast.setText(resourceId);
				ToastUtil.toast.setDuration(duration);
			} else {
				final Context context = PhoneApplication.getInstance()
						.getApplicationContext();
				ToastUtil.toast = Toast.makeText(context, resourceId, duration);
			}

			ToastUtil.toast.show();
		}
	}

}
