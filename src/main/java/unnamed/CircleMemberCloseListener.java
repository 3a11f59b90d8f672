/*
 * Closes the captured circle-member edit activity with finish() when any dialog button is clicked;
 * the button index passed to onClick is ignored.
 */
package unnamed;

import android.content.DialogInterface;

import com.brinofen.phone.activity.CircleMemberEditActivity;

public final class CircleMemberCloseListener
    implements android.content.DialogInterface.OnClickListener
{

    public void onClick(DialogInterface dialoginterface, int i)
    {
        activity.finish();
    }

    final CircleMemberEditActivity activity;

    public CircleMemberCloseListener(CircleMemberEditActivity circlememberedit)
    {
        activity = circlememberedit;
    }
}
