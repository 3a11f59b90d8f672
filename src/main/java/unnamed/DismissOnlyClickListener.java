/*
 * Dismisses the dialog when clicked, whatever button fired it; no other action follows and the
 * held activity is not touched in onClick.
 */
package unnamed;

import android.content.DialogInterface;

import com.brinofen.phone.activity.BaseActivity;

public final class DismissOnlyClickListener implements DialogInterface.OnClickListener {
  final BaseActivity activity;

  public DismissOnlyClickListener(BaseActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
