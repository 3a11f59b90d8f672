package unnamed;

import android.content.DialogInterface;

import com.brinofen.phone.activity.PersonalSettingActivity;

public final class PersonalSettingCancelListener
    implements android.content.DialogInterface.OnClickListener
{

    public PersonalSettingCancelListener(PersonalSettingActivity personalsettingactivity)
    {
        activity = personalsettingactivity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.cancel();
    }

    final PersonalSettingActivity activity;
}
