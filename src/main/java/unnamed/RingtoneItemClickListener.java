package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.brinofen.phone.activity.ContactSettingActivity;

/**
 * A tap on a ringtone in the SMS ringtone dialog selects it and plays it; row 0 ("默认") selects
 * the default tone and stops the preview.
 */
public final class RingtoneItemClickListener implements AdapterView.OnItemClickListener {

	final ContactSettingActivity activity;

	public RingtoneItemClickListener(ContactSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ContentItem2 item = (ContentItem2) ContactSettingActivity.getRingtoneList(activity).get(position);
		SelectableListAdapter2 adapter = ContactSettingActivity.getRingtoneAdapter(activity);
		adapter.setSelected(position == 0 ? null : item.getUrl());
		adapter.notifyDataSetChanged();
		if (position == 0) {
			if (ContactSettingActivity.getPlayer(activity) != null) {
				ContactSettingActivity.getPlayer(activity).stop();
			}
		} else {
			ContactSettingActivity.playRingtone(activity, item.getUrl());
		}
	}
}
