/*
 * Cancels the dialog first, so BaseActivity's static OK handler receives an already cancelled
 * dialog along with the button id and a value fixed at construction.
 */
package unnamed;

import android.content.DialogInterface;

import com.brinofen.phone.activity.BaseActivity;

public final class DialogOkListener
  implements DialogInterface.OnClickListener
{
  final BaseActivity activity;
  final String value;
  
  public DialogOkListener(BaseActivity activity, String value)
  {
    this.activity = activity;
    this.value = value;
  }
  
  public void onClick(DialogInterface dialog, int id) {
    dialog.cancel();
    BaseActivity.handleDialogOkEvent(this.activity, dialog, id, this.value);
  }
}
