/*
 * Animates a value from one integer to another by reposting itself on the Handler about every 16
 * ms and passing each eased value to the target's onProgress. The first run only records the start
 * time; cancel stops further posts.
 */
package unnamed;

import android.os.Handler;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

public class ScrollAnimator implements Runnable {

	private ProgressListener2 target;

	private int duration = 220;

	private boolean running = true;

	private final Handler handler;

	private final Interpolator interpolator;

	private final int to;

	private final int from;

	private long startTime = -1;

	private int currentValue = -1;

	public ScrollAnimator(ProgressListener2 target, Handler handler, int from,
			int to) {
		this.target = target;
		this.handler = handler;
		this.from = from;
		this.to = to;

		// Spans over 180 upward take 400 ms and others 220; a downward span is negative and gets
		// 220.
		if (this.to - this.from > 180) {
			this.duration = 400;
		} else {
			this.duration = 220;
		}
		this.interpolator = new AccelerateDecelerateInterpolator();
	}

	public void cancel() {
		this.running = false;
		this.handler.removeCallbacks(this);
	}
	
	public void run() {
		if (this.target == null)
			return;
		
		if (startTime == -1) {
			startTime = System.currentTimeMillis();
		} else {
			// Elapsed time scaled to 0..1000: 110 ms into a 220 ms run gives 500, clamped so late
			// frames stay at the end.
			long normalizedTime = (1000 * (System.currentTimeMillis() - startTime)) / duration;
			normalizedTime = Math.max(Math.min(normalizedTime, 1000), 0);
			// From 0 to 200 at the end: round(-200 * 1) = -200, so currentValue is 0 - (-200) =
			// 200, the target.
			int offset = Math.round((from - to) * interpolator.getInterpolation(normalizedTime / 1000f));
			currentValue = from - offset;
			target.onProgress(currentValue);
		}
		
		// Stops once the value reaches the target; a null target returns above without reposting.
		if (this.running && (to != currentValue)) {
			this.handler.postDelayed(this, 16);
		}
	}
}
