/*
 * Looks up duplicate contacts away from the UI thread for the personal settings screen.
 * onPreExecute shows a progress indicator, doInBackground asks the contact DAO for the duplicates,
 * and onPostExecute closes the progress before acting on the result. A non-empty list is stored in
 * the application extras and the merge-contacts action is started; an empty or missing list shows
 * a "none found" toast.
 */
package unnamed;

import com.brinofen.phone.R;

import android.os.AsyncTask;

import com.brinofen.phone.PhoneApplication;
import com.brinofen.phone.activity.PersonalSettingActivity;

import java.util.LinkedList;

public class DuplicateContactsTask extends AsyncTask {

	final PersonalSettingActivity activity;

	public DuplicateContactsTask(PersonalSettingActivity personalsettingactivity) {
		activity = personalsettingactivity;
	}

	protected LinkedList fetchDuplicateContacts(Void... params) {
		LinkedList linkedlist = null;
		try {
			ContactDao contactdao = ContactDao.getInstance();
			linkedlist = contactdao.getDuplicateContacts();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return linkedlist;
	}

	protected void showResult(LinkedList linkedlist) {
		activity.closeConnectionProgress();
		if (linkedlist != null) {
			if (linkedlist.size() > 0) {
				// The list travels through the application-wide extras under "DuplicatesContact",
				// not through the action call, and it is stored before the action starts.
				PhoneApplication.getInstance().putExtra("DuplicatesContact",
						linkedlist);
				activity
						.startAction("com.brinofen.phone.intent.BrinofenIntent.ACTION_MERGE_CONTACTS");
			} else {
				activity.showToast(R.string.refresh_duplicates_none);
			}
		} else {
			activity.showToast(R.string.refresh_duplicates_none);
		}
	}

	@Override
	protected Object doInBackground(Object params[]) {
		return fetchDuplicateContacts();
	}

	@Override
	protected void onPostExecute(Object obj) {
		showResult((LinkedList)obj);
	}

	@Override
	protected void onPreExecute() {
		activity
				.showConnectionProgress(
						2,
						activity.getString(R.string.refresh_duplicates_check));
	}
}
