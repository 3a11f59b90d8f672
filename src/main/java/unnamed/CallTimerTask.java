/*
 * Each run builds a fresh Message with code 1, the code CallTimerHandler acts on, and sends it to
 * the activity's uiHandler, so the duration update happens on that handler's thread rather than
 * the timer's.
 */
package unnamed;

import android.os.Message;

import com.brinofen.phone.activity.CallInActivity;

import java.util.TimerTask;

public final class CallTimerTask extends TimerTask {
    final CallInActivity activity;

    public CallTimerTask(CallInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Message message = new Message();
        message.what = 1;
        this.activity.uiHandler.sendMessage(message);
    }
}
