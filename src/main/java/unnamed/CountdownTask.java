package unnamed;

import com.brinofen.phone.R;
import com.brinofen.phone.activity.AuthCodeActivity;

import java.util.TimerTask;

/**
 * One tick a second of the 60 s wait on the get-code button: the button shows the seconds left
 * and stays disabled; at the end the timer stops, the count is reset and the button is enabled.
 */
public final class CountdownTask extends TimerTask {

	final AuthCodeActivity activity;

	public CountdownTask(AuthCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		final int seconds = AuthCodeActivity.tickCountdown(activity);
		if (seconds <= 0 && AuthCodeActivity.getCountdownTimer(activity) != null) {
			AuthCodeActivity.getCountdownTimer(activity).cancel();
			AuthCodeActivity.setCountdownTimer(activity, null);
			AuthCodeActivity.setCountdownSeconds(activity, 60);
		}
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (seconds > 0) {
					AuthCodeActivity.getCodeButtonOf(activity).setEnabled(false);
					AuthCodeActivity.getCodeButtonOf(activity)
							.setText(activity.getString(R.string.auth_code_countdown, seconds));
				} else {
					AuthCodeActivity.getCodeButtonOf(activity).setEnabled(true);
					AuthCodeActivity.getCodeButtonOf(activity).setText(R.string.auth_get_code);
				}
			}
		});
	}
}
