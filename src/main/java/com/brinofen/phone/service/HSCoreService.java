package com.brinofen.phone.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.brinofen.phone.PhoneApplication;
import com.brinofen.phone.R;

import java.util.ArrayList;

import unnamed.AccountDataDao;
import unnamed.ActiveActionResult;
import unnamed.AlipayOrder;
import unnamed.AppConfig;
import unnamed.AppStorageUtils;
import unnamed.ContactException;
import unnamed.BaseException;
import unnamed.ConnectivityReconnectTask;
import unnamed.Contact;
import unnamed.ContactDao;
import unnamed.ContentObserverRegistry;
import unnamed.CoreServiceReceiver;
import unnamed.Document;
import unnamed.ErrorListener;
import unnamed.GroupMessageInfo;
import unnamed.Logger;
import unnamed.MediaInfo;
import unnamed.MessageEntry;
import unnamed.PushSession;
import unnamed.ServerRequests;
import unnamed.ServiceEventListener;
import unnamed.ServiceMessageHandler;
import unnamed.ServiceTask;
import unnamed.SmsObserver;
import unnamed.SingletonFactory;
import unnamed.SmsPreviewManager;
import unnamed.SmsRecord;
import unnamed.StringPair;
import unnamed.StringUtils;
import unnamed.TaskHandle;
import unnamed.TaskManager;
import unnamed.TaskManager2;

/**
 * The app's background service. It holds the push channel (PushSession over UDP) of a registered
 * user with its keep-alive alarm, receives SMS, MMS, network and screen broadcasts
 * (CoreServiceReceiver) and handles them on its own thread (ServiceMessageHandler), watches the
 * SMS inbox (SmsObserver) and the contacts, call log and messages (ContentObserverRegistry), and
 * runs the actions the screens send it: check_version, resend_mobiles, user_behavior,
 * check_alipay, send_sms, send_contacts_status and init_location. Events for the user go to the
 * screen in front (getListener).
 */
public class HSCoreService extends Service implements ErrorListener {

	public static final String ACTION_SEND_SMS = "send_sms";

	public static final String ACTION_SEND_CONTACTS_STATUS = "send_contacts_status";

	public static final String ACTION_INIT_LOCATION = "init_location";

	public static final String EXTRA_NUMBERS = "numbers";

	public static final String EXTRA_MESSAGE_IDS = "message_ids";

	public static final String EXTRA_MESSAGE = "message";

	public static final String EXTRA_TYPE = "type";

	/** Inbox columns read by SmsObserver: id, date (ms), address, body. */
	public static final String[] smsProjection = { "_id", "date", "address", "body" };

	private static final int NOTIFICATION_ID = 2131427333;

	private static final String NOTIFICATION_CHANNEL = "messages";

	private HandlerThread handlerThread;

	private Handler eventHandler;

	private CoreServiceReceiver receiver;

	private SmsObserver smsObserver;

	private ContentObserverRegistry contentObservers;

	private TaskHandle callbackListener;

	private ActiveActionResult userInfo;

	private PushSession imClient;

	private int networkType = -1;

	private int previousNetworkType = -1;

	private long lastActiveTime;

	private String lastUpdateTime;

	private int retryCount;

	private boolean versionNoticeShown;

	@Override
	public void onCreate() {
		super.onCreate();
		handlerThread = new HandlerThread("HSCoreService");
		handlerThread.start();
		eventHandler = new ServiceMessageHandler(this, handlerThread.getLooper());
		callbackListener = new ServiceTask(this);
		receiver = new CoreServiceReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.provider.Telephony.SMS_RECEIVED");
		filter.addAction("android.provider.Telephony.WAP_PUSH_RECEIVED");
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		filter.addAction("android.intent.action.TRANSACTION_COMPLETED_ACTION");
		filter.addAction("com.brinofen.phone.intent.BrinofenIntent.ACTION_SYS_ACTIVED_RECEIVER");
		filter.addAction("com.brinofen.phone.intent.BrinofenIntent.ACTION_ACCOUNT_LOGOUT");
		filter.addAction("com.brinofen.phone.intent.BrinofenIntent.ACTION_ALARM_TRRIGER");
		filter.addAction("com.brinofen.phone.intent.BrinofenIntent.ACTION_STATIC_RECEIVE_SMS");
		filter.addAction("com.brinofen.phone.intent.BrinofenIntent.ACTION_STATIC_RECEIVE_WAP_PUSH_SMS");
		filter.addAction("com.brinofen.phone.intent.BrinofenIntent.ACTION_NAT_HOLD");
		filter.addAction("com.brinofen.phone.intent.BrinofenIntent.ACTION_AUTO_ACQUIRE_SPEAK");
		filter.addAction("com.brinofen.phone.intent.BrinofenIntent.ACTION_ALIPAY_CHECK");
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY - 1);
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
		smsObserver = new SmsObserver(this, eventHandler);
		getContentResolver().registerContentObserver(Uri.parse("content://sms/inbox"), true, smsObserver);
		contentObservers = new ContentObserverRegistry(this);
		contentObservers.register();
		// The behaviour report and the banner check, hourly from shortly after the start.
		scheduleAlarm(System.currentTimeMillis() + 20000L, AlarmManager.INTERVAL_HOUR,
				"com.brinofen.phone.intent.BrinofenIntent.ACTION_ALARM_TRRIGER");
		// A registered user goes online at once.
		eventHandler.sendEmptyMessage(25);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = intent == null ? null : intent.getAction();
		if (action == null) {
			return START_STICKY;
		}
		if ("check_version".equals(action)) {
			if (AppConfig.showPhotos) {
				ServerRequests.getInstance().checkVersion(this);
			}
		} else if ("resend_mobiles".equals(action)) {
			uploadPhoneNumbers(intent.getIntExtra("service_resend_type", 0), null);
		} else if ("user_behavior".equals(action)) {
			uploadUserBehavior();
		} else if ("check_alipay".equals(action)) {
			eventHandler.sendEmptyMessage(55);
		} else if (ACTION_SEND_SMS.equals(action)) {
			sendSms(intent.getStringArrayExtra(EXTRA_NUMBERS), intent.getStringExtra(EXTRA_MESSAGE_IDS),
					intent.getStringExtra(EXTRA_MESSAGE));
		} else if (ACTION_SEND_CONTACTS_STATUS.equals(action)) {
			uploadPhoneNumbers(intent.getIntExtra(EXTRA_TYPE, 0), intent.getStringArrayExtra(EXTRA_NUMBERS));
		} else if (ACTION_INIT_LOCATION.equals(action)) {
			unnamed.NumberFormatter.init();
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		getContentResolver().unregisterContentObserver(smsObserver);
		contentObservers.unregister();
		cancelAlarm("com.brinofen.phone.intent.BrinofenIntent.ACTION_NAT_HOLD");
		cancelAlarm("com.brinofen.phone.intent.BrinofenIntent.ACTION_AUTO_ACQUIRE_SPEAK");
		cancelAlarm("com.brinofen.phone.intent.BrinofenIntent.ACTION_ALARM_TRRIGER");
		if (imClient != null) {
			imClient.close();
			imClient = null;
		}
		handlerThread.quit();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	// ------------------------------------------------------------------ the screen in front

	/** The screen in front is the one the application keeps (its main handler tells it of changed messages too). */
	public static void setListener(ServiceEventListener value) {
		PhoneApplication.getInstance().setAppConfig(value);
	}

	public static ServiceEventListener getListener() {
		return PhoneApplication.getInstance().getAppConfig();
	}

	public static ServiceEventListener getListener(HSCoreService service) {
		return getListener();
	}

	// ------------------------------------------------------------------ state for the helpers

	/** Reads the current network; true when its type differs from the one before. */
	public static boolean isNetworkChanged(HSCoreService service) {
		ConnectivityManager manager = (ConnectivityManager) service.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		int type = (info != null && info.isConnected()) ? info.getType() : -1;
		boolean changed = type != service.networkType;
		service.previousNetworkType = service.networkType;
		service.networkType = type;
		return changed;
	}

	/** -1 without a connection, else ConnectivityManager's type (0 mobile, 1 wifi). */
	public static int getNetworkType(HSCoreService service) {
		return service.networkType;
	}

	public static int getPreviousNetworkType(HSCoreService service) {
		return service.previousNetworkType;
	}

	public static long getLastActiveTime(HSCoreService service) {
		return service.lastActiveTime;
	}

	public static void setLastActiveTime(HSCoreService service, long time) {
		service.lastActiveTime = time;
	}

	public static void setLastUpdateTime(HSCoreService service, String time) {
		service.lastUpdateTime = time;
		AppConfig.setConfig("XContact-UpdateTime", time);
	}

	public static void setRetryCount(HSCoreService service, int count) {
		service.retryCount = count;
	}

	public static Handler getEventHandler(HSCoreService service) {
		return service.eventHandler;
	}

	public static TaskHandle getCallbackListener(HSCoreService service) {
		return service.callbackListener;
	}

	public static ActiveActionResult getUserInfo(HSCoreService service) {
		return service.userInfo;
	}

	public static void setUserInfo(HSCoreService service, ActiveActionResult info) {
		service.userInfo = info;
	}

	public static PushSession getImClient(HSCoreService service) {
		return service.imClient;
	}

	public static void setImClient(HSCoreService service, PushSession client) {
		service.imClient = client;
	}

	// ------------------------------------------------------------------ entry points for the helpers

	public static void callSendMessage(HSCoreService service, int what, Object obj) {
		service.eventHandler.sendMessage(service.eventHandler.obtainMessage(what, obj));
	}

	public static void callSendMessageDelayed(HSCoreService service, int what, Object obj, long delay) {
		service.eventHandler.sendMessageDelayed(service.eventHandler.obtainMessage(what, obj), delay);
	}

	public static void callDispatchIntent(HSCoreService service, Intent intent) {
		service.eventHandler.post(new ConnectivityReconnectTask(service, intent));
	}

	public static boolean callIsUserRegistered(HSCoreService service) {
		return service.isUserRegistered();
	}

	public static void callInitImClient(HSCoreService service) {
		service.initImClient();
	}

	public static void callSetImOnline(HSCoreService service, boolean online) {
		service.setImOnline(online);
	}

	public static void callStopImOnline(HSCoreService service) {
		service.stopImOnline();
	}

	public static void callScheduleAlarm(HSCoreService service, long firstTime, long interval, String action) {
		service.scheduleAlarm(firstTime, interval, action);
	}

	public static void callCancelAlarm(HSCoreService service, String action) {
		service.cancelAlarm(action);
	}

	public static void callUploadPhoneNumbers(HSCoreService service, int type, String[] numbers) {
		service.uploadPhoneNumbers(type, numbers);
	}

	public static void callHandleSmsReceived(HSCoreService service, Bundle extras) {
		service.handleSmsReceived(extras);
	}

	public static void callHandleMmsReceived(HSCoreService service, Uri uri) {
		service.handleMmsReceived(uri);
	}

	public static void callShowSmsDialog(HSCoreService service, int folder, long[] ids) {
		service.showSmsDialog(folder, ids);
	}

	public static void callHandleImReceived(HSCoreService service, GroupMessageInfo message) {
		service.handleImReceived(message);
	}

	public static void callStoreImMessages(HSCoreService service, GroupMessageInfo message) {
		service.storeImMessages(message);
	}

	public static boolean callIsUserInfoChanged(HSCoreService service, ActiveActionResult info) {
		return service.isUserInfoChanged(info);
	}

	public static boolean callIsEnabledFlag(HSCoreService service) {
		return service.isEnabledFlag();
	}

	public static void callShowNotification(HSCoreService service, String title, String text, String linkUrl,
			String phoneNumber) {
		service.showNotification(title, text, linkUrl, phoneNumber);
	}

	public static void callUploadUserBehavior(HSCoreService service) {
		service.uploadUserBehavior();
	}

	public static void callCheckBannerInfo(HSCoreService service) {
		service.checkBannerInfo();
	}

	public static void callHandleContactsChanged(HSCoreService service, ArrayList<String> numbers) {
		service.handleContactsChanged(numbers);
	}

	public static void callHandleActiveGetIms(HSCoreService service) {
		service.handleActiveGetIms();
	}

	public static void callCheckAliSign(HSCoreService service) {
		service.checkAliSign();
	}

	// ------------------------------------------------------------------ push channel

	/** Registered: signed in, with a stored registration that has a user id. */
	private boolean isUserRegistered() {
		if (!AppConfig.showPhotos) {
			return false;
		}
		if (userInfo == null) {
			userInfo = AccountDataDao.getInstance().getUserRegInfo();
		}
		return userInfo != null && userInfo.getUserId() != null;
	}

	/** The push session to the app server of the registration (appserverip/appserverudpport). */
	private void initImClient() {
		if (imClient == null && userInfo != null) {
			imClient = new PushSession(eventHandler, userInfo.getUserId(), userInfo.getSmsVerifyCode(),
					userInfo.getAppServerIp(), userInfo.getAppServerUdpPort());
		}
	}

	/** Online: the first keep-alive packet (foreground); offline: the session is closed. */
	private void setImOnline(boolean online) {
		if (imClient == null) {
			return;
		}
		if (online) {
			imClient.sendNatPacket(false);
		} else {
			imClient.close();
			imClient = null;
		}
	}

	/**
	 * Keeps the push channel alive (keep-alive alarm, network change): a background keep-alive, or
	 * a new session when there is none.
	 */
	private void stopImOnline() {
		if (imClient != null) {
			imClient.sendNatPacket(true);
		} else if (isUserRegistered()) {
			initImClient();
			setImOnline(true);
		}
	}

	private PendingIntent alarmIntent(String action) {
		return PendingIntent.getBroadcast(this, 0, new Intent(action).setPackage(getPackageName()),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	private void scheduleAlarm(long firstTime, long interval, String action) {
		AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		manager.setRepeating(AlarmManager.RTC_WAKEUP, firstTime, interval, alarmIntent(action));
	}

	private void cancelAlarm(String action) {
		AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		manager.cancel(alarmIntent(action));
	}

	/** Sends free SMS over the push channel; without a channel they are marked failed. */
	private void sendSms(String[] numbers, String messageIds, String message) {
		if (numbers == null || messageIds == null) {
			return;
		}
		String[] ids = messageIds.split(",");
		if (imClient == null) {
			stopImOnline();
		}
		if (imClient != null) {
			imClient.sendContactMessages(numbers, ids, message);
		} else {
			AccountDataDao.getInstance().markSendFailed(ids, "900", getString(R.string.service_not_online));
			sendBroadcast(new Intent("com.brinofen.phone.intent.BrinofenIntent.ACTION_MESSAGE_CHANGED"));
		}
	}

	/**
	 * Asks the server for the friends' changes since the last update and hands it the address
	 * book's numbers (all of them when none are given), whose members' state it pushes back
	 * (/UpdateContactsStatus, message 33).
	 */
	private void uploadPhoneNumbers(int type, String[] numbers) {
		if (isUserRegistered()) {
			ServerRequests.getInstance().queryContactUpdate(this, 0);
			ServerRequests.getInstance().uploadContactsStatus(this, type, numbers != null ? numbers : phoneNumbers());
		}
	}

	/** Every number of the phone's contacts. */
	private String[] phoneNumbers() {
		ArrayList<String> numbers = new ArrayList<String>();
		try {
			for (Object contact : ContactDao.getInstance().getAllContacts(false)) {
				if (((Contact) contact).getNumbers() != null) {
					for (MessageEntry number : ((Contact) contact).getNumbers()) {
						numbers.add(number.getContent());
					}
				}
			}
		} catch (BaseException e) {
			Logger.error("[HSCoreService] contacts: " + e);
		}
		return numbers.toArray(new String[0]);
	}

	// ------------------------------------------------------------------ SMS, MMS, IM

	/** An SMS arrived: it is put in the inbox and handed to the screen in front. */
	private void handleSmsReceived(Bundle extras) {
		if (extras == null) {
			return;
		}
		Object[] pdus = (Object[]) extras.get("pdus");
		if (pdus == null) {
			return;
		}
		String format = extras.getString("format");
		String address = null;
		StringBuilder body = new StringBuilder();
		long time = System.currentTimeMillis();
		for (Object pdu : pdus) {
			SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdu, format);
			if (sms == null) {
				continue;
			}
			address = sms.getDisplayOriginatingAddress();
			body.append(sms.getDisplayMessageBody());
			time = sms.getTimestampMillis();
		}
		if (address == null) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put(Telephony.TextBasedSmsColumns.ADDRESS, address);
		values.put(Telephony.TextBasedSmsColumns.BODY, body.toString());
		values.put(Telephony.TextBasedSmsColumns.DATE, time);
		values.put(Telephony.TextBasedSmsColumns.READ, 0);
		Uri uri = getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
		ServiceEventListener listener = getListener();
		if (listener != null) {
			listener.onReceiveSms(address, body.toString());
		} else if (uri != null) {
			showSmsDialog(0, new long[] { Long.parseLong(uri.getLastPathSegment()) });
		}
		if (AppConfig.smsNotification && listener == null) {
			showNotification(address, body.toString(), null, address);
		}
	}

	private void handleMmsReceived(Uri uri) {
		Logger.info("[HSCoreService] mms received: " + uri);
		if (AppConfig.smsNotification && getListener() == null) {
			showNotification(getString(R.string.service_new_mms), getString(R.string.service_new_mms), null, null);
		}
	}

	/** The pop-up of new messages, when the sms_pop_dialog setting is on. */
	private void showSmsDialog(int folder, long[] ids) {
		if (AppConfig.smsPopDialog) {
			SmsPreviewManager.getInstance().show(this, folder, ids);
		}
	}

	/** Free SMS pushed by the server (/MessageArrived): stored and announced. */
	private void handleImReceived(GroupMessageInfo message) {
		AccountDataDao.getInstance().saveReceivedSms(message.getEntries());
		ServiceEventListener listener = getListener();
		if (listener != null) {
			listener.onReceiveIM(message);
		} else if (AppConfig.smsNotification && message.getEntries() != null) {
			for (Object entry : message.getEntries()) {
				SmsRecord sms = (SmsRecord) entry;
				showNotification(sms.getContact(), sms.getMessage(), null, sms.getContact());
			}
		}
	}

	/** Delivery reports of sent free SMS (/MessageStatus). */
	private void storeImMessages(GroupMessageInfo message) {
		AccountDataDao.getInstance().saveList(message.getEntries());
		sendBroadcast(new Intent("com.brinofen.phone.intent.BrinofenIntent.ACTION_SMS_SEND_STATUS"));
		ServiceEventListener listener = getListener();
		if (listener != null) {
			listener.onReceiveIM(message);
		}
	}

	/** Whether the pushed system info changes the account, session key or server. */
	private boolean isUserInfoChanged(ActiveActionResult info) {
		if (userInfo == null) {
			isUserRegistered();
		}
		if (userInfo == null) {
			return false;
		}
		return !same(userInfo.getAccountId(), info.getAccountId())
				|| !same(userInfo.getSessionKey(), info.getSessionKey())
				|| !same(userInfo.getServerHost(), info.getServerHost());
	}

	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	/** Whether the update notice was shown already in this run; the first call marks it shown. */
	private boolean isEnabledFlag() {
		boolean shown = versionNoticeShown;
		versionNoticeShown = true;
		return shown;
	}

	/** A notification; a link opens in the browser, else the tap opens the app. */
	private void showNotification(String title, String text, String linkUrl, String phoneNumber) {
		Intent target;
		if (linkUrl != null && linkUrl.length() > 0) {
			target = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
		} else {
			target = new Intent("com.brinofen.phone.intent.BrinofenIntent.ACTION_SMS_VIEW");
		}
		PendingIntent pending = PendingIntent.getActivity(this, 0, target,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification notification = new Notification.Builder(this, NOTIFICATION_CHANNEL).setSmallIcon(R.drawable.icon)
				.setContentTitle(title).setContentText(text).setContentIntent(pending).setAutoCancel(true)
				.build();
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		manager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL,
				getString(R.string.contact_setting_sms_notification), NotificationManager.IMPORTANCE_DEFAULT));
		manager.notify(NOTIFICATION_ID, notification);
	}

	/** Hourly alarm: the rows of user_behaviour_analysis go to the server in one report; onProcess clears them once it is accepted. */
	private void uploadUserBehavior() {
		ServerRequests.getInstance().uploadUserBehavior(this, AccountDataDao.getInstance().getUserBehaviours());
	}

	/** Hourly alarm: the server's banner (600019); onProcess stores it. */
	private void checkBannerInfo() {
		ServerRequests.getInstance().getBannerInfo(this);
	}

	/**
	 * A banner of another lastupdatetime than the stored one replaces it, each picture saved under
	 * the banner folder, where CircleActivity reads it (the picture's path is the item's extra).
	 */
	private void saveBanner(MediaInfo banner) {
		MediaInfo stored = AccountDataDao.getInstance().loadBannerInfo();
		if (stored != null && same(stored.getTitle(), banner.getTitle())) {
			return;
		}
		ArrayList items = banner.getItems();
		for (int i = 0; items != null && i < items.size(); i++) {
			StringPair item = (StringPair) items.get(i);
			item.extra = AppStorageUtils.bannerDir + "/" + StringUtils.toFileName(item.first);
			try {
				AppStorageUtils.saveBitmapToFile(SingletonFactory.getInstance(0).fetchBytes(item.first, null), item.extra);
			} catch (ContactException e) {
				Logger.error("[HSCoreService] banner picture " + item.first + ": " + e);
			}
		}
		AccountDataDao.getInstance().insertBannerInfo(banner);
	}

	/** Contacts whose state changed: the contact list is loaded again. */
	private void handleContactsChanged(ArrayList<String> numbers) {
		TaskManager2.getInstance().restartTask();
	}

	/** The screen came on: a foreground keep-alive makes the server push what is waiting. */
	private void handleActiveGetIms() {
		if (imClient != null) {
			imClient.sendNatPacket(false);
		}
	}

	/** An Alipay payment whose result is not confirmed yet is checked with the server. */
	private void checkAliSign() {
		if (!isUserRegistered()) {
			return;
		}
		AlipayOrder order = AccountDataDao.getInstance().loadAlipayOrder(userInfo.getUserId());
		if (order != null) {
			ServerRequests.getInstance().checkAliSign(this, order.getFlowId(), order.getResult());
		}
	}

	// ------------------------------------------------------------------ ErrorListener (own requests)

	public void onError(String id, Exception e) {
		Logger.error("[HSCoreService] " + id + ": " + e);
	}

	public void showConnectionProgress(int style, String title) {
	}

	public void closeConnectionProgress() {
	}

	public void notifyProgress(String text, int percent) {
	}

	/**
	 * A newer version (update tag 1 or 2) is offered to the screen in front once per run; a banner
	 * is stored; an accepted behaviour report clears its rows.
	 */
	public void onProcess(Document result) {
		if (result instanceof ActiveActionResult && "101012".equals(result.getName())) {
			ActiveActionResult version = (ActiveActionResult) result;
			String tag = version.getUpdateType();
			ServiceEventListener listener = getListener();
			if (listener != null && ("1".equals(tag) || "2".equals(tag)) && !isEnabledFlag()) {
				listener.onUpdateVersion(version);
			}
		} else if (result instanceof MediaInfo) {
			saveBanner((MediaInfo) result);
		} else if (result != null && "600008".equals(result.getName())) {
			AccountDataDao.getInstance().clearUserBehaviours();
		}
	}
}
