package unnamed;

import android.view.View;
import android.widget.EditText;

/**
 * Focus on a date row added through EditContactDialogListener: opens the date picker seeded with
 * the field's text.
 */
final class FieldFocusListener implements View.OnFocusChangeListener {

    final EditContactDialogListener parent;
    final EditText editText;

    FieldFocusListener(EditContactDialogListener parent, EditText editText) {
        this.parent = parent;
        this.editText = editText;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            return;
        }
        parent.activity.hideIM(editText);
        parent.activity.setDateDialogValue(editText.getText().toString());
        parent.activity.showDatePicker(editText);
    }
}
