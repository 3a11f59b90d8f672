package unnamed;

import android.view.View;

import com.brinofen.phone.R;
import com.brinofen.phone.activity.SwitchActivity;

public final class TabClickListener implements View.OnClickListener {
	
	final SwitchActivity activity;
	public TabClickListener(SwitchActivity switchActivity) {
		this.activity = switchActivity;
	}

	@Override
	public void onClick(View v) {
		// The current tab id is read before any switch; only the circle branch uses it.
		String currentTab = this.activity.getLocalActivityManager().getCurrentId();
		switch (v.getId()) {
		// 短信
		case com.brinofen.phone.R.id.sms_radio:
			SwitchActivity.selectTab(this.activity,
					R.id.sms_radio);
			break;
		// 通话
		case com.brinofen.phone.R.id.phone_radio:
			SwitchActivity.selectTab(this.activity,
					R.id.phone_radio);
			break;
		// 微社区
		case com.brinofen.phone.R.id.circle_radio:
			// 当前选中的Activity不是本Activity时才切换
			if (currentTab != null
					&& !currentTab.equalsIgnoreCase("subActivity" + v.getId())) {
				SwitchActivity.selectTab(this.activity,
						R.id.circle_radio);
			}
			break;
		// 群组
		case com.brinofen.phone.R.id.cilent_radio:
			SwitchActivity.selectTab(this.activity,
					R.id.cilent_radio);
			break;
		// 拨号盘
		case com.brinofen.phone.R.id.dial_radio:
			SwitchActivity.selectTab(this.activity,
					R.id.dial_radio);
			break;
		default:
			break;
		}
		
	}
}
