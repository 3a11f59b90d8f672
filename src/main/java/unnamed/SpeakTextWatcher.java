package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.brinofen.phone.activity.CricleSpeakActivity;

/**
 * Keeps the character counter of the speak screen up to date.
 */
public final class SpeakTextWatcher implements TextWatcher {

	final CricleSpeakActivity activity;

	public SpeakTextWatcher(CricleSpeakActivity activity) {
		this.activity = activity;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void afterTextChanged(Editable s) {
		activity.updateCounter();
	}
}
