/*
 * Shows a floating section tip while the contact list or the group list scrolls, using the section
 * title three rows below the first visible row. One instance serves one list, chosen by
 * useFirstList: true reads the contact letters, titles and flags, and false reads the group ones.
 * onScrollStateChanged sets the matching changed flag while the list is touch-scrolled or flung
 * and clears it otherwise. onScroll updates the tip only while that flag is clear. Each update
 * cancels the activity's refresh task and posts it again one second later.
 */
package unnamed;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import com.brinofen.phone.activity.ContactActivity;

public class ContactScrollListener implements OnScrollListener {
	final ContactActivity activity;

	boolean useFirstList = true;

	public ContactScrollListener(ContactActivity activity, boolean useFirstList) {
		super();
		this.activity = activity;
		this.useFirstList = useFirstList;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (useFirstList) {
			// Every check must pass: the flag is clear, letters are loaded, selection is not
			// locked, and index firstVisibleItem + 3 is below totalItemCount and holds a non-blank
			// title. With firstVisibleItem 10 and 20 items, titles[13] is shown.
			if (!ContactActivity.isContactsChanged(activity)
					&& ContactActivity.getLetters(activity) != null
					&& !ContactActivity.isContactsSelectionLocked(activity)
					&& firstVisibleItem + 3 < totalItemCount
					&& ContactActivity.getSectionTitles(activity) != null
					&& ContactActivity.getSectionTitles(activity)[firstVisibleItem + 3] != null
					&& ContactActivity.getSectionTitles(activity)[firstVisibleItem + 3]
							.trim().length() > 0) {
				ContactActivity.getFloatingTip(activity).setText(
						ContactActivity.getSectionTitles(activity)[firstVisibleItem + 3]);
				// Removing the pending refresh task before posting it again leaves one pending
				// copy, so the one-second delay restarts on every qualifying scroll.
				ContactActivity.getUiHandler(activity).removeCallbacks(
						ContactActivity.getRefreshTask(activity));
				ContactActivity.getFloatingTip(activity).setVisibility(View.VISIBLE);
				ContactActivity.getUiHandler(activity).postDelayed(
						ContactActivity.getRefreshTask(activity), 1000);
			}
		} else {
			if (!ContactActivity.isGroupsChanged(activity)
					&& ContactActivity.getGroupLetters(activity) != null
					&& !ContactActivity.isGroupsSelectionLocked(activity)
					&& firstVisibleItem + 3 < totalItemCount
					&& ContactActivity.getGroupSectionTitles(activity) != null
					&& ContactActivity.getGroupSectionTitles(activity)[firstVisibleItem + 3] != null
					&& ContactActivity.getGroupSectionTitles(activity)[firstVisibleItem + 3].trim()
							.length() > 0) {
				ContactActivity.getFloatingTip(activity).setText(
						ContactActivity.getGroupSectionTitles(activity)[firstVisibleItem + 3]);
				ContactActivity.getUiHandler(activity).removeCallbacks(
						ContactActivity.getRefreshTask(activity));
				ContactActivity.getFloatingTip(activity).setVisibility(View.VISIBLE);
				ContactActivity.getUiHandler(activity).postDelayed(
						ContactActivity.getRefreshTask(activity), 1000);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fling and touch scroll both set the flag, and any other state, such as idle, clears it.
		if (useFirstList) {
			if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
				ContactActivity.setContactsChanged(activity, true);
			} else if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
				ContactActivity.setContactsChanged(activity, true);
			} else {
				ContactActivity.setContactsChanged(activity, false);
			}
		} else {
			if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
				ContactActivity.setGroupsChanged(activity, true);
			} else if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
				ContactActivity.setGroupsChanged(activity, true);
			} else {
				ContactActivity.setGroupsChanged(activity, false);
			}
		}
	}
}
