package unnamed;

import android.content.Intent;
import android.os.AsyncTask;

/**
 * Loads the device contacts into the in-memory list that the contact screens read
 * (TaskManager2.getResult()). When the list is in place, the listener that loads each contact's
 * account state and announces ACCOUT_INIT_CONTACTS is started.
 */
final class UpdateTask extends AsyncTask<Intent, Void, CircleList> {

	final TaskManager2 manager;

	UpdateTask(TaskManager2 manager) {
		this.manager = manager;
	}

	@Override
	protected CircleList doInBackground(Intent... params) {
		try {
			return ContactDao.getInstance().getAllContacts(false);
		} catch (BaseException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(CircleList contacts) {
		if (contacts == null) {
			return;
		}
		synchronized (manager) {
			manager.result = contacts;
		}
		manager.registerListener();
	}
}
