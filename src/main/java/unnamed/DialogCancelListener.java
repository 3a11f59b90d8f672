/*
 * Dialog button handler that only cancels the dialog. The stored ContactActivity and the button
 * index are not read, so any button it is set on simply dismisses.
 */
package unnamed;

import android.content.DialogInterface;

import com.brinofen.phone.activity.ContactActivity;

/**
 * 功能:对话框取消事件
 */
public final class DialogCancelListener implements android.content.DialogInterface.OnClickListener {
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
	public DialogCancelListener(final ContactActivity contactActivity) {
		this.activity = contactActivity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int whichButton) {
		dialog.cancel();
	}
}
