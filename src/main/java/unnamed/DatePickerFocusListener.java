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
     * Runs on both gaining and losing focus, since hasFocus is not checked. It seeds the picker
     * with the field's current text.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        activity.hideIM(input);
        activity.setDateDialogValue(input.getText().toString());
        activity.showDatePicker(input);
    }
}
