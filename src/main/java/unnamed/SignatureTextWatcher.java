/*
 * Limits a signature field to 20 characters. beforeTextChanged stores the text as it was before
 * the edit in the activity. afterTextChanged trims the editable from index 20 to that stored
 * length, then refreshes the count display.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.brinofen.phone.activity.SignatureStateActivity;

public final class SignatureTextWatcher implements TextWatcher
{

    public void afterTextChanged(Editable editable)
    {
        // Both the length check and the delete end use the text saved in beforeTextChanged, so
        // this relies on beforeTextChanged running first for each edit.
        if (com.brinofen.phone.activity.SignatureStateActivity.getCurrentText(activity).length() > 20)
            editable.delete(20, com.brinofen.phone.activity.SignatureStateActivity.getCurrentText(activity).length());
        com.brinofen.phone.activity.SignatureStateActivity.refreshCount(activity);
    }

    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
        com.brinofen.phone.activity.SignatureStateActivity.setCurrentText(activity, charsequence);
    }

    public void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    final SignatureStateActivity activity;

    public SignatureTextWatcher(SignatureStateActivity signaturestateactivity)
    {
        activity = signaturestateactivity;
    }
}
