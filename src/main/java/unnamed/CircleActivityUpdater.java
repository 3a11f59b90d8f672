/*
 * Runs the loading-to-content switch for a CircleActivity: it hides the loading layout if it is
 * still visible, then may reveal the list views.
 */
package unnamed;

import android.view.View;

import com.brinofen.phone.activity.CircleActivity;

public final class CircleActivityUpdater implements Runnable {

    final CircleActivity activity;

    public CircleActivityUpdater(CircleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        if (CircleActivity.getLoadingLayout(activity).getVisibility() == View.VISIBLE) {
            CircleActivity.hideLoading(activity);
        }

        // The list views are revealed only while getCircleAdapter returns null; once an adapter is
        // set, their visibility is left unchanged.
        if (CircleActivity.getCircleAdapter(activity) == null) {
            CircleActivity.getEmptyImage(activity).setVisibility(View.GONE);
            CircleActivity.getListView(activity).setVisibility(View.VISIBLE);

            CircleActivity.getPullRefreshList(activity).setVisibility(View.VISIBLE);
        }

    }
}
