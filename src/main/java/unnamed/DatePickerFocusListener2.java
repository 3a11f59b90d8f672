package unnamed;

import android.view.View;
import android.widget.EditText;

final class DatePickerFocusListener2 implements android.view.View.OnFocusChangeListener {

    /**
     * Runs on focus loss as well as gain and hides the keyboard; only on focus gain is the picker
     * seeded from the field and opened.
     */
    public void onFocusChange(View view, boolean flag) {
        parent.activity.hideIM(editText);
        if (flag) {
            parent.activity.setDateDialogValue(editText.getText().toString());
            parent.activity.showDatePicker(editText);
        }
    }

    final CircleMemberTypeListener parent;
    final EditText editText;

    DatePickerFocusListener2(CircleMemberTypeListener typeListener, EditText edittext) {
        parent = typeListener;
        editText = edittext;
    }
}
