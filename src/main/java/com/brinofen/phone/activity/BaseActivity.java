package com.brinofen.phone.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brinofen.phone.PhoneApplication;
import com.brinofen.phone.R;
import com.brinofen.phone.core.RLVoiceHelper;
import com.brinofen.phone.core.voice.Device;
import com.brinofen.phone.core.voice.DeviceListener;
import com.brinofen.phone.service.HSCoreService;
import com.brinofen.phone.views.XPullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import unnamed.ActiveActionResult;
import unnamed.ActivityMessageHandler;
import unnamed.ActivityReceiver;
import unnamed.AppConfig;
import unnamed.BackCallDialogListener;
import unnamed.BaseCancelListener;
import unnamed.BehaviourRecord;
import unnamed.CallConfirmListener;
import unnamed.CancelClickListener2;
import unnamed.CheckBoxChangeListener;
import unnamed.ContactDao;
import unnamed.DateFormatter;
import unnamed.DatePickedListener;
import unnamed.DelayedFocusListener;
import unnamed.DialogBuilder;
import unnamed.DialogCancelListener2;
import unnamed.DialogCancelListener3;
import unnamed.DialogCancelListenerB;
import unnamed.DialogOkListener;
import unnamed.DialogOkListener2;
import unnamed.DirectCallClickListener;
import unnamed.DirectDialListener;
import unnamed.DismissClickListener;
import unnamed.DismissOnlyClickListener;
import unnamed.Document;
import unnamed.ErrorListener;
import unnamed.GroupMessageInfo;
import unnamed.ListSelectItemListener;
import unnamed.LoadingDialog;
import unnamed.Logger;
import unnamed.OkClickListener;
import unnamed.PullDownRefreshListener;
import unnamed.PullRefreshBackgroundTask;
import unnamed.RequestManager;
import unnamed.ResultRecord;
import unnamed.ServerException;
import unnamed.ServiceEventListener;
import unnamed.ShowMessageTask;
import unnamed.SipCallClickListener;
import unnamed.StatisticsHelper;
import unnamed.StringUtils;
import unnamed.TitleBarClickListener;

/**
 * Base of every screen but SwitchActivity: the title bar, dialogs and toasts, navigation, the
 * calls into the telephony, SMS and VoIP parts, and the hooks that the screens override. Network
 * tasks report here (ErrorListener); their results and progress reach the UI thread through
 * ActivityMessageHandler, which calls onUpdateUI/releaseUIUpdated and the VoIP callbacks.
 */
public class BaseActivity extends Activity implements ErrorListener, ServiceEventListener {

	/** Tag of the "register first" dialog of showCheckAuthDialog, the one the screens hand on to this class. */
	private static final String TAG_CHECK_AUTH = "isActive";

	public LoadingDialog loadingDialog;

	public Dialog singleDialog;

	public Dialog mListSelectDialog;

	public XPullToRefreshListView mPullRefreshListView;

	public int xYear;

	public int xMonth;

	public int xDay;

	private Handler handler;

	private ActivityReceiver receiver;

	/** The download URL of the last update offer. */
	protected String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new ActivityMessageHandler(this);
		loadingDialog = new LoadingDialog(this);
		Calendar now = Calendar.getInstance();
		xYear = now.get(Calendar.YEAR);
		xMonth = now.get(Calendar.MONTH);
		xDay = now.get(Calendar.DAY_OF_MONTH);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The screen in front receives the service events and the VoIP callbacks.
		HSCoreService.setListener(this);
		RLVoiceHelper voiceHelper = PhoneApplication.getInstance().getVoiceHelper();
		if (voiceHelper != null) {
			voiceHelper.setHandler(handler);
		}
		StatisticsHelper.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (HSCoreService.getListener() == this) {
			HSCoreService.setListener(null);
		}
		StatisticsHelper.onPause(this);
	}

	@Override
	protected void onDestroy() {
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
		loadingDialog.close();
		super.onDestroy();
	}

	public Handler getHandler() {
		return handler;
	}

	// ------------------------------------------------------------------ hooks

	protected void onUpdateUI(Document document) throws java.sql.SQLException {
	}

	protected void releaseUIUpdated(Document document) {
	}

	protected void handleDialogOkEvent(String tag) {
		if (TAG_CHECK_AUTH.equals(tag)) {
			startAction(AuthCodeActivity.class);
		} else if ("600002".equals(tag)) {
			openUrl(url);
		}
	}

	protected void handleDialogOkEvent(DialogInterface dialog, int which, String tag) {
	}

	protected void handleDialogCancelEvent() {
	}

	/** 1 = the left title button (back), 2 = the right one. */
	protected void handleTitleAction(int which) {
		if (which == 1) {
			finish();
		}
	}

	protected void handleReceiver(Context context, Intent intent) {
	}

	protected void handleOnClickItemEvent(AdapterView parent, View view, int position, long id) {
	}

	protected void handleOnCheckBoxEvent(CompoundButton button, boolean isChecked, String tag) {
	}

	protected void handleUnnetwork(boolean connected) {
	}

	protected void doRefreshPullDownListView() {
	}

	public void showDirectDialByFirst(String number) {
		startCalling(number);
	}

	/** Whether the progress dialog for this text counts up by itself. */
	public boolean isAutoIncrement(String text) {
		return false;
	}

	/** A choice in a single-choice dialog: the dialog's index and the chosen item. */
	public void handleSingleChoiceIndex(int index, int which) {
	}

	public void onListButtonDialogClick(String title, ListView listView, View view, int which, int index,
			String[] items) {
	}

	// Entry points for the helpers in other packages, which cannot reach the protected hooks.

	public static void onUpdateUI(BaseActivity activity, Document document) throws java.sql.SQLException {
		activity.onUpdateUI(document);
	}

	public static void releaseUIUpdated(BaseActivity activity, Document document) {
		activity.releaseUIUpdated(document);
	}

	public static void handleDialogOkEvent(BaseActivity activity, String tag) {
		activity.handleDialogOkEvent(tag);
	}

	public static void handleDialogOkEvent(BaseActivity activity, DialogInterface dialog, int which, String tag) {
		activity.handleDialogOkEvent(dialog, which, tag);
	}

	public static void handleDialogCancelEvent(BaseActivity activity) {
		activity.handleDialogCancelEvent();
	}

	public static void handleTitleAction(BaseActivity activity, int which) {
		activity.handleTitleAction(which);
	}

	public static void handleReceiver(BaseActivity activity, Context context, Intent intent) {
		activity.handleReceiver(context, intent);
	}

	public static void handleOnClickItemEvent(BaseActivity activity, AdapterView parent, View view, int position,
			long id) {
		activity.handleOnClickItemEvent(parent, view, position, id);
	}

	public static void handleOnCheckBoxEvent(BaseActivity activity, CompoundButton button, boolean isChecked,
			String tag) {
		activity.handleOnCheckBoxEvent(button, isChecked, tag);
	}

	public static void doRefreshPullDownListView(BaseActivity activity) {
		activity.doRefreshPullDownListView();
	}

	// ------------------------------------------------------------------ ErrorListener

	public void onError(String id, Exception e) {
		closeConnectionProgress();
		Logger.error("[BaseActivity] " + id + ": " + e);
		if (e instanceof ServerException && e.getMessage() != null) {
			sendToTarget(handler, 4175, e.getMessage(), 0L);
		} else {
			handler.sendEmptyMessage(4171);
		}
	}

	public void showConnectionProgress(int style, String title) {
		Message msg = handler.obtainMessage(4123, style, 0, title == null ? "" : title);
		handler.sendMessage(msg);
	}

	public void closeConnectionProgress() {
		handler.sendEmptyMessage(259);
	}

	public void notifyProgress(String text, int percent) {
		handler.sendMessage(handler.obtainMessage(4124, percent, 0, text));
	}

	public void onProcess(Document result) {
		closeConnectionProgress();
		handler.sendMessage(handler.obtainMessage(256, result));
	}

	// ------------------------------------------------------------------ ServiceEventListener

	public void onTriggerAction() {
	}

	public void onUpdateReport(String[] reports) {
	}

	public void onUpdateCount(String count) {
	}

	public void onContactsStateChanged(ArrayList contacts) {
	}

	public void onReceiveIM(GroupMessageInfo message) {
	}

	public void onReceiveSms(String number, String content) {
	}

	/**
	 * A newer version was announced: answer 2 (must update) opens its download at once, others get
	 * the update dialog ("600002"), whose OK opens it; both on the UI thread.
	 */
	public void onUpdateVersion(ActiveActionResult versionInfo) {
		url = versionInfo.getDownloadUrl();
		if ("2".equals(versionInfo.getUpdateType())) {
			runOnUiThread(new Runnable() {
				public void run() {
					openUrl(url);
				}
			});
			return;
		}
		StringBuffer message = new StringBuffer();
		message.append(String.format(getString(R.string.new_version_message), versionInfo.getVersion()));
		if (versionInfo.getDescription() != null) {
			message.append(versionInfo.getDescription());
		}
		runOnUiThread(new ShowMessageTask(this, message));
	}

	public void onShowToast(CharSequence text) {
		sendToTarget(handler, 4175, text == null ? null : text.toString(), 0L);
	}

	public void onSmsChanged() {
	}

	// ------------------------------------------------------------------ VoIP callbacks

	public void onCallAlerting(String callId) {
	}

	public void onCallProceeding(String callId) {
	}

	public void onCallAnswered(String callId) {
	}

	public void onCallPaused(String callId) {
	}

	public void onCallPausedByRemote(String callId) {
	}

	public void onCallReleased(String callId) {
	}

	public void onCallTransfered(String callId, String destination) {
	}

	public void onMakeCallFailed(String callId, DeviceListener.Reason reason) {
	}

	public void onCallBacking(DeviceListener.CBState state, String selfPhone, String destPhone) {
	}

	public void onTextMessageReceived(String callId, String message) {
	}

	public void onMessageSendReport(int msgId, DeviceListener.ReportState state) {
	}

	public void onNetworkDisconnect() {
	}

	// ------------------------------------------------------------------ title bar

	public void handleTitleDisplay(String title, int rightIcon) {
		handleTitleDisplay(null, 0, title, null, rightIcon);
	}

	public void handleTitleDisplay(int leftIcon, String title, int rightIcon) {
		handleTitleDisplay(null, leftIcon, title, null, rightIcon);
	}

	/**
	 * Fills the title bar: the left button (titleTxtBtn), the title (title_text) and the right
	 * button (titleImageBtn). An icon of -1 with no text hides that button; 0 keeps its look.
	 */
	public void handleTitleDisplay(String leftText, int leftIcon, String title, String rightText, int rightIcon) {
		TitleBarClickListener listener = new TitleBarClickListener(this);
		showTitleButton(findViewById(R.id.titleTxtBtn), leftText, leftIcon, listener);
		showTitleButton(findViewById(R.id.titleImageBtn), rightText, rightIcon, listener);
		View titleView = findViewById(R.id.title_text);
		if (titleView instanceof TextView) {
			((TextView) titleView).setText(title);
		}
	}

	private void showTitleButton(View button, String text, int icon, View.OnClickListener listener) {
		if (button == null) {
			return;
		}
		if (text == null && icon == -1) {
			button.setVisibility(View.INVISIBLE);
			return;
		}
		button.setVisibility(View.VISIBLE);
		if (icon > 0) {
			button.setBackgroundResource(icon);
		}
		if (button instanceof TextView) {
			((TextView) button).setText(text == null ? "" : text);
		}
		button.setOnClickListener(listener);
	}

	// ------------------------------------------------------------------ dialogs and toasts

	public void showMessage(String message) {
		DialogBuilder builder = new DialogBuilder(this);
		builder.setTitle(getString(R.string.notice_info));
		builder.setMessage(message);
		builder.setPositiveButton(R.string.dialog_ok, new DismissClickListener(this));
		builder.create().show();
	}

	public void showMessage(int icon, String title, String message) {
		DialogBuilder builder = new DialogBuilder(this);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.dialog_ok, new DismissOnlyClickListener(this));
		builder.create().show();
	}

	/** OK calls handleDialogOkEvent(null); a null cancel text leaves out the cancel button. */
	public void showMessage(int icon, String title, String message, String ok, String cancel) {
		DialogBuilder builder = new DialogBuilder(this);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(ok, new OkClickListener(this));
		if (cancel != null) {
			builder.setNegativeButton(cancel, new CancelClickListener2(this));
		}
		builder.create().show();
	}

	/** OK calls handleDialogOkEvent(tag), cancel handleDialogCancelEvent(). */
	public void showMessage(String tag, int icon, CharSequence title, CharSequence message, CharSequence ok,
			CharSequence cancel) {
		DialogBuilder builder = new DialogBuilder(this);
		builder.setTitle(title == null ? null : title.toString());
		builder.setMessage(message == null ? null : message.toString());
		builder.setPositiveButton(ok == null ? getString(R.string.dialog_ok) : ok.toString(),
				new DialogOkListener2(this, tag));
		if (cancel != null) {
			builder.setNegativeButton(cancel.toString(), new DialogCancelListener2(this));
		}
		builder.create().show();
	}

	public void showToast(CharSequence text) {
		showToast(text, Toast.LENGTH_SHORT);
	}

	public void showToast(CharSequence text, int duration) {
		Toast.makeText(this, text == null ? "" : text, duration).show();
	}

	public void showToast(int textId) {
		showToast(getText(textId), Toast.LENGTH_SHORT);
	}

	public void showToast(int textId, int duration) {
		showToast(getText(textId), duration);
	}

	/** A list of choices; a click goes to handleOnClickItemEvent. */
	public void showListSelectedDialog(int titleId, String[] items) {
		DialogBuilder builder = new DialogBuilder(this);
		builder.setTitleRes(titleId);
		builder.setItems(items, new ListSelectItemListener(this));
		mListSelectDialog = builder.create();
		mListSelectDialog.show();
	}

	/**
	 * A confirmation with a check box ("do not ask again"): the box goes to handleOnCheckBoxEvent,
	 * OK to handleDialogOkEvent(dialog, which, tag).
	 */
	public void showSelectedCheckDialog(int titleId, int messageId, String tag) {
		DialogBuilder builder = new DialogBuilder(this);
		builder.setTitleRes(titleId);
		builder.setCheckBoxText(messageId);
		builder.setCheckBox(true, new CheckBoxChangeListener(this, tag));
		builder.setPositiveButton(R.string.dialog_ok, new DialogOkListener(this, tag));
		builder.setNegativeButton(R.string.dialog_cancel, new BaseCancelListener(this));
		builder.create().show();
	}

	/** The result of a backup or restore run: when, and how many contacts were added, changed, deleted. */
	public void showBackupLog(String tag, CharSequence title, ResultRecord record) {
		String message = String.format(getString(R.string.backup_log_format),
				DateFormatter.formatTime(record.getOperationTime()), record.getLocalAddCount(),
				record.getLocalUpdateCount(), record.getLocalDeleteCount());
		DialogBuilder builder = new DialogBuilder(this);
		builder.setTitle(title == null ? null : title.toString());
		builder.setMessage(message);
		builder.setPositiveButton(R.string.dialog_ok, new DismissOnlyClickListener(this));
		builder.create().show();
	}

	/** A number to edit before calling it; OK calls the number. */
	public void showEditDialog(int titleId, String hint, String number, String ok, String cancel) {
		EditText input = new EditText(this);
		input.setHint(hint);
		input.setText(number);
		input.setSingleLine(true);
		input.setOnFocusChangeListener(new DelayedFocusListener(this, input));
		DialogBuilder builder = new DialogBuilder(this);
		builder.setTitleRes(titleId);
		builder.setView(input);
		builder.setPositiveButton(ok, new CallConfirmListener(this, input));
		builder.setNegativeButton(cancel, new DialogCancelListener3(this));
		builder.create().show();
		input.requestFocus();
	}

	public void showDatePicker(EditText input) {
		new DatePickerDialog(this, new DatePickedListener(this, input), xYear, xMonth, xDay).show();
	}

	/** Takes the picker's start date from a "yyyy-MM-dd" text; other texts keep the last date. */
	public void setDateDialogValue(String value) {
		if (value == null) {
			return;
		}
		String[] parts = value.trim().split("-");
		if (parts.length == 3) {
			try {
				int year = Integer.parseInt(parts[0]);
				int month = Integer.parseInt(parts[1]) - 1;
				int day = Integer.parseInt(parts[2]);
				xYear = year;
				xMonth = month;
				xDay = day;
			} catch (NumberFormatException e) {
				Logger.debug("[BaseActivity] not a date: " + value);
			}
		}
	}

	/**
	 * A null URL shows the failure toast. Any exception from startActivity, such as no app able to
	 * handle the link, is logged and shown as the same toast.
	 */
	protected void openUrl(String url) {
		if (url == null) {
			showToast(getString(R.string.open_url_failure));
		} else {
			try {
				Uri uri = Uri.parse(url);
				Intent broswerIntent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(broswerIntent);
			} catch (Exception e) {
				Logger.e("no launch browser");
				showToast(getString(R.string.open_url_failure));
			}
		}
	}

	public void hideIM(EditText input) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
	}

	/**
	 * If the user has not registered yet, shows the dialog that leads to registration and returns
	 * true; otherwise returns false.
	 */
	public boolean showCheckAuthDialog() {
		if (AppConfig.showPhotos) {
			return false;
		}
		showMessage(TAG_CHECK_AUTH, R.drawable.icon, getString(R.string.notice_info),
				getString(R.string.check_auth_message), getString(R.string.check_auth_register),
				getString(R.string.dialog_cancel));
		return true;
	}

	// ------------------------------------------------------------------ navigation

	public void startAction(Class target) {
		startActivity(new Intent(this, target));
	}

	public void startAction(Class target, String key, long value) {
		Intent intent = new Intent(this, target);
		intent.putExtra(key, value);
		startActivity(intent);
	}

	public void startAction(String action) {
		startActivity(new Intent(action));
	}

	public void startAction(String action, String key, String value) {
		Intent intent = new Intent(action);
		intent.putExtra(key, value);
		startActivity(intent);
	}

	public void startAction(String action, String key, boolean value) {
		Intent intent = new Intent(action);
		intent.putExtra(key, value);
		startActivity(intent);
	}

	public void startAction(String action, String key, int value) {
		Intent intent = new Intent(action);
		intent.putExtra(key, value);
		startActivity(intent);
	}

	public void startAction(String action, String key, long value) {
		Intent intent = new Intent(action);
		intent.putExtra(key, value);
		startActivity(intent);
	}

	public void startAction(String action, String key, Serializable value) {
		Intent intent = new Intent(action);
		intent.putExtra(key, value);
		startActivity(intent);
	}

	/** Receives the given broadcast actions into handleReceiver until the screen is destroyed. */
	public void registerReceiver(String[] actions) {
		IntentFilter filter = new IntentFilter();
		for (String action : actions) {
			filter.addAction(action);
		}
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		receiver = new ActivityReceiver(this);
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	public void sendBroadcast(String action) {
		sendBroadcast(new Intent(action));
	}

	public void sendToTarget(Handler target, int what, String obj, long delay) {
		Message msg = target.obtainMessage(what, obj);
		target.sendMessageDelayed(msg, delay);
	}

	// ------------------------------------------------------------------ telephony, SMS, VoIP

	/** A normal phone call through the system dialer. */
	public void startCalling(String number) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
		startActivity(intent);
	}

	public void doNetPhone(String number, boolean confirm) {
		doNetPhone(number, null, confirm);
	}

	/**
	 * A call over the network. Unregistered users are offered a normal call. A member with a SIP
	 * account is called free (free_talk); anyone else directly (direct_talk) or by call-back
	 * (back_talk), as the user picks. Every caller asks for the confirmation.
	 */
	public void doNetPhone(String number, String sipAccount, boolean confirm) {
		if (!AppConfig.showPhotos) {
			DialogBuilder builder = new DialogBuilder(this);
			builder.setTitle(getString(R.string.notice_info));
			builder.setMessage(getString(R.string.net_phone_unregistered));
			builder.setPositiveButton(R.string.dialog_ok, new DirectDialListener(this, number));
			builder.setNegativeButton(R.string.dialog_cancel, new DialogCancelListenerB(this));
			builder.create().show();
			return;
		}
		DialogBuilder builder = new DialogBuilder(this);
		builder.setTitle(getString(R.string.net_phone_title));
		if (!StringUtils.isEmpty(sipAccount)) {
			builder.setMessage(getString(R.string.net_phone_free_talk));
			builder.setPositiveButton(R.string.dialog_ok,
					new SipCallClickListener(this, new String[] { number, sipAccount }));
			builder.setNegativeButton(R.string.dialog_cancel, new DialogCancelListenerB(this));
		} else {
			builder.setMessage(getString(R.string.net_phone_choose));
			builder.setPositiveButton(R.string.net_phone_direct, new DirectCallClickListener(this, number));
			builder.setNegativeButton(R.string.net_phone_back, new BackCallDialogListener(this, number));
		}
		builder.create().show();
	}

	/**
	 * The SMS screen for a number: system SMS when smsMode is true, the free SMS of the app when
	 * false.
	 */
	public void sendSmsByActivity(String number, boolean smsMode) {
		Intent intent = new Intent("com.brinofen.phone.intent.BrinofenIntent.SEND");
		intent.putExtra("showSmsFlag", smsMode);
		if (number != null) {
			intent.putExtra("phoneNumber", number);
		}
		startActivity(intent);
	}

	public void sendSmsByActivity(boolean smsMode) {
		sendSmsByActivity(null, smsMode);
	}

	/** The invitation SMS screen with the number as its one recipient. */
	public void sendInviteSMS(String number) {
		unnamed.Contact contact = new unnamed.Contact();
		String name = getDisplayNameByNumber(number);
		contact.setName(name == null ? number : name);
		contact.setPhone(new unnamed.MessageEntry(number, name));
		ArrayList receivers = new ArrayList();
		receivers.add(contact);
		Intent intent = new Intent("com.brinofen.phone.intent.BrinofenIntent.ACTION_INVITED_SMS");
		intent.putExtra("phoneNumber", receivers);
		startActivity(intent);
	}

	/** Hands messages to the service for sending (free SMS over the push channel). */
	public void doSendSmsByService(String[] numbers, String messageIds, String message) {
		Intent intent = new Intent(this, HSCoreService.class);
		intent.setAction(HSCoreService.ACTION_SEND_SMS);
		intent.putExtra(HSCoreService.EXTRA_NUMBERS, numbers);
		intent.putExtra(HSCoreService.EXTRA_MESSAGE_IDS, messageIds);
		intent.putExtra(HSCoreService.EXTRA_MESSAGE, message);
		startService(intent);
	}

	public void doSendSmsByService(String number, String messageIds, String message) {
		doSendSmsByService(new String[] { number }, messageIds, message);
	}

	/** Hands a contact-status change (type, numbers) to the service for upload. */
	public void doSendContactsStatusByService(int type, String[] numbers) {
		Intent intent = new Intent(this, HSCoreService.class);
		intent.setAction(HSCoreService.ACTION_SEND_CONTACTS_STATUS);
		intent.putExtra(HSCoreService.EXTRA_TYPE, type);
		intent.putExtra(HSCoreService.EXTRA_NUMBERS, numbers);
		startService(intent);
	}

	/** Asks the service to (re)load the number-location data. */
	public void doInitLocationByService() {
		Intent intent = new Intent(this, HSCoreService.class);
		intent.setAction(HSCoreService.ACTION_INIT_LOCATION);
		startService(intent);
	}

	public Device getDevice() {
		RLVoiceHelper voiceHelper = PhoneApplication.getInstance().getVoiceHelper();
		return voiceHelper == null ? null : voiceHelper.getDevice();
	}

	public void setAudioMode(int mode) {
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		audioManager.setMode(mode);
	}

	public void cancelNotification(int id) {
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(id);
	}

	/** Releases the VoIP SDK (after sign-out). */
	public void destroySDK() {
		RLVoiceHelper voiceHelper = PhoneApplication.getInstance().getVoiceHelper();
		if (voiceHelper != null) {
			voiceHelper.release();
			PhoneApplication.getInstance().setVoiceHelper(null);
		}
	}

	/** The name of the contact with this number, or null. */
	public String getDisplayNameByNumber(String number) {
		try {
			return ContactDao.getInstance().getDisplayNameByNumber(number);
		} catch (Exception e) {
			Logger.error("[BaseActivity] getDisplayNameByNumber: " + e);
			return null;
		}
	}

	// ------------------------------------------------------------------ data

	/**
	 * After a registration or activation: the user counts as signed in, the service is told, the
	 * VoIP part starts and the main screen opens.
	 */
	public void handleActiveAction(ActiveActionResult result) {
		if (result != null) {
			PhoneApplication.getInstance().setAuthInfo(result);
		}
		AppConfig.showPhotos = true;
		startService(new Intent(this, HSCoreService.class));
		sendBroadcast("com.brinofen.phone.intent.BrinofenIntent.ACTION_SYS_ACTIVED_RECEIVER");
		PhoneApplication.getInstance().initVoiceHelper();
		startAction(SwitchActivity.class);
	}

	public BehaviourRecord getUserActionEntry() {
		BehaviourRecord record = new BehaviourRecord();
		long now = System.currentTimeMillis();
		record.date = DateFormatter.formatDate(now);
		record.time = DateFormatter.formatTime(now);
		record.endTime = record.time;
		record.count = 1;
		return record;
	}

	/** Counts one user action of the type for today (user behaviour statistics). */
	public void makeUserActionRecord(int type) {
		makeUserActionRecord(type, getUserActionEntry());
	}

	/** The record is counted on RequestManager's task, as every behaviour record is. */
	public void makeUserActionRecord(int type, BehaviourRecord record) {
		RequestManager.getInstance().submit(type, record);
	}

	public void releaseDocumentList(List list) {
		if (list != null) {
			for (Object item : list) {
				if (item instanceof Document) {
					((Document) item).release();
				}
			}
			list.clear();
		}
	}

	public void releaseStringArray(String[] array) {
		StringUtils.clearArray(array);
	}

	public String[] getStringArray(int id) {
		return getResources().getStringArray(id);
	}

	/** The personal background picked by the user (AppConfig.popupIcons, 1-based) on the view. */
	public void setBackGroundForPersonal(int index, View view) {
		if (view == null) {
			return;
		}
		int[] backgrounds = AppConfig.popupIcons;
		int i = (index >= 1 && index <= backgrounds.length) ? index - 1 : 0;
		view.setBackgroundResource(backgrounds[i]);
	}

	// ------------------------------------------------------------------ pull-down list

	/** Sets the pull-down list (pull_refresh_list) up with the layout and returns its list. */
	public ListView doJoinPullDownListView(int layout) {
		mPullRefreshListView = (XPullToRefreshListView) findViewById(R.id.pull_refresh_list);
		mPullRefreshListView.initList(this, layout, true);
		mPullRefreshListView.setOnRefreshListener(new PullDownRefreshListener(this));
		return mPullRefreshListView.getListView();
	}

	/** Ends the refresh; an empty list gets the empty background. */
	public void stopPullDownListView(boolean empty) {
		handler.post(new PullRefreshBackgroundTask(this, empty));
	}

	public void displayUpdateTime(String time) {
		if (mPullRefreshListView == null) {
			return;
		}
		if (time != null && time.length() > 0) {
			mPullRefreshListView.setUpdateTime(DateFormatter.format(time));
		} else {
			mPullRefreshListView.showNoUpdateTime();
		}
	}
}
