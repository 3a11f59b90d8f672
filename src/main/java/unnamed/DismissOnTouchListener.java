/*
 * Touch listener that dismisses the PickerHost's dialog when a touch lands outside its window,
 * consumes that event and passes every other event on.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

final class DismissOnTouchListener implements View.OnTouchListener {

    final PickerHost owner;

    DismissOnTouchListener(PickerHost owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_OUTSIDE) {
            owner.dialog.dismiss();
            return true;
        }
        return false;
    }
}
