package unnamed;

import com.brinofen.phone.activity.ContactActivity;

/**
 * Chooses once, at construction, whether letter taps drive the primary or the secondary list and
 * index map.
 */
public class ContactLetterListener implements RefreshListener {
	final ContactActivity activity;
	private boolean useLetterIndex = true;

	public ContactLetterListener(ContactActivity contactactivity, boolean flag) {
		activity = contactactivity;
		useLetterIndex = flag;
	}

	// Scrolls the chosen list to the letter's section and briefly shows the section overlay.
	@Override
	public void onLetterSelected(String letter) {
		// A letter missing from the chosen map is ignored. No scroll happens and no overlay is
		// shown.
		if (useLetterIndex) {
			if (ContactActivity.getPrimaryIndexMap(activity).get(letter) != null) {
				int pos = ((Integer) ContactActivity.getPrimaryIndexMap(activity).get(
						letter)).intValue();
				ContactActivity.getPrimaryListView(activity).setSelection(pos);
				// Sections are indexed by list position, so the overlay appears only when the
				// target position carries a section label.
				if (ContactActivity.getPrimarySections(activity)[pos] != null) {
					ContactActivity.getOverlayTextView(activity).setText(
							ContactActivity.getPrimarySections(activity)[pos]);
					// Cancelling the pending hide before reposting restarts the one-second timer.
					// The overlay then stays up until a second after the last tap. Visibility 0 is
					// View.VISIBLE.
					ContactActivity.getOverlayHandler(activity).removeCallbacks(
							ContactActivity.getHideOverlayRunnable(activity));
					ContactActivity.getOverlayTextView(activity).setVisibility(0);
					ContactActivity.getOverlayHandler(activity).postDelayed(
							ContactActivity.getHideOverlayRunnable(activity), 1000L);
				}
			}
		} else if (ContactActivity.getSecondaryIndexMap(activity).get(letter) != null) {
			int pos = ((Integer) ContactActivity.getSecondaryIndexMap(activity).get(
					letter)).intValue();
			ContactActivity.getSecondaryListView(activity).setSelection(pos);
			if (ContactActivity.getSecondarySections(activity)[pos] != null) {
				ContactActivity.getOverlayTextView(activity).setText(
						ContactActivity.getSecondarySections(activity)[pos]);
				ContactActivity.getOverlayHandler(activity).removeCallbacks(
						ContactActivity.getHideOverlayRunnable(activity));
				ContactActivity.getOverlayTextView(activity).setVisibility(0);
				ContactActivity.getOverlayHandler(activity).postDelayed(
						ContactActivity.getHideOverlayRunnable(activity), 1000L);
			}
		}
	}
}
