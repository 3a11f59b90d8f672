/*
 * Handler on the given looper that dispatches service messages by their what code to static
 * HSCoreService helpers, AccountDataDao and the service's listener. Codes cover IM sign-in and
 * alarms (25), delivery of SMS, MMS, wap push and IM messages, contact and count updates, teardown
 * (38), user info refresh (39) and screen events. Several branches act on the listener only when
 * one is set and otherwise do other work, such as showing a dialog or notification or reloading
 * account data. Handler.handleMessage runs last, except where a branch returns early on a null
 * payload or a foreign phone number.
 */
package unnamed;

import com.brinofen.phone.R;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brinofen.phone.PhoneApplication;
import com.brinofen.phone.service.HSCoreService;

import java.util.ArrayList;

public final class ServiceMessageHandler extends Handler {

	final HSCoreService service;

	public ServiceMessageHandler(HSCoreService service, Looper looper) {
		super(looper);
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		// Only for a registered user: sets up the IM client and marks it online. It then schedules
		// the NAT-hold and auto-acquire alarms at now + 8 s and now + 15 s, with 240000 ms (4 min)
		// and 600000 ms (10 min) as their repeat values, and uploads phone numbers.
		if (msg.what == 25) {
			if (HSCoreService.callIsUserRegistered(service)) {
				HSCoreService.callInitImClient(service);
				HSCoreService.callSetImOnline(service, true);
				HSCoreService.callScheduleAlarm(service,
						(System.currentTimeMillis() + 8000L),
						240000L,
						"com.brinofen.phone.intent.BrinofenIntent.ACTION_NAT_HOLD");
				HSCoreService.callScheduleAlarm(service,
						(System.currentTimeMillis() + 15000L),
						600000L,
						"com.brinofen.phone.intent.BrinofenIntent.ACTION_AUTO_ACQUIRE_SPEAK");
				HSCoreService.callUploadPhoneNumbers(service, 0, null);
			}
		} else if (msg.what == 32) {
			Logger.log("WHAT_RECEIVE_SMS : 32");
			HSCoreService.callHandleSmsReceived(service,
					(Bundle) msg.obj);
			service.sendBroadcast(new Intent(
					"com.brinofen.phone.intent.BrinofenIntent.ACTION_MESSAGE_CHANGED"));
		} else if (msg.what == 41) {
			HSCoreService.callHandleMmsReceived(service,
					(Uri) msg.obj);
			service.sendBroadcast(new Intent(
					"com.brinofen.phone.intent.BrinofenIntent.ACTION_MESSAGE_CHANGED"));
		} else if (msg.what == 49) {
			// The payload is an Object[] with a Long id at index 0 and two strings at 1 and 2. The
			// listener gets the strings; without a listener a dialog is shown for the id.
			Object[] results = (Object[]) msg.obj;
			if (HSCoreService.getListener(service) != null) {
				HSCoreService.getListener(service).onReceiveSms(
						(String) results[1], (String) results[2]);
			} else {
				HSCoreService.callShowSmsDialog(service, 0,
						new long[] { ((Long) results[0]).longValue() });
			}
		} else if (msg.what == 48) {
			if (HSCoreService.getListener(service) != null) {
				HSCoreService.getListener(service).onReceiveSms("0",
						"wappush message");
			}
			service.sendBroadcast(new Intent(
					"com.brinofen.phone.intent.BrinofenIntent.ACTION_MESSAGE_CHANGED"));
		} else if (msg.what == 33) {
			Object object = msg.obj;
			if (object == null) {
				return;
			}
			// The group note becomes the last update time. The numbers returned by the DAO update
			// are resent as message 50 after 3 s, but only when a listener is set.
			HSCoreService.setLastUpdateTime(service,
					((ContactGroupInfo) object).getNote());
			ArrayList<String> numbers = AccountDataDao.getInstance()
					.updateChangedContacts(((ContactGroupInfo) object).getItems());
			if (HSCoreService.getListener(service) != null) {
				HSCoreService.getListener(service).onContactsStateChanged(
						((ContactGroupInfo) object).getItems());

				HSCoreService.callSendMessageDelayed(service,
						50, numbers, 3000L);
			}
		} else if (msg.what == 34) {
			GroupMessageInfo groupMessage = (GroupMessageInfo) msg.obj;
			if (groupMessage == null) {
				return;
			}
			HSCoreService.callHandleImReceived(service,
					groupMessage);
			service.sendBroadcast(new Intent(
					"com.brinofen.phone.intent.BrinofenIntent.ACTION_MESSAGE_CHANGED"));
		} else if (msg.what == 35) {
			GroupMessageInfo groupMessage = (GroupMessageInfo) msg.obj;
			if (groupMessage == null) {
				return;
			}
			HSCoreService.callStoreImMessages(service,
					groupMessage);
		} else if (msg.what == 36) {
			String countText = (String) msg.obj;
			// Null or empty count text is ignored; otherwise it is stored as the FREESMSNUM field
			// before the listener is told.
			if (countText != null && countText.length() > 0) {
				AccountDataDao.getInstance().updateUserRegField(
						"FREESMSNUM", countText);
				if (HSCoreService.getListener(service) != null) {
					HSCoreService.getListener(service).onUpdateCount(countText);
				}
			}
		} else if (msg.what == 37) {
			String[] string = (String[]) msg.obj;
			if (HSCoreService.getListener(service) != null) {
				HSCoreService.getListener(service).onUpdateReport(string);
			}
		} else if (msg.what == 38) {
			// Teardown nulls the user info and IM client after clearing or closing them, so later
			// null checks in this handler treat them as gone; the NAT-hold alarm is cancelled as
			// well.
			if (HSCoreService.getUserInfo(service) != null) {
				HSCoreService.getUserInfo(service).clear();
				HSCoreService.setUserInfo(service, null);
			}
			if (HSCoreService.getImClient(service) != null) {
				HSCoreService.getImClient(service).close();
				HSCoreService.setImClient(service, null);
			}
			HSCoreService.callCancelAlarm(service,
					"com.brinofen.phone.intent.BrinofenIntent.ACTION_NAT_HOLD");
		} else if (msg.what == 39) {
			ActiveActionResult userInfo = (ActiveActionResult) msg.obj;
			if (userInfo == null) {
				return;
			}
			// Account, session key and host are copied only when they changed, and an existing IM
			// client is moved to the new push server address and UDP port.
			if (HSCoreService.callIsUserInfoChanged(service, userInfo)) {
				HSCoreService.getUserInfo(service).setAccountId(
						userInfo.getAccountId());
				HSCoreService.getUserInfo(service).setSessionKey(
						userInfo.getSessionKey());
				HSCoreService.getUserInfo(service).setServerHost(
						userInfo.getServerHost());

				if (HSCoreService.getImClient(service) != null) {
					HSCoreService.getImClient(service).updateServer(
							userInfo.getAppServerIp(), userInfo.getAppServerUdpPort());
				}
			}
			// Saved and merged into the application's auth info whether or not the fields above
			// changed.
			AccountDataDao.getInstance().saveUserRegistration(userInfo);
			PhoneApplication.getInstance().mergeAuthInfo(userInfo);

			if (HSCoreService.getListener(service) != null) {
				// With a listener, the version update is passed on only while the enabled flag is
				// false.
				if (!HSCoreService.callIsEnabledFlag(service)) {
					HSCoreService.getListener(service).onUpdateVersion(userInfo);
				}
			} else {
				// Without a listener, a notification is shown only for the signed-in user's own
				// number with a positive count. For example " 3 " parses to 3 and notifies, while
				// "abc" falls back to 0 and shows nothing.
				if (!PhoneNumberChecker.isSameNumber(
						AppConfig.getUserName(), userInfo.getPhoneNumber())) {
					return;
				}
				String messageText;
				String linkUrl;
				int count;

				try {
					count = Integer.parseInt(userInfo.getCountText().trim());
				} catch (NumberFormatException e) {
					count = 0;
				}

				if (count > 0) {
					String title = service
							.getString(R.string.notification_voice_sms_receved_title);
					messageText = userInfo.getMessageText().trim();
					linkUrl = userInfo.getLinkUrl();
					HSCoreService.callShowNotification(service, title, messageText,
							linkUrl, userInfo.getPhoneNumber());
				}
			}
		} else if (msg.what == 40) {
			HSCoreService.callUploadUserBehavior(service);
			HSCoreService.callCheckBannerInfo(service);
		} else if (msg.what == 50) {
			ArrayList<String> updateContactList = (ArrayList<String>) msg.obj;
			// Message 50 carries the numbers collected in the code-33 branch; an empty or null
			// list does nothing.
			if (updateContactList != null && updateContactList.size() > 0) {
				HSCoreService.callHandleContactsChanged(service,
						updateContactList);
			}
		} else if (msg.what == 52) {
			if (HSCoreService.getListener(service) != null) {
				HSCoreService.getListener(service).onShowToast((CharSequence) msg.obj);
			}
		} else if (msg.what == 53) {
			Logger.d("------------Screen On.------------");
			if (HSCoreService.getListener(service) != null) {
				// Screen-on fetches IM messages only while a listener is attached.
				HSCoreService.callHandleActiveGetIms(service);
			}
		} else if (msg.what == 54) {
			Logger.d("------------Screen Off.------------");
			AppStorageUtils.stopAudio();
		} else if (msg.what == 51) {
			// With a listener, the action triggers only when the proxy reports a connection;
			// without a listener, account data is reloaded instead.
			if (HSCoreService.getListener(service) != null) {
				if (NetworkUtils.isProxyConnected()) {
					HSCoreService.getListener(service)
							.onTriggerAction();
				} else {
					Logger
							.d("[CricleHomeActivity - doRefreshPullDownListView] disconnect.");
				}
			} else {
				AccountDataDao.getInstance().reloadAccountData();
			}
		} else if (msg.what == 55) {
			HSCoreService.callCheckAliSign(service);
		}
		super.handleMessage(msg);
	}

}
