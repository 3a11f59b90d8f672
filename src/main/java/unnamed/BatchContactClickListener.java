/*
 * Dialog button handler that, on any click, asks the shared ServerRequests instance to
 * batch-delete the stored contact list for the given activity.
 */
package unnamed;

import android.content.DialogInterface;

import com.brinofen.phone.activity.ContactActivity;

import java.util.ArrayList;

public final class BatchContactClickListener implements android.content.DialogInterface.OnClickListener {

    public BatchContactClickListener(ContactActivity contactactivity, ArrayList arraylist) {
        activity = contactactivity;
        list = arraylist;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        // The button index i is not checked, so every button of the dialog starts the deletion.
        ServerRequests.getInstance().batchDeleteContacts(activity, list);
    }

    final ContactActivity activity;
    final ArrayList list;
}
