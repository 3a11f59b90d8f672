/*
 * Handles taps on rows of the contact screen, choosing behaviour from the activity's mode number.
 * Modes 1, 4 and 5 open another screen with an intent carrying the row's raw contact id or phone
 * number. Modes 2 and 8 toggle a selection keyed by "rawId addr" in the activity's SMS key map.
 * Modes 3, 6 and 7 toggle a raw-id selection in the group id map. Every toggle then rewrites the
 * confirm button with the new count and switches the select-all button text, all through the
 * activity's static accessors.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.brinofen.phone.R;
import com.brinofen.phone.activity.ContactActivity;

public class ContactItemClickListener implements AdapterView.OnItemClickListener {
	
	final ContactActivity activity;
	
	private ContactItemClickListener(ContactActivity contactActivity) {
		this.activity = contactActivity;
	}

	/**
	 * The tag argument is not kept; it only selects this public constructor.
	 */
	public ContactItemClickListener(ContactActivity contactActivity, ContactActivityHelper tag) {
		this(contactActivity);
	}
	
	/**
	 * Used only by mode 8. Position 0 is skipped and the contact is read at position - 1, so list
	 * rows are one ahead of contact indexes.
	 */
	private void toggleSelection(View itemView, boolean forceSelect, int position){
		if(position<=0)return;
		CheckBox ckb = (CheckBox)itemView.findViewById(R.id.contact_item_checkbox);

		// Only the first phone number of the contact is used to build the selection key.
		String addr=((Contact) ContactActivity.getAllContacts(activity).get(position-1)).getPhoneNumbers().get(0).getContent();
		long rawId=((Contact) ContactActivity.getAllContacts(activity).get(position-1)).getRawContactId();
		// A raw id of -1 or a missing number leaves the selection and the checkbox unchanged.
		if(rawId==-1||addr==null){
			return;
		}
		
		// The key joins raw id and number with a space, for example raw id 42 and number "555"
		// give "42 555". Passing forceSelect true always takes this branch and removes the key.
		if((ContactActivity.getSelectedSmsKeys(activity).get(rawId+ " " +addr) != null &&
				(Boolean) ContactActivity.getSelectedSmsKeys(activity).get(rawId+ " " +addr)) || forceSelect) {
			//already selected
			ContactActivity.getSelectedSmsKeys(activity).remove(rawId+ " " +addr);
			ckb.setChecked(false);
		}else {
			/**
			 * 在已有的基础上再加一个不能超过500
			 */
			if(ContactActivity.getSelectedSmsKeys(activity).size()+ContactActivity.getExistingCount(activity)>499){
				// Reached when selected keys plus the existing count already exceed 499, so one
				// more would pass 500; for example 400 selected plus 100 existing is 500, which is
				// refused.
				activity.showToast(R.string.contact_num_lbound_info);
				return;
			}
			ContactActivity.getSelectedSmsKeys(activity).put(rawId+ " " +addr, true);
			ckb.setChecked(true);
		}
		// The count is taken after the change, so the button shows the new total.
		int count = ContactActivity.getSelectedSmsKeys(activity).size();
		
		ContactActivity.getConfirmButton(activity).setText(String.format(ContactActivity.getTitleFormat(activity), count));
		
		// Once the count reaches the size of the contacts list, the select-all button offers to
		// deselect all instead.
		if(count>=ContactActivity.getContacts(activity).size()) {
			ContactActivity.getSelectAllButton(activity).setText(ContactActivity.getDeselectAllText(activity));
		}else {
			ContactActivity.getSelectAllButton(activity).setText(ContactActivity.getSelectAllText(activity));
		}
	}

	/**
	 * Unlike toggleSelection, the position is used as the contact index directly, so callers
	 * subtract any row offset first; there is no upper limit on how many ids are selected.
	 */
	private void toggleRawContact(View itemView, boolean forceSelect, int position) {
		CheckBox ckb = (CheckBox)itemView.findViewById(R.id.contact_item_checkbox);
		
		long rawId=((Contact) ContactActivity.getAllContacts(activity).get(position)).getRawContactId();
		if(rawId==-1){
			return;
		}
		
		// Keys are the raw ids themselves; forceSelect true always removes the id.
		if((ContactActivity.getSelectedGroupIds(activity).get(rawId) != null &&
				(Boolean) ContactActivity.getSelectedGroupIds(activity).get(rawId)) || forceSelect) {
			//already selected
			ckb.setChecked(false);
			ContactActivity.getSelectedGroupIds(activity).remove(rawId);
		}else {
			ContactActivity.getSelectedGroupIds(activity).put(rawId, true);
			ckb.setChecked(true);
		}
		int count = ContactActivity.getSelectedGroupIds(activity).size();
		
		ContactActivity.getConfirmButton(activity).setText(String.format(ContactActivity.getTitleFormat(activity), count));
		
		if(count >= ContactActivity.getContacts(activity).size()) {
			ContactActivity.getSelectAllButton(activity).setText(ContactActivity.getDeselectAllText(activity));
		}else {
			ContactActivity.getSelectAllButton(activity).setText(ContactActivity.getSelectAllText(activity));
		}
	}

	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		
		// Each mode is a fixed number read from the activity; any value outside 1 to 8 ignores the
		// tap.
		final int mode = ContactActivity.getMode(activity);
		Intent intent = null;
		switch(mode) {
		case 1:
			// On the contacts tab the row maps into all contacts, otherwise into all groups, both
			// at position - 1. Editable entries open the update action and the rest open the view
			// action.
			if(ContactActivity.isContactsTabSelected(activity)){
				if(position <= 0)break;
				Contact contact = (Contact) ContactActivity.getAllContacts(activity).get(position -1);
				long rawId = contact.getRawContactId();
				//可编辑的联系人进入修改界面
				if(contact.isEditable()){
					intent = new Intent("com.brinofen.phone.intent.BrinofenIntent.ACTION_CONTACT_UPDATE");
				}else{
					intent=new Intent("com.brinofen.phone.intent.BrinofenIntent.VIEW");
				}
				intent.putExtra("rawContactId", rawId);
				activity.startActivity(intent);
			}else{
				if(position <= 0)break;
				Contact contact = (Contact) ContactActivity.getAllGroups(activity).get(position -1);
				long rawId = contact.getRawContactId();
				//可编辑的联系人进入修改界面
				if(contact.isEditable()){
					intent = new Intent("com.brinofen.phone.intent.BrinofenIntent.ACTION_CONTACT_UPDATE");
				}else{
					intent=new Intent("com.brinofen.phone.intent.BrinofenIntent.VIEW");
				}
				intent.putExtra("rawContactId", rawId);
				activity.startActivity(intent);
			}
			break;
		case 2:
			// Mode 2 repeats the SMS key toggle inline, with a different limit check and no
			// forceSelect.
			if(position <= 0)break;
			CheckBox ckb = (CheckBox)view.findViewById(R.id.contact_item_checkbox);
			String addr=((Contact) ContactActivity.getAllContacts(activity).get(position-1)).getPhoneNumbers().get(0).getContent();
			long rawId2=((Contact) ContactActivity.getAllContacts(activity).get(position-1)).getRawContactId();
			if(rawId2==-1||addr==null){
				return;
			}
			
			if(ContactActivity.getSelectedSmsKeys(activity).get(rawId2+ " " +addr) != null &&
					(Boolean) ContactActivity.getSelectedSmsKeys(activity).get(rawId2+ " " +addr)) {
				//already selected
				ContactActivity.getSelectedSmsKeys(activity).remove(rawId2+ " " +addr);
				ckb.setChecked(false);
			}else {
				// When the activity's show-SMS flag is off, adding is refused once the selection
				// size reaches AppConfig.getSimIndex(); with the flag on there is no limit here.
				if(!ContactActivity.isShowSmsFlag(activity)&&
						(ContactActivity.getSelectedSmsKeys(activity).size() >= AppConfig.getSimIndex())) {
					activity.showToast(R.string.operation_fail);
					return;
				}
				ContactActivity.getSelectedSmsKeys(activity).put(rawId2+ " " +addr, true);
				ckb.setChecked(true);
			}
			int count2 = ContactActivity.getSelectedSmsKeys(activity).size();
			
			ContactActivity.getConfirmButton(activity).setText(String.format(ContactActivity.getTitleFormat(activity), count2));
			
			if(count2>=ContactActivity.getContacts(activity).size()) {
				ContactActivity.getSelectAllButton(activity).setText(ContactActivity.getDeselectAllText(activity));
			}else {
				ContactActivity.getSelectAllButton(activity).setText(ContactActivity.getSelectAllText(activity));
			}
			break;
		case 3:
			if(position <= 0)break;
			// Modes 3 and 6 skip row 0 and shift by one; mode 7 below passes the position
			// unshifted.
			toggleRawContact(view, false,position -1);
			break;
		case 4:
			// The phone number comes from the extras of the intent that launched the activity;
			// without extras or without "phoneNumber" the screen just closes.
			Bundle bundle = ContactActivity.getLaunchIntent(activity).getExtras();
			if(bundle != null) {
				String address = bundle.getString("phoneNumber");
				if(address!= null) {
					if(position == 0) {//add new contact
						intent = new Intent("com.brinofen.phone.intent.BrinofenIntent.INSERT");
						intent.putExtra("phoneNumber", address);
						activity.startActivity(intent);
						activity.finish();
					}else {//add to existing contact
						intent = new Intent("com.brinofen.phone.intent.BrinofenIntent.ACTION_INSERT_TO_CONTACT");
						intent.putExtra("phoneNumber", address);
						// This branch reads the contacts list, not the all-contacts list used by
						// other modes, at position - 1.
						intent.putExtra("rawContactId", ((Contact) ContactActivity.getContacts(activity).get(position-1)).getRawContactId());
						activity.startActivity(intent);
						activity.finish();
					}
				}else {
					activity.finish();
				}
			}else {
				activity.finish();
			}
			break;
		case 5:
			// Mode 5 has no row offset and no position check, and always opens the view action.
			long rawId = ((Contact) ContactActivity.getContacts(activity).get(position)).getRawContactId();
			intent=new Intent("com.brinofen.phone.intent.BrinofenIntent.VIEW");
			intent.putExtra("rawContactId", rawId);
			activity.startActivity(intent);
			break;
		case 6:
			if(position <= 0)break;
			toggleRawContact(view, false,position -1);
			break;
		case 7:
			toggleRawContact(view, false,position);
			break;
		case 8:
			toggleSelection(view, false,position);
			break;
		default:
			break;
		}
	}
}
