/*
 * Deletes the clicked contact's update record: it finds the stored member by the contact's
 * numbers, deletes it by key and marks the cached contact as not updated. It then broadcasts a
 * contacts refresh and removes the row from the adapter items, the activity's contactMap and its
 * documentList. The activity finishes once no rows remain.
 */
package unnamed;

import com.brinofen.phone.R;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 单击删除按钮响应
 */
final class ContactDeleteClickListener implements View.OnClickListener {

	final ContactUpdateListAdapter adapter;
	final Contact contact;
	/**
	 * Index of the row in adapter.items captured when the listener was built; removal at the end
	 * uses it directly.
	 */
	final int position;

	ContactDeleteClickListener(ContactUpdateListAdapter adapter, Contact contact,
			int position) {
		this.adapter = adapter;
		this.contact = contact;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		try {
			StatisticsHelper.recordEvent(adapter.activity, "Changerejest");
			ArrayList<MessageEntry> numbers = new ArrayList<MessageEntry>();
			numbers.addAll(contact.getNumbers());
			ContactMember selected = AccountDataDao.getInstance()
					.findContactMember(numbers);

			// No stored member, or a member without a key, ends the click silently with nothing
			// changed.
			if (null == selected || null == selected.getContactKey())
				return;
			AccountDataDao.getInstance().deleteContactMember(selected.getContactKey());
			Contact cnt = AppConfig.getContact(selected.getContactKey());
			cnt.setUpdated(false);

			adapter.activity
					.sendBroadcast(new Intent(
							"com.brinofen.phone.intent.BrinofenIntent.ACCOUT_INIT_CONTACTS"));

			adapter.items.remove(position);
			adapter.activity.contactMap.remove(contact.getRawContactId());
			ContactMember toRemove = null;
			// Only the first member with a matching raw contact id is removed from documentList.
			for (ContactMember m : (List<ContactMember>) adapter.activity.documentList) {
				if (m.getRawContactId() == contact.getRawContactId()) {
					toRemove = m;
					break;
				}
			}
			adapter.activity.documentList.remove(toRemove);
			if (adapter.items.size() <= 0) {
				adapter.activity.finish();
			}
			adapter.notifyDataSetChanged();
		} catch (SQLException e) {
			// A database failure leaves the row in place; the toast uses duration 0, the short
			// length.
			Toast.makeText(adapter.activity, R.string.contact_delete_failure, 0)
					.show();
			e.printStackTrace();
		}
	}

}
