package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brinofen.phone.R;

import java.util.HashMap;
import java.util.List;

/**
 * The members picked for a new circle (step two): name, number and a check box that shows
 * whether the number is in the selected keys.
 */
public class MemberListAdapter extends BaseAdapter {

	private List members;
	private HashMap selectedKeys;
	private LayoutInflater inflater;

	public MemberListAdapter(Context context, List members, HashMap selectedKeys) {
		this.members = members;
		this.selectedKeys = selectedKeys;
		this.inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return members == null ? 0 : members.size();
	}

	public Object getItem(int position) {
		return members.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.create_circle_member_item, null);
		}
		Contact contact = (Contact) members.get(position);
		String number = contact.getEntries().get(0).getContent();
		((TextView) view.findViewById(R.id.name)).setText(contact.getDisplayName());
		((TextView) view.findViewById(R.id.number)).setText(number);
		Object checked = selectedKeys.get(number);
		((CheckBox) view.findViewById(R.id.check)).setChecked(checked != null && ((Boolean) checked).booleanValue());
		return view;
	}

	public void release() {
		members = null;
		selectedKeys = null;
		inflater = null;
	}
}
