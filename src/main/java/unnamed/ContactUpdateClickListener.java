/*
 * Opens the contact update screen for one contact, passing its raw contact id and an update_msg
 * flag set to true, after recording a statistics event.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

/**
 * 单击按钮打开联系人更新页面
 */
final class ContactUpdateClickListener implements View.OnClickListener {

	final ContactUpdateListAdapter adapter;

	final Contact contact;

	ContactUpdateClickListener(ContactUpdateListAdapter adapter, Contact contact) {
		this.adapter = adapter;
		this.contact = contact;
	}

	@Override
	public void onClick(View v) {
		StatisticsHelper.recordEvent(adapter.activity, "Changeview");
		Intent intent = new Intent("com.brinofen.phone.intent.BrinofenIntent.ACTION_CONTACT_UPDATE");
		intent.putExtra("rawContactId", contact.getRawContactId());
		intent.putExtra("update_msg", true);
		adapter.activity.startActivity(intent);
	}
}
