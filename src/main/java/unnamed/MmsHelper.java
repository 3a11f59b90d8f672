package unnamed;

import android.content.Context;

/**
 * Keeps the application context for the messaging helpers that run outside an activity.
 */
public final class MmsHelper {
    private static Context sContext;

    private MmsHelper() {
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }
}
