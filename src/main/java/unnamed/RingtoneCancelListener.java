package unnamed;

import android.content.DialogInterface;

import com.brinofen.phone.activity.ContactSettingActivity;

/**
 * Cancel in the SMS ringtone dialog: the preview stops, the stored tone stays and the selection
 * goes back to it.
 */
public final class RingtoneCancelListener implements DialogInterface.OnClickListener {

	final ContactSettingActivity activity;

	public RingtoneCancelListener(ContactSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (ContactSettingActivity.getPlayer(activity) != null) {
			ContactSettingActivity.getPlayer(activity).stop();
		}
		ContactSettingActivity.getRingtoneAdapter(activity).setSelected(AppStorageUtils.getSmsRingtone());
		dialog.dismiss();
	}
}
