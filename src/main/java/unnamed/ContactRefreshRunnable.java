package unnamed;

import com.brinofen.phone.activity.ContactActivity;

/**
 * 功能:在ContactActivity中触发刷新
 */
public final class ContactRefreshRunnable implements Runnable {
	/**
	 * ContactActivity实例
	 */
	final ContactActivity activity;

	/**
	 * 
	 * @param contactActivity
	 *            ContactActivity
	 */
	public ContactRefreshRunnable(final ContactActivity contactActivity) {
		this.activity = contactActivity;
	}

	@Override
	public void run() {
		// Does nothing when getContactsRefreshList returns null; otherwise f() (end of the refresh) is called on what a
		// second call returns.
		if (ContactActivity.getContactsRefreshList(activity) != null) {
			ContactActivity.getContactsRefreshList(activity).f();
		}
	}
}
