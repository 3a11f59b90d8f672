/*
 * Turns a dialog cancel into a back-key press on the given activity, calling its onKeyDown with
 * KEYCODE_BACK and no event.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

public class BackKeyCancelListener implements DialogInterface.OnCancelListener {
  Activity activity;
  public BackKeyCancelListener(Activity activity) {
    this.activity = activity;
  }
  public void onCancel(DialogInterface dialog) {
    activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
  }
}
