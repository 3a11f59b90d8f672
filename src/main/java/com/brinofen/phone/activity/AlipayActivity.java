/*
 * Lets the user pick a payment channel and reports the payment outcome. loadChannels builds one
 * row per channel returned by the account store for type "10", giving row i the view id and
 * checkbox tag i + 100. Row and pay clicks go to an AlipayClickListener, and server replies are
 * posted to the UI handler as runnables. Those helpers reach the activity's private state only
 * through the static accessors at the end. showPayResult treats a result string as success only
 * when its resultStatus is 9000, and the success dialog's OK returns RESULT_OK to the caller.
 */
package com.brinofen.phone.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinofen.phone.R;

import java.util.List;

import unnamed.AccountDataDao;
import unnamed.AlipayClickListener;
import unnamed.AlipayHandler;
import unnamed.ContactEntry3;
import unnamed.Document;
import unnamed.EnablePayButtonRunnable;
import unnamed.PayFailureRunnable;
import unnamed.PayOrder;
import unnamed.PayRetryRunnable;
import unnamed.PayRunnable;

public class AlipayActivity extends BaseActivity {
    /**
     * Raw list of ContactEntry3 channels filled by loadChannels. Its size also bounds the id range
     * selectChannel walks.
     */
    private List payChannels = null;
    /**
     * Holds the value passed to selectChannel, which is a row id (100 + position), not a list
     * position; -1 means nothing chosen yet.
     */
    private int selectedIndex = -1;
    private Button payButton;
    private String payResult = null;
    private String orderNo = null;
    /**
     * The handler and listener are built as the activity is constructed, so both exist before
     * onCreate wires the pay button.
     */
    private Handler resultHandler = new AlipayHandler(this);
    private View.OnClickListener channelClickListener = new AlipayClickListener(this);

    /**
     * Assumes the store returns a non-null list. Each row is inflated and appended to the channel
     * group in list order.
     */
    private void loadChannels() {
        payChannels = AccountDataDao.getInstance().getSupportChargeTypes(
                "10");
        LinearLayout channelsGroupLayout = (LinearLayout) findViewById(R.id.dialer_alipay_channels_group);
        int channelCount = payChannels.size();
        View channelView;
        int backgroundId;
        TextView titleTextView;
        ContactEntry3 ec;
        CheckBox channelCheck;

        for (int i = 0; i < channelCount; i++) {
            channelView = getLayoutInflater().inflate(R.layout.dialer_alipay_channel, null);
            ec = (ContactEntry3) payChannels.get(i);
            // View id and checkbox tag are both i + 100. selectChannel later finds the rows by
            // these ids, so the offset must match there.
            channelView.setId(i + 100);
            titleTextView = (TextView) channelView.findViewById(R.id.dialer_alipay_channel_title);
            titleTextView.setText(ec.getTitle());
            channelView.setOnClickListener(channelClickListener);
            // Middle rows keep this default background resource. A lone row, the first row and the
            // last row get their own drawables, and the last row also hides its divider.
            backgroundId = 2130837870;

            if (channelCount == 1) {
                backgroundId = R.drawable.top_button_dis;
            } else if (i == 0) {
                backgroundId = R.drawable.top_button_up;
            } else if (i == channelCount - 1) {
                backgroundId = R.drawable.top_button_down;
                channelView.findViewById(R.id.dialer_alipay_channel_divider).setVisibility(View.GONE);
            }
            channelCheck = (CheckBox) channelView.findViewById(R.id.dialer_alipay_channel_checkbox);
            channelCheck.setTag(i + 100);
            channelCheck.setOnClickListener(channelClickListener);
            channelView.setBackgroundResource(backgroundId);
            channelsGroupLayout.addView(channelView);
        }
    }

    /**
     * selected must be a row id (100 + position). Exactly the row whose id equals it is checked
     * and all others unchecked; for the third row the caller passes 102.
     */
    private void selectChannel(int selected) {
        selectedIndex = selected;
        View channelView;
        CheckBox channelCheck;

        for (int i = 100; i < payChannels.size() + 100; i++) {
            channelView = findViewById(i);
            channelCheck = (CheckBox) channelView.findViewById(R.id.dialer_alipay_channel_checkbox);
            
            if (i == selected) {
                channelCheck.setChecked(true);
            } else {
                channelCheck.setChecked(false);
            }
        }
    }

    /**
     * Any exception while building the dialog is printed and swallowed, so a bad result string
     * never crashes the screen.
     */
    private void showPayResult(String payResult) {
        try {
            int result = R.string.failed_to_pay_by_alipay;
            // On failure the dialog id is the failure message text itself, so handleDialogOkEvent
            // never matches it and the activity stays open. Only success uses 800011.
            String operationId = getString(result);
            boolean isPaySuccess = isPaySuccess(payResult);

            if (isPaySuccess) {
                operationId = "800011";
                result = R.string.success_to_pay_by_alipay;
            }
            showMessage(operationId, R.drawable.stat_finished, getString(R.string.identify_notice1),
                    getString(result), getString(R.string.securepay_success_button), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the text between resultStatus={ and };memo=. For "resultStatus={9000};memo={}" the
     * start is 0 + 14 and the end is 18, giving "9000" and true. A null string or missing markers
     * throw inside the try and give false.
     */
    private boolean isPaySuccess(String payResult) {
        boolean ok = false;
        try {
            int start = payResult.indexOf("resultStatus=");
            start += "resultStatus={".length();
            int end = payResult.indexOf("};memo=");
            String resultStatus = payResult.substring(start, end);

            if (resultStatus.equals("9000")) {
                ok = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ok;
    }

    /**
     * Only the success dialog (800011) closes the screen, reporting -1 (RESULT_OK) to the caller.
     */
    protected void handleDialogOkEvent(String operationId) {
        if ("800011".equals(operationId)) {
            setResult(-1);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialer_alipay_main);
        handleTitleDisplay(null, R.drawable.top_return_button_bg,
                getString(R.string.alipay_options_title), null, -1);
        payButton = (Button) findViewById(R.id.dialer_alipay_pay_button);
        payButton.setOnClickListener(channelClickListener);
        loadChannels();
    }

    @Override
    public void onError(String operationId, Exception error) {
        // Every error posts EnablePayButtonRunnable; a failed 800011 operation also posts
        // PayFailureRunnable with the exception.
        super.onError(operationId, error);
        getHandler().post(new EnablePayButtonRunnable(this));

        if ("800011".equals(operationId)) {
            getHandler().post(new PayFailureRunnable(this, error));
        }
    }

    @Override
    protected void onUpdateUI(Document it) {
        // An 800009 reply carries a PayOrder handed to PayRunnable. An 800011 reply posts
        // PayRetryRunnable. Both run later on the UI handler.
        if ("800009".equals(it.getOperationId())) {
            PayOrder vg = (PayOrder) it;
            getHandler().post(new PayRunnable(this, vg));
        } else if ("800011".equals(it.getOperationId())) {
            getHandler().post(new PayRetryRunnable(this));
        }
    }
    
    /**
     * This and the following static methods expose private fields and methods to the helper
     * classes. Each setter returns the value it just stored.
     */
    public static List getPayChannels(AlipayActivity alipayActivity) {
        return alipayActivity.payChannels;
    }
    
    public static int getSelectedIndex(AlipayActivity alipayActivity){
        return alipayActivity.selectedIndex;
    }

    public static void selectChannelOf(AlipayActivity alipayActivity, int selected) {
        alipayActivity.selectChannel(selected);
    }
    
    public static Button getPayButton(AlipayActivity alipayActivity) {
        return alipayActivity.payButton;
    }

    public static String setPayResult(AlipayActivity alipayActivity, String payResult) {
        alipayActivity.payResult = payResult;
        return alipayActivity.payResult;
    }

    public static String getPayResult(AlipayActivity alipayActivity) {
        return alipayActivity.payResult;
    }

    public static String getOrderNo(AlipayActivity alipayActivity) {
        return alipayActivity.orderNo;
    }

    public static String setOrderNo(AlipayActivity alipayActivity, String orderNo) {
        alipayActivity.orderNo = orderNo;
        return alipayActivity.orderNo;
    }

    public static Handler getResultHandler(AlipayActivity alipayActivity) {
        return alipayActivity.resultHandler;
    }

    public static boolean isPaySuccessOf(AlipayActivity alipayActivity, String payResult) {
        return alipayActivity.isPaySuccess(payResult);
    }

    public static void showPayResultOf(AlipayActivity alipayActivity, String payResult) {
        alipayActivity.showPayResult(payResult);
    }

}
