/*
 * Toggles selection of a circle member row on the batch-delete screen. The activity's selected map
 * is keyed by list position and holds an entry only for checked rows. Each tap flips the row's
 * checkbox and adds or removes that entry, then refreshes the adapter and relabels the delete
 * button with the selected count. The select-all button text changes when every member is
 * selected.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.brinofen.phone.R;
import com.brinofen.phone.activity.CircleMemberBatchDelActivity;

public class CircleMemberItemClickListener implements AdapterView.OnItemClickListener {
	final CircleMemberBatchDelActivity activity;

	private CircleMemberItemClickListener(CircleMemberBatchDelActivity activity) {
		this.activity = activity;
	}

	/**
	 * The listener argument is not kept; this only delegates to the private constructor.
	 */
	public CircleMemberItemClickListener(CircleMemberBatchDelActivity activity,
			MemberRefreshListener memberrefreshlistener) {
		this(activity);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		CheckBox checkbox = (CheckBox) view
				.findViewById(R.id.cb_points);
		// A missing entry and a false entry both count as unselected, so the tap selects the row.
		if (CircleMemberBatchDelActivity.getSelectedMap(activity).get(position) != null
				&& ((Boolean) CircleMemberBatchDelActivity.getSelectedMap(activity)
						.get(position)).booleanValue()) {
			checkbox.setChecked(false);
			CircleMemberBatchDelActivity.getSelectedMap(activity).remove(
					Integer.valueOf(position));
		} else {
			checkbox.setChecked(true);
			CircleMemberBatchDelActivity.getSelectedMap(activity).put(position,
					Boolean.valueOf(true));
		}
		CircleMemberBatchDelActivity.getAdapter(activity)
				.notifyDataSetChanged();
		CircleMemberBatchDelActivity.getDeleteButton(activity).setText(
				activity.getString(
						R.string.circle_member_item_add_delete,
						new Object[] { Integer
								.valueOf(CircleMemberBatchDelActivity
										.getSelectedMap(activity).size()) }));
		// Only the counts are compared: with 5 members and 5 entries the select-all button gets
		// one string resource, otherwise the other.
		if (CircleMemberBatchDelActivity.getSelectedMap(activity).size() == CircleMemberBatchDelActivity
				.getMemberList(activity).size())
			CircleMemberBatchDelActivity.getSelectAllButton(activity).setText(
					2131427417);
		else
			CircleMemberBatchDelActivity.getSelectAllButton(activity).setText(
					2131427416);

	}
}
