/*
 * Shows a text toast through the one Toast kept in ToastUtil. Under ToastUtil.lock it reuses that
 * toast with the new text and duration, or creates it from the application context when absent,
 * and then shows it.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

import com.brinofen.phone.PhoneApplication;

final class ToastTextRunnable implements Runnable {

	final CharSequence text;
	final int duration;

	ToastTextRunnable(CharSequence text, int duration) {
		this.text = text;
		this.duration = duration;
	}

	@Override
	public void run() {
		synchronized (ToastUtil.lock) {
			if (ToastUtil.toast != null) {
				ToastUtil.toast.setText(text);
				ToastUtil.toast.setDuration(duration);
			} else {
				final Context context = PhoneApplication.getInstance()
						.getApplicationContext();
				ToastUtil.toast = Toast.makeText(context, text, duration);
			}

			ToastUtil.toast.show();
		}
	}
}
