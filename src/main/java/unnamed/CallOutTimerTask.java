package unnamed;

import android.os.Message;

import com.brinofen.phone.activity.CallOutActivity;

import java.util.TimerTask;

/**
 * A timer thread may not touch views, so each tick is posted as message 1 to the activity's UI
 * handler.
 */
public final class CallOutTimerTask extends TimerTask {
    final CallOutActivity activity;

    public CallOutTimerTask(CallOutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Message message = new Message();
        message.what = 1;
        this.activity.uiHandler.sendMessage(message);
    }
}
