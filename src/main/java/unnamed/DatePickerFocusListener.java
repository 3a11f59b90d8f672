/*
 * Focus listener for a date field: when the field gains focus, it hides the soft keyboard for that
 * field and then opens the activity's date picker for it.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

import com.brinofen.phone.activity.BaseActivity;

public final class DatePickerFocusListener implements View.OnFocusChangeListener {
    
    final BaseActivity    activity;
    final EditText    input;
    
    public DatePickerFocusListener(BaseActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }
    
    /**
     * Runs only on gaining focus. It seeds the picker with the field's current text.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            return;
        }
        // The keyboard is hidden before the picker opens, so the keyboard and the picker do not
        // both take the screen.
        activity.hideIM(input);
        activity.setDateDialogValue(input.getText().toString());
        activity.showDatePicker(input);
    }
}
