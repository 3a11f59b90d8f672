/*
 * Change listener that refreshes the group adapter ContactActivity holds for the list adapter's
 * activity. The refresh is skipped when no group adapter is set.
 */
package unnamed;

import com.brinofen.phone.activity.ContactActivity;

final class ContactDataListener implements ChangeListener {
    final ContactListAdapter holder;
    final ContactActivity activity;

    ContactDataListener(ContactListAdapter holder, ContactActivity activity) {
        this.activity = activity;
        this.holder = holder;
    }

    public void onChanged() {
        if (ContactActivity.getGroupAdapter(this.holder.activity) != null) {
            ContactActivity.getGroupAdapter(this.holder.activity).notifyDataSetChanged();
        }
    }
}
