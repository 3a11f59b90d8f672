/*
 * Watches the phone number field of the location lookup screen. Below 3 characters it clears the
 * location field; at exactly 3, 4 or 7 characters it starts a new NumberLocationTask with the
 * text. At 6 characters that pass PhoneNumberChecker.isPhonePrefix it also clears the location
 * field.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.brinofen.phone.activity.NumberLocationFindActivity;

public final class NumberLocationTextWatcher implements TextWatcher{
	final NumberLocationFindActivity activity;
	
	public NumberLocationTextWatcher(NumberLocationFindActivity activity) {
		this.activity = activity;
	}
	@Override
	public void afterTextChanged(Editable text) {
		try{
			int euITxtLength = text.length();
			// Any exception in this method is caught and printed, so a failure here never reaches
			// the text field.
			if(text == null || text.length() < 3) {
				NumberLocationFindActivity.getNumberLocationEditText(activity).setText("");
			}else {
				// Lookups run only at these lengths; typing "1381234" starts one at "138", "1381"
				// and "1381234", while other lengths keep the shown location.
				if(euITxtLength == 3 || euITxtLength == 4 || euITxtLength == 7){
					// A new task is built for each lookup because an AsyncTask can be executed
					// only once.
					NumberLocationTask lnTask = new NumberLocationTask(activity);
					lnTask.execute(text.toString());
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// This check runs during the change, before afterTextChanged for the same edit.
		if(s.length() == 6&&PhoneNumberChecker.isPhonePrefix(s.toString())){
			NumberLocationFindActivity.getNumberLocationEditText(activity).setText("");
		}
	}
}
