/*
 * Dialog button handler that reads a phone number from an input field and asks the activity to
 * call it if the text is not empty.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import com.brinofen.phone.activity.BaseActivity;

public final class CallConfirmListener implements DialogInterface.OnClickListener {
    final BaseActivity activity;
    final EditText input;
    
    public CallConfirmListener(BaseActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        String phoneNo = input.getText().toString();
        if (phoneNo != null && !StringUtils.isEmpty(phoneNo)) {
            activity.startCalling(phoneNo);
        }
        // The dialog is closed and an OK event with a null message goes to the activity whether or
        // not a number was entered.
        dialog.dismiss();
        BaseActivity.handleDialogOkEvent(activity, null);
    }
}
