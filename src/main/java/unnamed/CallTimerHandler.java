/*
 * Advances a CallInActivity's call duration once for each message with code 1. While the call is
 * connected, it also shows the formatted duration in the activity's status text.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.brinofen.phone.activity.CallInActivity;

public final class CallTimerHandler extends Handler {
    final CallInActivity activity;

    public CallTimerHandler(final CallInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(final Message msg) {
        switch (msg.what) {
            case 1:
                // A null timer means timing has stopped, so late messages change nothing. The
                // duration grows whenever a timer exists, even before the call connects, but it is
                // only displayed once the call is connected.
                if (CallInActivity.getTimer(this.activity) != null) {
                    CallInActivity.incrementDuration(this.activity);
                    if (CallInActivity.isConnected(this.activity)) {
                        CallInActivity.getStatusText(this.activity).setText(DateFormatter.formatDuration(CallInActivity.getDuration(this.activity)));
                        break;
                    }
                }
                break;
        }
        super.handleMessage(msg);
    }
}
