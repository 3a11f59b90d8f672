package unnamed;

import android.os.AsyncTask;
import android.view.View;

import com.brinofen.phone.R;
import com.brinofen.phone.activity.CircleMemberDetailActivity;

import java.util.List;

/**
 * Result 0 means the member was saved; -1 means the insert failed or a BaseException was caught.
 */
public class SaveCircleMemberTask extends AsyncTask<Void, Void, Integer> {
	final CircleMemberDetailActivity activity;
	
	public SaveCircleMemberTask(CircleMemberDetailActivity circleMemberDetailActivity) {
		super();
		this.activity = circleMemberDetailActivity;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		int result;
		try {
			// A failed insert and BaseException are mapped to -1; other exceptions are not caught here.
			if (ContactDao.getInstance().insertContact(CircleMemberDetailActivity.getMember(activity)) == -1) {
				return -1;
			}
			//做拼音设置
			Contact c = new Contact();
			// A separate Contact carries the member's name and numbers so pinyin can be filled and
			// the result added to the shared result list.
			c.setNumbers((List) CircleMemberDetailActivity.getMember(activity).getMessageEntries());
			c.setName(CircleMemberDetailActivity.getMember(activity).getName());
			ContactDao.getInstance().fillPinyin(c);
			ContactDao.getInstance().clearPinyinCache();
			TaskManager2.getInstance().getResult().add(c);
			result = 0;
		} catch (BaseException e) {
			e.printStackTrace();
			result = -1;
		}
		return result;
	}

	@Override
	protected void onPreExecute() {
		activity.showConnectionProgress(
				2,
				activity.getString(R.string.contact_is_adding));
	}

	@Override
	protected void onPostExecute(Integer result) {
		// Skips all UI work once the activity is destroyed, since its views and progress dialog
		// may be gone.
		if (!CircleMemberDetailActivity.wasDestroyed(activity)) {
			activity.closeConnectionProgress();
			// On success the save button is hidden; on failure it is shown again so saving can be
			// retried.
			if (result == 0) {
				activity.findViewById(R.id.save_contact_button)
			       .setVisibility(View.GONE);
                activity.findViewById(R.id.save_contact_button)
			       .setVisibility(View.GONE);
				activity.showToast(R.string.saved_success);
			} else if (-1 == result) {
				activity.findViewById(R.id.save_contact_button)
			       .setVisibility(View.VISIBLE);
				activity.showToast(R.string.saved_failure);
			}
		}
	}
}
