/*
 * Runnable that calls DataInit.init with the context given at construction.
 */
package unnamed;

import android.content.Context;

final class InitTask implements Runnable {
    final Context context;

    InitTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        DataInit.init(context);
    }
}
