package unnamed;

import android.view.View;
import android.widget.EditText;

import com.brinofen.phone.activity.CircleMemberEditActivity;

/**
 * Opens the date picker for a date row, seeded with the row's text.
 */
public final class DatePickerClickListener implements View.OnClickListener {

	final CircleMemberEditActivity activity;
	final EditText editText;

	public DatePickerClickListener(CircleMemberEditActivity activity, EditText editText) {
		this.activity = activity;
		this.editText = editText;
	}

	public void onClick(View view) {
		activity.hideIM(editText);
		activity.setDateDialogValue(editText.getText().toString());
		activity.showDatePicker(editText);
	}
}
