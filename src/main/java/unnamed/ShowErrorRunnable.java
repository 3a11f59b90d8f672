package unnamed;

import com.brinofen.phone.activity.PersonalDetailEditActivity;

/**
 * After a failed save ("600012") the submit button is enabled again.
 */
public final class ShowErrorRunnable implements Runnable {
    final PersonalDetailEditActivity activity;

    public ShowErrorRunnable(PersonalDetailEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (PersonalDetailEditActivity.getSubmitButton(activity) != null) {
            PersonalDetailEditActivity.getSubmitButton(activity).setEnabled(true);
        }
    }
}
