/*
 * On a click, keeps the soft keyboard hidden while letting the window resize, then hands over to
 * the activity's startSpeak.
 */
package unnamed;

import android.view.View;
import android.view.WindowManager;

import com.brinofen.phone.activity.CricleHomeActivity;

public final class CircleInputClickListener implements View.OnClickListener {

	final CricleHomeActivity activity;
	
	public CircleInputClickListener(CricleHomeActivity cricleHomeActivity) {
		this.activity = cricleHomeActivity;
	}

	@Override
	public void onClick(View v) {
		
		// The mode is set first, so the window is already in this state when startSpeak runs.
		this.activity.getWindow().setSoftInputMode(
        		               WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
        		               | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		this.activity.startSpeak();
	}
}
