/*
 * Runnable that, when run, re-enables the confirm button of the given ContactActivity through that
 * activity's static accessor.
 */
package unnamed;

import com.brinofen.phone.activity.ContactActivity;

public final class EnableButtonTask
    implements Runnable
{

    public EnableButtonTask(ContactActivity contactactivity)
    {
        activity = contactactivity;
    }

    @Override
    public void run()
    {
        ContactActivity.getConfirmButton(activity)
                .setEnabled(true);
    }

    final ContactActivity activity;
}
