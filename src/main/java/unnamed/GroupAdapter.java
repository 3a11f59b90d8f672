/*
 * List adapter over the activity's groups, read through GroupActivity's static accessors on every
 * call so it follows the current list. Each row shows a group's name and its type number. Rows
 * after the first two also show a call button, tagged with the row position and wired to the
 * activity's call listener.
 */
package unnamed;

import com.brinofen.phone.R;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brinofen.phone.activity.GroupActivity;

public class GroupAdapter extends BaseAdapter {
	final GroupActivity activity;
	 private GroupAdapter(GroupActivity activity) {
	        this.activity = activity;
	    }
    public GroupAdapter(GroupActivity activity, GroupActivityHelper groupActivityHelper) {
		this(activity);
	}
	/**
	 * Shared across getView calls, but it only carries the current row's holder within a single
	 * call.
	 */
	private ItemViewHolder3 holder = null;
	@Override
	public int getCount() {
		return GroupActivity.getGroups(this.activity).size();
	}

	@Override
	public Object getItem(int position) {
		return GroupActivity.getGroups(this.activity).get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// New rows are inflated and their child views cached in a holder stored as the view tag;
		// recycled rows take the holder back from their tag.
		if (convertView == null) {
			view = GroupActivity.getInflater(this.activity).inflate(
					R.layout.group_items, null);
			holder = new ItemViewHolder3(this);
			holder.nameView = (TextView) view
					.findViewById(R.id.group_item_name);
			holder.numberView = (TextView) view
					.findViewById(R.id.group_item_number);
			holder.callButton = (ImageButton) view
					.findViewById(R.id.group_item_call);
			view.setTag(holder);
		} else {
			holder = (ItemViewHolder3) convertView.getTag();
			view = convertView;
		}
		holder.nameView.setText(((GroupInfo) GroupActivity.getGroups(this.activity)
				.get(position)).getName());
		// The "" concatenation turns the int type into text; passing the int itself to setText
		// would make it be read as a resource id.
		holder.numberView.setText("" + ((GroupInfo) GroupActivity.getGroups(this.activity)
				.get(position)).getType());
		// The first two rows never get a call button, and because rows are recycled the button is
		// hidden explicitly here and shown again in the else branch.
		if (position == 0 || position == 1) {
			holder.callButton.setVisibility(View.GONE);
		} else {
			holder.callButton.setVisibility(View.VISIBLE);
			holder.callButton.setTag(position);
			holder.callButton.setOnClickListener(GroupActivity.getCallListener(this.activity));
		}
		return view;
	}
}
