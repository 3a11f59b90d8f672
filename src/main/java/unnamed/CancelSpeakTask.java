package unnamed;

import android.app.Activity;

import com.brinofen.phone.activity.CricleSpeakActivity;

/**
 * Leaves the speak screen without posting.
 */
public final class CancelSpeakTask implements Runnable {

	final CricleSpeakActivity activity;

	public CancelSpeakTask(CricleSpeakActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	}
}
