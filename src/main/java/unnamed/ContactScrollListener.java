package unnamed;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import com.brinofen.phone.activity.ContactActivity;

/**
 * One instance per list; useFirstList picks which list's state, lock and section labels are read
 * and which scrolling flag is set.
 */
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
			// The overlay shows the section label of the item three rows below the first visible
			// one. The bound check keeps that index below totalItemCount: first=10 needs total of
			// at least 14. Nothing is shown while the list is busy or locked, has no sections, or
			// the label is null or blank.
			if (!ContactActivity.getFirstListState(activity).busy
					&& ContactActivity.hasFirstSections(activity)
					&& !ContactActivity.isFirstListLocked(activity)
					&& firstVisibleItem + 3 < totalItemCount
					&& ContactActivity.getFirstSectionLabels(activity) != null
					&& ContactActivity.getFirstSectionLabels(activity)[firstVisibleItem + 3] != null
					&& ContactActivity.getFirstSectionLabels(activity)[firstVisibleItem + 3]
							.trim().length() > 0) {
				ContactActivity.getIndexOverlay(activity).setText(
						ContactActivity.getFirstSectionLabels(activity)[firstVisibleItem + 3]);
				// Removing the pending runnable before reposting restarts the 1000 ms delay, so it
				// runs once, one second after the last qualifying scroll event.
				ContactActivity.getHandler(activity).removeCallbacks(
						ContactActivity.getOverlayRunnable(activity));
				ContactActivity.getIndexOverlay(activity).setVisibility(View.VISIBLE);
				ContactActivity.getHandler(activity).postDelayed(
						ContactActivity.getOverlayRunnable(activity), 1000);
			}
		} else {
			// Same rules as the first list, applied to the second list's state and labels.
			if (!ContactActivity.getSecondListState(activity).busy
					&& ContactActivity.hasSecondSections(activity)
					&& !ContactActivity.isSecondListLocked(activity)
					&& firstVisibleItem + 3 < totalItemCount
					&& ContactActivity.getSecondSectionLabels(activity) != null
					&& ContactActivity.getSecondSectionLabels(activity)[firstVisibleItem + 3] != null
					&& ContactActivity.getSecondSectionLabels(activity)[firstVisibleItem + 3].trim()
							.length() > 0) {
				ContactActivity.getIndexOverlay(activity).setText(
						ContactActivity.getSecondSectionLabels(activity)[firstVisibleItem + 3]);
				ContactActivity.getHandler(activity).removeCallbacks(
						ContactActivity.getOverlayRunnable(activity));
				ContactActivity.getIndexOverlay(activity).setVisibility(View.VISIBLE);
				ContactActivity.getHandler(activity).postDelayed(
						ContactActivity.getOverlayRunnable(activity), 1000);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (useFirstList) {
			// Fling and touch scroll both count as scrolling; idle or any other state clears the
			// flag.
			if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
				ContactActivity.setFirstListScrolling(activity, true);
			} else if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
				ContactActivity.setFirstListScrolling(activity, true);
			} else {
				ContactActivity.setFirstListScrolling(activity, false);
			}
		} else {
			if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
				ContactActivity.setSecondListScrolling(activity, true);
			} else if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
				ContactActivity.setSecondListScrolling(activity, true);
			} else {
				ContactActivity.setSecondListScrolling(activity, false);
			}
		}
	}
}
