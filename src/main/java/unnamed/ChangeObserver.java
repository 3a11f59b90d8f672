/*
 * Content observer that turns a burst of changes into one message 302 on the host's handler, sent
 * one second after the last change.
 */
package unnamed;

import android.database.ContentObserver;
import android.os.Handler;

class ChangeObserver extends ContentObserver {
    final ContentObserverRegistry host;
    
    public ChangeObserver(ContentObserverRegistry host, Handler handler) {
        super(handler);
        this.host = host;
    }
    
    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // Removing the pending message first restarts the one-second wait on each change.
        host.handler.removeMessages(302);
        host.handler.sendEmptyMessageDelayed(302, 1000L);
    }
}
