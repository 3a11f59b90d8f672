package unnamed;

import android.view.View;

import com.brinofen.phone.activity.ContactActivity;

/**
 * Empties the text of the view returned by getSearchInput for the activity.
 */
public final class ClearSearchListener implements View.OnClickListener {
	final ContactActivity activity;

	public ClearSearchListener(ContactActivity contactActivity) {
		super();
		this.activity = contactActivity;
	}

	@Override
	public void onClick(View v) {
		ContactActivity.getSearchInput(activity).setText("");
	}
}
