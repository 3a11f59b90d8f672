/*
 * Runs commands posted to EditSmsActivity's handler. what 9 sends the working message through
 * MessageSender; what 10 clears attachment slot 0 and refreshes the working message. Any other
 * code is ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.brinofen.phone.activity.EditSmsActivity;

public final class EditSmsHandler extends Handler
{

    public void handleMessage(Message message)
    {
        switch (message.what)
        {
        case 9:
            MessageSender.send(activity, EditSmsActivity.getWorkingMessage(activity));
            return;
        case 10:
            EditSmsActivity.getWorkingMessage(activity).setAttachment(0, null, false);
            EditSmsActivity.getWorkingMessage(activity).refresh();
            return;
        }
    }

    final EditSmsActivity activity;

    public EditSmsHandler(EditSmsActivity editsmsactivity)
    {
        activity = editsmsactivity;
    }
}
