package unnamed;

import android.content.Intent;
import android.widget.EditText;

import com.brinofen.phone.R;
import com.brinofen.phone.activity.ContactActivity;

/**
 * The title-menu items of the contact screen: in the group view rename the group, add or remove
 * members, share it; in the list group SMS, batch delete, new contact and the groups.
 */
public final class PopupActionListener implements MenuActionListener {

	final ContactActivity activity;

	public PopupActionListener(ContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMenuItemSelected(int id) {
		ContactActivity.getPopupMenu(activity).dismissPopup();
		GroupInfo group = ContactActivity.getCurrentGroup(activity);
		if (id == R.string.menu_view_group_rename) {
			EditText input = new EditText(activity);
			input.setSingleLine(true);
			input.setText(group.getName());
			DialogBuilder builder = new DialogBuilder(activity);
			builder.setTitleRes(R.string.menu_view_group_rename);
			builder.setView(input);
			builder.setPositiveButton(R.string.dialog_ok, new ContactNameSaveListener(this, input));
			builder.setNegativeButton(R.string.dialog_cancel, new CancelClickListener(this));
			builder.create().show();
		} else if (id == R.string.menu_view_group_add_member) {
			Intent intent = new Intent("com.brinofen.phone.intent.BrinofenIntent.CONTACT_GROUP_ADD_MEMBER");
			intent.putExtra("group", group);
			activity.startActivityForResult(intent, 6);
		} else if (id == R.string.menu_view_group_remove_member) {
			Intent intent = new Intent("com.brinofen.phone.intent.BrinofenIntent.CONTACT_GROUP_REMOVE_MEMBER");
			intent.putExtra("group", group);
			activity.startActivityForResult(intent, 6);
		} else if (id == R.string.share_group) {
			activity.startAction("com.brinofen.phone.intent.BrinofenIntent.SEND", "content", group.getName());
		} else if (id == R.string.contact_menu_group_sms) {
			activity.startAction("com.brinofen.phone.intent.BrinofenIntent.SEND", "isSmsBatch", true);
		} else if (id == R.string.contact_menu_batch_delete) {
			activity.startAction("com.brinofen.phone.intent.BrinofenIntent.CONTACT_BATCH");
		} else if (id == R.string.contact_menu_new_contact) {
			activity.startAction("com.brinofen.phone.intent.BrinofenIntent.INSERT");
		} else if (id == R.string.contact_menu_group) {
			activity.startAction("com.brinofen.phone.intent.BrinofenIntent.CONTACT_GROUP");
		}
	}
}
