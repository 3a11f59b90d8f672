/*
 * Hides the contact screen's floating tip view when run; only the activity is kept, and the helper
 * passed to the public constructor is not stored.
 */
package unnamed;

import android.view.View;

import com.brinofen.phone.activity.ContactActivity;

/**
 * 隐藏联系人界面的悬浮提示
 * 
 */
public class ContactHideRunnable implements Runnable {

	final ContactActivity activity;

	private ContactHideRunnable(ContactActivity activity) {
		this.activity = activity;
	}

	public ContactHideRunnable(ContactActivity activity, ContactActivityHelper helper) {
		this(activity);
	}

	@Override
	public void run() {
		// 隐藏悬浮提示
		View floatingTip = ContactActivity.getFloatingTip(activity);
		floatingTip.setVisibility(View.GONE);
	}
}
