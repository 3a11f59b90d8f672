package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.brinofen.phone.activity.ChargeActivity;

/**
 * Row click in the channel list dialog: the channel becomes the selection and the list redraws its
 * check marks.
 */
public final class TypeItemClickListener implements AdapterView.OnItemClickListener {
    final ChargeActivity activity;

    public TypeItemClickListener(ChargeActivity chargeactivity) {
        activity = chargeactivity;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        ChargeActivity.bindPayInfo(activity, (ContactEntry3) ChargeActivity.getItemList(activity).get(i));
        ChargeActivity.getPayTask(activity).notifyDataSetChanged();
    }
}
