/*
 * When the circle-member edit dialog is cancelled, clears the activity's current row by passing a
 * null LinearLayout to CircleMemberEditActivity.setCurrentRow for the activity captured at
 * construction.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.LinearLayout;

import com.brinofen.phone.activity.CircleMemberEditActivity;

public final class CircleMemberCancelListener
    implements android.content.DialogInterface.OnCancelListener
{

    public void onCancel(DialogInterface dialoginterface)
    {
        com.brinofen.phone.activity.CircleMemberEditActivity.setCurrentRow(activity, (LinearLayout) null);
    }

    final CircleMemberEditActivity activity;

    public CircleMemberCancelListener(CircleMemberEditActivity circlememberedit)
    {
        activity = circlememberedit;
    }
}
