/*
 * When run, destroys the SDK through the settings activity and then finishes that activity, in
 * that order.
 */
package unnamed;

import com.brinofen.phone.activity.AccountSettingActivity;

public final class DestroySdkTask implements Runnable {
    final AccountSettingActivity activity;

    public DestroySdkTask(final AccountSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.destroySDK();
        this.activity.finish();
    }
}
