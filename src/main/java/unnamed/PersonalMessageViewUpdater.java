package unnamed;

import android.view.View;

import com.brinofen.phone.R;
import com.brinofen.phone.activity.PersonalMessageActivity;

/**
 * After a failed request: the loading icon stops showing and the empty text appears.
 */
public final class PersonalMessageViewUpdater implements Runnable {
    final PersonalMessageActivity activity;

    public PersonalMessageViewUpdater(PersonalMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The views are null once the activity is destroyed.
        if (PersonalMessageActivity.getEmptyLayout(activity) == null) {
            return;
        }
        PersonalMessageActivity.getEmptyLayout(activity).setVisibility(View.VISIBLE);
        PersonalMessageActivity.getLoadingIcon(activity).setVisibility(View.GONE);
        PersonalMessageActivity.getEmptyText(activity).setVisibility(View.VISIBLE);
        PersonalMessageActivity.getEmptyText(activity).setText(R.string.personal_message_null);
    }
}
