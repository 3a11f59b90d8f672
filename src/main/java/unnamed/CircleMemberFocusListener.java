package unnamed;

import android.view.View;
import android.widget.EditText;

import com.brinofen.phone.activity.CircleMemberEditActivity;

public final class CircleMemberFocusListener implements android.view.View.OnFocusChangeListener
{

    /**
     * Runs on both focus gain and loss: hides the keyboard and, on focus gain, opens the date
     * picker seeded with the field text.
     */
    public void onFocusChange(View view, boolean flag)
    {
        activity.hideIM(editText);
        if (flag)
        {
            activity.setDateDialogValue(editText.getText().toString());
            activity.showDatePicker(editText);
        }
    }

    final CircleMemberEditActivity activity;
    final EditText editText;

    public CircleMemberFocusListener(CircleMemberEditActivity circlememberedit, EditText edittext)
    {
        activity = circlememberedit;
        editText = edittext;
    }
}
