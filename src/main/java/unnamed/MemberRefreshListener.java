/*
 * Refreshes the batch-delete member list by telling the activity's adapter its data changed.
 */
package unnamed;

import com.brinofen.phone.activity.CircleMemberBatchDelActivity;

/**
 * 刷新列表回调
 */
public final class MemberRefreshListener implements RefreshCallback {
	
    final CircleMemberBatchDelActivity activity;

	public MemberRefreshListener(CircleMemberBatchDelActivity context) {
		this.activity = context;
	}
    
    @Override
    public void refreshList() {
			CircleMemberBatchDelActivity.getAdapter(activity).notifyDataSetChanged();
	}
}
