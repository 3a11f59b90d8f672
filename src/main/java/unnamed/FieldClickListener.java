package unnamed;

import android.view.View;
import android.widget.EditText;

/**
 * Tap on a date row added through EditContactDialogListener: opens the date picker seeded with the
 * field's text.
 */
final class FieldClickListener implements View.OnClickListener {

    final EditContactDialogListener parent;
    final EditText editText;

    FieldClickListener(EditContactDialogListener parent, EditText editText) {
        this.parent = parent;
        this.editText = editText;
    }

    @Override
    public void onClick(View view) {
        parent.activity.hideIM(editText);
        parent.activity.setDateDialogValue(editText.getText().toString());
        parent.activity.showDatePicker(editText);
    }
}
