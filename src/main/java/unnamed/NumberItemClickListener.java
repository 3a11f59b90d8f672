package unnamed;

import android.view.View;

import com.brinofen.phone.activity.NumberFindGroupDetailActivity;

/**
 * Tap on a yellow-pages entry: calls its number. The row's id is its position among the shown
 * entries.
 */
public class NumberItemClickListener implements View.OnClickListener {

	final NumberFindGroupDetailActivity activity;
	final View itemView;

	public NumberItemClickListener(NumberFindGroupDetailActivity activity, View itemView) {
		this.activity = activity;
		this.itemView = itemView;
	}

	@Override
	public void onClick(View v) {
		int index = itemView.getId();
		int shown = 0;
		for (Object item : NumberFindGroupDetailActivity.getContacts(activity)) {
			if (item == null) {
				continue;
			}
			if (shown == index) {
				activity.startCalling(((KeyValue) item).getKey());
				return;
			}
			shown++;
		}
	}
}
