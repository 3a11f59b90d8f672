/*
 * Cancels the dialog whose button was clicked, whichever button that is, and then calls
 * BaseActivity's static cancel handler for the stored activity.
 */
package unnamed;

import android.content.DialogInterface;

import com.brinofen.phone.activity.BaseActivity;

public final class DialogCancelListener2
  implements DialogInterface.OnClickListener
{
  final BaseActivity activity;

  public DialogCancelListener2(BaseActivity activity)
  {
      this.activity = activity;
    }
  
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.cancel();
    BaseActivity.handleDialogCancelEvent(this.activity);
  }
}
