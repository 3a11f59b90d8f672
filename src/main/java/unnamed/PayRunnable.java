/*
 * Starts an Alipay payment for an order. It stores the order number on the activity, saves a local
 * order row with the user id and sign, and calls the payer with the sign and the activity's result
 * handler.
 */
package unnamed;

import com.brinofen.phone.activity.AlipayActivity;
import com.brinofen.phone.core.alipay.MobileSecurePayer;

public final class PayRunnable implements Runnable {
    final AlipayActivity activity;
    final PayOrder orderInfo;

    public PayRunnable(final AlipayActivity alipayactivity, final PayOrder orderInfo) {
        this.activity = alipayactivity;
        this.orderInfo = orderInfo;
    }

    @Override
    public void run() {
        final MobileSecurePayer mobileSecurePayer = new MobileSecurePayer();
        AlipayActivity.setOrderNo(activity, orderInfo.getOrderNo());
        Logger.error("sign = " + orderInfo.getSign());
        // The row exists before paying, so the result handler can later update or delete it by
        // order number.
        AccountDataDao.getInstance().insertAlipayOrder(AppConfig.getUserInfo().getUserId(), AlipayActivity.getOrderNo(activity), orderInfo.getSign());
        mobileSecurePayer.pay(orderInfo.getSign(), AlipayActivity.getResultHandler(activity), 1, this.activity);
    }
}
