/*
 * Debounces content changes. Each onChange call cancels any pending message 304 on the registry's
 * handler and reposts it 1500 ms later, so a burst of changes yields a single message.
 */
package unnamed;

import android.database.ContentObserver;
import android.os.Handler;

class DelayedRefreshObserver extends ContentObserver {

	final ContentObserverRegistry registry;

	public DelayedRefreshObserver(ContentObserverRegistry contentobserverregistry, Handler handler) {
		super(handler);
		this.registry = contentobserverregistry;
	}

	@Override
	public void onChange(boolean flag) {
		super.onChange(flag);
		this.registry.handler.removeMessages(304);
		this.registry.handler.sendEmptyMessageDelayed(304, 1500L);
	}
}
