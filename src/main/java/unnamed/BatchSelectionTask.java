package unnamed;

import android.os.AsyncTask;
import android.view.View;

import com.brinofen.phone.R;
import com.brinofen.phone.activity.SMSBatchActivity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * After the thread list of the batch screen is reloaded while rows are selected: drops the
 * selections whose thread is gone, then shows the new list with the kept selections and the
 * counts on the buttons.
 */
public class BatchSelectionTask extends AsyncTask<Void, Void, Void> {
    private final SMSBatchActivity activity;

    public BatchSelectionTask(SMSBatchActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        List messages = SMSBatchActivity.getMessages(activity);
        HashMap selected = SMSBatchActivity.getSelectedItems(activity);
        HashSet<Long> threadIds = new HashSet<Long>();
        for (Object item : messages) {
            threadIds.add(((ListItem) item).getThreadId());
        }
        synchronized (selected) {
            for (Iterator it = selected.keySet().iterator(); it.hasNext();) {
                if (!threadIds.contains(it.next())) {
                    it.remove();
                }
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        List messages = SMSBatchActivity.getMessages(activity);
        HashMap selected = SMSBatchActivity.getSelectedItems(activity);
        SelectableListAdapter adapter = SMSBatchActivity.setAdapter(activity,
                new SelectableListAdapter(activity, messages));
        adapter.setCheckedStates(selected);
        SMSBatchActivity.getListView(activity).setAdapter(adapter);
        SMSBatchActivity.getLoadingLayout(activity).setVisibility(View.GONE);
        int num = selected.size();
        SMSBatchActivity.getDeleteButton(activity).setText(
                String.format(SMSBatchActivity.getSelectedFormat(activity), num));
        SMSBatchActivity.getSelectAllButton(activity).setText(
                num >= messages.size() ? R.string.uncheck_all : R.string.check_all);
    }
}
