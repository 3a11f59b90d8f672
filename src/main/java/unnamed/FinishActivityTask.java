/*
 * Wraps CallInActivity.finish in a Runnable so closing the call screen can be scheduled or posted.
 */
package unnamed;

import com.brinofen.phone.activity.CallInActivity;

public final class FinishActivityTask implements Runnable {
    final CallInActivity activity;

    public FinishActivityTask(final CallInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.finish();
    }
}
