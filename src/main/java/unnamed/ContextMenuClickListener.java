/*
 * Opens the clicked view's context menu on each click; the constructor's argument is not stored.
 */
package unnamed;

import android.view.View;

public class ContextMenuClickListener implements View.OnClickListener {

	private ContextMenuClickListener() {
	}

	public ContextMenuClickListener(GroupActivityHelper activity) {
		this();
	}

	@Override
	public void onClick(View v) {
		// 直接显示上下文菜单
		v.showContextMenu();
	}
}
