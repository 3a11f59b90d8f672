/*
 * Routes taps on the Alipay payment screen to the activity's static helpers. A view whose id falls
 * in a range starting at 100 selects that pay channel. The pay button starts a charge check for
 * the selected channel. A channel checkbox toggles selection using the index stored in its tag.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;

import com.brinofen.phone.R;
import com.brinofen.phone.activity.AlipayActivity;

public final class AlipayClickListener implements View.OnClickListener {
	final AlipayActivity activity;

	public AlipayClickListener(AlipayActivity alipayactivity) {
		activity = alipayactivity;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Channel views use ids from 100 upward: with 3 channels, ids 100 to 102 match and 103
		// does not.
		if ((AlipayActivity.getPayChannels(activity) != null && id >= 100)
				&& id < 100 + AlipayActivity.getPayChannels(activity).size())
			AlipayActivity.selectChannelOf(activity, id);
		else if (id == R.id.dialer_alipay_pay_button)
			if (AlipayActivity.getSelectedIndex(activity) != -1) {
				// Disabled before the request goes out; nothing in this method turns it back on.
				AlipayActivity.getPayButton(activity).setEnabled(false);
				// The selected index is stored as a view id, so 100 is subtracted to get the list
				// position: selected id 101 reads channel 1.
				ServerRequests.getInstance().checkAliCharge(
						activity,
						((ContactEntry3) AlipayActivity.getPayChannels(activity)
								.get(AlipayActivity.getSelectedIndex(activity) - 100))
								.getNumber());
			} else {
				ToastUtil
						.showToast(2131428052);
			}
		else if (id == R.id.dialer_alipay_channel_checkbox) {
			int selectedIndex = ((Integer) view.getTag()).intValue();
			if (((CheckBox) view).isChecked())
				AlipayActivity.selectChannelOf(activity, selectedIndex);
			else
				AlipayActivity.selectChannelOf(activity, -1);
		}
	}
}
