package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

/**
 * Loads the device's conversations into the conversation cache on a background thread of its
 * own, when the application starts.
 */
public final class MessageCache {
    private static MessageCache instance;

    /** Runs the load tasks on the loader thread. */
    final Handler loaderHandler;

    private MessageCache() {
        HandlerThread thread = new HandlerThread("MessageCache");
        thread.start();
        loaderHandler = new Handler(thread.getLooper());
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new MessageCache();
        }
        new ScheduledTask(instance, new InitTask(context.getApplicationContext())).run();
    }
}
