package unnamed;

import android.content.DialogInterface;
import android.widget.TextView;

import com.brinofen.phone.R;

import com.brinofen.phone.activity.ContactSettingActivity;

/**
 * OK in the SMS ringtone dialog: the preview stops and the selected tone is stored (preference
 * "Sms-Tone"; empty for the default tone).
 */
public final class RingtoneOkListener implements DialogInterface.OnClickListener {

	final ContactSettingActivity activity;

	public RingtoneOkListener(ContactSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (ContactSettingActivity.getPlayer(activity) != null) {
			ContactSettingActivity.getPlayer(activity).stop();
		}
		String selected = ContactSettingActivity.getRingtoneAdapter(activity).getSelected();
		AppConfig.setConfig("Sms-Tone", selected == null ? "" : selected);
		((TextView) activity.findViewById(R.id.sms_setting_sound))
				.setText(selected == null ? "默认" : AppStorageUtils.getRingtoneName(selected));
		dialog.dismiss();
	}
}
