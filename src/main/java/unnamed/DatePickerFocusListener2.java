package unnamed;

import android.view.View;
import android.widget.EditText;

final class DatePickerFocusListener2 implements android.view.View.OnFocusChangeListener {

    /**
     * The focus flag is ignored, so this runs on focus loss as well as gain. The picker is seeded
     * from the field before it opens.
     */
    public void onFocusChange(View view, boolean flag) {
        parent.activity.hideIM(editText);
        parent.activity.setDateDialogValue(editText.getText().toString());
        parent.activity.showDatePicker(editText);
    }

    final CircleMemberTypeListener parent;
    final EditText editText;

    DatePickerFocusListener2(CircleMemberTypeListener typeListener, EditText edittext) {
        parent = typeListener;
        editText = edittext;
    }
}
