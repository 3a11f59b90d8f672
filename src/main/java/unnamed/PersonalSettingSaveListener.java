package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import com.brinofen.phone.PhoneApplication;
import com.brinofen.phone.activity.PersonalSettingActivity;

public final class PersonalSettingSaveListener
    implements android.content.DialogInterface.OnClickListener
{

    public PersonalSettingSaveListener(PersonalSettingActivity personalsettingactivity, EditText edittext, EditText edittext1)
    {
        activity = personalsettingactivity;
        nameInput = edittext;
        remarkInput = edittext1;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        if(nameInput != null && !activity.isBlank(nameInput.getText().toString().trim()))
        {
            Object obj = AccountDataDao.getInstance().getUserRegField("USERID");
            String s;
            if(StringUtils.isEmpty(((CharSequence) (obj))))
                obj = (new StringBuilder("00000")).append(PhoneApplication.getInstance().getDeviceId2()).toString();
            if(remarkInput.getText() == null)
                s = "";
            else
                s = remarkInput.getText().toString().trim();
            String mdn = AccountDataDao.getInstance().getMdn();
            ServerRequests.getInstance().uploadUserFeedback(activity, nameInput.getText().toString().trim(), ((String) (obj)), mdn, s);
            dialoginterface.cancel();
        } else
        {
            activity.showToast(activity.getString(2131427427));
        }
    }

    final PersonalSettingActivity activity;
    final EditText nameInput;
    final EditText remarkInput;
}
