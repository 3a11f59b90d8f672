package unnamed;

import android.view.View;

import com.brinofen.phone.activity.ContactActivity;

/**
 * Empties the text of the view returned by getGroupSearchInput for the activity.
 */
public final class ClearInputListener implements View.OnClickListener {
	final ContactActivity activity;

	public ClearInputListener(ContactActivity contactActivity) {
		super();
		this.activity = contactActivity;
	}

	@Override
	public void onClick(View v) {
		ContactActivity.getGroupSearchInput(activity).setText("");
	}
}
