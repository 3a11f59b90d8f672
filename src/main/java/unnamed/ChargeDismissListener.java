package unnamed;

import android.content.DialogInterface;

import com.brinofen.phone.activity.ChargeActivity;

public final class ChargeDismissListener
    implements android.content.DialogInterface.OnClickListener
{

    public ChargeDismissListener(ChargeActivity chargeactivity)
    {
        activity = chargeactivity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
    }

    final ChargeActivity activity;
}
