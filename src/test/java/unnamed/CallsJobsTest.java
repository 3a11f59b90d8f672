package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brinofen.phone.Launcher;
import com.brinofen.phone.PhoneApplication;
import com.brinofen.phone.R;
import com.brinofen.phone.ShadowLocalActivityManager;
import com.brinofen.phone.activity.AccountSettingActivity;
import com.brinofen.phone.activity.AuthCodeActivity;
import com.brinofen.phone.activity.CallInActivity;
import com.brinofen.phone.activity.CallOutActivity;
import com.brinofen.phone.activity.DialActivity;
import com.brinofen.phone.activity.NumberLocationFindActivity;
import com.brinofen.phone.activity.RecentCallsDetailListActivity;
import com.brinofen.phone.activity.SwitchActivity;
import com.brinofen.phone.core.voice.Device;
import com.brinofen.phone.views.XPullToRefreshListView;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.AppServerStandIn;

/** The dialer and call jobs (calls.md a, 1-15), each from the start as a user runs it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLocalActivityManager.class)
public class CallsJobsTest {

	static final String ME = "13800138000";
	static final String ZHANG = "13911112222";
	AppServerStandIn server;

	@Before
	public void setUp() throws Exception {
		Launcher.registerDevice();
		server = Launcher.startServer();
		freshProcess(server);
	}

	/**
	 * Host part: Robolectric keeps the app's static state (its database, signed-in user, settings flags, the settings
	 * file's path, the screen in front, the voice helper and its singletons) from one test to the next; each test starts
	 * as a new install pointed at this server, then the app starts (a new process).
	 */
	public static void freshProcess(AppServerStandIn server) throws Exception {
		java.io.File sa = new java.io.File(AppStorageUtils.saFile);
		sa.getParentFile().mkdirs();
		java.nio.file.Files.write(sa.toPath(), server.address().getBytes(java.nio.charset.StandardCharsets.UTF_8));
		java.lang.reflect.Field helper = DatabaseManager.class.getDeclaredField("helper");
		java.lang.reflect.Field database = DatabaseManager.class.getDeclaredField("database");
		helper.setAccessible(true);
		database.setAccessible(true);
		if (helper.get(null) != null) {
			((PhoneDatabaseHelper) helper.get(null)).close();
		}
		PhoneDatabaseHelper fresh = new PhoneDatabaseHelper(app(), AppConfig.getNetworkType());
		helper.set(null, fresh);
		database.set(null, fresh.getWritableDatabase());
		for (Class<?> single : new Class<?>[] {TaskManager2.class, MissedCallNotifier.class, com.brinofen.phone.mms.pdu.PduPersister.class}) {
			for (java.lang.reflect.Field f : single.getDeclaredFields()) {
				if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && f.getType() == single) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
		com.brinofen.phone.service.HSCoreService.setListener(null);
		AppConfig.reset();
		PhoneApplication.getInstance().setAuthInfoCopy(null);
		PhoneApplication.getInstance().setVoiceHelper(null);
		PhoneApplication.getInstance().onCreate();
	}

	@After
	public void tearDown() throws InterruptedException {
		Launcher.closeScreens();
		server.stop();
	}

	// ------------------------------------------------------------------ host helpers

	/** Lets the main looper's clock run (the user waits; the screen's delays pass 5 times faster) until the condition holds. */
	static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			Thread.sleep(10);
		}
		ShadowLooper.idleMainLooper();
		assertTrue("condition not reached", condition.getAsBoolean());
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	static Intent intent(Class<?> cls) {
		return new Intent(app(), cls);
	}

	/** The activities started so far are forgotten; next() gives the one started after this. */
	static void forgetStarted() {
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
	}

	static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	static void ok() {
		dialog().findViewById(R.id.positiveButton).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Picks an item of the latest list dialog. */
	static void pick(int position) {
		ListView items = findList(dialog().getWindow().getDecorView());
		items.performItemClick(null, position, position);
		ShadowLooper.idleMainLooper();
	}

	static ListView findList(View v) {
		if (v instanceof ListView) {
			return (ListView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView l = findList(((ViewGroup) v).getChildAt(i));
				if (l != null) {
					return l;
				}
			}
		}
		return null;
	}

	/** A tap on the view of that id name (the activity it starts, if any, stays in the started list). */
	static void click(Activity a, String idName) {
		a.findViewById(a.getResources().getIdentifier(idName, "id", a.getPackageName())).performClick();
		ShadowLooper.idleMainLooper();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void addContact(String name, String phone) {
		ContentValues v = new ContentValues();
		v.putNull(ContactsContract.RawContacts.ACCOUNT_TYPE);
		long raw = Long.parseLong(app().getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, v).getLastPathSegment());
		v = new ContentValues();
		v.put("raw_contact_id", raw);
		v.put("mimetype", ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
		v.put("data1", name);
		app().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, v);
		v = new ContentValues();
		v.put("raw_contact_id", raw);
		v.put("mimetype", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
		v.put("data1", phone);
		v.put("data2", 2);
		app().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, v);
	}

	/** A call in the phone's call log, minutes ago. */
	static void addCall(String number, int type, int minutesAgo, int duration) {
		ContentValues v = new ContentValues();
		v.put("number", number);
		v.put("type", type);
		v.put("date", System.currentTimeMillis() - minutesAgo * 60000L);
		v.put("duration", duration);
		app().getContentResolver().insert(CallLog.Calls.CONTENT_URI, v);
	}

	/** The newest VoIP call-log row of that SIP account, or null. */
	static CallLogEntry history(String sipAccount) {
		try {
			List rows = AccountDataDao.getInstance().getCallHistory(sipAccount, 5);
			return rows == null || rows.isEmpty() ? null : (CallLogEntry) rows.get(0);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	static int voipRows() {
		try {
			List rows = AccountDataDao.getInstance().getCallLogs(0, false);
			return rows == null ? 0 : rows.size();
		} catch (BaseException e) {
			throw new AssertionError(e);
		}
	}

	static int callLogRows(String where) {
		try (Cursor c = app().getContentResolver().query(CallLog.Calls.CONTENT_URI, null, where, null, null)) {
			return c.getCount();
		}
	}

	/** Signs in through the app's own registration screen. */
	void signIn() throws Exception {
		signIn(server);
	}

	static void signIn(AppServerStandIn server) throws Exception {
		Activity auth = Launcher.start(intent(AuthCodeActivity.class));
		((EditText) auth.findViewById(R.id.dialer_auth_phone_input)).setText(ME);
		Launcher.tap(auth, "dialer_auth_get_code_btn");
		await(() -> server.codesByMobile.containsKey(ME));
		((EditText) auth.findViewById(R.id.dialer_auth_code_input)).setText(server.codesByMobile.get(ME));
		Launcher.tap(auth, "dialer_auth_register_btn");
		await(() -> auth.isFinishing());
		assertTrue(AppConfig.showPhotos);
	}

	/** The app's start (the launcher's screen) until the contact list is loaded. */
	static Activity startApp() throws Exception {
		Activity first = Launcher.start(Launcher.launchIntent());
		await(() -> PhoneApplication.getInstance().getSession() != null);
		return first;
	}

	static Device device() {
		return PhoneApplication.getInstance().getVoiceHelper() == null ? null
				: PhoneApplication.getInstance().getVoiceHelper().getDevice();
	}

	/** A signed-in user starts the app twice (the first start shows the guide): the VoIP account comes and the SDK's device is made. */
	void signInWithVoip() throws Exception {
		signInWithVoip(server);
	}

	static void signInWithVoip(AppServerStandIn server) throws Exception {
		signIn(server);
		startApp();
		startApp();
		await(() -> device() != null);
	}

	/** The tab host, then the dial tab: the dial screen in it, its call log loaded. */
	static DialActivity dialTab() throws Exception {
		Activity tabs = Launcher.start(intent(SwitchActivity.class));
		Launcher.tap(tabs, "tab_dial");
		DialActivity dial = (DialActivity) ((ActivityGroup) tabs).getLocalActivityManager().getCurrentActivity();
		ShadowLooper.idleMainLooper();
		return dial;
	}

	static ListView list(DialActivity dial) {
		ListView lv = ((XPullToRefreshListView) dial.findViewById(R.id.list_view)).getListView();
		lv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 1080, 4000);
		return lv;
	}

	static int count(DialActivity dial) {
		ListAdapter a = list(dial).getAdapter();
		return a == null ? 0 : a.getCount();
	}

	static CallLogEntry entry(DialActivity dial, int position) {
		return (CallLogEntry) list(dial).getAdapter().getItem(position);
	}

	/** The row of the list at that position, tapped. */
	static View tapRow(DialActivity dial, int position) {
		ListView lv = list(dial);
		View row = lv.getChildAt(position + lv.getHeaderViewsCount());
		lv.performItemClick(row, position + lv.getHeaderViewsCount(), position);
		ShadowLooper.idleMainLooper();
		return row;
	}

	static void type(DialActivity dial, String digits) throws Exception {
		for (char c : digits.toCharArray()) {
			click(dial, "dial_btnDialPad" + c);
		}
	}

	static int rowOf(DialActivity dial, String number, int status) {
		for (int i = 0; i < count(dial); i++) {
			if (number.equals(entry(dial, i).getPhoneNumber()) && entry(dial, i).getStatus() == status) {
				return i;
			}
		}
		return -1;
	}

	// ------------------------------------------------------------------ the jobs

	/** The dial tab shows the phone's and the VoIP call log merged, one row a number, with counts and the contact's name. */
	@Test
	public void dialTabShowsMergedCallLog() throws Exception {
		addContact("张三", ZHANG);
		addCall(ZHANG, 1, 30, 40);
		addCall(ZHANG, 2, 20, 15);
		addCall("02088886666", 3, 10, 0);
		ContactRecord4 voip = new ContactRecord4();
		voip.setPhoneNumber(ZHANG);
		voip.setNumber("8sipzhang");
		voip.setDate("" + (System.currentTimeMillis() - 5 * 60000L));
		voip.setDuration("12");
		voip.setType(2);
		AccountDataDao.getInstance().insertVoipCall(voip);
		startApp();

		DialActivity dial = dialTab();
		await(() -> count(dial) == 3 && entry(dial, 0).getDisplayName() != null);
		// newest first: the VoIP call, the missed landline call, the two calls of Zhang San
		assertEquals(1, entry(dial, 0).getStatus());
		assertEquals("8sipzhang", entry(dial, 0).getNumber());
		assertEquals("张三", entry(dial, 0).getDisplayName());
		assertEquals("02088886666", entry(dial, 1).getPhoneNumber());
		assertEquals(3, entry(dial, 1).getCallType());
		assertEquals(ZHANG, entry(dial, 2).getPhoneNumber());
		assertEquals(2, entry(dial, 2).getCount());
		assertEquals("张三", entry(dial, 2).getDisplayName());
		View row = list(dial).getChildAt(2);
		assertEquals("张三", ((TextView) row.findViewById(R.id.last_call_count_msg_dialog_list_item_phone)).getText().toString());
		assertEquals("(2)", ((TextView) row.findViewById(R.id.adapter_last_group_item_textTime)).getText().toString());
	}

	/** Typing on the pad searches the contacts by pinyin initials, pinyin syllables and digits; no match offers the number's actions. */
	@Test
	public void typingSearchesContacts() throws Exception {
		addContact("张三", ZHANG);
		addContact("Li Lei", "13822223333");
		startApp();
		DialActivity dial = dialTab();

		type(dial, "97");
		await(() -> list(dial).getAdapter() instanceof CallLogAdapter && ((CallLogAdapter) list(dial).getAdapter()).listMode == 2);
		assertEquals(1, count(dial));
		assertEquals("张三", ((Contact) list(dial).getAdapter().getItem(0)).getName());

		// a wrong key and its deletion, then the whole first syllable
		click(dial, "dial_btnDialPad4");
		dial.findViewById(R.id.dial_number_btnClear).performClick();
		assertEquals("97", text(dial, R.id.dial_number_etSearch));
		dial.findViewById(R.id.dial_number_btnClear).performLongClick();
		type(dial, "94264");
		await(() -> count(dial) == 1 && list(dial).getAdapter() instanceof CallLogAdapter);
		assertEquals("94264", text(dial, R.id.dial_number_etSearch).replace(" ", ""));
		assertEquals("张三", ((Contact) list(dial).getAdapter().getItem(0)).getName());

		dial.findViewById(R.id.dial_number_btnClear).performLongClick();
		type(dial, "2223");
		await(() -> count(dial) == 1 && ((Contact) list(dial).getAdapter().getItem(0)).getName().equals("Li Lei"));

		dial.findViewById(R.id.dial_number_btnClear).performLongClick();
		type(dial, "0755");
		await(() -> list(dial).getAdapter() != null && !(list(dial).getAdapter() instanceof CallLogAdapter));
		assertEquals(3, count(dial));
		assertTrue(String.valueOf(list(dial).getAdapter().getItem(0)), String.valueOf(list(dial).getAdapter().getItem(0)).contains("深圳"));
		forgetStarted();
		ListView lv = list(dial);
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		Intent insert = next();
		assertEquals("com.brinofen.phone.intent.BrinofenIntent.INSERT", insert.getAction());
		assertEquals("0755", insert.getStringExtra("phoneNumber"));
	}

	/** The * key opens the SMS screen for the typed number, # the add-or-edit contact screen. */
	@Test
	public void starAndPoundKeys() throws Exception {
		startApp();
		DialActivity dial = dialTab();
		forgetStarted();
		click(dial, "dial_btnDialPadStar");
		assertNull(next());
		type(dial, "10086");
		click(dial, "dial_btnDialPadStar");
		Intent sms = next();
		assertEquals("com.brinofen.phone.intent.BrinofenIntent.SEND", sms.getAction());
		assertEquals("10086", sms.getStringExtra("phoneNumber"));
		assertTrue(sms.getBooleanExtra("showSmsFlag", false));
		assertEquals("", text(dial, R.id.dial_number_etSearch));
		type(dial, "10086");
		click(dial, "dial_btnDialPadSharp");
		Intent edit = next();
		assertEquals("com.brinofen.phone.intent.BrinofenIntent.ACTION_INSERT_OR_EDIT", edit.getAction());
		assertEquals("10086", edit.getStringExtra("phoneNumber"));
	}

	/** A tap on the typed number offers the network call: direct or call-back; direct opens the call screen. */
	@Test
	public void tapNumberOffersNetCall() throws Exception {
		signIn();
		startApp();
		DialActivity dial = dialTab();
		type(dial, ZHANG);
		forgetStarted();
		click(dial, "dial_number_etSearch");
		assertEquals(dial.getString(R.string.net_phone_direct), ((TextView) dialog().findViewById(R.id.positiveButton)).getText().toString());
		ok();
		Intent call = next();
		assertEquals("com.brinofen.phone.intent.BrinofenIntent.ACTION_VOIP_OUTCALL", call.getAction());
		assertEquals("direct_talk", call.getStringExtra("dial_mode"));
		assertEquals(ZHANG, call.getStringExtra("phoneNumber").replaceAll("[^0-9]", ""));
		assertEquals(ME, call.getStringExtra("local_phone"));
	}

	/** A tap on a row opens its detail area with the number's last three calls; a second tap closes it. */
	@Test
	public void rowExpandsWithRecentCalls() throws Exception {
		for (int i = 1; i <= 4; i++) {
			addCall(ZHANG, i % 2 + 1, 10 * i, 20 * i);
		}
		startApp();
		DialActivity dial = dialTab();
		await(() -> count(dial) == 1);
		View row = tapRow(dial, 0);
		View details = row.findViewById(R.id.dial_contacts_info_layout);
		assertEquals(View.VISIBLE, details.getVisibility());
		LinearLayout records = row.findViewById(R.id.legal_dialog_layout);
		int shown = 0;
		for (int i = 0; i < records.getChildCount(); i++) {
			if (records.getChildAt(i).findViewById(R.id.dial_records_date) != null) {
				shown++;
			}
		}
		assertEquals(3, shown);
		assertEquals(View.VISIBLE, row.findViewById(R.id.dial_contacts_callLog_area).getVisibility());
		tapRow(dial, 0);
		assertEquals(View.GONE, details.getVisibility());
	}

	/** The row's actions: SMS choice, more records, add contact, view contact, call. */
	@Test
	public void rowActions() throws Exception {
		addContact("张三", ZHANG);
		addCall(ZHANG, 2, 20, 30);
		addCall("02088886666", 1, 10, 30);
		startApp();
		DialActivity dial = dialTab();
		await(() -> count(dial) == 2 && rowOf(dial, ZHANG, 0) >= 0 && "张三".equals(entry(dial, rowOf(dial, ZHANG, 0)).getDisplayName()));
		View row = tapRow(dial, rowOf(dial, ZHANG, 0));
		forgetStarted();
		row.findViewById(R.id.dial_contacts_header_area).performClick();
		Intent contact = next();
		assertEquals(ContactDetailActivityName(), contact.getComponent().getClassName());
		assertTrue(contact.getLongExtra("rawContactId", -1) > 0);
		row.findViewById(R.id.dial_contacts_callLog_area).performClick();
		Intent more = next();
		assertEquals("com.brinofen.phone.intent.BrinofenIntent.ACTION_RECENT_CALLS_LIST_DETAIL", more.getAction());
		assertEquals(ZHANG, more.getStringExtra("phoneNumber"));
		assertEquals(0, more.getIntExtra("callType", -1));
		row.findViewById(R.id.dial_contacts_header_info_calls).performClick();
		pick(0);
		Intent sms = next();
		assertEquals(ZHANG, sms.getStringExtra("phoneNumber"));
		assertTrue(sms.getBooleanExtra("showSmsFlag", false));

		View other = tapRow(dial, rowOf(dial, "02088886666", 0));
		assertEquals(View.VISIBLE, other.findViewById(R.id.dial_contact_header_info_plus).getVisibility());
		other.findViewById(R.id.dial_contact_header_info_plus).performClick();
		Intent add = next();
		assertEquals("com.brinofen.phone.intent.BrinofenIntent.ACTION_INSERT_OR_EDIT", add.getAction());
		assertEquals("02088886666", add.getStringExtra("phoneNumber"));
		// not registered: the call area offers the phone's own call
		other.findViewById(R.id.dial_contacts_header_dialer_area).performClick();
		ok();
		Intent call = next();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:02088886666", call.getDataString());
	}

	/** The call area of a contact found by typing calls that contact's number. */
	@Test
	public void searchResultCallArea() throws Exception {
		addContact("张三", ZHANG);
		addCall("02088886666", 1, 10, 30);
		startApp();
		DialActivity dial = dialTab();
		// the call log is loaded, so the input cleared for the call brings it back at once
		await(() -> count(dial) == 1);
		type(dial, "97");
		await(() -> list(dial).getAdapter() instanceof CallLogAdapter && ((CallLogAdapter) list(dial).getAdapter()).listMode == 2 && count(dial) == 1);
		View row = tapRow(dial, 0);
		forgetStarted();
		row.findViewById(R.id.dial_contacts_header_dialer_area).performClick();
		ok();
		Intent call = next();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + ZHANG, call.getDataString());
	}

	static String ContactDetailActivityName() {
		return com.brinofen.phone.activity.ContactDetailActivity.class.getName();
	}

	/** The long-press menu of a row, its item with that title picked. */
	static void longPressPick(DialActivity dial, int position, int title) {
		longPressPick(dial, position, dial.getString(title));
	}

	/** The same, the item found by the text the user reads. */
	static void longPressPick(DialActivity dial, int position, String title) {
		ListView lv = list(dial);
		View row = lv.getChildAt(position + lv.getHeaderViewsCount());
		assertTrue(row.performLongClick());
		ShadowLooper.idleMainLooper();
		android.app.AlertDialog menu = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		ListView items = menu.getListView();
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			if (title.equals(String.valueOf(((android.view.MenuItem) items.getAdapter().getItem(i)).getTitle()))) {
				items.performItemClick(null, i, i);
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		fail("no menu item " + title);
	}

	/** The long-press menu: dial with the phone, SMS, edit the number then dial, remove the number's calls (phone and VoIP). */
	@Test
	public void longPressMenu() throws Exception {
		addCall(ZHANG, 2, 20, 30);
		addCall(ZHANG, 1, 15, 30);
		addCall("02088886666", 1, 10, 30);
		ContactRecord4 voip = new ContactRecord4();
		voip.setPhoneNumber("13700001111");
		voip.setNumber("8sipli");
		voip.setDate("" + (System.currentTimeMillis() - 60 * 60000L));
		voip.setDuration("5");
		voip.setType(1);
		AccountDataDao.getInstance().insertVoipCall(voip);
		startApp();
		DialActivity dial = dialTab();
		await(() -> count(dial) == 3);
		forgetStarted();
		longPressPick(dial, rowOf(dial, ZHANG, 0), R.string.dialer_action_dialer);
		assertEquals("tel:" + ZHANG, next().getDataString());
		longPressPick(dial, rowOf(dial, ZHANG, 0), "发短信");
		Intent sms = next();
		assertEquals(ZHANG, sms.getStringExtra("phoneNumber"));
		assertTrue(sms.getBooleanExtra("showSmsFlag", false));

		longPressPick(dial, rowOf(dial, ZHANG, 0), R.string.dial_list_context_menu_plus_info);
		EditText number = (EditText) findEdit(dialog().getWindow().getDecorView());
		number.setText("12593" + ZHANG);
		ok();
		assertEquals("tel:12593" + ZHANG, next().getDataString());

		longPressPick(dial, rowOf(dial, ZHANG, 0), R.string.dial_list_context_menu_remove_call_log);
		ok();
		assertEquals(0, callLogRows("number='" + ZHANG + "'"));
		assertEquals(1, callLogRows(null));
		assertEquals(2, count(dial));
		longPressPick(dial, rowOf(dial, "13700001111", 1), R.string.dial_list_context_menu_remove_call_log);
		ok();
		assertEquals(0, voipRows());
		assertEquals(1, count(dial));
	}

	static View findEdit(View v) {
		if (v instanceof EditText) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View e = findEdit(((ViewGroup) v).getChildAt(i));
				if (e != null) {
					return e;
				}
			}
		}
		return null;
	}

	/** The title menu's item at that position, picked. */
	static void titleMenuPick(DialActivity dial, int title) throws Exception {
		click(dial, "titleImageBtn");
		MenuPopupWindow menu = DialActivity.getTitleMenu(dial);
		ListView items = findList(menu.popup.getContentView());
		for (int i = 0; i < menu.items.length; i++) {
			if (menu.items[i] == title) {
				items.performItemClick(null, i, i);
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		fail("no title menu item " + dial.getString(title));
	}

	/** The title: the number directory; the menu: contact settings, clear all calls. */
	@Test
	public void titleMenu() throws Exception {
		addCall(ZHANG, 2, 20, 30);
		ContactRecord4 voip = new ContactRecord4();
		voip.setPhoneNumber("13700001111");
		voip.setNumber("8sipli");
		voip.setDate("" + System.currentTimeMillis());
		voip.setDuration("5");
		voip.setType(1);
		AccountDataDao.getInstance().insertVoipCall(voip);
		startApp();
		DialActivity dial = dialTab();
		await(() -> count(dial) == 2);
		forgetStarted();
		click(dial, "titleTxtBtn");
		assertEquals("com.brinofen.phone.intent.BrinofenIntent.ACTION_NUMBER_FIND", next().getAction());
		titleMenuPick(dial, R.string.red_popup_menu_title_right_menu_item);
		assertEquals("com.brinofen.phone.intent.BrinofenIntent.ACTION_CONTACT_SETTING", next().getAction());
		titleMenuPick(dial, R.string.red_icon1_menu_item);
		ok();
		// the list empties when the request's result reaches the screen, after the rows have gone from the stores
		await(() -> callLogRows(null) == 0 && voipRows() == 0 && count(dial) == 0);
	}

	/** Starts the screen that the intent names (by action, as the system resolves it). */
	static Activity open(Intent intent) throws Exception {
		if (intent.getComponent() == null) {
			android.content.pm.ResolveInfo found = app().getPackageManager().resolveActivity(intent, 0);
			assertNotNull("no screen for " + intent, found);
			intent.setClassName(app().getPackageName(), found.activityInfo.name);
		}
		return Launcher.start(intent);
	}

	static android.app.Notification notification(int id) {
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	/** Opening the dial tab clears the app's missed-call notice. */
	@Test
	public void missedCallNoticeCleared() throws Exception {
		addCall(ZHANG, 3, 5, 0);
		startApp();
		MissedCallNotifier.getInstance(app()).showMissedCallNotification(ZHANG, System.currentTimeMillis());
		assertNotNull(notification(1));
		DialActivity dial = dialTab();
		assertNull(notification(1));
	}

	/** The call-detail screen of a number: its records, call, more, clear. */
	@Test
	public void callDetailScreen() throws Exception {
		addContact("张三", ZHANG);
		for (int i = 1; i <= 4; i++) {
			addCall(ZHANG, i % 3 + 1, 10 * i, 20 * i);
		}
		addCall("02088886666", 1, 50, 30);
		for (int i = 1; i <= 4; i++) {
			ContactRecord4 voip = new ContactRecord4();
			voip.setPhoneNumber("13700001111");
			voip.setNumber("8sipli");
			voip.setDate("" + (System.currentTimeMillis() - (60 + i) * 60000L));
			voip.setDuration("" + 10 * i);
			voip.setType(i % 3 + 1);
			AccountDataDao.getInstance().insertVoipCall(voip);
		}
		startApp();
		DialActivity dial = dialTab();
		await(() -> count(dial) == 3 && "张三".equals(entry(dial, rowOf(dial, ZHANG, 0)).getDisplayName()));
		View row = tapRow(dial, rowOf(dial, ZHANG, 0));
		forgetStarted();
		row.findViewById(R.id.dial_contacts_callLog_area).performClick();
		Activity detail = open(next());
		LinearLayout records = detail.findViewById(R.id.recent_calls_container);
		await(() -> records.getChildCount() > 0);
		assertEquals("张三", text(detail, R.id.contact_name));
		assertTrue(text(detail, R.id.recent_calls_count), text(detail, R.id.recent_calls_count).contains("4"));

		click(detail, "more_option_layout");
		pick(0);
		Intent sms = next();
		assertEquals(ZHANG, sms.getStringExtra("phoneNumber"));
		click(detail, "detail_call_btn");
		ok();
		assertEquals("tel:" + ZHANG, next().getDataString());

		click(detail, "call_detail_clear_records");
		ok();
		await(() -> detail.isFinishing());
		assertEquals(0, callLogRows("number='" + ZHANG + "'"));
		assertEquals(1, callLogRows(null));
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		await(() -> count(dial) == 2);

		// a VoIP number: its records come from the app's VoIP log, by SIP account
		row = tapRow(dial, rowOf(dial, "13700001111", 1));
		row.findViewById(R.id.dial_contacts_callLog_area).performClick();
		Intent voipMore = next();
		assertEquals("8sipli", voipMore.getStringExtra("sip_account"));
		Activity voipDetail = open(voipMore);
		LinearLayout voipRecords = voipDetail.findViewById(R.id.recent_calls_container);
		await(() -> voipRecords.getChildCount() > 0);
		click(voipDetail, "call_detail_clear_records");
		ok();
		await(() -> voipDetail.isFinishing());
		assertEquals(0, voipRows());
		await(() -> count(dial) == 1);
	}

	/** A VoIP call out (direct talk): status through proceeding, alerting, answered, the timer, mute, speaker, hang-up, its log row on the dial tab; a failed call and its redial. */
	@Test
	public void voipCallOut() throws Exception {
		signInWithVoip();
		DialActivity dial = dialTab();
		type(dial, ZHANG);
		forgetStarted();
		click(dial, "dial_number_etSearch");
		ok();
		CallOutActivity call = (CallOutActivity) open(next());
		await(() -> text(call, R.id.status).equals(call.getString(R.string.call_proceeding)));
		await(() -> text(call, R.id.status).equals(call.getString(R.string.call_alerting)));
		await(() -> text(call, R.id.status).matches("00:0[1-9]"));
		call.findViewById(R.id.mute).performClick();
		assertTrue(device().getMuteStatus());
		call.findViewById(R.id.speaker).performClick();
		assertTrue(device().getLoudsSpeakerStatus());
		call.findViewById(R.id.speaker).performClick();
		assertFalse(device().getLoudsSpeakerStatus());
		call.findViewById(R.id.hang_up).performClick();
		assertTrue(call.isFinishing());
		await(() -> rowOf(dial, ZHANG, 1) >= 0);
		CallLogEntry row = entry(dial, rowOf(dial, ZHANG, 1));
		assertEquals(2, row.getCallType());
		assertTrue(Long.parseLong(row.getDuration()) >= 1);

		// the platform cannot connect the next call: the reason, then redial with the phone
		device().failNextCall(com.brinofen.phone.core.voice.DeviceListener.Reason.UNKNOWN);
		Intent again = new Intent("com.brinofen.phone.intent.BrinofenIntent.ACTION_VOIP_OUTCALL");
		again.putExtra("phoneNumber", ZHANG);
		again.putExtra("dial_mode", "direct_talk");
		CallOutActivity failed = (CallOutActivity) open(again);
		await(() -> failed.findViewById(R.id.redial).getVisibility() == View.VISIBLE);
		assertEquals(failed.getString(R.string.backcall_faild), text(failed, R.id.status));
		forgetStarted();
		failed.findViewById(R.id.redial).performClick();
		assertEquals("tel:" + ZHANG, next().getDataString());
	}

	/** An incoming VoIP call: accepted and logged; missed with its notice and log row; rejected. */
	@Test
	public void voipCallIn() throws Exception {
		addContact("张三", ZHANG);
		signInWithVoip();
		forgetStarted();
		String id = device().incomingCall("8sipzhang", new String[] {"tel=" + ZHANG, "nickname=zs"});
		CallInActivity in = (CallInActivity) open(next());
		assertEquals("张三", text(in, R.id.display_name));
		in.findViewById(R.id.accept).performClick();
		await(() -> in.findViewById(R.id.status) != null && text(in, R.id.status).matches("00:0[1-9]"));
		in.findViewById(R.id.hang_up).performClick();
		await(() -> history("8sipzhang") != null);
		CallLogEntry answered = history("8sipzhang");
		assertEquals(1, answered.getType());
		assertEquals(ZHANG, answered.getPhoneNumber());

		forgetStarted();
		String missedId = device().incomingCall("8sipli", new String[] {"tel=13700001111", "nickname=Li"});
		CallInActivity ringing = (CallInActivity) open(next());
		assertEquals("Li", text(ringing, R.id.display_name));
		device().hangUpByRemote(missedId);
		await(() -> ringing.isFinishing());
		CallLogEntry missed = history("8sipli");
		assertEquals(3, missed.getType());
		assertNotNull(notification(1));

		forgetStarted();
		device().incomingCall("8sipwang", new String[] {"tel=13600002222"});
		CallInActivity rejected = (CallInActivity) open(next());
		rejected.findViewById(R.id.reject).performClick();
		assertTrue(rejected.isFinishing());
	}

	/** Number location: from the dial tab's title, the number directory, then the location screen: area codes and mobile prefixes. */
	@Test
	public void numberLocation() throws Exception {
		startApp();
		DialActivity dial = dialTab();
		forgetStarted();
		click(dial, "titleTxtBtn");
		Activity directory = open(next());
		click(directory, "number_find_search_area");
		Activity find = open(next());
		EditText number = find.findViewById(R.id.city_code);
		keyIn(number, "010");
		await(() -> text(find, R.id.phone_number_area).contains("北京"));
		number.setText("");
		keyIn(number, "0755");
		await(() -> text(find, R.id.phone_number_area).contains("深圳"));
		number.setText("");
		keyIn(number, "1380013");
		await(() -> text(find, R.id.phone_number_area).length() > 0);
		String mobile = text(find, R.id.phone_number_area);
		assertEquals(NumberFormatter.findLocation("13800138000"), mobile);
		number.setText("01");
		assertEquals("", text(find, R.id.phone_number_area));
	}

	/** Types the digits one by one, letting the screen's lookups run between them. */
	static void keyIn(EditText field, String digits) throws Exception {
		for (char c : digits.toCharArray()) {
			field.append(String.valueOf(c));
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
	}

	/** A signed-in user's start fetches the VoIP account from the server, stores it and makes the SDK's device. */
	@Test
	public void voipAccountAtStart() throws Exception {
		signIn();
		startApp();
		startApp();
		await(() -> device() != null);
		AppServerStandIn.User user = server.usersById.get(ME);
		assertEquals(user.voipAccount, AccountDataDao.getInstance().getSipConfig().getVoipAccount());
		assertTrue(AccountDataDao.getInstance().hasSipAccount(ME));
		assertTrue(PhoneApplication.getInstance().isVoiceReady());
		// the next process start makes the device from the stored account, without the server
		PhoneApplication.getInstance().setVoiceHelper(null);
		PhoneApplication.getInstance().onCreate();
		await(() -> device() != null);
	}

	/** Signing out tears the SDK down. */
	@Test
	public void signOutTearsDownVoip() throws Exception {
		signInWithVoip();
		AccountSettingActivity settings = (AccountSettingActivity) Launcher.start(intent(AccountSettingActivity.class));
		click(settings, "dialer_setting_switch_account_button");
		ok();
		await(() -> settings.isFinishing());
		assertNull(PhoneApplication.getInstance().getVoiceHelper());
		assertFalse(PhoneApplication.getInstance().isVoiceReady());
		assertNull(AccountDataDao.getInstance().getSipConfig());
	}
}
