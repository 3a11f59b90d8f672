/*
 * Content observer that turns change notifications into a single delayed refresh message on its
 * registry's handler.
 */
package unnamed;

import android.database.ContentObserver;
import android.os.Handler;

class RefreshObserver
	extends ContentObserver {
	final ContentObserverRegistry owner;

	public RefreshObserver(ContentObserverRegistry registry, final Handler handler) {
		super(handler);
		this.owner = registry;
	}

	@Override
	public void onChange(final boolean selfChange) {
		super.onChange(selfChange);
		// Removing any pending message before sending a new one collapses a burst of changes into
		// one message. Changes at 0, 400 and 900 ms send a single message at about 1900 ms.
		owner.handler.removeMessages(303);
		owner.handler.sendEmptyMessageDelayed(303, 1000L);
	}
}
