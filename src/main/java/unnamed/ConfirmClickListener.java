/*
 * Dismisses the host loading dialog on confirm and cancels, through TaskManager, the task keyed by
 * the host's format value, cast to String.
 */
package unnamed;

import android.content.DialogInterface;

/**
 * 确认时关闭Loading Dialog并取消当前任务
 */
final class ConfirmClickListener implements DialogInterface.OnClickListener {

	final LoadingDialog host;

	ConfirmClickListener(LoadingDialog host) {
		this.host = host;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		host.dialog.dismiss();
		TaskManager.getInstance().cancelTask((String) host.format);
	}
}
