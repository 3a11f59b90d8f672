/*
 * Item click handler for EditSmsActivity's list. It toggles the checkbox held in the clicked row's
 * TitleViewHolder and records the resulting state, keyed by list position, in the recipient
 * adapter's checked-state map.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.brinofen.phone.activity.EditSmsActivity;

/**
 * 功能:列表项点击时切换复选框状态并记录
 */
public final class EditSmsItemClickListener implements AdapterView.OnItemClickListener {
	/**
	 * EditSmsActivity实例
	 */
	final EditSmsActivity activity;

	/**
	 * 构造函数
	 * 
	 * @param editSmsActivity
	 *            EditSmsActivity
	 */
	public EditSmsItemClickListener(final EditSmsActivity editSmsActivity) {
		this.activity = editSmsActivity;
	}

	@Override
	public void onItemClick(final AdapterView parent, final View view, final int position, final long id) {
		// 设置checkbox状态
		TitleViewHolder titleViewHolder = (TitleViewHolder) view.getTag();
		titleViewHolder.getCheckBox().toggle();

		// The state is read from the checkbox after the toggle, so a click on an unchecked row
		// stores true.
		EditSmsActivity.getRecipientAdapter(activity).getCheckedStates().put(position, titleViewHolder.getCheckBox().isChecked());

	}
}
