/*
 * On click, asks the adapter to open a circle view, passing the detail-view intent action and the
 * code 2501.
 */
package unnamed;

import android.view.View;

final class CircleDetailClickListener implements View.OnClickListener {
    final CircleSpeakAdapter owner;

    CircleDetailClickListener(CircleSpeakAdapter adapter) {
        this.owner = adapter;
    }

    public void onClick(View v) {
        this.owner.openCircle("com.brinofen.phone.intent.BrinofenIntent.ACTION_CRICLE_DETAIL_VIEW",
                2501);
    }
}
