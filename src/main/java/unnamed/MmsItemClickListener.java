/*
 * Item click handler for SMSDetailListActivity's message list. When the clicked entry is a
 * MessageGroup, it starts the MMS detail view action and passes that entry as a Serializable under
 * "mms". Any other entry type is ignored.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.brinofen.phone.activity.SMSDetailListActivity;

import java.io.Serializable;

/**
 * 功能:MMS短信列表项选中监听
 */
public final class MmsItemClickListener implements AdapterView.OnItemClickListener {
	/**
	 * SMSDetailListActivity实例
	 */
	final SMSDetailListActivity activity;

	/**
	 * 构造函数
	 * 
	 * @param sMSDetailListActivity
	 *            SMSDetailListActivity
	 */
	public MmsItemClickListener(final SMSDetailListActivity sMSDetailListActivity) {
		this.activity = sMSDetailListActivity;
	}

	@Override
	public void onItemClick(final AdapterView parent, final View view, final int position, final long id) {
		// The list is fetched twice, once for the type test and once for the extra, both at the
		// same position.
		if (SMSDetailListActivity.getMessages(activity).get(position) instanceof MessageGroup) {
			activity.startAction("com.brinofen.phone.intent.BrinofenIntent.ACTION_MMS_DETAIL_VIEW", "mms", (Serializable) SMSDetailListActivity.getMessages(activity)
					.get(position));
		}
	}
}
