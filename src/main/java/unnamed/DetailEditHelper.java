package unnamed;

import android.view.View;
import android.widget.EditText;

import com.brinofen.phone.activity.PersonalDetailEditActivity;

/**
 * Click on a date row of the profile editor: hides the keyboard and opens the date picker seeded
 * with the row's text.
 */
public final class DetailEditHelper implements View.OnClickListener {
    final PersonalDetailEditActivity activity;
    final EditText input;

    public DetailEditHelper(PersonalDetailEditActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public void onClick(View view) {
        activity.hideIM(input);
        activity.setDateDialogValue(input.getText().toString());
        activity.showDatePicker(input);
    }
}
