/*
 * Click handler for a date field that hides the soft keyboard, seeds the activity's date dialog
 * with the field's current text, then opens the date picker for that field.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

final class DatePickerClickListener2 implements android.view.View.OnClickListener {

    public void onClick(View view) {
        parent.activity.hideIM(editText);
        parent.activity.setDateDialogValue(editText.getText().toString());
        parent.activity.showDatePicker(editText);
    }

    final CircleMemberTypeListener parent;
    final EditText editText;

    DatePickerClickListener2(CircleMemberTypeListener typeListener, EditText edittext) {
        parent = typeListener;
        editText = edittext;
    }
}
