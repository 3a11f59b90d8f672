/*
 * Handles the broadcast that follows an SMS send and shows a success or failure toast on the host
 * activity, chosen by the broadcast's result code. Only the app's send-status action is handled,
 * and result codes not listed show nothing.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

import com.brinofen.phone.R;
import com.brinofen.phone.activity.BaseActivity;

/**
 * 短信发送状态广播接收器
 */
public class SmsSendStatusReceiver extends BroadcastReceiver {

	private final BaseActivity activity;
	/**
	 * Only the public two-argument constructor reaches this one, which keeps the activity.
	 */
	private SmsSendStatusReceiver(BaseActivity paramActivity) {
		this.activity = paramActivity;
	}

	// 供宿主Activity创建实例 (the second argument is unused; callers pass null)
	public SmsSendStatusReceiver(BaseActivity paramActivity, Object accessTag) {
		this(paramActivity);
	}

	/**
	 * 发送短信后获取短信当前发送状态,并做相应处理
	 */
	@Override
	public void onReceive(Context paramContext, Intent paramIntent) {
		if (paramIntent == null) {
			return;
		}

		// 当前发送短信过后系统返回状态值
		if (paramIntent.getAction().equals("com.brinofen.phone.intent.BrinofenIntent.ACTION_SMS_SEND_STATUS")) {
			try {
				// The result code is the one set on this broadcast, e.g. Activity.RESULT_OK (-1)
				// for a message that was sent.
				switch (getResultCode()) {
				// 发送短信成功
				case Activity.RESULT_OK:
					this.activity.showToast(this.activity.getString(R.string.toast_send_message_success));
					break;

				// 发送短信失败
				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
				// Radio off and a null PDU get the same failure toast as a generic failure.
				case SmsManager.RESULT_ERROR_RADIO_OFF:
				case SmsManager.RESULT_ERROR_NULL_PDU:
					this.activity.showToast(this.activity.getString(R.string.toast_send_message_fail));
					break;
				}
			} catch (Exception e) {
				// An exception from the toast or string lookup is printed and handling stops.
				e.printStackTrace();
				return;
			}
		}

	}
	
}
