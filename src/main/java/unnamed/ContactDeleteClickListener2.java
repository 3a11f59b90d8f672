/*
 * Dialog button handler for ContactActivity. It copies the keys of the selected-group map into a
 * list, sends them with the current group's id through ServerRequests.addGroupItems, then cancels
 * the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.brinofen.phone.activity.ContactActivity;

import java.util.ArrayList;

/**
 * 功能:对话框确认后提交选中的条目
 */
public final class ContactDeleteClickListener2 implements android.content.DialogInterface.OnClickListener {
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
	public ContactDeleteClickListener2(final ContactActivity contactActivity) {
		this.activity = contactActivity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int whichButton) {
		// whichButton is not read, so every button this listener is set on sends the request. An
		// empty selection still sends an empty list.
		ArrayList groupContactId = new ArrayList();
		groupContactId.addAll(ContactActivity.getSelectedGroupIds(activity).keySet());
		ServerRequests.getInstance().addGroupItems(activity, "" + ContactActivity.getCurrentGroup(activity).getId(),
					groupContactId);
		dialog.cancel();
	}
}
