package unnamed;

import android.os.Handler;
import android.os.Message;

import com.brinofen.phone.activity.CallOutActivity;

/**
 * Each message 1 adds one tick to the call duration, but only while the activity's timer exists.
 */
public final class CallOutHandler extends Handler {
    final CallOutActivity activity;

    public CallOutHandler(final CallOutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(final Message msg) {
        switch (msg.what) {
            case 1:
                if (CallOutActivity.getTimer(this.activity) != null) {
                    CallOutActivity.incrementDuration(this.activity);
                    // Before the call connects, the duration still grows but is not shown.
                    if (CallOutActivity.isConnected(this.activity)) {
                        CallOutActivity.getStatusText(this.activity).setText(DateFormatter.formatDuration(CallOutActivity.getDuration(this.activity)));
                        break;
                    }
                }
                break;
        }
        super.handleMessage(msg);
    }
}
