/*
 * Selects the SwitchActivity tab matching the clicked button. SMS, contacts, settings and dialer
 * always reselect their tab, while the circle tab switches only when it is not already current.
 * Clicks from other view ids do nothing.
 */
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
		// Compared below with "subActivity" plus the clicked view's id, e.g. "subActivity" +
		// R.id.tab_circle for the circle tab.
		String currentTab = this.activity.getLocalActivityManager().getCurrentId();
		switch (v.getId()) {
		// 短信
		case com.brinofen.phone.R.id.tab_sms:
			SwitchActivity.selectTab(this.activity,
					R.id.tab_sms);
			break;
		// 通讯录
		case com.brinofen.phone.R.id.tab_contact:
			SwitchActivity.selectTab(this.activity,
					R.id.tab_contact);
			break;
		// 微社区
		case com.brinofen.phone.R.id.tab_circle:
			// 当前选中的Activity不是本Activity时才切换
			if (currentTab != null
					&& !currentTab.equalsIgnoreCase("subActivity" + v.getId())) {
				SwitchActivity.selectTab(this.activity,
						R.id.tab_circle);
			}
			break;
		// 设置
		case com.brinofen.phone.R.id.tab_setting:
			SwitchActivity.selectTab(this.activity,
					R.id.tab_setting);
			break;
		// 拨号盘
		case com.brinofen.phone.R.id.tab_dial:
			SwitchActivity.selectTab(this.activity,
					R.id.tab_dial);
			break;
		default:
			break;
		}
		
	}
}
