package unnamed;

import android.content.DialogInterface;

import com.brinofen.phone.activity.EditContactActivity;

/**
 * Keeps the group dialog's check states in the array shared with GroupSelectionListener.
 */
public final class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {

    final EditContactActivity activity;
    final boolean[] selected;

    public MultiChoiceListener(EditContactActivity activity, boolean[] selected) {
        this.activity = activity;
        this.selected = selected;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        selected[which] = isChecked;
    }
}
