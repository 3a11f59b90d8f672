/*
 * Runnable that turns the activity's pay button back on when run, reversing the disable done when
 * the pay button is tapped.
 */
package unnamed;

import com.brinofen.phone.activity.AlipayActivity;

public final class EnablePayButtonRunnable implements Runnable {
	final AlipayActivity activity;

	public EnablePayButtonRunnable(AlipayActivity alipayactivity) {
		activity = alipayactivity;
	}

	@Override
	public void run() {
		AlipayActivity.getPayButton(activity).setEnabled(true);
	}
}
