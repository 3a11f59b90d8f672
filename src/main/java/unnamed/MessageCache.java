package unnamed;

import android.content.Context;

/**
 * Fills the conversation cache with the device's threads in the background when the application
 * starts.
 */
public final class MessageCache {

    private MessageCache() {
    }

    public static void init(Context context) {
        new Thread(new InitTask(context.getApplicationContext()), "MessageCache.init").start();
    }
}
