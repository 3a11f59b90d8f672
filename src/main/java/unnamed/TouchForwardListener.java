package unnamed;

import android.view.MotionEvent;
import android.view.View;

/**
 * Hands the touches on the location overlay to DraggableOverlay, which moves it.
 */
final class TouchForwardListener implements View.OnTouchListener {

	final DraggableOverlay overlay;

	TouchForwardListener(DraggableOverlay overlay) {
		this.overlay = overlay;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return overlay.onTouch(event, view);
	}
}
