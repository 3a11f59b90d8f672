/*
 * Filters the contact or group list of the contact screen as the user types into its search box.
 * Each change is trimmed. A non-empty query locks selection, passes the query and the tab's full
 * list to the search request, and hides the index and select-all controls. An empty query restores
 * the full list and those controls. The tab is fixed at construction, so one watcher serves one
 * tab, and every change is recorded as a user action.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.brinofen.phone.activity.ContactActivity;

import java.util.ArrayList;

public class ContactSearchWatcher implements TextWatcher{
	/**
	 * The constructor overwrites this; true selects the contacts branch of onTextChanged and false
	 * the groups branch.
	 */
	private boolean contactsTab = true;
	
	final ContactActivity activity;
	public ContactSearchWatcher(ContactActivity activity,boolean isContactsTab){
		this.activity = activity;
		this.contactsTab = isContactsTab;
	}
	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Because of the trim, input of only spaces counts as empty and restores the full list
		// instead of searching.
		String searchNumber = s.toString().trim();
		
		if(contactsTab){
			  if (searchNumber.length() > 0) {
				  	// Selection stays locked while a query is active and is unlocked only in the
				  	// empty-query branch.
				  	ContactActivity.setContactsSelectionLocked(activity,true);
				  	ServerRequests.getInstance().searchContactsWithSchedule(activity,searchNumber,  ContactActivity.getContacts(activity), new ArrayList());
		            ContactActivity.getSearchIcon(activity).setVisibility(View.VISIBLE);
		            if (ContactActivity.getSelectAllButton(activity) != null) {
		            	ContactActivity.getSelectAllButton(activity).setVisibility(View.GONE);
		            }
		            ContactActivity.getContactLetterList(activity).setVisibility(View.GONE);
			 } else {
				 	ContactActivity.setContactsSelectionLocked(activity,false);
				 	
				 	// The displayed list is reset to the full contact list and the extras are
				 	// dropped before the adapter refresh below, so the refresh shows unfiltered
				 	// data.
				 	ContactActivity.setAllContacts(activity,ContactActivity.getContacts(activity));
				 	 if (ContactActivity.getContactExtras(activity) != null) {
				    	ContactActivity.getContactExtras(activity).clear();
				    	ContactActivity.setContactExtras(activity,(ArrayList) null);
				    }
				 	
			        if (ContactActivity.getSelectAllButton(activity)!= null) {
			        	ContactActivity.getSelectAllButton(activity).setVisibility(View.VISIBLE);
			        }
			        ContactActivity.getContactAdapter(activity).notifyDataSetChanged();
		            ContactActivity.getSearchIcon(activity).setVisibility(View.INVISIBLE);
		            // The letter index comes back only for lists larger than ten: with 10 contacts
		            // it stays hidden, and with 11 it is shown again.
		            if (ContactActivity.getAllContacts(activity) != null && ContactActivity.getAllContacts(activity).size() > 10) {
		            	ContactActivity.getContactLetterList(activity).setVisibility(View.VISIBLE);
		            }
			    }
		}else{
			  if (searchNumber.length() > 0) {
				  	// This mirrors the contact branch, but it has no select-all button and uses
				  	// the header search icon.
				  	ContactActivity.setGroupsSelectionLocked(activity,true);	  	
				  	ServerRequests.getInstance().searchContactsByGroup(activity,searchNumber, ContactActivity.getGroups(activity), new ArrayList());
		            ContactActivity.getHeaderSearchIcon(activity).setVisibility(View.VISIBLE);
		            ContactActivity.getGroupLetterList(activity).setVisibility(View.GONE);
			 } else {
				 	ContactActivity.setGroupsSelectionLocked(activity,false);
				 	ContactActivity.setAllGroups(activity,ContactActivity.getGroups(activity));
					
				    if (ContactActivity.getGroupExtras(activity) != null) {
				    	ContactActivity.getGroupExtras(activity).clear();
				    	ContactActivity.setGroupExtras(activity,(ArrayList) null);
				    }
				    ContactActivity.getGroupAdapter(activity).notifyDataSetChanged();
				    ContactActivity.getHeaderSearchIcon(activity).setVisibility(View.INVISIBLE);
		            if (ContactActivity.getAllGroups(activity) != null && ContactActivity.getAllGroups(activity).size() > 10) {
		            	ContactActivity.getGroupLetterList(activity).setVisibility(View.VISIBLE);
		            }
			    }
		}
		// This runs on every text change, in both tabs, whether the query is empty or not.
		activity.makeUserActionRecord(8);
	}

}
