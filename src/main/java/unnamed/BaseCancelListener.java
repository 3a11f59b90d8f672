/*
 * Dialog button listener that cancels the clicked dialog and then passes the cancel on to
 * BaseActivity's static handler for the stored activity.
 */
package unnamed;

import android.content.DialogInterface;

import com.brinofen.phone.activity.BaseActivity;

public final class BaseCancelListener
  implements DialogInterface.OnClickListener
{
  final BaseActivity activity;
  
  public BaseCancelListener(BaseActivity activity)
  {
    this.activity = activity;
  }
  
  public void onClick(DialogInterface dialog, int which) {
    dialog.cancel();
    BaseActivity.handleDialogCancelEvent(this.activity);
  }
}
