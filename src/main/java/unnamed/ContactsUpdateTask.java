package unnamed;

import android.os.AsyncTask;

import com.brinofen.phone.R;
import com.brinofen.phone.activity.ContactsUpdateActivity;

/**
 * Accepts a friend's profile changes: the contact is read again from the store, takes the
 * friend's card values (name, homepage and every data list) and is saved; the member row is then
 * reset. The contacts reload broadcast follows on success.
 */
public class ContactsUpdateTask extends AsyncTask<Void, Void, Boolean> {

	final ContactsUpdateActivity activity;

	public ContactsUpdateTask(ContactsUpdateActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		activity.showConnectionProgress(0, activity.getString(R.string.waiting));
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		CallItem target = ContactsUpdateActivity.getTargetAccount(activity);
		if (target == null || target.getLabel() == null) {
			return false;
		}
		try {
			long rawContactId = ContactsUpdateActivity.getRawContactId(activity);
			Contact2 local = ContactDao.getInstance().getContact(rawContactId);
			// buildUpdates reduced the loaded lists, so both cards are read again here.
			ContactMember member = local == null ? null : AccountDataDao.getInstance().findContactMember(local.getPhones());
			CallItem remote = member == null ? null : ContactUpdatesLoadTask.friendCard(member);
			if (local == null || remote == null) {
				return false;
			}
			if (remote.getDisplayName() != null && remote.getDisplayName().length() > 0) {
				local.setDisplayName(remote.getDisplayName());
			}
			local.setWebsite(remote.getWebsite());
			local.setPhones(remote.getPhones());
			local.setEmails(remote.getEmails());
			local.setIms(remote.getIms());
			local.setAddresses(remote.getAddresses());
			local.setOrganizations(remote.getOrganizations());
			local.setEvents(remote.getEvents());
			local.setNotes(remote.getNotes());
			// saveContact finds the contact by its ccid: one is made and stored first, as ContactUpdateTask does.
			if (local.getCcid() == null) {
				local.setCcid(DateFormatter.getCcidPrefix() + rawContactId);
				ContactDao.getInstance().insertData(rawContactId, "com.brinofen.phone.contact.field/ccid", local.getCcid());
			}
			ContactDao.getInstance().saveContact(local);
			AccountDataDao.getInstance().resetMemberStatus(target.getLabel());
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	protected void onPostExecute(Boolean success) {
		if (success) {
			ContactsUpdateActivity.setHasUpdates(activity, true);
			activity.sendBroadcast("com.brinofen.phone.intent.BrinofenIntent.ACCOUT_INIT_CONTACTS");
			if (!ContactsUpdateActivity.isUpdateMode(activity)) {
				ContactsUpdateActivity.callShowResult(activity, true);
			}
		} else {
			ContactsUpdateActivity.callShowResult(activity, false);
		}
	}
}
