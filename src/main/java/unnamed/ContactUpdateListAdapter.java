package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.brinofen.phone.R;
import com.brinofen.phone.activity.PersonContactUpdateMessageActivity;

import java.util.ArrayList;

/**
 * Rows of the pending friend updates: the contact's name with an update button (opens the update
 * screen) and a reject button (drops the pending update).
 */
public class ContactUpdateListAdapter extends BaseAdapter {

	final PersonContactUpdateMessageActivity activity;
	ArrayList items;

	public ContactUpdateListAdapter(PersonContactUpdateMessageActivity activity, ArrayList items) {
		this.activity = activity;
		this.items = items;
	}

	public void setContacts(ArrayList items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = activity.getLayoutInflater().inflate(R.layout.contact_update_item, null);
		}
		Contact contact = (Contact) items.get(position);
		TextView nameView = (TextView) view.findViewById(R.id.name);
		nameView.setText(contact.getDisplayName());
		Button updateButton = (Button) view.findViewById(R.id.left);
		updateButton.setOnClickListener(new ContactUpdateClickListener(this, contact));
		Button rejectButton = (Button) view.findViewById(R.id.right);
		rejectButton.setOnClickListener(new ContactDeleteClickListener(this, contact, position));
		return view;
	}
}
