package unnamed;

import android.view.View;
import android.widget.EditText;

import com.brinofen.phone.activity.EditContactActivity;

/**
 * Tap on a date row of the edit form: opens the date picker seeded with the field's text.
 */
public final class ContactEditorOwner implements View.OnClickListener {

    final EditContactActivity activity;
    final EditText input;

    public ContactEditorOwner(EditContactActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public void onClick(View v) {
        activity.hideIM(input);
        activity.setDateDialogValue(input.getText().toString());
        activity.showDatePicker(input);
    }
}
