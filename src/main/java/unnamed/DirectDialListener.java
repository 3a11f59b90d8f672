/*
 * Dismisses the dialog, whichever button was clicked, and asks the stored activity to start a
 * direct dial using the key given at construction.
 */
package unnamed;

import android.content.DialogInterface;

import com.brinofen.phone.activity.BaseActivity;

public final class DirectDialListener
  implements DialogInterface.OnClickListener
{
  final BaseActivity activity;
  final String key;
  
  public DirectDialListener(BaseActivity activity, String key)
  {
    this.activity = activity;
    this.key = key;
  }
  
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    this.activity.showDirectDialByFirst(this.key);
  }
}
