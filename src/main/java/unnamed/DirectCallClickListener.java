/*
 * Dialog button handler that starts a direct VoIP call to the phone number it was built with.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.brinofen.phone.PhoneApplication;
import com.brinofen.phone.activity.BaseActivity;

public final class DirectCallClickListener implements DialogInterface.OnClickListener {
  final BaseActivity activity;
  final String phoneNumber;

  public DirectCallClickListener(BaseActivity activity, String phoneNumber) {
     this.activity = activity;
     this.phoneNumber = phoneNumber;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
     dialog.dismiss();
     // The dialog is dismissed and DIRECT_CALL set to "1" before the intent is sent; the intent
     // carries the target number, mode direct_talk and the user's own number from AppConfig.
     PhoneApplication.getInstance().putPreference("DIRECT_CALL", "1");

     Intent intent = new Intent("com.brinofen.phone.intent.BrinofenIntent.ACTION_VOIP_OUTCALL");
     intent.putExtra("phoneNumber", phoneNumber);
     intent.putExtra("dial_mode", "direct_talk");
     intent.putExtra("local_phone", AppConfig.getUserInfo().getPhoneNumber());
     activity.startActivity(intent);
  }
}
