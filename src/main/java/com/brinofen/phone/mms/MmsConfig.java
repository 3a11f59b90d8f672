package com.brinofen.phone.mms;

import android.content.Context;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.util.Log;

/**
 * The MMS limits of the carrier: maximum message size, maximum image size and the email gateway.
 * init() reads them from the carrier configuration of the default SMS subscription; values the
 * carrier does not give keep their defaults.
 */
public class MmsConfig {
    private static final String TAG = "MmsConfig";

    private static final int DEFAULT_MAX_MESSAGE_SIZE = 300 * 1024;
    private static final int DEFAULT_MAX_IMAGE_WIDTH = 640;
    private static final int DEFAULT_MAX_IMAGE_HEIGHT = 480;

    private static int sMaxMessageSize = DEFAULT_MAX_MESSAGE_SIZE;
    private static int sMaxImageWidth = DEFAULT_MAX_IMAGE_WIDTH;
    private static int sMaxImageHeight = DEFAULT_MAX_IMAGE_HEIGHT;
    private static String sEmailGateway = null;

    public static void init(Context context) {
        Bundle values = null;
        try {
            values = SmsManager.getDefault().getCarrierConfigValues();
        } catch (RuntimeException e) {
            Log.w(TAG, "carrier config not available: " + e);
        }
        if (values == null) {
            return;
        }
        sMaxMessageSize = positive(values.getInt(SmsManager.MMS_CONFIG_MAX_MESSAGE_SIZE, 0), sMaxMessageSize);
        sMaxImageWidth = positive(values.getInt(SmsManager.MMS_CONFIG_MAX_IMAGE_WIDTH, 0), sMaxImageWidth);
        sMaxImageHeight = positive(values.getInt(SmsManager.MMS_CONFIG_MAX_IMAGE_HEIGHT, 0), sMaxImageHeight);
        String gateway = values.getString(SmsManager.MMS_CONFIG_EMAIL_GATEWAY_NUMBER);
        sEmailGateway = (gateway == null || gateway.length() == 0) ? null : gateway;
    }

    private static int positive(int value, int fallback) {
        return value > 0 ? value : fallback;
    }

    public static String getEmailGateway() {
        return sEmailGateway;
    }

    public static int getMaxImageWidth() {
        return sMaxImageWidth;
    }

    public static int getMaxImageHeight() {
        return sMaxImageHeight;
    }

    public static int getMaxMessageSize() {
        return sMaxMessageSize;
    }
}
