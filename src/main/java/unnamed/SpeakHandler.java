/*
 * A handler bound to a CricleSpeakActivity whose handleMessage ignores every message, since its
 * switch has only a default that returns.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.brinofen.phone.activity.CricleSpeakActivity;

public final class SpeakHandler extends Handler {

	final CricleSpeakActivity activity;

	public SpeakHandler(CricleSpeakActivity cricles) {
		activity = cricles;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		default:
			return;
		}
	}
}
