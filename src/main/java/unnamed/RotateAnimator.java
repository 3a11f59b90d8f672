/*
 * Animates a RotateView frame by frame through a Handler. Each run lowers its own angle by 2 and
 * adds 15 to the view's angle. It reposts itself every 2 ms while its angle is at least endAngle,
 * until stop() clears running and removes pending posts.
 */
package unnamed;

import android.os.Handler;

import com.brinofen.phone.views.RotateView;

public final class RotateAnimator implements Runnable {
	boolean running;
	final RotateView view;
	private float angle;
	private final Handler handler;
	private final float startAngle;
	private final float endAngle;

	public RotateAnimator(RotateView rotateview, Handler handler,
			float startAngle, float endAngle) {
		super();
		view = rotateview;
		running = true;
		angle = -1.0F;
		this.handler = handler;
		this.startAngle = startAngle;
		this.endAngle = endAngle;
		angle = startAngle;
	}

	public void stop() {
		running = false;
		handler.removeCallbacks(this);
	}

	@Override
	public void run() {
		if (running) {

			angle -= 2.0F;
			RotateView.addAngle(this.view, 15);
			RotateView.drawFrame(this.view, RotateView.getAngle(this.view) % 360, angle);
		}
		// With start 0 and end -10, frames draw at -2 through -10 and each reposts; the frame at
		// -12 draws but does not repost, so six frames run.
		if (running && endAngle <= angle)
			handler.postDelayed(this, 2L);
	}
}
