/*
 * Confirm-button handler for a call-back dialog. It dismisses the dialog, stores BACK_CALL as "1"
 * in the application preferences, and starts an activity for the VoIP out-call intent action. The
 * intent carries the target number, the back_talk dial mode and the user's own phone from
 * AppConfig.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.brinofen.phone.PhoneApplication;
import com.brinofen.phone.activity.BaseActivity;

/**
 * 回拨对话框确定监听器
 * 
 */
public final class BackCallDialogListener implements DialogInterface.OnClickListener {
	
	final BaseActivity activity;
	
	final String phoneNumber;
	
	/**
	 * 
	 * @param activity 当前应用上下文
	 * @param phone 要回拨的手机号码
	 */
	public BackCallDialogListener(BaseActivity activity, String phone) {
		super();
		this.activity = activity;
		this.phoneNumber = phone;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		PhoneApplication.getInstance().putPreference("BACK_CALL", "1");
		Intent intent = new Intent("com.brinofen.phone.intent.BrinofenIntent.ACTION_VOIP_OUTCALL");
		//取得拨打的号码
		intent.putExtra("phoneNumber", phoneNumber);
		//标识是否是回拨方式
		intent.putExtra("dial_mode", "back_talk");
		//获取手机号
		String phone = AppConfig.getUserInfo().getPhone();
		intent.putExtra("local_phone", phone);
		activity.startActivity(intent);
	}

}
