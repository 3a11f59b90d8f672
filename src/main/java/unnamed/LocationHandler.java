package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

/**
 * Message 2: the number's location has been shown long enough; the view leaves the screen.
 */
final class LocationHandler extends Handler {

	final LocationView view;

	LocationHandler(LocationView view) {
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 2 && view.isShown()) {
			WindowManager windowManager = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
			windowManager.removeView(view);
		}
	}
}
