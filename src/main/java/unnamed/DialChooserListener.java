package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.brinofen.phone.activity.ContactActivity;

import java.util.List;

/**
 * Number chooser of the "edit before call" context item: opens the dialer with the chosen number.
 */
public final class DialChooserListener implements DialogInterface.OnClickListener {

    final ContactActivity activity;
    final List numbers;

    public DialChooserListener(ContactActivity activity, List numbers) {
        this.activity = activity;
        this.numbers = numbers;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent("com.brinofen.phone.intent.BrinofenIntent.ACTION_DIAL");
        intent.putExtra("phoneNumber", ((MessageEntry) numbers.get(which)).getContent());
        activity.startActivity(intent);
    }
}
