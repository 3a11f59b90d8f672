/*
 * Reports a failed pay-result check on the Alipay screen. A server error with code "1030" shows
 * the server's message and deletes the stored order. Any other exception shows a fixed toast and
 * starts the core service with the "check_alipay" action, leaving the stored order in place.
 */
package unnamed;

import android.content.Intent;

import com.brinofen.phone.activity.AlipayActivity;
import com.brinofen.phone.service.HSCoreService;

public final class PayFailureRunnable implements Runnable {
	final AlipayActivity activity;
	final Exception error;

	public PayFailureRunnable(AlipayActivity alipayactivity, Exception exception) {
		activity = alipayactivity;
		error = exception;
	}

	@Override
	public void run() {
		// Non-server exceptions and server errors with any other code take this branch.
		if (!(error instanceof ServerException)
				|| !"1030".equals(((ServerException) error).getErrorCode())) {
			ToastUtil.showToast(
					2131428055);
			Logger.error("start HSCoreService");
			Intent intent = new Intent(activity, HSCoreService.class);
			intent.setAction("check_alipay");
			activity.startService(intent);
			return;
		} else {
			ToastUtil.showToast(((ServerException) error)
					.getMessage());
			AccountDataDao.getInstance().deleteAlipayOrder(
					AlipayActivity.getOrderNo(activity));
			return;
		}

	}
}
