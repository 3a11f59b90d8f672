/*
 * Handles the two buttons of the circle-member batch-delete screen, chosen by view id. The
 * selection is the activity's map keyed by row index, read and changed through the activity's
 * static accessors. Delete collects the senders of the selected rows and asks ServerRequests to
 * remove them from the circle. Select-all toggles between marking every row and clearing the map,
 * then updates both button labels and refreshes the adapter.
 */
package unnamed;

import com.brinofen.phone.R;

import android.view.View;

import com.brinofen.phone.activity.CircleMemberBatchDelActivity;

import java.util.ArrayList;
import java.util.Set;

public class CircleMemberClickListener implements View.OnClickListener {
	final CircleMemberBatchDelActivity activity;
	 private CircleMemberClickListener(CircleMemberBatchDelActivity activity) {
	        this.activity = activity;
	    }
	public CircleMemberClickListener(CircleMemberBatchDelActivity activity,
			MemberRefreshListener memberRefreshListener) {
		this(activity);
	}
	@Override
	public void onClick(View view) {
		if (R.id.mms_detdelete == view.getId()) {
			// With nothing selected only a toast appears and no request is sent.
			if (CircleMemberBatchDelActivity.getSelectedMap(this.activity).size() == 0) {
				this.activity.showToast(R.string.circle_member_item_add_delete_sel_is_empty);
			} else {							
				ArrayList memberName = new ArrayList<>();
				// Keys are positions in the member list, so each one indexes the MessageRecord
				// whose sender is sent for removal.
				Set<Integer> memSet = CircleMemberBatchDelActivity.getSelectedMap(this.activity).keySet();
				for(Integer i : memSet){
					memberName.add(((MessageRecord) CircleMemberBatchDelActivity.getMemberList(this.activity).get(i.intValue())).getSender());
				}
		    	ServerRequests.getInstance().removeCircleMembers(this.activity, memberName, CircleMemberBatchDelActivity.getCircleId(this.activity));
			}
		} else if (R.id.det_all == view.getId()) {
			// The select-all button's current label holds the toggle state: showing the select-all
			// text means every row gets selected, and any other text means the selection is
			// cleared.
			if (this.activity.getString(R.string.circle_member_item_add_delete_select_all).equals(
					CircleMemberBatchDelActivity.getSelectAllButton(this.activity).getText())) {
				// Clearing before putting each index 0..size-1 leaves one entry per row, so with 5
				// members the delete label is built with a count of 5.
				CircleMemberBatchDelActivity.getSelectedMap(this.activity).clear();
				int size = CircleMemberBatchDelActivity.getMemberList(this.activity).size();
				for (int i = 0; i < size; i++) {
					CircleMemberBatchDelActivity.getSelectedMap(this.activity).put(i, true);
				}
				CircleMemberBatchDelActivity.getSelectAllButton(this.activity).setText(
						this.activity.getString(R.string.circle_member_item_add_delete_select_cancel));
				CircleMemberBatchDelActivity.getDeleteButton(this.activity).setText(
						this.activity.getString(R.string.circle_member_item_add_delete, CircleMemberBatchDelActivity.getSelectedMap(
								this.activity).size()));
				
			} else {
				CircleMemberBatchDelActivity.getSelectedMap(this.activity).clear();
				CircleMemberBatchDelActivity.getSelectAllButton(this.activity).setText(
						this.activity.getString(R.string.circle_member_item_add_delete_select_all));
				CircleMemberBatchDelActivity.getDeleteButton(this.activity)
				.setText(
						this.activity.getString(R.string.circle_member_item_add_delete, 
								CircleMemberBatchDelActivity.getSelectedMap(this.activity).size()));
			}
			CircleMemberBatchDelActivity.getAdapter(this.activity).notifyDataSetChanged();
		}
	}

}
