/*
 * Handles the result message the Alipay payer posts on what = 1. The string in message.obj becomes
 * the activity's pay result. On success the stored order row is updated with that result;
 * otherwise the row is deleted. The result is then sent to the server for a sign check, and other
 * message codes only reach the base handler.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.brinofen.phone.activity.AlipayActivity;

public final class AlipayHandler extends Handler {
    final AlipayActivity activity;

    public AlipayHandler(final AlipayActivity alipayactivity) {
        super();
        this.activity = alipayactivity;
    }

    @Override
    public void handleMessage(final Message message) {
        // Any exception, including a ClassCastException from a non-String obj, is printed and does
        // not propagate out of handleMessage.
        try {
            final String s = (String) message.obj;
            switch (message.what) {
                default:
                    break;
                case 1: {
                    AlipayActivity.setPayResult(activity, s);
                    if (AlipayActivity.isPaySuccessOf(activity, AlipayActivity.getPayResult(activity))) {
                        AccountDataDao.getInstance().updateAlipayOrderResult(AppConfig.getUserInfo().getUserId(),
                                AlipayActivity.getOrderNo(activity), AlipayActivity.getPayResult(activity));
                    } else {
                        AccountDataDao.getInstance().deleteAlipayOrder(
                                AlipayActivity.getOrderNo(activity));
                    }
                    // Runs for both outcomes, after the local order row has been updated or
                    // deleted.
                    ServerRequests.getInstance().checkAliSign(activity, AlipayActivity.getOrderNo(activity), s);
                    break;
                }
            }
            super.handleMessage(message);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
