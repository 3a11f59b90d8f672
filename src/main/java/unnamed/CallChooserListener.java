package unnamed;

import android.content.DialogInterface;

import com.brinofen.phone.activity.ContactActivity;

import java.util.List;

/**
 * Number chooser of the "call" context item: calls the chosen number.
 */
public final class CallChooserListener implements DialogInterface.OnClickListener {

    final ContactActivity activity;
    final List<MessageEntry> numbers;

    public CallChooserListener(ContactActivity activity, List<MessageEntry> numbers) {
        this.activity = activity;
        this.numbers = numbers;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startCalling(numbers.get(which).getContent());
    }
}
