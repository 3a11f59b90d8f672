package unnamed;

import android.os.AsyncTask;

import com.brinofen.phone.activity.ContactsUpdateActivity;

import java.util.ArrayList;

/**
 * Loads the friend's card for the contact on the update screen and lists what differs from the
 * local contact. The friend is the newest pending member row whose old number is one of the
 * contact's numbers; its card is the stored account of that number.
 */
public class ContactUpdatesLoadTask extends AsyncTask<Void, Void, ArrayList> {

	final ContactsUpdateActivity activity;

	public ContactUpdatesLoadTask(ContactsUpdateActivity activity) {
		this.activity = activity;
	}

	@Override
	protected ArrayList doInBackground(Void... params) {
		Contact2 local = ContactsUpdateActivity.getContact(activity);
		if (local == null || local.getPhones() == null) {
			return null;
		}
		try {
			ContactMember member = AccountDataDao.getInstance().findContactMember(local.getPhones());
			if (member == null || member.getOldPhone() == null) {
				return null;
			}
			CallItem remote = friendCard(member);
			if (remote == null) {
				return null;
			}
			ContactsUpdateActivity.setPendingAccount(activity, remote);
			ContactsUpdateActivity.setTargetAccount(activity, remote);
			return activity.buildUpdates(local, remote);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** The friend's card as the update fetch (600015) kept it with the pending member, its number as the account. */
	static CallItem friendCard(ContactMember member) {
		CallItem card = new CallItem();
		card.setLabel(member.getOldPhone());
		card.setDisplayName(member.getDisplayName());
		card.setWebsite(member.getWebsite());
		card.setPhones(member.getPhones());
		card.setEmails(member.getEmails());
		card.setIms(member.getIms());
		card.setAddresses(member.getAddresses());
		card.setOrganizations(member.getOrganizations());
		card.setEvents(member.getEvents());
		card.setNotes(member.getNotes());
		return card;
	}

	@Override
	protected void onPostExecute(ArrayList updates) {
		ContactsUpdateActivity.callShowUpdates(activity, updates == null ? new ArrayList() : updates);
	}
}
