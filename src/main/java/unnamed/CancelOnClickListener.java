/*
 * Dialog button listener built for a ContactActivity; a click cancels the dialog it belongs to.
 */
package unnamed;

import android.content.DialogInterface;

import com.brinofen.phone.activity.ContactActivity;

public final class CancelOnClickListener
    implements android.content.DialogInterface.OnClickListener
{

    public CancelOnClickListener(ContactActivity contactactivity)
    {
        activity = contactactivity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        // cancel() rather than dismiss(), so any cancel listener set on the dialog also runs.
        dialoginterface.cancel();
    }

    final ContactActivity activity;
}
