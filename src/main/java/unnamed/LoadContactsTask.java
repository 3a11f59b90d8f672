/*
 * Loads the members that have contact updates off the UI thread and shows them in
 * PersonContactUpdateMessageActivity. doInBackground fills the activity's documentList from
 * AccountDataDao and rebuilds its contactMap, keyed by raw contact id, with the contact found for
 * each member's old phone. onPostExecute then, on the UI thread, either switches to the empty view
 * or passes the map to the activity.
 */
package unnamed;

import android.os.AsyncTask;
import android.view.View;

import com.brinofen.phone.activity.PersonContactUpdateMessageActivity;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoadContactsTask extends AsyncTask<Void, Void, Map<Long, Contact>> {

    final PersonContactUpdateMessageActivity activity;

    public LoadContactsTask(PersonContactUpdateMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {

    }

    protected Map<Long, Contact> loadContacts(Void... params) {
        try {
            // If the query throws, the trace is printed and documentList keeps whatever it held
            // before.
            activity.documentList = AccountDataDao.getInstance()
                    .getContactMembers();
        } catch (Exception e2) {
            e2.printStackTrace();
        }

        if (activity.documentList == null) {
            return null;
        }
        if (activity.contactMap == null) {
            activity.contactMap = new HashMap<Long, Contact>();
        }
        // The activity's map is reused and cleared, so the returned result is that same map, not a
        // copy.
        activity.contactMap.clear();
        for (ContactMember m : (List<ContactMember>) activity.documentList) {
            Contact cnt = AppConfig.getContact(m.getOldPhone());
            // Members whose old phone has no cached contact are skipped and keep their earlier raw
            // id.
            if (cnt == null) {
                continue;
            }
            long rawContactId = cnt.getRawContactId();
            // Members sharing a raw contact id share one map entry; the later one replaces the
            // earlier.
            activity.contactMap.put(rawContactId, cnt);
            m.setRawContactId(rawContactId);
        }
        return activity.contactMap;
    }

    protected void showContacts(Map<Long, Contact> result) {
        activity.closeConnectionProgress();
        // Null and empty results are handled alike: the empty view is shown, the content hidden
        // and the list adapter removed.
        if (result == null || result.isEmpty()) {
            PersonContactUpdateMessageActivity.getEmptyView(activity).setVisibility(View.VISIBLE);
            PersonContactUpdateMessageActivity.getContentLayout(activity).setVisibility(View.GONE);
            PersonContactUpdateMessageActivity.getListView(activity).setAdapter(null);
            return;
        }

        Logger.debug("has result size : " + result.size());
        PersonContactUpdateMessageActivity.updateContacts(activity, result);
    }

    @Override
    protected Map<Long, Contact> doInBackground(Void... params) {
        return loadContacts(params);
    }

    @Override
    protected void onPostExecute(Map<Long, Contact> result) {
        showContacts(result);
    }
}
