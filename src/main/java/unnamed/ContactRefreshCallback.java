package unnamed;

import com.brinofen.phone.activity.ContactActivity;

/**
 * Redraws the contacts tab's list when a contact photo has been loaded.
 */
final class ContactRefreshCallback implements ChangeListener {
    final ContactAdapter adapter;
    final ContactActivity activity;

    ContactRefreshCallback(ContactAdapter adapter, ContactActivity activity) {
        this.adapter = adapter;
        this.activity = activity;
    }

    public void onChanged() {
        if (ContactActivity.getContactAdapter(activity) != null) {
            ContactActivity.getContactAdapter(activity).notifyDataSetChanged();
        }
    }
}
