/*
 * Merges the duplicate groups the user selected in the activity, then refreshes the activity's
 * list. A progress dialog appears before the work starts. In the background, each selected group
 * keeps its first identical contact, the other identical raw contacts are deleted, and their group
 * memberships are merged onto the kept contact; groups that still hold contacts are collected into
 * remaining. Back on the UI thread, remaining replaces the activity's group list, a toast reports
 * the selection count, and the screen either returns to browse mode or finishes when no groups are
 * left.
 */
package unnamed;

import com.brinofen.phone.R;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.brinofen.phone.activity.AutoMergeContactActivity;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class MergeContactsTask extends AsyncTask<Void, Void, Void> {

    final AutoMergeContactActivity activity;

    /**
     * Written in the background step and read in showResult. AsyncTask runs onPostExecute only
     * after doInBackground has returned.
     */
    private LinkedList remaining;
    
    public MergeContactsTask(AutoMergeContactActivity activity){
        this.activity = activity;
    }
    	
	protected Void mergeInBackground(Void[] params) {

        // The keys of the selected map are group positions. Each key is processed whatever its
        // Boolean value.
        for (Integer position : (Set<Integer>) AutoMergeContactActivity.getSelectedItems(activity).keySet()) {

            MergeGroup mergeGroup = (MergeGroup)AutoMergeContactActivity.getDuplicateGroups(activity).get(position);

            // Expects a non-empty identical list. The kept contact is removed first, so the loop
            // below does not delete it.
            Contact2 keptContact = mergeGroup.identical.remove(0);
            List memberships = keptContact.getGroupMemberships();
            LinkedList failed = new LinkedList();

            for (Contact2 contact2 : mergeGroup.identical) {
                try {
                    // Memberships are merged only after a delete succeeds. A contact whose delete
                    // fails keeps its own memberships and is recorded in failed.
                    ContactDao.getInstance().deleteRawContact(contact2.getRawContactId());
                    if ((contact2.getGroupMemberships() != null) && (contact2.getGroupMemberships().size() > 0)) {
                        memberships = AutoMergeContactActivity.mergeLists(activity, memberships, contact2.getGroupMemberships());
                    }
                } catch (BaseException e) {
                    failed.add(contact2);
                    e.printStackTrace();
                }

            }
            try {
                // The kept contact's memberships are replaced as a whole, by a delete followed by
                // an insert of the merged list. A failure here is only printed.
                ContactDao.getInstance().deleteGroupMemberships(keptContact.getRawContactId());
                ContactDao.getInstance().insertGroupMemberships(keptContact.getRawContactId(), memberships);
            } catch (BaseException e) {
                e.printStackTrace();
            }
            // After a merge the identical list is empty unless some deletes failed. In that case
            // the kept contact and the failed ones are put back so the group stays listed. For
            // example, keep A, delete B, C fails: identical becomes [A, C].
            mergeGroup.identical.clear();
            if (!failed.isEmpty()) {
                mergeGroup.identical.add(keptContact);
                mergeGroup.identical.addAll(failed);
            }
        }
        remaining = new LinkedList();

        // A group whose similar and identical lists are both null or empty is dropped.
        for (MergeGroup group : (LinkedList<MergeGroup>) AutoMergeContactActivity.getDuplicateGroups(activity)) {
            if (((group.similar != null) && (group.similar.size() != 0))
                    || ((group.identical != null) && (group.identical.size() != 0))) {
                remaining.add(group);
            }
        }


		return null;
	}
	
	protected void showResult(Void aVoid) {

        activity.closeConnectionProgress();

        AutoMergeContactActivity.getDuplicateGroups(activity).clear();
        AutoMergeContactActivity.getDuplicateGroups(activity).addAll(remaining);

        // The toast reports the size of the selection map, not the number of deletes that
        // succeeded.
        if (AutoMergeContactActivity.getSelectedItems(activity).size() > 0)
            activity.showToast(activity.getString(R.string.contact_merge_success, new Object[] { Integer.valueOf(AutoMergeContactActivity.getSelectedItems(activity).size()) }));


        if (AutoMergeContactActivity.getDuplicateGroups(activity).size() > 0) {

            TextView textView = (TextView)activity.findViewById(R.id.title_text);
            textView.setText(R.string.activity_our_merge_contacts);

            // Returns to browse mode and hides the merge button, then redraws the list so its rows
            // show select buttons again.
            AutoMergeContactActivity.setMergeEnabled(activity, false);
            AutoMergeContactActivity.getMergeButton(activity).setVisibility(View.GONE);
            AutoMergeContactActivity.getAdapter(activity).notifyDataSetChanged();


        } else {
            activity.showToast(R.string.contact_merge_no_duplicates_remaining);
            activity.finish();
        }
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		return mergeInBackground(params);
	}
	
	@Override
	protected void onPostExecute(Void aVoid) {
		showResult(aVoid);
	}
	
	@Override
	protected void onPreExecute() {
		activity.showConnectionProgress(2, activity.getString(R.string.contact_merge));
	}
}
