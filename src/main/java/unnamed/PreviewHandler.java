package unnamed;

import android.os.Handler;
import android.os.Message;

/**
 * The SMS pop-up's messages: 1 closes it (read, ignored or no message left), 2 puts the prepared
 * view on the screen.
 */
final class PreviewHandler extends Handler {

	final SmsPreviewManager manager;

	PreviewHandler(SmsPreviewManager manager) {
		this.manager = manager;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			manager.hide();
		} else if (msg.what == 2) {
			// As in SmsPreviewManager.show, a window the system refuses is only logged.
			try {
				if (manager.previewView != null && !manager.previewView.isShown()) {
					manager.windowManager.addView(manager.previewView, manager.layoutParams);
				}
			} catch (Exception e) {
				Logger.error("[PreviewHandler] " + e);
			}
			SmsPreviewManager.clearAddPending(manager);
		}
	}
}
