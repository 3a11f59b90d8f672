package unnamed;

import android.os.AsyncTask;

import com.brinofen.phone.activity.CircleMemberEditActivity;

/**
 * Saves the member being edited: the form is read on the UI thread, the record is sent in the
 * background, and a member for a circle not yet created is handed back to the caller.
 */
public class SaveMemberTask extends AsyncTask {

	final CircleMemberEditActivity activity;
	private DataRecord record;

	public SaveMemberTask(CircleMemberEditActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		record = activity.collectMember();
	}

	@Override
	protected Object doInBackground(Object... params) {
		return Boolean.valueOf(activity.submitMember(record));
	}

	@Override
	protected void onPostExecute(Object sent) {
		// A sent member is finished by the activity when the 700009 answer arrives.
		if (!((Boolean) sent).booleanValue()) {
			activity.returnMember(record);
		}
	}
}
