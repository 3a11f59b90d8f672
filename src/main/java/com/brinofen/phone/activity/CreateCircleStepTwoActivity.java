/*
 * Second step of creating or editing a circle: collects members from a contact picker (request
 * 1001) and a new-member screen (request 1000) into one sorted list, tracking each member as
 * chosen by the content of its first entry. A non-empty "cricleId" extra selects edit mode 2 with
 * the circle loaded from AccountDataDao; otherwise mode 1 takes circleInfo from PhoneApplication
 * extras. On confirm the chosen members are filtered out of the two source lists; mode 1 hands
 * them to step three through PhoneApplication extras, mode 2 uploads them directly. Lists travel
 * to and from other screens through PhoneApplication extras rather than intents.
 */
package com.brinofen.phone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinofen.phone.PhoneApplication;
import com.brinofen.phone.R;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import unnamed.AccountDataDao;
import unnamed.ContactComparator;
import unnamed.Contact;
import unnamed.ContactInfo;
import unnamed.DataRecord;
import unnamed.Document;
import unnamed.Logger;
import unnamed.MemberListAdapter;
import unnamed.ServerRequests;
import unnamed.StringUtils;

public class CreateCircleStepTwoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * 1 creates a circle, 2 edits the circle named by the "cricleId" extra.
	 */
	private int mode = 1;
	
	private ListView listView;
	
	private ContactInfo circleInfo;
	
	/**
	 * Every member shown in the list, as Contact objects; the adapter reads this same list.
	 */
	private List members = new ArrayList();
	
	private MemberListAdapter memberAdapter;
	
	/**
	 * Maps a member's first-entry content to true; unchecking removes the key, so the map holds
	 * only chosen members.
	 */
	private HashMap selectedKeys = new HashMap();
	
	private CheckBox checkBox;
	
	/**
	 * Contacts returned by the picker screen; on confirm they are filtered into the contact list
	 * sent onward.
	 */
	private List contactMembers;
	
	/**
	 * Records returned by the new-member screen; only these are sent as the created-member list.
	 */
	private List createdMembers;

	/**
	 * The header inflated from the step-one layout takes list position 0, which onItemClick allows
	 * for. The adapter shares members and selectedKeys, so notifyDataSetChanged shows changes to
	 * both.
	 */
	private void setupViews() {
		listView = (ListView) findViewById(R.id.create_circle_member_list_view);
		View headerView = LayoutInflater.from(this).inflate(R.layout.createcirclestepone_activity_layout, null);
		listView.addHeaderView(headerView);

		memberAdapter = new MemberListAdapter(this, members, selectedKeys);
		listView.setAdapter(memberAdapter);
		listView.setOnItemClickListener(this);

		((RelativeLayout) findViewById(R.id.create_add_contact_view)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.create_add_member_view)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.delete_original_view)).setOnClickListener(this);
		checkBox = (CheckBox) findViewById(2131624243);
		
		// Create mode labels the confirm button for the next step; edit mode labels it as modify
		// and hides create_by_phone.
		if (mode == 1) {
			handleTitleDisplay(null, R.drawable.back_btn, getString(R.string.prc_create_group_step_two_title),
					getString(R.string.prc_create_group_step_two_ok), R.drawable.btn_selector);
		} else {
			handleTitleDisplay(null, R.drawable.back_btn, getString(R.string.prc_create_group_step_two_title),
					getString(R.string.menu_modify), R.drawable.btn_selector);
			
			((TextView) (findViewById(R.id.create_by_phone))).setVisibility(View.GONE);
		}
	}
	
	public void onError(String errDesp, Exception error) {
		super.onError(errDesp, error);
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.createcirclestepstwo_activity_layout);

		Intent intent = getIntent();
		
		String groupId = null;
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				groupId = bundle.getString("cricleId");
				if (!StringUtils.isEmpty(groupId)) {
					mode = 2;
				}
			}
		}
		if (mode == 1) {
			circleInfo = (ContactInfo) PhoneApplication.getInstance().getExtra("circleInfo");
			PhoneApplication.getInstance().removeExtra("circleInfo");
		} else if (mode == 2) {
			try {
				circleInfo = AccountDataDao.getInstance().getContactInfo(groupId);
			} catch (SQLException e) {
				Logger.error(e.toString());
			}
		} else {
			finish();
		}

		// Without a circle there is nothing to edit or create, so the screen closes.
		if (circleInfo == null) {
			finish();
		} else {
			setupViews();
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		String eventRecord;
		List selected = null;
		// Result 1 equals RESULT_FIRST_USER, which step three sets on success; it is passed up and
		// this step finishes so the whole flow closes.
		if (resultCode == 1) {
			setResult(1);
			finish();
		} else {
			if (requestCode == 1001) {
				// The picker returns its choice through the same application extra this screen
				// filled before launching it, not through the intent.
				selected = (List) PhoneApplication.getInstance().getExtra("circle_simple_contact_lsit");
				PhoneApplication.getInstance().removeExtra("circle_simple_contact_lsit");
				if (selected == null) {
					return;
				}
				
				members.addAll(selected);
				if (contactMembers == null) {
					contactMembers = new ArrayList();
				}

				for (Iterator iter = selected.iterator(); iter.hasNext();) {
					Contact record = (Contact) iter.next();
					// Every picked contact starts out checked.
					selectedKeys.put(record.getEntries().get(0).getContent(), true);
				}
				contactMembers.addAll(selected);
				if (memberAdapter != null) {
					memberAdapter.notifyDataSetChanged();
				}
			} else if (requestCode == 1000) {
				if (data == null) {
					return;
				}
				// The new-member screen returns both a record to upload and a Contact to display.
				DataRecord member = (DataRecord) data.getSerializableExtra("com.brinofen.phone.intent.BrinofenIntent.ACTION_CREATE_CIRCLE_MEMBER");
				Contact contact2 = (Contact) data.getSerializableExtra("simple_contact");
				if (createdMembers == null) {
					createdMembers = new ArrayList();
				}
				members.add(contact2);
				createdMembers.add(member);
				selectedKeys.put(member.getEntries().get(0).getContent(), true);
				if (memberAdapter != null) {
					memberAdapter.notifyDataSetChanged();
				}
				eventRecord = member.getEntries().get(0).getContent();
				
				selectedKeys.put(eventRecord, true);

			}
			
			if (members != null && members.size() > 0) {
				// Sorting after each addition moves members around, which is harmless because
				// selection is keyed by entry content rather than position.
				Collections.sort(members, new ContactComparator());
			}
			
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Flips the check for members[pos]; scrollBar true always unchecks. Members whose first entry
	 * has null content are never toggled.
	 */
	private void toggleMemberCheck(View view, boolean scrollBar, int pos) {
		CheckBox checkBox = (CheckBox) view.findViewById(R.id.check);
		Contact contact = (Contact) members.get(pos);
		String key = contact.getEntries().get(0).getContent();
		if (key != null) {
			if ((selectedKeys.get(key) != null && ((Boolean) selectedKeys.get(key)).booleanValue()) || scrollBar) {
				checkBox.setChecked(false);
				selectedKeys.remove(key);
			} else {
				this.selectedKeys.put(key, true);
				checkBox.setChecked(true);
			}
		}
	}
	
	/**
	 * Works only because unchecking removes the key instead of storing false.
	 */
	private boolean hasSelection() {
		return selectedKeys.size() > 0;
	}
	
	protected void onDestroy() {
		super.onDestroy();
		
		if (members != null) {
			members.clear();
			members = null;
		}
		
		if (selectedKeys != null) {
			selectedKeys.clear();
 			selectedKeys = null;
		}
		
		if (memberAdapter != null) {
			memberAdapter.release();
			memberAdapter = null;
		}
		
		if (contactMembers != null) {
			contactMembers.clear();
			contactMembers = null;
		}
		
		if (createdMembers != null) {
			createdMembers.clear();
			createdMembers = null;
		}
	}
	
	protected void handleTitleAction(int actionTag) {
		ArrayList createdMemberList;
		List contactList;
		Intent intent;
		// Action 2 confirms and needs at least one chosen member; action 1 goes back.
		if (2 == actionTag) {
			if (!hasSelection()) {
				showToast(getString(R.string.create_group_step_two_need_select_tips));
			} else {
				createdMemberList = new ArrayList();
				contactList = new ArrayList();
				if (this.selectedKeys.size() > 0) {
					if (createdMembers != null && createdMembers.size() > 0) {
						DataRecord member;
						for (Iterator iter = createdMembers.iterator(); iter.hasNext();) {
							member = (DataRecord) iter.next();
							Object obj = selectedKeys.get(member.getEntries().get(0).getContent());
							if (obj != null && ((Boolean) obj).booleanValue()) {
								createdMemberList.add(member);
							}
						}
					}
					
					if (contactMembers != null && contactMembers.size() > 0) {
						Contact contact;
						for (Iterator iter = contactMembers.iterator(); iter.hasNext();) {
							contact = (Contact) iter.next();
							Object arg = selectedKeys.get(contact.getEntries().get(0).getContent());
							if (arg != null && ((Boolean) arg).booleanValue()) {
								contactList.add(contact);
							}
						}
					}
				}
				
				if (mode == 1) {
					// "mode" true starts step three in create mode; the lists go through
					// application extras under the keys that step three reads and removes.
					intent = new Intent("com.brinofen.phone.intent.BrinofenIntent.ACTION_CIRCLE_STEP_THREE");
					intent.putExtra("circleInfo", circleInfo);
					intent.putExtra("mode", true);
					intent.putExtra("checked", checkBox.isChecked());
					PhoneApplication.getInstance().putExtra("circle_member_list", createdMemberList);
					PhoneApplication.getInstance().putExtra("circle_simple_contact_lsit", contactList);
					startActivityForResult(intent, 2);
				} else {
					// Edit mode uploads directly, passing "1" when the box is checked and null
					// otherwise.
					ServerRequests.getInstance().uploadCircleContacts(this, circleInfo.getGroupId(), contactList, createdMemberList, checkBox.isChecked() ? "1" : null);
				}
			}
		} else if (1 == actionTag) {
			finish();
		}
	}
	
	protected void onUpdateUI(Document document) {
		// "700008" from the server closes this screen.
		if (document.getName().equals("700008")) {
			finish();
		}
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.create_add_contact_view:
			Intent intent = new Intent("com.brinofen.phone.intent.BrinofenIntent.ACTION_FIRST_CREATE_CIRCLE_MEMBER");
			if (mode == 2) {
				intent.putExtra("cricleId", circleInfo.getGroupId());
			}
			// The current member list is handed to the picker under the same key that carries its
			// choice back for request 1001.
			PhoneApplication.getInstance().putExtra("circle_simple_contact_lsit", members);
			startActivityForResult(intent, 1000);
			break;
		case R.id.create_add_member_view:
			intent = new Intent("com.brinofen.phone.intent.BrinofenIntent.ACTION_SELECT_CIRCLE_MEMEBER");

			if (mode == 2) {
				intent.putExtra("cricleId", circleInfo.getGroupId());
			}
			
			PhoneApplication.getInstance().putExtra("circle_simple_contact_lsit", members);
			startActivityForResult(intent, 1001);
			break;
			
		case R.id.delete_original_view:
			// Tapping the row toggles the box, whose state is sent on confirm.
			checkBox.setChecked(!checkBox.isChecked());
			break;
		}
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Taps on the header are ignored; with one header, list position 3 maps to members[2].
		if (position < listView.getHeaderViewsCount()) {
			return;
		}
		toggleMemberCheck(view, false, position - 1);
	}
}
