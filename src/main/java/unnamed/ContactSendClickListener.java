/*
 * Dialog button handler for ContactActivity. It sends the keys of the selected-group map, with the
 * current group's id as a string, through ServerRequests.addGroupData and then cancels the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.brinofen.phone.activity.ContactActivity;

import java.util.ArrayList;

/**
 * 功能:对话框确认后提交选中的条目
 */
public final class ContactSendClickListener implements android.content.DialogInterface.OnClickListener {
	/**
	 * ContactActivity实例
	 */
	final ContactActivity activity;

	/**
	 * 构造函数
	 * 
	 * @param contactActivity
	 *            ContactActivity
	 */
	public ContactSendClickListener(final ContactActivity contactActivity) {
		this.activity = contactActivity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int whichButton) {
		ArrayList groupIds = new ArrayList();
		groupIds.addAll(ContactActivity.getSelectedGroupIds(activity).keySet());
		// The id becomes a String by concatenation with "", so id 12 is sent as "12".
		ServerRequests.getInstance().addGroupData(activity, "" + ContactActivity.getCurrentGroup(activity).getId(), groupIds);
		dialog.cancel();
	}
}
