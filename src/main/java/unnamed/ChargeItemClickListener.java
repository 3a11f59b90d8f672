package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.brinofen.phone.activity.ChargeActivity;

public final class ChargeItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    public ChargeItemClickListener(ChargeActivity chargeactivity)
    {
        activity = chargeactivity;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        ChargeActivity.setAmountText(activity, ChargeActivity.getOptionNames(activity)[i]);
        ChargeActivity.getQueryTask(activity).notifyDataSetChanged();
    }

    final ChargeActivity activity;
}
