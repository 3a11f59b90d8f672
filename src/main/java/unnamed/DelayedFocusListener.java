/*
 * On gaining focus, posts a SoftInputToggler to the activity's handler to run 300 ms later; losing
 * focus does nothing.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

import com.brinofen.phone.activity.BaseActivity;

public final class DelayedFocusListener implements View.OnFocusChangeListener {
    
    final BaseActivity activity;
    final EditText   input;
    
    public DelayedFocusListener(BaseActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }
    
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // The toggler receives this listener and the focus flag, which is always true at this
            // point.
            this.activity.getHandler()
                    .postDelayed(new SoftInputToggler(this, hasFocus), 300L);
        }
    }
}
