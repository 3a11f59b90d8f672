/*
 * Dialog button handler that starts a free VoIP call from a two-element argument array, or shows a
 * toast when no SIP account is given.
 */
package unnamed;

import com.brinofen.phone.R;

import android.content.DialogInterface;
import android.content.Intent;

import com.brinofen.phone.activity.BaseActivity;

public final class SipCallClickListener implements DialogInterface.OnClickListener {
  final BaseActivity activity;
  final String[] args;

  public SipCallClickListener(BaseActivity activity, String[] args) {
    this.activity = activity;
    this.args = args;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
     dialog.dismiss();
     // args[0] is the number and args[1] the SIP account, so args needs at least two elements; the
     // call starts only when StringUtils.isEmpty rejects args[1].
     if (StringUtils.isEmpty((CharSequence) args[1]) == false)
     {
    	 Intent intent = new Intent("com.brinofen.phone.intent.BrinofenIntent.ACTION_VOIP_OUTCALL");
         intent.putExtra("phoneNumber", this.args[0]);
         intent.putExtra("sip_account", this.args[1]);
         intent.putExtra("dial_mode", "free_talk");
         this.activity.startActivity(intent);
     }
     else
    	 activity.showToast(activity.getString(R.string.free_talk_no_sip_account));
  }
}
