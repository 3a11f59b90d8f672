/*
 * Dialog list handler that sends the clicked message entry's content through the activity, passing
 * the batch flag fixed at construction.
 */
package unnamed;

import android.content.DialogInterface;

import com.brinofen.phone.activity.ContactActivity;

import java.util.List;

public final class SmsClickListener implements android.content.DialogInterface.OnClickListener {

    public SmsClickListener(ContactActivity contactactivity, List list, boolean flag) {
        activity = contactactivity;
        items = list;
        isBatch = flag;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        // The click index i selects the entry, so items must follow the dialog's list order.
        String s = ((MessageEntry)items.get(i)).getContent();
        activity.sendSmsByActivity(s, isBatch);
    }

    final ContactActivity activity;
    final List items;
    final boolean isBatch;
}
