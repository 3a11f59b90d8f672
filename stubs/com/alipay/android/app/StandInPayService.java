/*
 * Stand-in for the payment app's pay service (bound by the action "com.alipay.android.app.IAlixPay").
 * The payment app is a billing host and is not rebuilt here. This stand-in answers every Pay with
 * a result that is not paid (resultStatus={4000}); only a test's own call to setAnswerPaidForTest
 * makes it answer paid. Whether a payment counts stays with the caller's result check and the
 * server's sign check.
 */
package com.alipay.android.app;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class StandInPayService extends Service {

    static final String UNPAID_RESULT = "resultStatus={4000};memo={stand-in: not paid};result={}";
    static final String PAID_RESULT = "resultStatus={9000};memo={stand-in: test};result={}";

    private static volatile boolean answerPaid = false;

    /** For tests only: makes the stand-in answer paid (true) or unpaid (false, the default). */
    public static void setAnswerPaidForTest(boolean paid) {
        answerPaid = paid;
    }

    private final IAlixPay.Stub binder = new IAlixPay.Stub() {
        public void registerCallback(IRemoteServiceCallback callback) {
        }

        public void unregisterCallback(IRemoteServiceCallback callback) {
        }

        public String Pay(String orderInfo) {
            // Paid (tests only): the result names the order it paid, as the payment app's result does.
            return answerPaid ? PAID_RESULT.replace("result={}", "result={" + orderInfo + "&success=\"true\"}") : UNPAID_RESULT;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
