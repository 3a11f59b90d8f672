package unnamed;

import android.view.View;

/**
 * Set on the container of a DialogBuilder item list: taps beside the items are taken here, so
 * they do not fall through to the views under the list.
 */
final class ParentClickListener implements View.OnClickListener {

    final DialogBuilder builder;
    final View parent;

    ParentClickListener(DialogBuilder builder, View parent) {
        this.builder = builder;
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
    }
}
