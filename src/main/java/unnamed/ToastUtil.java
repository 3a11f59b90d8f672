/*
 * Shows toasts from any thread by posting runnables to a handler bound to the main looper.
 * Resource-id and text overloads default the duration to 0.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {
	/**
	 * Package-visible shared state set up in the static block, where toast starts as null.
	 */
	static Toast toast;
	static Object lock;
	private static Handler mainHandler;

	static {
		ToastUtil.mainHandler = new Handler(Looper.getMainLooper());
		ToastUtil.toast = null;
		ToastUtil.lock = new Object();
	}

	public static void showToast(final int msgID) {
		showToast(msgID, 0);
	}

	public static void showToast(final int msgID, final int dur) {
		ToastUtil.mainHandler.post(new ToastResourceRunnable(msgID,
				dur));
	}

	public static void showToast(final CharSequence msg, final int dur) {
		// Null or empty text is only logged and no toast is posted.
		if (msg == null || msg.equals("")) {
			Logger.d("[ToastUtil] response message is null.");
		} else {
			ToastUtil.mainHandler
					.post(new ToastTextRunnable(msg, dur));
		}
	}

	public static void showToast(final String msg) {
		showToast(msg, 0);
	}

}
