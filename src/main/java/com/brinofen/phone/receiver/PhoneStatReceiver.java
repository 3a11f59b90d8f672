package com.brinofen.phone.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import unnamed.LogcatCallMonitor;

/**
 * Phone state receiver (manifest: NEW_OUTGOING_CALL and PHONE_STATE). When the user dials out,
 * LogcatCallMonitor watches for the call to be answered so that the phone can vibrate; when the
 * line is idle again the watch stops.
 */
public class PhoneStatReceiver extends BroadcastReceiver {

	private static volatile boolean vibrateOn;

	private static LogcatCallMonitor monitor;

	private TelephonyManager telephonyManager;

	private Vibrator vibrator;

	@Override
	public void onReceive(Context context, Intent intent) {
		telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		String action = intent.getAction();
		if (Intent.ACTION_NEW_OUTGOING_CALL.equals(action)) {
			stopMonitor();
			setVibrateOn(false);
			monitor = new LogcatCallMonitor(this);
			new Thread(monitor, "LogcatCallMonitor").start();
		} else if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
			String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
			if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
				stopMonitor();
				setVibrateOn(false);
			}
		}
	}

	private static synchronized void stopMonitor() {
		if (monitor != null) {
			monitor.stop();
			monitor = null;
		}
	}

	public static TelephonyManager readTelephonyManager(PhoneStatReceiver receiver) {
		return receiver.telephonyManager;
	}

	/** A short vibration: the dialled call was answered. */
	public static void vibrate(PhoneStatReceiver receiver) {
		if (receiver.vibrator != null) {
			receiver.vibrator.vibrate(100L);
		}
	}

	public static void setVibrateOn(boolean on) {
		vibrateOn = on;
	}

	public static boolean isVibrateOn() {
		return vibrateOn;
	}
}
