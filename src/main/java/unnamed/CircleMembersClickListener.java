/*
 * On click, asks the adapter to open a circle view, passing the members-view intent action and the
 * code 2502.
 */
package unnamed;

import android.view.View;

final class CircleMembersClickListener implements View.OnClickListener {
    final CircleSpeakAdapter owner;

    CircleMembersClickListener(CircleSpeakAdapter adapter) {
        this.owner = adapter;
    }
    public void onClick(View v) {
        this.owner.openCircle("com.brinofen.phone.intent.BrinofenIntent.ACTION_CRICLE_MEMBERS_VIEW",
                2502);
    }
}
