/*
 * Gives lazy, cached access to the TextViews of a contact row. Each getter calls findViewById on
 * the row view only on its first use and keeps the result in a field, so later calls skip the
 * lookup. The fields stay null until their getter runs.
 */
package unnamed;

import com.brinofen.phone.R;

import android.view.View;
import android.widget.TextView;

public class ContactViewHolder extends ViewHolder {

    private TextView nameView;
    private TextView numberView;
    private TextView avatarView;
    private TextView stateView;
    private TextView badgeView;

    public ContactViewHolder(View itemView) {
        super(itemView);
    }

    public TextView getNameView() {
        if (nameView == null) {
            nameView = (TextView) getView().findViewById(R.id.contact_name_tv);
        }
        return nameView;
    }

    public TextView getNumberView() {
        if (numberView == null) {
            numberView = (TextView) getView().findViewById(R.id.contact_number_tv);
        }
        return numberView;
    }

    public TextView getAvatarView() {
        if (avatarView == null) {
            avatarView = (TextView) getView().findViewById(R.id.contact_default_head_tv);
        }
        return avatarView;
    }

    public TextView getStateView() {
        if (stateView == null) {
            stateView = (TextView) getView().findViewById(R.id.contact_state_iv);
        }
        return stateView;
    }

    public TextView getBadgeView() {
        if (badgeView == null) {
            badgeView = (TextView) getView().findViewById(R.id.contact_count_tv);
        }
        return badgeView;
    }
}
