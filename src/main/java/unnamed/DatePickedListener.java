/*
 * Date picker callback that stores the chosen date on the activity and writes it, formatted, into
 * the text field when one was given.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;

import com.brinofen.phone.activity.BaseActivity;

public final class DatePickedListener implements DatePickerDialog.OnDateSetListener {

  final BaseActivity activity;

  final EditText text;

  public DatePickedListener(BaseActivity activity, EditText text) {
    this.activity = activity;
    this.text = text;
  }

  @Override
  public void onDateSet(DatePicker datePicker, int year, int month, int day) {
    activity.xYear = year;
    activity.xMonth = month;
    activity.xDay = day;
    // The picker's month is zero-based, so March arrives as 2 and is formatted as 3.
    if (text != null)
      text.setText(DateFormatter.format(activity.xYear, activity.xMonth + 1, activity.xDay));
  }
}
