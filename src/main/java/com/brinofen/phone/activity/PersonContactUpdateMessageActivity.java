/*
 * Shows the contacts whose source data has changed and offers a one-click update. onStart shows a
 * progress indicator and starts LoadContactsTask with this activity. The static updateContacts is
 * the entry point that binds a map of contact ids to Contact objects, or shows the empty view, and
 * it closes the progress in both cases. The load runs again when the ACCOUT_INIT_CONTACTS
 * broadcast registered in onCreate arrives. The update button records a statistics event and
 * starts ContactUpdateTask.
 */
package com.brinofen.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.brinofen.phone.R;

import unnamed.Contact;
import unnamed.ContactUpdateListAdapter;
import unnamed.ContactUpdateTask;
import unnamed.Document;
import unnamed.LoadContactsTask;
import unnamed.StatisticsHelper;

/**
 * 联系人原数据变更后的信息展示
 */
public class PersonContactUpdateMessageActivity extends BaseActivity
				implements
					OnClickListener {
	private ListView listView;
	private TextView emptyView;
	private Button updateButton;
	private LinearLayout contentLayout;
	/**
	 * Public, and cleared and set to null in onDestroy.
	 */
	public Map contactMap;
	private ContactUpdateListAdapter adapter;

	/**
	 * Passed to releaseDocumentList in onDestroy when it is set.
	 */
	public List documentList;

	public static TextView getEmptyView(PersonContactUpdateMessageActivity activity) {
		return activity.emptyView;
	}

	private void initViews() {
		listView = (ListView) findViewById(R.id.contacts_list);
		emptyView = (TextView) findViewById(R.id.empty_view);
		contentLayout = (LinearLayout) findViewById(R.id.contacts_content);
		updateButton = (Button) findViewById(R.id.one_click_update);
		updateButton.setOnClickListener(this);
	}

	public static void updateContacts(PersonContactUpdateMessageActivity activity, Map contactMap) {
		activity.bindContacts(contactMap);
	}

	/**
	 * Each non-null value is cast to Contact and given its key, which must be a Long or the cast
	 * throws, as its contact id. Null values are skipped. For {5: c1, 7: null}, the list holds
	 * only c1 with id 5. The list follows the map's iteration order, and every path closes the
	 * progress. The first bind creates the adapter even with a null list. A later bind with no
	 * usable contacts passes null to the adapter and does not show the empty view.
	 */
	private void bindContacts(Map contactMap) {
		if (contactMap == null || contactMap.isEmpty()) {
			emptyView.setVisibility(View.VISIBLE);
			contentLayout.setVisibility(View.GONE);
			closeConnectionProgress();
		} else {
			contentLayout.setVisibility(View.VISIBLE);
			ArrayList contacts = null;
			for (Iterator it = contactMap.entrySet().iterator(); it.hasNext();) {
				Map.Entry contactEntry = (Map.Entry) it.next();
				if (contactEntry.getValue() != null) {
					Contact contact = (Contact) contactEntry.getValue();
					contact.setContactId(((Long) contactEntry.getKey()).longValue());
					if (contacts == null) {
						contacts = new ArrayList();
					}
					contacts.add(contact);
				}
			}
			if (adapter == null) {
				adapter = new ContactUpdateListAdapter(this, contacts);
				listView.setAdapter(adapter);
			} else {
				if (contacts == null || contacts.isEmpty()) {
					adapter.setContacts(null);
					closeConnectionProgress();
					return;
				} else {
					adapter.setContacts(contacts);
				}
			}
			closeConnectionProgress();
		}
	}

	public static LinearLayout getContentLayout(PersonContactUpdateMessageActivity activity) {
		return activity.contentLayout;
	}

	private void loadContacts() {
		new LoadContactsTask(this).execute();
	}

	public static ListView getListView(PersonContactUpdateMessageActivity activity) {
		return activity.listView;
	}

	@Override
	protected void handleReceiver(Context context, Intent intent) {
		super.handleReceiver(context, intent);
		// Only the contacts-init broadcast triggers a reload. Other broadcasts get only the base
		// handling.
		if (intent.getAction().equals("com.brinofen.phone.intent.BrinofenIntent.ACCOUT_INIT_CONTACTS")) {
			loadContacts();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.one_click_update:
				StatisticsHelper.recordEvent(this, "Changeall");
				new ContactUpdateTask(this).execute();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_update_message);
		initViews();
		handleTitleDisplay(null, R.drawable.maintitle, getString(R.string.person_contacts_recover),
						null, -1);
		registerReceiver(new String[]{"com.brinofen.phone.intent.BrinofenIntent.ACCOUT_INIT_CONTACTS"});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (contactMap != null) {
			contactMap.clear();
			contactMap = null;
		}
		if (documentList != null) {
			releaseDocumentList(documentList);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The progress appears on every start, so returning to the screen reloads the list.
		// bindContacts closes the progress.
		showConnectionProgress(2,
						getString(R.string.this_action_need_a_little_time));
		loadContacts();
	}

	@Override
	protected void onUpdateUI(Document doc) {
	}

}
