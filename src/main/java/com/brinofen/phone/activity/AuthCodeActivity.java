/*
 * Registers a phone number by SMS code. The get-code button validates the number and asks the
 * server for a code. A 101010 reply starts a one-second CountdownTask on a Timer, counting down
 * from countdownSeconds. An incoming SMS from a sender starting with 106 that carries a four-digit
 * numeric code after a colon is sent to resendHandler as message 1001 with a 1000 ms delay. A
 * 101011 verification reply cancels that message, saves the registration, opens
 * PersonalCardActivity and finishes. Helpers such as the handler and timer task work on the
 * private state only through the static accessors.
 */
package com.brinofen.phone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brinofen.phone.PhoneApplication;
import com.brinofen.phone.R;
import com.brinofen.phone.service.HSCoreService;

import java.util.Timer;

import unnamed.ActiveActionResult;
import unnamed.AppConfig;
import unnamed.AccountDataDao;
import unnamed.AuthCodeHandler;
import unnamed.CountdownTask;
import unnamed.Document;
import unnamed.Logger;
import unnamed.PhoneNumberChecker;
import unnamed.ServerRequests;
import unnamed.StringUtils;

public class AuthCodeActivity extends BaseActivity implements View.OnClickListener {
    private Handler resendHandler;
    private EditText phoneInput;
    private EditText codeInput;
    /**
     * Starts at 60 in the constructor and is lowered only through tickCountdown or replaced
     * through setCountdownSeconds.
     */
    private int countdownSeconds;

    private Button getCodeButton;
    private Timer countdownTimer;

    public AuthCodeActivity() {
        super();
        this.countdownSeconds = 60;
        this.resendHandler = new AuthCodeHandler(this);
    }

    private String getPhoneNumber() {
        // Trimmed input, so a number with surrounding spaces is still accepted. Returns null only
        // when the field is unset, before onCreate or after onDestroy.
        return phoneInput == null ? null : phoneInput.getText().toString().trim();
    }

    private String getAuthCode() {
        return codeInput == null ? null : codeInput.getText().toString().trim();
    }

    private void requestAuthCode(String phone) {
        // A null number shows the phone-number prompt instead of sending a request. onClick only
        // calls this after checking the number is non-empty and valid.
        if (phone != null) {
            ServerRequests.getInstance().requestClientAuth(this, phone);
        } else {
            showMessage(R.drawable.icon, getString(R.string.identify_notice1),
                    getString(R.string.tip_input_phone_number), getString(R.string.securepay_success_button), null);
        }
    }

    private void submitRegistration(String phone, String code) {
        // The code is passed on unchecked, so a null code still reaches verifyClientAuth. Only the
        // phone number is required here.
        if (phone == null) {
            showToast(getString(R.string.tip_input_register_phone));
        } else {
            ServerRequests.getInstance().verifyClientAuth(this, phone, code);
        }
    }

    private String extractCode(String messageBody) {
        // Keeps the first four characters after the colon. "code:583214" yields "5832", and "code:
        // 5832" yields " 583", which the parseInt check in onReceiveSms then rejects. Fewer than
        // four characters gives null.
        String code = StringUtils.substringAfter(messageBody, ":");

        if (code == null || code.length() < 4) {
            return null;
        } else {
            return code.substring(0, 4);
        }
    }

    private void startCountdown() {
        // The timer is created once and reused. Each call schedules another task on it, running
        // immediately and then every second.
        if (countdownTimer == null) {
            countdownTimer = new Timer();
        }
        countdownTimer.schedule(new CountdownTask(this), 0L, 1000L);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {        	
            case R.id.dialer_auth_register_btn:
                // Registration needs both a phone number and a code. Either one empty shows the
                // same prompt and sends nothing.
                if (StringUtils.isEmpty(getPhoneNumber()) || StringUtils.isEmpty(getAuthCode())) {
                    showMessage(R.drawable.icon, getString(R.string.identify_notice1),
                            getString(R.string.tip_input_register_phone), getString(R.string.securepay_success_button), null);
                } else {
                    ServerRequests.getInstance().verifyClientAuth(this, getPhoneNumber(), getAuthCode());
                }
                break;
                
            case R.id.dialer_auth_get_code_btn:
                // An empty number and an invalid number get different messages. Only a number
                // passing PhoneNumberChecker reaches the server.
                if (StringUtils.isEmpty(getPhoneNumber())) {
                    showMessage(R.drawable.icon, getString(R.string.identify_notice1),
                            getString(R.string.tip_input_phone_number), getString(R.string.securepay_success_button), null);
                } else if (!PhoneNumberChecker.isValid(getPhoneNumber())) {
                    showMessage(R.drawable.icon, getString(R.string.identify_notice1),
                            getString(R.string.tip_input_invalid_phone), getString(R.string.securepay_success_button), null);
                } else {
                    requestAuthCode(getPhoneNumber());
                }
                break;
                
            case R.id.dialer_auth_switch_btn:
                // Switching accounts closes this screen after opening SwitchActivity, the same as
                // the back key.
                startAction(SwitchActivity.class);
                finish();
                break;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialer_auth_main);
        handleTitleDisplay(getString(R.string.registration_title), -1);
        getCodeButton = (Button) findViewById(R.id.dialer_auth_get_code_btn);
        getCodeButton.setOnClickListener(this);
        phoneInput = (EditText) findViewById(R.id.dialer_auth_phone_input);
        codeInput = (EditText) findViewById(R.id.dialer_auth_code_input);
        ((Button) findViewById(R.id.dialer_auth_register_btn)).setOnClickListener(this);
        ((Button) findViewById(R.id.dialer_auth_switch_btn)).setOnClickListener(this);
        // the code SMS reaches onReceiveSms through the service's inbox observer
        startService(new Intent(this, HSCoreService.class));
    }

    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops the countdown task, so it cannot fire after the views are released.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        codeInput = null;
        phoneInput = null;
        resendHandler = null;
        getCodeButton = null;
    }

    @Override
    public boolean onKeyDown(int pKeyCode, KeyEvent pEvent) {
        boolean isKeyHandled = false;
        // Only the first back event is consumed; held-key repeats and other keys go to the
        // superclass.
        if (pKeyCode == KeyEvent.KEYCODE_BACK && pEvent.getRepeatCount() == 0) {
            startAction(SwitchActivity.class);
            finish();
            isKeyHandled = true;
        } else {
            isKeyHandled = super.onKeyDown(pKeyCode, pEvent);
        }

        return isKeyHandled;
    }

    @Override
    public void onReceiveSms(String senderId, String messageBody) {
        super.onReceiveSms(senderId, messageBody);

        if (senderId != null) {
            try {
                // Only senders whose id starts with 106 are examined. Any other SMS is ignored
                // after the base handling.
                if (senderId.startsWith("106")) {
                    String code = extractCode(messageBody);

                    if (code != null) {// registration code detected
                        try {
                            // The code must also parse as an integer; otherwise the message is
                            // dropped without scheduling anything.
                            Integer.parseInt(code);
                        } catch (NumberFormatException ne) {
                            return;
                        }
                        Logger.debug("[AuthCodeActivity] received reg code: " + code);
                        // Removing an earlier 1001 before sending means only the newest received
                        // code stays queued for the handler.
                        resendHandler.removeMessages(1001);
                        sendToTarget(resendHandler, 1001, code,
                                1000L);
                    }
                }
            } catch (Exception t) {
                t.printStackTrace();
            }
        }
    }

    @Override
    protected void onUpdateUI(final Document it) {
        if (it.getOperationId().equals("101010")) {
            // Reply 101010 confirms a code was sent: the countdown starts and the get-code
            // button's background changes.
            startCountdown();
            showToast(R.string.sms_check_code_msg2);
            getCodeButton.setBackgroundResource(R.drawable.dialer_btn_get_code);
        } else if (it.getOperationId().equals("101011")) {
            // Verification succeeded, so any pending 1001 message from onReceiveSms is dropped.
            resendHandler.removeMessages(1001);
            final ActiveActionResult hs = (ActiveActionResult) it;

            // The reply may lack the phone number or code, so the values typed on screen fill the
            // gaps before anything is saved.
            if (hs.getPhoneNumber() == null) {
                hs.setPhoneNumber(getPhoneNumber());
            }
            if (hs.getAuthCode() == null) {
                hs.setAuthCode(getAuthCode());
            }
            // The registration is saved, an account row is stored with the display name found for
            // the number, and a copy goes to the application before handleActiveAction runs.
            AccountDataDao.getInstance().saveUserRegistration2(hs);
            AccountDataDao.getInstance().saveAccountDetails(hs.getPhoneNumber(), null,
                    getDisplayNameByNumber(hs.getPhoneNumber()), null);
            PhoneApplication.getInstance().setAuthInfoCopy(hs);
            AppConfig.showPhotos = true;
            handleActiveAction(hs);
            // After sign-up the name card asks for the user's name, then goes on to the tabs.
            startAction(PersonalCardActivity.class);
            cancelNotification(2131427333);
            finish();
        }
    }

    public static int tickCountdown(AuthCodeActivity authCodeActivity) {
        // Post-decrement: returns the current value, then lowers it, so the first call returns 60
        // and leaves 59.
        return authCodeActivity.countdownSeconds--;
    }

    public static int setCountdownSeconds(AuthCodeActivity authCodeActivity, int countdownSeconds) {
        authCodeActivity.countdownSeconds = countdownSeconds;
        return authCodeActivity.countdownSeconds;
    }

    public static Timer setCountdownTimer(AuthCodeActivity authCodeActivity, Timer countdownTimer) {
        authCodeActivity.countdownTimer = countdownTimer;
        return authCodeActivity.countdownTimer;
    }

    public static void submitRegistrationOf(AuthCodeActivity authCodeActivity, String phoneNumber,
            String code) {
        authCodeActivity.submitRegistration(phoneNumber, code);
    }

    public static int getCountdownSeconds(AuthCodeActivity authCodeActivity) {
        return authCodeActivity.countdownSeconds;
    }

    public static Handler getResendHandler(AuthCodeActivity authCodeActivity) {
        return authCodeActivity.resendHandler;
    }

    public static String getPhoneNumberOf(AuthCodeActivity authCodeActivity) {
        return authCodeActivity.getPhoneNumber();
    }

    public static Timer getCountdownTimer(AuthCodeActivity authCodeActivity) {
        return authCodeActivity.countdownTimer;
    }

    public static Button getCodeButtonOf(AuthCodeActivity authCodeActivity) {
        return authCodeActivity.getCodeButton;
    }

    public static EditText getCodeInput(AuthCodeActivity authCodeActivity) {
        return authCodeActivity.codeInput;
    }
}
