package com.brinofen.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import com.brinofen.phone.activity.AccountSettingActivity;
import com.brinofen.phone.activity.AuthCodeActivity;
import com.brinofen.phone.activity.HelpAndAboutActivity;
import com.brinofen.phone.activity.SwitchActivity;
import com.brinofen.phone.activity.WizardActivity;
import com.brinofen.phone.service.HSCoreService;

import server.AppServerStandIn;
import unnamed.AccountDataDao;
import unnamed.ActiveActionResult;
import unnamed.AppConfig;

/**
 * The account jobs run from the start against the app's server stand-in: registration,
 * first run, the signed-in state after a restart, the VoIP account, sign-out, the version check and
 * the push session.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLocalActivityManager.class)
public class AccountJobsTest {

	private static final String MOBILE = "13812345678";

	private AppServerStandIn server;

	@Before
	public void setUp() throws Exception {
		Launcher.registerDevice();
		server = Launcher.startServer();
		unnamed.CallsJobsTest.freshProcess(server);
	}

	/** The app's start again (a new process): nothing kept in memory, only what it stored. */
	private static void restart() {
		AppConfig.showPhotos = false;
		PhoneApplication.getInstance().setAuthInfoCopy(null);
		PhoneApplication.getInstance().onCreate();
	}

	@After
	public void tearDown() throws InterruptedException {
		Launcher.closeScreens();
		server.stop();
	}

	/** Polls (idling the main looper) until the app's background threads bring the condition about. */
	private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 600; i++) {
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		fail(what);
	}

	/** Taps OK on the dialog shown with that text. */
	private static void clickOk(String text) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(text)) {
				dialog.findViewById(R.id.positiveButton).performClick();
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		fail("no dialog with " + text);
	}

	/** The texts of the dialogs on the screen. */
	private static String dialogText() {
		StringBuilder sb = new StringBuilder();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				sb.append(texts(dialog.getWindow().getDecorView()));
			}
		}
		return sb.toString();
	}

	private static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		if (view instanceof TextView) {
			sb.append(((TextView) view).getText()).append('|');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	/** A tap that leaves the screens it starts unstarted. */
	private static void click(Activity activity, String idName) {
		activity.findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName())).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static void type(Activity activity, String idName, String text) {
		int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	@Test
	public void registrationWithTheCodeSms() throws Exception {
		AuthCodeActivity screen = (AuthCodeActivity) Launcher.start(
				new Intent(RuntimeEnvironment.getApplication(), AuthCodeActivity.class));

		// an empty number, then a malformed one, are refused with their notice
		click(screen, "dialer_auth_get_code_btn");
		assertTrue(dialogText(), dialogText().contains(string(R.string.tip_input_phone_number)));
		type(screen, "dialer_auth_phone_input", "1381234");
		click(screen, "dialer_auth_get_code_btn");
		assertTrue(dialogText(), dialogText().contains(string(R.string.tip_input_invalid_phone)));
		assertTrue(server.codesByMobile.isEmpty());

		// get code: /ClientAuth issues the code and the countdown starts
		type(screen, "dialer_auth_phone_input", MOBILE);
		click(screen, "dialer_auth_get_code_btn");
		waitFor("code issued and countdown", () -> server.codesByMobile.containsKey(MOBILE)
				&& AuthCodeActivity.getCountdownTimer(screen) != null);
		assertEquals(string(R.string.sms_check_code_msg2), ShadowToast.getTextOfLatestToast());
		String code = server.codesByMobile.get(MOBILE);

		// a wrong code gets the server's error and the screen stays
		type(screen, "dialer_auth_code_input", String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
		click(screen, "dialer_auth_register_btn");
		waitFor("server's error", () -> "验证码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertFalse(screen.isFinishing());
		assertFalse(AppConfig.showPhotos);

		// the code SMS from the 106… gateway reaches the phone
		Launcher.smsArrives(screen, AppServerStandIn.SMS_GATEWAY, server.codeSms(MOBILE));
		waitFor("signed in", () -> AppConfig.showPhotos && screen.isFinishing());

		ActiveActionResult stored = AccountDataDao.getInstance().getUserRegInfo();
		assertNotNull(stored);
		assertEquals(MOBILE, stored.getUserId());
		assertEquals(server.userByMobile(MOBILE).clientPasswd, stored.getClientPassword());
		assertEquals(code, ((EditText) screen.findViewById(R.id.dialer_auth_code_input)).getText().toString());
		assertEquals(MOBILE, PhoneApplication.getInstance().getAuthInfo().getUserId());
		assertTrue(started(screen).contains(".activity.SwitchActivity"));
	}

	/** Signs up as a new user does on the first run without a SIM: the guide's OK, number, get code, the code, register. */
	private void signUp() throws Exception {
		Shadows.shadowOf(telephony()).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		Activity screen = Launcher.tap(startGuide(), "btn_ok");  // opens AuthCodeActivity
		assertTrue(screen instanceof AuthCodeActivity);
		type(screen, "dialer_auth_phone_input", MOBILE);
		click(screen, "dialer_auth_get_code_btn");
		waitFor("code issued", () -> server.codesByMobile.containsKey(MOBILE));
		type(screen, "dialer_auth_code_input", server.codesByMobile.get(MOBILE));
		click(screen, "dialer_auth_register_btn");
		waitFor("signed in", () -> AppConfig.showPhotos && screen.isFinishing());
	}

	/** The launcher's first run: the guide, swiped to its last page (OK, skip, manual). */
	private static Activity startGuide() throws Exception {
		Activity wizard = Launcher.start(Launcher.launchIntent());
		assertTrue(wizard instanceof WizardActivity);
		ViewPager pager = wizard.findViewById(R.id.view_pager);
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		ShadowLooper.idleMainLooper();
		return wizard;
	}

	/** The activities that the screen started, in turn. */
	private static List<String> started(Activity screen) {
		List<String> names = new ArrayList<>();
		for (Intent next; (next = Shadows.shadowOf(screen).getNextStartedActivity()) != null; ) {
			names.add(next.getComponent() == null ? next.getAction() : next.getComponent().getShortClassName());
		}
		return names;
	}

	private static TelephonyManager telephony() {
		return (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
	}

	@Test
	public void firstRunWithSimRegistersBySms() throws Exception {
		Shadows.shadowOf(telephony()).setSimState(TelephonyManager.SIM_STATE_READY);
		Activity wizard = startGuide();
		click(wizard, "btn_ok");
		// the registration SMS leaves the phone; the carrier hands it to the server's gateway
		ShadowSmsManager sms = Shadows.shadowOf(SmsManager.getDefault());
		waitFor("registration SMS sent", () -> sms.getLastSentTextMessageParams() != null);
		assertEquals(AppServerStandIn.SMS_GATEWAY, sms.getLastSentTextMessageParams().getDestinationAddress());
		server.smsToGateway(MOBILE, sms.getLastSentTextMessageParams().getText());

		waitFor("signed in", () -> AppConfig.showPhotos && wizard.isFinishing());
		assertNotNull(server.userByMobile(MOBILE));
		assertEquals(MOBILE, AccountDataDao.getInstance().getUserRegInfo().getUserId());
		assertTrue(started(wizard).contains(".activity.SwitchActivity"));
	}

	@Test
	public void firstRunWithoutSimOpensRegistration() throws Exception {
		Shadows.shadowOf(telephony()).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		Activity wizard = startGuide();
		click(wizard, "btn_skip");
		// the skip dialog's OK goes on as OK does
		clickOk(string(R.string.wizard_skip_message));
		assertTrue(started(wizard).contains(".activity.AuthCodeActivity"));
		assertTrue(wizard.isFinishing());
		assertTrue(server.usersById.isEmpty());
	}

	@Test
	public void signedInAfterRestartAndVoipAccountFetched() throws Exception {
		signUp();
		restart();
		assertTrue(AppConfig.showPhotos);
		assertEquals(MOBILE, AppConfig.getUserInfo().getUserId());

		// the later start (not the first run) fetches the VoIP account that is not stored yet
		assertFalse(AccountDataDao.getInstance().hasSipAccount(MOBILE));
		Launcher.start(Launcher.launchIntent());
		waitFor("VoIP account stored", () -> AccountDataDao.getInstance().hasSipAccount(MOBILE));
		assertNotNull(server.userByMobile(MOBILE).voipAccount);
	}

	@Test
	public void signOutInAccountSettings() throws Exception {
		signUp();
		Activity screen = Launcher.start(new Intent(RuntimeEnvironment.getApplication(), AccountSettingActivity.class));
		click(screen, "dialer_setting_switch_account_button");
		clickOk(string(R.string.log_out_msg));
		waitFor("signed out", () -> !AppConfig.showPhotos && server.userByMobile(MOBILE) == null);
		waitFor("toast", () -> string(R.string.logout_success_msg).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertNull(AccountDataDao.getInstance().getUserRegInfo());
		assertNull(PhoneApplication.getInstance().getAuthInfo());
	}

	@Test
	public void versionCheckAnswers() throws Exception {
		Activity screen = Launcher.start(new Intent(RuntimeEnvironment.getApplication(), HelpAndAboutActivity.class));
		server.downloadUrl = "http://127.0.0.1:" + server.port() + "/phone.apk";

		// 0: the latest
		server.updateTag = "0";
		click(screen, "item_version_update");
		waitFor("latest", () -> string(R.string.version_latest_info).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

		// 1: an offer, whose OK opens the download
		server.updateTag = "1";
		server.newestVersion = "9.0";
		click(screen, "item_version_update");
		waitFor("offer", () -> dialogText().contains("9.0"));
		clickOk("9.0");
		assertEquals(server.downloadUrl, Shadows.shadowOf(screen).getNextStartedActivity().getDataString());

		// 2: must update, the download opens at once
		server.updateTag = "2";
		click(screen, "item_version_update");
		waitFor("download", () -> {
			Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
			return next != null && Intent.ACTION_VIEW.equals(next.getAction()) && server.downloadUrl.equals(next.getDataString());
		});
	}

	@Test
	public void pushSessionKeepAliveMessageAndActiveElsewhere() throws Exception {
		signUp();
		// keep-alive: the server answers and knows where the phone is
		waitFor("keep-alive", () -> server.userByMobile(MOBILE).pushAddress != null);

		// the user leaves the app (no screen in front); a free message pushed by the server is stored and notified
		HSCoreService.setListener(null);
		assertTrue(AppConfig.smsNotification);
		assertTrue(server.pushMessage(server.userByMobile(MOBILE), "13900000001", "晚上一起吃饭"));
		waitFor("free message stored", () -> freeSmsBodies().contains("晚上一起吃饭"));
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor("notification", () -> Shadows.shadowOf(nm).size() > 0);

		// the number activated on another phone: the next keep-alive is answered "N:" and the app stops its requests
		server.userByMobile(MOBILE).verifyCode = "otherphone";
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent("com.brinofen.phone.intent.BrinofenIntent.ACTION_NAT_HOLD").setPackage(RuntimeEnvironment.getApplication().getPackageName()));
		waitFor("active on another phone", () -> PhoneApplication.getInstance().isReady());
		// from then on the app's requests stop at the phone with that notice
		Activity help = Launcher.start(new Intent(RuntimeEnvironment.getApplication(), HelpAndAboutActivity.class));
		server.updateTag = "2";
		started(help);
		click(help, "item_version_update");
		waitFor("refused", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("该帐号已在其他手机激活"));
		assertTrue(started(help).isEmpty());
	}

	/** The service's hourly alarm (the behaviour report and the banner check) comes due: the time passes. */
	public static void hourlyAlarm() {
		ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
		Launcher.alarmsDue(20000);
	}

	/** The tabs open: the server's offer (1) gets the update dialog, whose OK opens the download; must update (2) opens it at once. */
	@Test
	public void updateOfferWhenTabsOpen() throws Exception {
		signUp();
		server.downloadUrl = "http://127.0.0.1:" + server.port() + "/phone.apk";
		server.newestVersion = "9.0";
		for (String tag : new String[] {"1", "2"}) {
			server.updateTag = tag;
			Launcher.closeScreens(); // a new run: one offer each
			Launcher.start(new Intent(RuntimeEnvironment.getApplication(), SwitchActivity.class));
			if (tag.equals("1")) {
				waitFor("offer", () -> dialogText().contains("9.0"));
				clickOk("9.0");
			}
			waitFor("download " + tag, () -> {
				Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return next != null && Intent.ACTION_VIEW.equals(next.getAction()) && server.downloadUrl.equals(next.getDataString());
			});
		}
	}

	/** The records that the screens made (the guide's start) reach the server with the hourly alarm, and their rows are cleared. */
	@Test
	public void behaviourReportHourly() throws Exception {
		signUp();
		waitFor("recorded", () -> AccountDataDao.getInstance().getUserBehaviours() != null);
		hourlyAlarm();
		waitFor("report", () -> !server.behaviourReports.isEmpty());
		assertTrue(server.behaviourReports.get(0).toXml().contains("<actiontype>1</actiontype>"));
		waitFor("cleared", () -> AccountDataDao.getInstance().getUserBehaviours() == null);
	}

	private static String freeSmsBodies() {
		File db = RuntimeEnvironment.getApplication().getDatabasePath("brinofen_phone.db");
		try (SQLiteDatabase d = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
				Cursor c = d.rawQuery("SELECT BODY FROM free_sms", null)) {
			StringBuilder sb = new StringBuilder();
			while (c.moveToNext()) {
				sb.append(c.getString(0)).append('|');
			}
			return sb.toString();
		}
	}
}
