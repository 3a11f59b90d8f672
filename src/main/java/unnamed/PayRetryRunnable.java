/*
 * Runnable that re-enables the pay button and then shows whatever pay result the activity holds
 * when it runs.
 */
package unnamed;

import com.brinofen.phone.activity.AlipayActivity;

public final class PayRetryRunnable implements Runnable {
	final AlipayActivity activity;

	public PayRetryRunnable(AlipayActivity alipayactivity) {
		activity = alipayactivity;
	}

	@Override
	public void run() {
		AlipayActivity.getPayButton(activity).setEnabled(true);
		AlipayActivity.showPayResultOf(activity, AlipayActivity.getPayResult(activity));
	}
}
