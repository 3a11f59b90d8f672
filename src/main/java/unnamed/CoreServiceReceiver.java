/*
 * Broadcast receiver owned by the core service that turns system and app intents into work on that
 * service. SMS arrivals are stopped from reaching other receivers and forwarded with their extras.
 * Most other actions become messages on the service's event handler, some of them delayed. The
 * battery action feeds a percentage into the service, one action starts a task with the service's
 * callback listener, and unrecognised actions are ignored.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.brinofen.phone.service.HSCoreService;

public class CoreServiceReceiver extends BroadcastReceiver {

	final HSCoreService service;

	public CoreServiceReceiver(HSCoreService hscoreservice) {
		service = hscoreservice;
		// Runs the service's network check at construction; if the network type is then -1, the
		// current time is recorded as the last active time.
		HSCoreService.isNetworkChanged(hscoreservice);
		if (HSCoreService.getNetworkType(hscoreservice) == -1)
			HSCoreService.setLastActiveTime(hscoreservice,
					System.currentTimeMillis());
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A null intent or action returns before any equals call on the action.
		if (intent == null || intent.getAction() == null)
			return;
		if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")
				|| intent
						.getAction()
						.equals("com.brinofen.phone.intent.BrinofenIntent.ACTION_STATIC_RECEIVE_SMS")) {
			Logger.info("[ServiceCoreReceiver] serveice received sms.");
			// Stops an ordered broadcast from reaching lower-priority receivers.
			abortBroadcast();
			HSCoreService.callSendMessage(service,
					32, intent.getExtras());
		} else if (intent.getAction().equals(
				"android.provider.Telephony.WAP_PUSH_RECEIVED"))
			return;
		// This chain is still evaluated after the SMS branch, but none of its actions match an SMS
		// action, so nothing more runs; the WAP push action has already returned.
		if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE"))
			HSCoreService
					.callDispatchIntent(service, intent);
		else if (intent
				.getAction()
				.equals("com.brinofen.phone.intent.BrinofenIntent.ACTION_SYS_ACTIVED_RECEIVER"))
			HSCoreService
					.getEventHandler(service)
					.sendEmptyMessageDelayed(
							25, 3000L);
		else if (intent
				.getAction()
				.equals("com.brinofen.phone.intent.BrinofenIntent.ACTION_ACCOUNT_LOGOUT"))
			HSCoreService.getEventHandler(service).sendEmptyMessage(
					38);
		else if (intent
				.getAction()
				.equals("com.brinofen.phone.intent.BrinofenIntent.ACTION_ALARM_TRRIGER"))
			HSCoreService.getEventHandler(service).sendEmptyMessage(
					40);
		else if (intent.getAction().equals(
				"android.intent.action.TRANSACTION_COMPLETED_ACTION"))
			HSCoreService
					.callSendMessage(
							service,
							41,
							(Uri) intent
									.getParcelableExtra("uri"));
		else if (intent
				.getAction()
				.equals("com.brinofen.phone.intent.BrinofenIntent.ACTION_STATIC_RECEIVE_WAP_PUSH_SMS"))
			HSCoreService
					.getEventHandler(service)
					.sendEmptyMessage(
							48);
		else if (intent.getAction().equals("android.intent.action.SCREEN_OFF"))
			HSCoreService.getEventHandler(service).sendEmptyMessage(
					54);
		else if (intent.getAction().equals("android.intent.action.SCREEN_ON"))
			HSCoreService.getEventHandler(service).sendEmptyMessage(
					53);
		else if (intent
				.getAction()
				.equals("com.brinofen.phone.intent.BrinofenIntent.ACTION_NAT_HOLD"))
			TaskManager.getInstance().startTask(
					HSCoreService.getCallbackListener(service));
		else if (intent.getAction().equals(
				"android.intent.action.BATTERY_CHANGED")) {
			// Defaults of 0 and 100 leave a missing level at 0 percent. Example: level 45, scale
			// 50 gives 45 * 100 / 50 = 90, and integer division makes level 1, scale 3 give 33.
			int level = intent.getIntExtra("level", 0);
			int scale = intent.getIntExtra("scale", 100);
			HSCoreService.setRetryCount(service, level * 100 / scale);
		} else if (intent
				.getAction()
				.equals("com.brinofen.phone.intent.BrinofenIntent.ACTION_AUTO_ACQUIRE_SPEAK"))
			HSCoreService.getEventHandler(service).sendEmptyMessage(
					51);
		else if (intent
				.getAction()
				.equals("com.brinofen.phone.intent.BrinofenIntent.ACTION_ALIPAY_CHECK"))
			HSCoreService.getEventHandler(service).sendEmptyMessage(
					55);
	}
}
