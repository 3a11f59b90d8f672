package unnamed;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch outside the menu popup closes it.
 */
final class TouchListener2 implements View.OnTouchListener {
    final MenuPopupWindow window;

    TouchListener2(MenuPopupWindow window) {
        this.window = window;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_OUTSIDE) {
            window.dismissPopup();
            return true;
        }
        return false;
    }
}
