package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.brinofen.phone.activity.PersonalSettingActivity;

/**
 * Keeps the feedback text of the settings dialog to at most MAX_LENGTH characters by deleting
 * the tail (the same way the signature input is limited).
 */
public final class SimpleTextWatcher implements TextWatcher {
    static final int MAX_LENGTH = 200;

    final PersonalSettingActivity activity;

    public SimpleTextWatcher(PersonalSettingActivity activity) {
        this.activity = activity;
    }

    public void afterTextChanged(Editable editable) {
        if (editable.length() > MAX_LENGTH) {
            editable.delete(MAX_LENGTH, editable.length());
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
