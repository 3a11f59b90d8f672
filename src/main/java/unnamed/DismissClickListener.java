/*
 * Closes the dialog on click and does nothing more; the which argument is ignored, so every button
 * it is bound to behaves alike.
 */
package unnamed;

import android.content.DialogInterface;

import com.brinofen.phone.activity.BaseActivity;

public final class DismissClickListener implements DialogInterface.OnClickListener {

  final BaseActivity activity;

  public DismissClickListener(BaseActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
     dialog.dismiss();
  }
}
