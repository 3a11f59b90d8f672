/*
 * Drives the incoming-call screen. It reads the caller and call id from the launching intent,
 * shows a name, number and avatar, and offers accept and reject. A one-second timer task and an
 * ongoing notification start as soon as the screen is created, and onDestroy cancels both. When
 * the device reports this call as answered, the screen swaps to the shared in-call layout and
 * binds its views again. When the device reports the release, the call is written to the call log,
 * and if the user never tapped accept or reject a missed-call notification is shown.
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
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinofen.phone.PhoneApplication;
import com.brinofen.phone.R;
import com.brinofen.phone.core.voice.VoiceUtil;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.AppLog;
import unnamed.AccountDataDao;
import unnamed.AppConfig;
import unnamed.BitmapUtil2;
import unnamed.CallTimerHandler;
import unnamed.CallTimerTask;
import unnamed.FinishActivityTask;
import unnamed.MessageInfo;
import unnamed.MissedCallNotifier;
import unnamed.NumberFormatter;
import unnamed.Contact;
import unnamed.Document;
import unnamed.ContactRecord4;

public class CallInActivity extends BaseActivity implements View.OnClickListener {

    /**
     * SIP account of the remote side, read from the intent. It is also the lookup key when no
     * phone number is supplied, and logCall stores it as the record's number.
     */
    private String               caller;
    private String               nickname;
    private String               phoneNumber;
    /**
     * Identifier the device layer uses for this call. Both device callbacks here compare against
     * it, and accept, reject and hang-up pass it to the device.
     */
    private String               callId;

    private TextView             displayNameText;
    private TextView             numberText;
    /**
     * The status text and the three in-call controls exist only in the call_common layout, so they
     * stay null until initViews runs after the call is answered.
     */
    private TextView             statusText;
    private ImageView            muteButton;
    private ImageView            speakerButton;
    private ImageView            hangupButton;

    private ImageView            avatarView;

    /**
     * These mirror the device's mute and loudspeaker state. After each toggle they are read back
     * from the device rather than flipped locally.
     */
    private boolean              muted          = false;
    private boolean              speakerOn      = false;

    /**
     * Seconds counter, reset to zero on accept and advanced through incrementDuration. logCall
     * stores it as the call length.
     */
    private long                 duration      = 0L;
    private Timer                timer;
    /**
     * Set only by initViews. showCallEnded uses it to decide whether the in-call views exist to be
     * updated.
     */
    private boolean              connected = false;
    /**
     * True once the user taps accept or reject. If it is still false when the call is released,
     * the call is logged as type 3 and a missed-call notification is raised.
     */
    private boolean              handled         = false;

    /**
     * Prefixes that pick which remote-info entries carry the number and which carry the nickname.
     */
    private String               telPrefix        = "tel";
    private String               nicknamePrefix    = "nickname";

    private NotificationManager  notificationManager;

    /**
     * Static accessors like this one let outside helpers reach private fields.
     */
    public static Timer getTimer(CallInActivity activity) {
        return activity.timer;
    }

    /**
     * Helpers built with a reference to this activity. timerTask is a single instance, and a
     * TimerTask can be scheduled only once, so it cannot be put back on a new timer after a
     * cancel.
     */
    final Runnable               finishRunnable = new FinishActivityTask(this);
    public Handler               uiHandler      = new CallTimerHandler(this);
    TimerTask                    timerTask      = new CallTimerTask(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_in);

        displayNameText = (TextView) findViewById(R.id.display_name);
        avatarView = (ImageView) findViewById(R.id.avatar);
        numberText = (TextView) findViewById(R.id.number);
        ((ImageButton) findViewById(R.id.reject)).setOnClickListener(this);
        ((ImageButton) findViewById(R.id.accept)).setOnClickListener(this);

        // Caller details are loaded after the views above are looked up, because loadCallerInfo
        // writes into them. If it calls finish, onCreate still goes on to the steps below.
        loadCallerInfo();
        // Daemon timer that fires the task at once and then every 1000 ms. It counts from the
        // moment the screen appears, not from the answer.
        timer = new Timer(true);
        timer.schedule(timerTask, 0, 1000);

        notificationManager = (NotificationManager) getApplicationContext().getSystemService("notification");
        // The notification id is the icon resource id, and onDestroy reuses it to cancel the
        // notification.
        showNotification2(getString(R.string.voip_phone_try_duandian), getString(R.string.app_name));

    }

    /**
     * Posts an ongoing notification with lights whose tap fires the incoming-call action. Any
     * failure is only printed, so the screen runs on without it.
     */
    private void showNotification2(String callerInfo, String title) {
        try {
            int icon = R.drawable.icon_notification_voip_income;
            Notification notification = new Notification(icon, title, System.currentTimeMillis());

            notification.flags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_ONGOING_EVENT;
            Intent notificationIntent = new Intent("com.brinofen.phone.intent.BrinofenIntent.ACTION_VOIP_INCALL");
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            notification.setLatestEventInfo(this, callerInfo, title, pendingIntent);
            notificationManager.notify(icon, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the caller views from the intent extras and finishes when the extras, caller or callId
     * are absent. It runs twice: at creation, and again from initViews, because the call_common
     * layout brings fresh views that must be filled.
     */
    private void loadCallerInfo() {

        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            finish();
            return;
        }

        caller = extras.getString("com.ccp.phone.caller");
        callId = extras.getString("com.ccp.phone.callid");
        if ((caller == null) || (callId == null)) {
            finish();
            return;
        }

        // 获取电话号码和昵称
        String[] remoteInfos = extras.getStringArray("com.ccp.phone.remote");
        // Entries are matched by prefix, with tel checked first. The value is whatever
        // getLastwords returns for the '=' separator, and a later matching entry overwrites an
        // earlier one.
        if ((remoteInfos != null) && (remoteInfos.length > 0)) {
            for (String info : remoteInfos) {
                if (info.startsWith(telPrefix)) {
                    phoneNumber = VoiceUtil.getLastwords(info, "=");
                } else if (info.startsWith(nicknamePrefix)) {
                    nickname = VoiceUtil.getLastwords(info, "=");
                }
            }
        }

        // Without a tel entry, the number is looked up by the caller's SIP account; it can still
        // stay null.
        if (phoneNumber == null) {
            MessageInfo userInfo = AccountDataDao.getInstance().getContactStateBySipAccount(caller);
            if (userInfo != null) {
                phoneNumber = userInfo.getId();
            }
        }

        if (phoneNumber != null) {
            numberText.setText(phoneNumber);
            // A known contact wins: its name is used, else the nickname, else the unknown-number
            // string, plus a rounded avatar when a bitmap loads. The early return skips the
            // nickname fallback below. In this branch a non-null but empty nickname is shown as it
            // is.
            Contact contact = AppConfig.getContact(phoneNumber);
            if (contact != null) {
                String name = contact.getName();
                if (name == null) {
                    if (nickname == null) {
                        name = getString(R.string.number_unknow);
                    } else {
                        name = nickname;
                    }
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
                return;
            }
        }

        // Reached when there is no number or no contact. An empty nickname falls back to the
        // unknown-number string.
        if ((nickname != null) && (nickname.length() > 0)) {
            displayNameText.setText(nickname);
        } else {
            displayNameText.setText(R.string.number_unknow);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the incoming screen cannot be closed without accept or reject.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onUpdateUI(Document doc) {
    }

    @Override
    public void onCallAnswered(String answeredCallId) {
        AppLog.e("CallinActivity", "onCallAnswered...." + answeredCallId);
        // Only an answer for this call swaps in the in-call layout; the base class still receives
        // every event.
        if ((answeredCallId != null) && callId.equals(answeredCallId)) {
            initViews();
        }
        super.onCallAnswered(answeredCallId);
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled before the view fields are cleared, so its task is not run again
        // after teardown.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        muteButton = null;
        speakerButton = null;
        hangupButton = null;
        statusText = null;
        avatarView = null;
        displayNameText = null;
        numberText = null;

        // When the mute or speaker flag is set, its value is handed to the device once more before
        // teardown.
        if (muted && getDevice() != null) {
            getDevice().setMute(this.muted);
        }

        if (speakerOn && getDevice() != null) {
            getDevice().enableLoudsSpeaker(speakerOn);
        }
        // Cancels the notification by the same icon id that was used to post it.
        if (null != notificationManager) {
            notificationManager.cancel(R.drawable.icon_notification_voip_income);
            notificationManager = null;
        }
        phoneNumber = null;
        // Puts the audio mode back to normal before the base teardown runs.
        setAudioMode(AudioManager.MODE_NORMAL);
        super.onDestroy();
    }

    @Override
    public void onCallReleased(String releasedCallId) {
        try {
            AppLog.e("CallinActivity", "onCallReleased...." + releasedCallId);
            // showCallEnded logs the call before this check. If handled is still false, meaning
            // neither accept nor reject was tapped, a missed-call notification is also raised with
            // the current time.
            if ((releasedCallId != null) && callId.equals(releasedCallId)) {
                showCallEnded();
                if (!handled) {
                    MissedCallNotifier.getInstance(this).showMissedCallNotification(phoneNumber, System.currentTimeMillis());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCallReleased(releasedCallId);
    }

    /**
     * Returns the value before the increment, so a count of 5 yields 5 and leaves 6.
     */
    public static long incrementDuration(CallInActivity activity) {
        return activity.duration++;
    }

    /**
     * Logs the call first. If the call was connected, it shows the ended state and posts
     * finishRunnable for 2000 ms later; otherwise it finishes at once, because the in-call
     * controls exist only after initViews.
     */
    private void showCallEnded() {
        try {
            logCall();
            if (connected) {
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                statusText.setText(R.string.call_ended);
                speakerButton.setClickable(false);
                muteButton.setClickable(false);
                hangupButton.setClickable(false);
                speakerButton.setImageResource(R.drawable.btn_speaker);
                muteButton.setImageResource(R.drawable.btn_mute);
                hangupButton.setBackgroundResource(R.drawable.btn_hangup);
                getHandler().postDelayed(finishRunnable, 2000);
            } else {
                finish();
            }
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
     * Type 1 marks a handled call and type 3 one never accepted or rejected. Duration and
     * timestamp are stored as decimal strings, so 42 seconds becomes "42". Afterwards the call-log
     * init action is sent through the application.
     */
    private void logCall() {
        int type = 1;
        if (!handled) {
            type = 3;
        }

        ContactRecord4 fre = new ContactRecord4();
        fre.setDuration("" + duration);
        fre.setPhoneNumber(phoneNumber);
        fre.setDate("" + System.currentTimeMillis());
        fre.setType(type);
        String addr = NumberFormatter.getLocation(phoneNumber);
        // The location is stored only when the lookup result differs from this literal.
        if (!addr.equals("未知")) {
            fre.setLocation(addr);
        }
        fre.setNumber(caller);
        AccountDataDao.getInstance().insertVoipCall(fre);
        PhoneApplication.getInstance().sendAction("com.brinofen.phone.intent.BrinofenIntent.ACTION_DIAL_CALL_LOG_INIT");
    }

    public static boolean isConnected(CallInActivity activity) {
        return activity.connected;
    }

    public static TextView getStatusText(CallInActivity activity) {
        return activity.statusText;
    }

    public static long getDuration(CallInActivity activity) {
        return activity.duration;
    }

    /**
     * Called on answer. It marks the call connected and replaces the whole content view, so every
     * view field must be looked up again and the in-call controls get this listener. Reading mute
     * and speaker from the device starts the toggles in step with it.
     */
    public void initViews() {
        AppLog.e("CallinActivity", "initCallHold....");
        connected = true;
        setContentView(R.layout.call_common);

        statusText = (TextView) findViewById(R.id.status);
        muteButton = (ImageView) findViewById(R.id.mute);
        speakerButton = (ImageView) findViewById(R.id.speaker);
        hangupButton = (ImageView) findViewById(R.id.hang_up);
        muteButton.setOnClickListener(this);
        speakerButton.setOnClickListener(this);
        hangupButton.setOnClickListener(this);

        displayNameText = (TextView) findViewById(R.id.display_name);
        avatarView = (ImageView) findViewById(R.id.avatar);
        numberText = (TextView) findViewById(R.id.number);

        try {
            muted = getDevice().getMuteStatus();
            speakerOn = getDevice().getLoudsSpeakerStatus();
        } catch (Exception e) {
            e.printStackTrace();
        }

        loadCallerInfo();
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
            // Reject marks the call handled before finishing, so a later release with this id is
            // not treated as missed.
            case R.id.reject:
                try {
                    if ((getDevice() != null) && (callId != null)) {
                        getDevice().rejectCall(callId, 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AppLog.e("CallinActivity", "rejectCall....");

                handled = true;
                finish();
                break;
            case R.id.accept:
                // Accept resets the counter and marks the call handled. The layout change waits
                // for onCallAnswered.
                duration = 0;
                handled = true;
                try {
                    if ((getDevice() != null) && (callId != null)) {
                        getDevice().acceptCall(callId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AppLog.e("CallinActivity", "acceptCall....");
                break;
            // Hang-up only asks the device to release the call; the ended state and the log entry
            // follow from onCallReleased.
            case R.id.hang_up:
                try {
                    if ((getDevice() != null) && (callId != null)) {
                        getDevice().releaseCall(callId, 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

}
