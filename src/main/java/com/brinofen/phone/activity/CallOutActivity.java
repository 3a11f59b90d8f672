/*
 * Runs the outgoing-call screen for three dial modes read from the intent. free_talk places a
 * voice call to a SIP account, direct_talk calls a standardized number, and back_talk asks the
 * device for a callback between the local phone and the target. onCreate binds the views, loads
 * the call details, starts the call and posts an ongoing notification, in that order, because
 * loadCallInfo writes into the bound views and startCall reads the details it loads. Most device
 * callbacks are filtered by callId; they update the status text, start the one-second timer on
 * answer and record statistics events for each mode. Hang-up logs the call itself and sets hungUp,
 * which stops the release and failure callbacks from logging it again.
 */
package com.brinofen.phone.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinofen.phone.PhoneApplication;
import com.brinofen.phone.R;
import com.brinofen.phone.core.voice.Device;
import com.brinofen.phone.core.voice.DeviceListener;
import com.brinofen.phone.core.voice.VoiceUtil;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.NumberFormatter;
import unnamed.Contact;
import unnamed.CallOutTimerTask;
import unnamed.CallOutHandler;
import unnamed.AppLog;
import unnamed.FinishRunnable;
import unnamed.MessageInfo;
import unnamed.AccountDataDao;
import unnamed.Document;
import unnamed.AppConfig;
import unnamed.StatisticsHelper;
import unnamed.BitmapUtil2;
import unnamed.ContactRecord4;

public class CallOutActivity extends BaseActivity implements View.OnClickListener {

    // UI contorls
    private TextView             statusText;
    private TextView             numberText;

    private TextView             displayNameText;
    private ImageView            avatarView;
    private ImageView            muteButton;
    private ImageView            speakerButton;
    private ImageButton          smsButton;
    private ImageButton          redialButton;
    private ImageButton          hangupButton;

    /**
     * Holds the mute, speaker and hang-up controls. It is hidden when a call fails and in callback
     * mode.
     */
    private RelativeLayout       buttonPanel;

    // data
    private boolean              muted                = false;
    /**
     * These mirror the device's mute and loudspeaker state and are read back from the device after
     * every toggle.
     */
    private boolean              speakerOn            = false;
    /**
     * Seconds of talk time, reset on answer and advanced through incrementDuration.
     */
    private long                 duration             = 0L;

    private String               phoneNumber;
    private String               callId;
    /**
     * Target of a free_talk call and the lookup key for a missing number. logCall stores it as the
     * record's number, so it may be null in the other modes.
     */
    private String               sipAccount;
    /**
     * The caller's own number, used only as the first party of a back_talk request.
     */
    private String               localPhone;
    /**
     * Empty by default, so the string comparisons still work when the intent has no phoneNumber
     * extra. In that case startCall reaches its last branch and finishes.
     */
    private String               dialMode             = "";
    /**
     * Set on answer. It decides whether the ended state stays up for two seconds or the screen
     * closes at once.
     */
    private boolean              connected            = false;
    /**
     * Set by the hang-up button, which logs the call itself. It makes onCallReleased and
     * onMakeCallFailed skip their logging, so one call yields one record.
     */
    private boolean              hungUp               = false;

    private Timer                timer;

    private NotificationManager  notificationManager;

    public static Timer getTimer(CallOutActivity activity) {
        return activity.timer;
    }

    /**
     * Helpers that hold this activity. The same timerTask instance is scheduled on answer, and a
     * TimerTask can be scheduled only once.
     */
    final Runnable               finishRunnable = new FinishRunnable(this);
    public Handler               uiHandler      = new CallOutHandler(this);
    TimerTask                    timerTask      = new CallOutTimerTask(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_common);
        findViews();

        loadCallInfo();
        startCall();

        // The notification id is the icon resource id; logCall and onDestroy cancel it with the
        // same id.
        notificationManager = (NotificationManager) getApplicationContext().getSystemService("notification");
        showNotification3(getString(R.string.voip_phone_try_duandian), getString(R.string.app_name));
    }

    /**
     * Looks up the call_common views. Mute starts disabled until the call is answered, and the SMS
     * and redial buttons get a listener only when showReleaseReason reveals one of them.
     */
    private void findViews() {

        buttonPanel = (RelativeLayout) findViewById(R.id.layout_control);
        muteButton = (ImageView) findViewById(R.id.mute);
        muteButton.setOnClickListener(this);
        speakerButton = (ImageView) findViewById(R.id.speaker);
        speakerButton.setOnClickListener(this);
        muteButton.setEnabled(false);

        hangupButton = (ImageButton) findViewById(R.id.hang_up);
        hangupButton.setOnClickListener(this);

        statusText = (TextView) findViewById(R.id.status);
        smsButton = (ImageButton) findViewById(R.id.sms);
        redialButton = (ImageButton) findViewById(R.id.redial);

        displayNameText = (TextView) findViewById(R.id.display_name);
        numberText = (TextView) findViewById(R.id.number);
        avatarView = (ImageView) findViewById(R.id.avatar);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the call screen can only be left through hang-up or a finish path.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onUpdateUI(Document doc) {

    }

    /**
     * Stops the timer, disables hang-up and hides the control panel. Declined, missed and payment
     * reasons reveal the SMS button, and every other reason reveals redial. For example, in
     * free_talk UNKNOWN shows call_ended and any other redial-case reason shows
     * calling_out_failed, while direct_talk always shows backcall_faild on that path.
     */
    private void showReleaseReason(DeviceListener.Reason reason) {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        hangupButton.setClickable(false);
        hangupButton.setBackgroundResource(R.drawable.btn_hangup);
        if ((reason == DeviceListener.Reason.DECLINED) || (reason == DeviceListener.Reason.CALLMISSED)
                || (reason == DeviceListener.Reason.PAYMENT)) {
            buttonPanel.setVisibility(View.GONE);
            smsButton = (ImageButton) findViewById(R.id.sms);
            smsButton.setVisibility(View.VISIBLE);
            smsButton.setOnClickListener(this);

            if (reason == DeviceListener.Reason.DECLINED) {
                statusText.setText(getString(R.string.call_reject));
            } else if (reason == DeviceListener.Reason.CALLMISSED) {
                statusText.setText(getString(R.string.call_missed));
            } else if (reason == DeviceListener.Reason.PAYMENT) {
                statusText.setText(getString(R.string.online_pay_payment));
                showToast(R.string.online_pay_payment_detail, Toast.LENGTH_LONG);
            }
        } else {
            buttonPanel.setVisibility(View.GONE);
            // This local variable shadows the field, which keeps the reference from findViews.
            ImageButton redialButton = (ImageButton) findViewById(R.id.redial);
            redialButton.setVisibility(View.VISIBLE);
            redialButton.setOnClickListener(this);
            if (dialMode.equals("direct_talk")) {
                statusText.setText(getString(R.string.backcall_faild));
            } else {
                if (reason == DeviceListener.Reason.UNKNOWN) {
                    statusText.setText(getString(R.string.call_ended));
                } else {
                    statusText.setText(getString(R.string.calling_out_failed));
                }
            }
        }

    }

    @Override
    public void onCallAlerting(String alertedCallId) {
        AppLog.e("CallOutActivity", "onCallAlerting...." + alertedCallId);
        // Status and statistics change only for this call id. back_talk records nothing here.
        if ((alertedCallId != null) && callId.equals(alertedCallId)) {
            statusText.setText(getString(R.string.call_alerting));
            if (dialMode.equals("free_talk")) {
                StatisticsHelper.recordEventWithType(this, "Ctalkfreetalk", "alerting");
            } else if (dialMode.equals("direct_talk")) {
                StatisticsHelper.recordEventWithType(this, "Ctalknetcall", "alerting");
            }
        }
        super.onCallAlerting(alertedCallId);
    }

    @Override
    public void onCallAnswered(String answeredCallId) {
        AppLog.e("CallOutActivity", "onCallAnswered...." + answeredCallId);
        // On answer, enables mute, resets the counter and starts a non-daemon timer that fires now
        // and every 1000 ms. The statistics event begun here is ended by onCallReleased or by
        // hang-up.
        if ((answeredCallId != null) && callId.equals(answeredCallId)) {
            connected = true;
            muteButton.setEnabled(true); // 使mute和静音可选
            duration = 0;
            timer = new Timer();
            timer.schedule(timerTask, 0, 1000);

            if (dialMode.equals("free_talk")) {
                StatisticsHelper.recordEventWithType(this, "Ctalkfreetalk", "answered");
                StatisticsHelper.beginEvent(this, "Ctalkfreetalk");
            } else if (dialMode.equals("direct_talk")) {
                StatisticsHelper.recordEventWithType(this, "Ctalknetcall", "answered");
                StatisticsHelper.beginEvent(this, "Ctalknetcall");
            }
        }
        super.onCallAnswered(answeredCallId);
    }

    @Override
    public void onCallBacking(DeviceListener.CBState cbstate, String selfPhone, String destPhone) {
        AppLog.e("CallOutActivity", "onCallBacking...." + cbstate);
        if (cbstate != null) {
            if (cbstate.equals(DeviceListener.CBState.CONNECTING)) {
                statusText.setText(getString(R.string.backcall_ringing));
            } else {
                getHandler().postDelayed(finishRunnable, 5000);
                if (cbstate.equals(DeviceListener.CBState.SUCCESS)) {
                    statusText.setText(getString(R.string.backcall_accepted));
                } else if (cbstate.equals(DeviceListener.CBState.FAILED)) {
                    statusText.setText(getString(R.string.backcall_faild));
                } else if (cbstate.equals(DeviceListener.CBState.PAYMENT)) {
                    statusText.setText(getString(R.string.online_pay_payment));
                    showToast(R.string.online_pay_payment_detail, Toast.LENGTH_LONG);
                } else {
                    statusText.setText(getString(R.string.call_missed));
                }

                hangupButton.setClickable(false);
                hangupButton.setBackgroundResource(R.drawable.btn_hangup);

                // Only back_talk records this statistic, under the "proceeding" type even for
                // these end states.
                if (dialMode.equals("back_talk")) {
                    StatisticsHelper.recordEventWithType(this, "Ctalkbackcall", "proceeding");
                }
            }
        }
        super.onCallBacking(cbstate, selfPhone, destPhone);
    }

    @Override
    public void onCallProceeding(String calId) {
        AppLog.e("CallOutActivity", "onCallProceeding...." + calId);
        // Same filtering as onCallAlerting: the status text is shown for this call only, and
        // statistics are recorded for free_talk and direct_talk.
        if ((calId != null) && callId.equals(calId)) {
            statusText.setText(getString(R.string.call_proceeding));
            if (dialMode.equals("free_talk")) {
                StatisticsHelper.recordEventWithType(this, "Ctalkfreetalk", "proceeding");
            } else if (dialMode.equals("direct_talk")) {
                StatisticsHelper.recordEventWithType(this, "Ctalknetcall", "proceeding");
            }
        }
        super.onCallProceeding(calId);
    }

    @Override
    public void onCallReleased(String releasedCallId) {
        AppLog.e("CallOutActivity", "onCallReleased...." + releasedCallId);
        if ((releasedCallId != null) && callId.equals(releasedCallId)) {
            // Skipped after a hang-up tap, which has already ended the statistics event, logged
            // the call and finished.
            if (!hungUp) {
                if (dialMode.equals("free_talk")) {
                    StatisticsHelper.endEvent(this, "Ctalkfreetalk");
                } else if (dialMode.equals("direct_talk")) {
                    StatisticsHelper.endEvent(this, "Ctalknetcall");
                }

                showCallEnded();
                logCall();
            }
        }
        super.onCallReleased(releasedCallId);
    }

    /**
     * Stops the timer, then finishes 2000 ms later if the call was connected, or at once
     * otherwise. In both cases the controls are disabled and their icons reset; exceptions are
     * printed and swallowed.
     */
    private void showCallEnded() {
        try {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }

            if (connected) {
                statusText.setText(R.string.call_ended);
                getHandler().postDelayed(finishRunnable, 2000);
            } else {
                finish();
            }

            speakerButton.setClickable(false);
            muteButton.setClickable(false);
            hangupButton.setClickable(false);
            speakerButton.setImageResource(R.drawable.btn_speaker);
            muteButton.setImageResource(R.drawable.btn_mute);
            hangupButton.setBackgroundResource(R.drawable.btn_hangup);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the icon for the other state, passes the current flag to the device, then reads the
     * device's mute status back into the flag.
     */
    private void toggleMute() {
        try {
            if (muted) {
                muteButton.setImageResource(R.drawable.btn_mute);
            } else {
                muteButton.setImageResource(R.drawable.btn_muted);
            }
            getDevice().setMute(muted);
            muted = getDevice().getMuteStatus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as toggleMute, for the loudspeaker.
     */
    private void toggleSpeaker() {
        try {
            if (speakerOn) {
                speakerButton.setImageResource(R.drawable.btn_speaker);
            } else {
                speakerButton.setImageResource(R.drawable.btn_speaker_on);
            }
            getDevice().enableLoudsSpeaker(speakerOn);
            speakerOn = getDevice().getLoudsSpeakerStatus();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts an ongoing notification with lights whose tap fires the outgoing-call action. Failures
     * are only printed.
     */
    private void showNotification3(String callerInfo, String title) {
        try {
            int icon = R.drawable.icon_notification_voip_outcome;
            Notification notification = new Notification(icon, title, System.currentTimeMillis());

            notification.flags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_ONGOING_EVENT;
            Intent notificationIntent = new Intent("com.brinofen.phone.intent.BrinofenIntent.ACTION_VOIP_OUTCALL");
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            notification.setLatestEventInfo(this, callerInfo, title, pendingIntent);
            notificationManager.notify(icon, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels the outgoing-call notification first and clears the manager, so onDestroy later
     * skips that step. It then writes one record of type 2, with duration and current time as
     * decimal strings, and sends the call-log init action.
     */
    private void logCall() {
        if (null != notificationManager) {
            notificationManager.cancel(R.drawable.icon_notification_voip_outcome);
            notificationManager = null;
        }

        ContactRecord4 fre = new ContactRecord4();
        fre.setDuration("" + duration);
        fre.setPhoneNumber(phoneNumber);
        fre.setDate("" + System.currentTimeMillis());
        fre.setType(2);
        String addr = NumberFormatter.getLocation(phoneNumber);
        // The location is stored only when the lookup result differs from this literal.
        if (!addr.equals("未知")) {
            fre.setLocation(addr);
        }
        fre.setNumber(sipAccount);
        AccountDataDao.getInstance().insertVoipCall(fre);
        PhoneApplication.getInstance().sendAction("com.brinofen.phone.intent.BrinofenIntent.ACTION_DIAL_CALL_LOG_INIT");
    }

    /**
     * With no phoneNumber extra it returns without finishing and leaves dialMode empty; a
     * free_talk call without a SIP account finishes the screen. A missing number is looked up by
     * SIP account, and a known contact fills the name and avatar. There is no nickname here, so a
     * contact without a name shows the literal fallback, and an unknown number leaves the layout's
     * default name.
     */
    private void loadCallInfo() {
        Intent intent = getIntent();
        if (!intent.hasExtra("phoneNumber")) {
            return;
        }

        Bundle extras = intent.getExtras();
        if (extras == null) {
            finish();
            return;
        }

        dialMode = extras.getString("dial_mode");
        phoneNumber = extras.getString("phoneNumber");
        sipAccount = extras.getString("sip_account");
        localPhone = extras.getString("local_phone");
        if (dialMode.equals("free_talk")) {
            if (sipAccount == null) {
                finish();
                return;
            }
        }

        AppLog.debug("[CallOutActivity]Voip call number is : " + phoneNumber + " sip account : " + sipAccount);

        if (phoneNumber == null) {
            MessageInfo userInfo = AccountDataDao.getInstance().getContactStateBySipAccount(sipAccount);
            if (userInfo != null) {
                phoneNumber = userInfo.getId();
            }
        }

        if (phoneNumber != null) {
            numberText.setText(phoneNumber);
            Contact contact = AppConfig.getContact(phoneNumber);
            if (contact != null) {
                String name = contact.getName();
                if (name == null) {
                    name = "未知";
                }
                displayNameText.setText(name);
                try {
                    Bitmap bitmap = BitmapUtil2.loadBitmap(contact.getPhotoId(), phoneNumber);
                    if (bitmap != null) {
                        bitmap = BitmapUtil2.roundCornersRecycling(bitmap, 4);
                        avatarView.setImageDrawable(new BitmapDrawable(bitmap));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mute:
                toggleMute();
                break;
            case R.id.speaker:
                toggleSpeaker();
                break;
            case R.id.hang_up:
                // Ends the mode's statistics event and sets hungUp before logging, so a release
                // callback does not log again. It then asks the device to release and finishes
                // even if that call throws.
                if (dialMode.equals("free_talk")) {
                    StatisticsHelper.endEvent(this, "Ctalkfreetalk");
                } else if (dialMode.equals("direct_talk")) {
                    StatisticsHelper.endEvent(this, "Ctalknetcall");
                }
                AppLog.debug("[CallOutActivity] Voip talk hand up  ...");
                hungUp = true;
                try {
                    logCall();
                    if (callId != null) {
                        getDevice().releaseCall(callId, 0);
                        AppLog.debug("CallOutActivity"," 调用releaseCall");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
                break;
            // Opens the send-message screen for the dialed number with showSmsFlag off.
            case R.id.sms:
                Intent smsIntent = new Intent("com.brinofen.phone.intent.BrinofenIntent.SEND");
                smsIntent.putExtra("showSmsFlag", false);
                smsIntent.putExtra("phoneNumber", phoneNumber);
                startActivity(smsIntent);
                break;
            // Passes the dialed number to startCalling.
            case R.id.redial:
                startCalling(phoneNumber);
                break;
        }
    }

    /**
     * Starts the call for the current dial mode. In direct_talk and back_talk the number must
     * begin with 0 or 1; one beginning with 8, for example, shows a confirm toast and finishes.
     * back_talk returns right after requesting the callback and leaves callId unset, since its
     * progress arrives through onCallBacking. An unknown mode finishes.
     */
    private void startCall() {

        try {
            if (dialMode.equals("free_talk")) {
                if ((sipAccount != null) && (!TextUtils.isEmpty(sipAccount))) {
                    callId = getDevice().makeCall(Device.CallType.VOICEP2P, sipAccount);
                }
            } else if (dialMode.equals("direct_talk")) {
                // The number is passed through getStandardMDN before the landline-type call is
                // placed.
                if (phoneNumber.startsWith("0") || phoneNumber.startsWith("1")) {
                    String standerMobile = VoiceUtil.getStandardMDN(phoneNumber);
                    callId = getDevice().makeCall(Device.CallType.VOICEP2L, standerMobile);
                } else {
                    showToast(getString(R.string.dialog_mobile_phone_number_confirm));
                    finish();
                    return;
                }
            } else if (dialMode.equals("back_talk")) {
                if (phoneNumber.startsWith("0") || phoneNumber.startsWith("1")) {
                    getDevice().makeCallBack(localPhone, phoneNumber);
                    buttonPanel.setVisibility(View.GONE);
                    return;
                } else {
                    showToast(getString(R.string.dialog_mobile_phone_number_confirm));
                    finish();
                    return;
                }
            } else {
                finish();
                return;
            }

            // A null or empty id means the device gave no call to track, so the screen closes.
            // Otherwise the toggles start from the device's current state. Any exception also
            // finishes the screen.
            if ((callId == null) || (callId.length() < 1)) {
                showToast(R.string.backcall_invalid_number);
                finish();
            } else {
                muted = getDevice().getMuteStatus();
                speakerOn = getDevice().getLoudsSpeakerStatus();
            }
        } catch (Exception e) {
            finish();
            e.printStackTrace();
        }
    }

    @Override
    public void onMakeCallFailed(String failedCallId, DeviceListener.Reason reason) {
        AppLog.e("CallOutActivity", "onMakeCallFailed...." + reason);
        if ((failedCallId != null) && callId.equals(failedCallId)) {
            if (!hungUp) {
                showReleaseReason(reason);
                logCall();
                getHandler().postDelayed(finishRunnable, 5000);
            }
        }
        super.onMakeCallFailed(failedCallId, reason);
    }

    /**
     * Static accessors like this one let outside helpers reach private fields.
     */
    public static boolean isConnected(CallOutActivity activity) {
        return activity.connected;
    }

    public static TextView getStatusText(CallOutActivity activity) {
        return activity.statusText;
    }

    public static long getDuration(CallOutActivity activity) {
        return activity.duration;
    }

    /**
     * Returns the value before the increment, so a count of 5 yields 5 and leaves 6.
     */
    public static long incrementDuration(CallOutActivity activity) {
        return activity.duration++;
    }

    @Override
    protected void onDestroy() {
        // When the mute or speaker flag is set, its value is handed to the device once more before
        // teardown.
        if (muted && getDevice() != null) {
            getDevice().setMute(this.muted);
        }

        if (speakerOn && getDevice() != null) {
            getDevice().enableLoudsSpeaker(speakerOn);
        }

        if (redialButton != null) {
            redialButton = null;
        }
        if (smsButton != null) {
            smsButton = null;
        }
        if (hangupButton != null) {
            hangupButton = null;
        }
        if (buttonPanel != null) {
            buttonPanel = null;
        }
        if (statusText != null) {
            statusText = null;
        }
        if (displayNameText != null) {
            displayNameText = null;
        }
        if (numberText != null) {
            numberText = null;
        }
        if (avatarView != null) {
            avatarView = null;
        }
        if (muteButton != null) {
            muteButton = null;
        }
        if (speakerButton != null) {
            speakerButton = null;
        }
        // Cancels the notification only if logCall has not already done so.
        if (notificationManager != null) {
            notificationManager.cancel(R.drawable.icon_notification_voip_outcome);
            notificationManager = null;
        }
        phoneNumber = null;
        sipAccount = null;
        callId = null;

        // Cancels the timer if the call was answered and no end path has already stopped it.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        // Puts the audio mode back to normal before the base teardown runs.
        setAudioMode(AudioManager.MODE_NORMAL);

        super.onDestroy();
    }

}
