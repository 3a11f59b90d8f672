/*
 * Debounces content changes. Each onChange call removes any queued message 300 from the registry's
 * handler and reposts it 1000 ms later, so rapid changes collapse into one message.
 */
package unnamed;

import android.database.ContentObserver;
import android.os.Handler;

class DelayedSyncObserver extends ContentObserver {

	final ContentObserverRegistry registry;

	public DelayedSyncObserver(ContentObserverRegistry contentobserverregistry, Handler handler) {
		super(handler);
		this.registry = contentobserverregistry;
	}

	@Override
	public void onChange(boolean flag) {
		super.onChange(flag);
		this.registry.handler.removeMessages(300);
		this.registry.handler.sendEmptyMessageDelayed(300, 1000L);
	}
}
