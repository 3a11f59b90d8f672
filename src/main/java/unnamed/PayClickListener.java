package unnamed;

import android.view.View;

import com.brinofen.phone.R;
import com.brinofen.phone.activity.ChargeActivity;

/**
 * One listener for the card charge screen: the channel row opens the channel list, the amount row
 * opens the amount list, and the pay button sends the charge ("800004") with the selected channel,
 * the chosen amount and the two card fields.
 */
public final class PayClickListener implements View.OnClickListener {
    final ChargeActivity activity;

    public PayClickListener(ChargeActivity chargeactivity) {
        activity = chargeactivity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.chargeLayout: {
                ChargeOptionAdapter payTask = ChargeActivity.setPayTask(activity,
                        new ChargeOptionAdapter(activity, activity, ChargeActivity.getItemList(activity).toArray()));
                ChargeActivity.showSelectDialog(activity, activity, activity.getString(R.string.charge_select_channel),
                        payTask, ChargeActivity.getTypeItemListener(activity));
                break;
            }
            case R.id.payLayout: {
                String[] optionNames = ChargeActivity.setOptionNames(activity,
                        activity.getResources().getStringArray(R.array.charge_amounts));
                ChargeOptionAdapter queryTask = ChargeActivity.setQueryTask(activity,
                        new ChargeOptionAdapter(activity, activity, optionNames));
                ChargeActivity.showSelectDialog(activity, activity, activity.getString(R.string.charge_select_amount),
                        queryTask, ChargeActivity.getOptionItemListener(activity));
                break;
            }
            case R.id.payButton: {
                ContactEntry3 item = ChargeActivity.getSelectedItem(activity);
                String amount = ChargeActivity.getAmount(activity);
                String cardNo = ChargeActivity.getAmountInput(activity).getText().toString().trim();
                String cardPw = ChargeActivity.getSecondInput(activity).getText().toString().trim();
                if (item == null || StringUtils.isBlank(amount)) {
                    activity.showToast(activity.getString(R.string.charge_select_amount));
                } else if (StringUtils.isBlank(cardNo) || StringUtils.isBlank(cardPw)) {
                    activity.showToast(activity.getString(R.string.charge_input_card));
                } else if (!NetworkUtils.isProxyConnected()) {
                    activity.showToast(activity.getString(R.string.network_error));
                } else {
                    activity.showConnectionProgress(2, "800004");
                    ServerRequests.getInstance().chargePoints(activity, ChargeActivity.getPayType(activity),
                            item.getNumber(), amount, cardNo, cardPw);
                }
                break;
            }
        }
    }
}
