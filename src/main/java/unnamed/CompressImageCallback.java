package unnamed;

import com.brinofen.phone.activity.CricleSpeakActivity;

/**
 * Attaches the compressed picture to the speak screen.
 */
public final class CompressImageCallback implements ResultCallback {

	final CricleSpeakActivity activity;

	public CompressImageCallback(CricleSpeakActivity activity) {
		this.activity = activity;
	}

	public void handleData(byte[] data) {
		activity.setImage(data);
	}
}
