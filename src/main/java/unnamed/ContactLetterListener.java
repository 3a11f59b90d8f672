/*
 * Jumps a contact list to a tapped index letter. The flag given at construction chooses between
 * the contact list and the group list, each with its own letter-to-position map and section-title
 * array. An unknown letter does nothing, and the overlay text is set only when a title exists at
 * that position.
 */
package unnamed;

import com.brinofen.phone.activity.ContactActivity;

public class ContactLetterListener implements IndexListener {
	final ContactActivity activity;
	/**
	 * True uses the contact list's map and titles; false uses the group list's.
	 */
	private boolean useLetterIndex = true;

	public ContactLetterListener(ContactActivity contactactivity, boolean flag) {
		activity = contactactivity;
		useLetterIndex = flag;
	}

	// Scrolls the chosen list to the letter's section and briefly shows the section overlay.
	@Override
	public void onSelected(String letter) {
		if (useLetterIndex) {
			if (ContactActivity.getLetterIndexMap(activity).get(letter) != null) {
				int pos = ((Integer) ContactActivity.getLetterIndexMap(activity).get(
						letter)).intValue();
				ContactActivity.getContactListView(activity).setSelection(pos);
				if (ContactActivity.getSectionTitles(activity)[pos] != null) {
					ContactActivity.getFloatingTip(activity).setText(
							ContactActivity.getSectionTitles(activity)[pos]);
					// Removing the pending task before reposting restarts the 1000 ms delay
					// instead of queuing a second run of the refresh task.
					ContactActivity.getUiHandler(activity).removeCallbacks(
							ContactActivity.getRefreshTask(activity));
					// 0 is View.VISIBLE.
					ContactActivity.getFloatingTip(activity).setVisibility(0);
					ContactActivity.getUiHandler(activity).postDelayed(
							ContactActivity.getRefreshTask(activity), 1000L);
				}
			}
		} else if (ContactActivity.getGroupLetterIndexMap(activity).get(letter) != null) {
			int pos = ((Integer) ContactActivity.getGroupLetterIndexMap(activity).get(
					letter)).intValue();
			ContactActivity.getGroupListView(activity).setSelection(pos);
			if (ContactActivity.getGroupSectionTitles(activity)[pos] != null) {
				ContactActivity.getFloatingTip(activity).setText(
						ContactActivity.getGroupSectionTitles(activity)[pos]);
				ContactActivity.getUiHandler(activity).removeCallbacks(
						ContactActivity.getRefreshTask(activity));
				ContactActivity.getFloatingTip(activity).setVisibility(0);
				ContactActivity.getUiHandler(activity).postDelayed(
						ContactActivity.getRefreshTask(activity), 1000L);
			}
		}
	}
}
