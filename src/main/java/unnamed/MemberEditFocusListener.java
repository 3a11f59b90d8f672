package unnamed;

import android.view.View;
import android.widget.EditText;

import com.brinofen.phone.activity.CircleMemberEditActivity;

/**
 * When the number field loses focus and no name has been typed, the name of the phone contact
 * with that number is filled in.
 */
public final class MemberEditFocusListener implements View.OnFocusChangeListener {

	final CircleMemberEditActivity activity;

	public MemberEditFocusListener(CircleMemberEditActivity activity) {
		this.activity = activity;
	}

	public void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			return;
		}
		String number = ((EditText) view).getText().toString().trim();
		EditText nameEdit = CircleMemberEditActivity.getNameEdit(activity);
		if (number.length() == 0 || nameEdit.getText().toString().trim().length() > 0) {
			return;
		}
		try {
			String name = ContactDao.getInstance().getDisplayNameByNumber(number);
			if (name != null) {
				nameEdit.setText(name);
			}
		} catch (Exception e) {
			Logger.warn(e.toString());
		}
	}
}
