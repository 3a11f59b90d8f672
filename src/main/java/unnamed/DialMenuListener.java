/*
 * Handles selections from the dial screen's title menu. Each known item first closes the menu,
 * then either opens contact settings or shows a join confirmation dialog built from string
 * resources. Other ids are ignored.
 */
package unnamed;

import com.brinofen.phone.R;

import com.brinofen.phone.activity.DialActivity;

public final class DialMenuListener
	implements MenuActionListener {
	
	final DialActivity activity;

	public DialMenuListener(final DialActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMenuItemSelected(final int id) {
		switch (id) {
			case R.string.red_popup_menu_title_right_menu_item:
			{
				// The menu is dismissed before the next screen or dialog appears, so it is not
				// left open behind them.
				DialActivity.getTitleMenu(activity).dismiss();
				activity.startAction("com.brinofen.phone.intent.BrinofenIntent.ACTION_CONTACT_SETTING");
				break;
			}
			case R.string.red_icon1_menu_item:
			{
				DialActivity.getTitleMenu(activity).dismiss();
				
				activity.showMessage("all", R.drawable.icon_warning_msg,
						activity.getText(R.string.join_title),
						activity.getText(R.string.join_msg),
						activity.getText(R.string.btn_join),
						activity.getText(R.string.btn_cancel));
				break;
			}
		}
	}

}
