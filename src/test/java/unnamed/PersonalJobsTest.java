package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brinofen.phone.Launcher;
import com.brinofen.phone.R;
import com.brinofen.phone.ShadowLocalActivityManager;
import com.brinofen.phone.activity.AuthCodeActivity;
import com.brinofen.phone.activity.PersonContactUpdateMessageActivity;
import com.brinofen.phone.activity.PersonalCardActivity;
import com.brinofen.phone.activity.SwitchActivity;
import com.brinofen.phone.views.SlipButton;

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
import org.robolectric.shadows.ShadowToast;

import server.AccountFunctions;
import server.AppServerStandIn;
import server.XmlNode;

/** The profile, points, top-up and settings-tab jobs, each from the start over the server and payment stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLocalActivityManager.class)
public class PersonalJobsTest {

	static final String MOBILE = "13800138000";
	static final String B = "com.brinofen.phone.intent.BrinofenIntent.";
	AppServerStandIn server;
	AccountFunctions account;

	@Before
	public void setUp() throws Exception {
		Launcher.registerDevice();
		server = Launcher.startServer();
		account = AccountFunctions.of(server);
		CallsJobsTest.freshProcess(server);
	}

	@After
	public void tearDown() throws InterruptedException {
		Launcher.closeScreens();
		server.stop();
	}

	// ---- helpers ----

	/** Idles the main looper until the condition holds (the app's HTTP runs on its own threads). */
	static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		ShadowLooper.idleMainLooper();
		assertTrue("timed out", condition.getAsBoolean());
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	static Intent next(Activity a) {
		return Shadows.shadowOf(a).getNextStartedActivity();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Taps the OK button of the dialog on the screen. */
	static void dialogOk() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", d);
		d.findViewById(R.id.positiveButton).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** The list in the dialog on the screen. */
	static android.widget.ListView dialogList() {
		java.util.ArrayDeque<View> views = new java.util.ArrayDeque<>();
		views.add(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		while (!views.isEmpty()) {
			View v = views.poll();
			if (v instanceof android.widget.ListView) {
				return (android.widget.ListView) v;
			}
			if (v instanceof android.view.ViewGroup) {
				for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
					views.add(((android.view.ViewGroup) v).getChildAt(i));
				}
			}
		}
		throw new AssertionError("no list in the dialog");
	}

	/** Signs up through the app's own registration screen; returns the name card that follows it. */
	Activity signUp() throws Exception {
		org.robolectric.android.controller.ActivityController<AuthCodeActivity> controller = org.robolectric.Robolectric
				.buildActivity(AuthCodeActivity.class, new Intent(RuntimeEnvironment.getApplication(), AuthCodeActivity.class))
				.setup();
		Activity auth = controller.get();
		type(auth, R.id.dialer_auth_phone_input, MOBILE);
		click(auth, R.id.dialer_auth_get_code_btn);
		await(() -> server.codesByMobile.containsKey(MOBILE));
		type(auth, R.id.dialer_auth_code_input, server.codesByMobile.get(MOBILE));
		click(auth, R.id.dialer_auth_register_btn);
		await(() -> Shadows.shadowOf(auth).peekNextStartedActivity() != null);
		controller.pause().stop().destroy(); // the app finished it: its countdown timer stops
		return Launcher.start(next(auth));
	}

	/** Adds a row of this kind (0 a phone) to the card editor, as its add button does. */
	static void addRow(Activity editor, int kind) {
		((com.brinofen.phone.activity.PersonalDetailEditActivity) editor).addAttr(null);
		Shadows.shadowOf(dialogList()).performItemClick(kind);
	}

	/** Signs up and saves this name on the name card. */
	void signUpAs(String name) throws Exception {
		Activity card = signUp();
		type(card, R.id.name_input, name);
		click(card, R.id.account_save);
		await(() -> Shadows.shadowOf(card).peekNextStartedActivity() != null);
	}

	/** Signs up and skips the name card. */
	void signIn() throws Exception {
		Activity card = signUp();
		click(card, R.id.account_later);
		next(card);
	}

	/** The settings tab, opened as the app opens it (SwitchActivity, ACTION_PERSONAL_SETTING). */
	static Activity settingsTab() throws Exception {
		Activity sw = Launcher.start(new Intent(B + "ACTION_PERSONAL_SETTING")
				.setClass(RuntimeEnvironment.getApplication(), SwitchActivity.class));
		return ((ActivityGroup) sw).getLocalActivityManager().getCurrentActivity();
	}

	static Activity open(Intent intent) throws Exception {
		if (intent.getComponent() == null) {
			android.content.pm.ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
					.resolveActivity(intent, 0).activityInfo;
			intent.setClassName(info.packageName, info.name);
		}
		return Launcher.start(intent);
	}

	// ---- jobs ----

	/** The tab signed out (placeholders, no unregister item, its prompt opens registration), then signed in (number, name, items). */
	@Test
	public void settingsTabSignedOutAndIn() throws Exception {
		Activity tab = settingsTab();
		assertEquals(str(R.string.text_setting_call_user_name), text(tab, R.id.call_user_userName));
		assertNull(tab.findViewById(14));
		click(tab, R.id.call_user_signature);
		dialogOk(); // "register first"
		assertEquals(AuthCodeActivity.class.getName(), next(tab).getComponent().getClassName());

		signIn();
		tab = settingsTab();
		assertEquals(MOBILE, text(tab, R.id.call_user_phoneNumber));
		assertNotNull(tab.findViewById(14));
		click(tab, R.id.call_user_signature);
		assertEquals(B + "ACTION_SINGLE_STATE_VIEW", next(tab).getAction());
		click(tab, R.id.call_user_setBlackImg);
		assertEquals(B + "ACTION_BACKGROUND_SETTING", next(tab).getAction());
		click(tab, R.id.call_user_personnal_information_menu);
		assertEquals(B + "ACTION_ACCOUT_SETTING", next(tab).getAction());
	}

	/** The items that open their screens, also those that leave the area: circle updates, free messages, points, tasks, sync, guides. */
	@Test
	public void settingsItemsOpenTheirScreens() throws Exception {
		signIn();
		Activity tab = settingsTab();
		click(tab, 1);
		assertEquals(PersonContactUpdateMessageActivity.class.getName(), next(tab).getComponent().getClassName());
		click(tab, 3);
		assertEquals(B + "ACTION_GET_FREE_POINT", next(tab).getAction());
		click(tab, 7);
		assertEquals(B + "ACTION_BLUE_TASK_VIEW", next(tab).getAction());
		click(tab, 2);
		assertEquals(B + "ACTION_QUERY_FREEMSG", next(tab).getAction());
		click(tab, 4);
		assertEquals(B + "ACTION_CONTACTS_SAVE", next(tab).getAction());
		click(tab, 10);
		assertEquals(B + "ACTION_INTRODUCE_SMS", next(tab).getAction());
		click(tab, 11);
		Intent guide = next(tab);
		assertEquals(B + "ACTION_WIZARD_VIEW", guide.getAction());
		assertTrue(guide.getBooleanExtra("personal_setting", false));
	}

	/** Feedback from item 9 reaches the server with its text and remark. */
	@Test
	public void feedbackIsSent() throws Exception {
		signIn();
		Activity tab = settingsTab();
		click(tab, 9);
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.personal_setting_problem)).setText("通话有杂音");
		((EditText) d.findViewById(R.id.call_user_remark)).setText("me@example.com");
		dialogOk();
		await(() -> !account.feedback.isEmpty());
		assertEquals("通话有杂音", account.feedback.get(0).content);
		assertEquals("me@example.com", account.feedback.get(0).email);
		assertEquals(MOBILE, account.feedback.get(0).userId);
	}

	/** The version check with no newer version tells so. */
	@Test
	public void versionCheck() throws Exception {
		Activity tab = settingsTab();
		click(tab, 12);
		await(() -> str(R.string.new_version_is_not_found).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
	}

	/** Unregister from item 14 removes the user at the server and signs out. */
	@Test
	public void unregister() throws Exception {
		signIn();
		Activity tab = settingsTab();
		click(tab, 14);
		dialogOk();
		await(() -> server.usersById.isEmpty());
		await(() -> str(R.string.unregister_success).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertFalse(AppConfig.showPhotos);
	}

	/** After sign-up the name card saves the typed name at the server, then opens the tabs. */
	@Test
	public void nameCardAfterSignUp() throws Exception {
		Activity card = signUp();
		assertEquals(PersonalCardActivity.class, card.getClass());
		type(card, R.id.name_input, "张三");
		click(card, R.id.account_save);
		await(() -> Shadows.shadowOf(card).peekNextStartedActivity() != null);
		assertEquals(SwitchActivity.class.getName(), next(card).getComponent().getClassName());
		assertTrue(server.usersById.get(MOBILE).profile.get("card").contains("张三"));
	}

	/** The signature screen sets a signature at the server and keeps it (history too); the same one is refused; delete. */
	@Test
	public void signatureSetAndSameRefused() throws Exception {
		signIn();
		Activity tab = settingsTab();
		click(tab, R.id.call_user_signature);
		Activity sign = open(next(tab));
		type(sign, R.id.signature_state_content, "今天心情好");
		click(sign, R.id.signature_relation_user); // kept in the history too
		click(sign, R.id.titleImageBtn);
		await(sign::isFinishing);
		assertEquals("今天心情好", server.usersById.get(MOBILE).profile.get("signature"));
		assertEquals("今天心情好", settingsTab().<TextView>findViewById(R.id.call_user_signature).getText().toString());

		Activity again = open(new Intent(B + "ACTION_SINGLE_STATE_VIEW"));
		type(again, R.id.signature_state_content, "今天心情好");
		click(again, R.id.titleImageBtn);
		await(() -> str(R.string.signature_same).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertFalse(again.isFinishing());
		// the history holds it (after the preset ones); a long press and its confirmation delete it
		android.widget.ListView history = again.findViewById(R.id.signature_history_list);
		int rows = history.getAdapter().getCount(), mine = -1;
		for (int i = 0; i < rows; i++) {
			if ("今天心情好".equals(((NamedCounter) history.getAdapter().getItem(i)).getName())) {
				mine = i;
			}
		}
		assertTrue(mine >= 0);
		history.getOnItemLongClickListener().onItemLongClick(history, null, mine, mine);
		dialogOk();
		assertEquals(rows - 1, history.getAdapter().getCount());
	}

	/** The card editor uploads the nickname; the privilege it answers marks the task done. */
	@Test
	public void cardEditorUploadsAndTaskIsDone() throws Exception {
		signIn();
		Activity tab = settingsTab();
		click(tab, 7);
		Activity tasks = open(next(tab));
		View nameTask = tasks.findViewById(0);
		assertTrue(nameTask.isClickable());
		nameTask.performClick();
		Activity editor = open(next(tasks));
		type(editor, R.id.nickname, "小张");
		click(editor, R.id.btn_submit);
		await(editor::isFinishing);
		String card = server.usersById.get(MOBILE).profile.get("card");
		assertTrue(card, card.contains("<nname>小张</nname>"));
		assertEquals('1', AccountDataDao.getInstance().getAccountData(MOBILE).charAt(0));
		Activity again = open(new Intent(B + "ACTION_BLUE_TASK_VIEW"));
		assertFalse(again.findViewById(0).isClickable());
	}

	/** The name of the sign-up and the signatures stay apart (header, signature line, the card's dname). */
	@Test
	public void nameAndSignatureStayApart() throws Exception {
		signUpAs("林小雨 Rain");
		assertEquals("Free信,新的沟通方式,新的生活态度。", text(settingsTab(), R.id.call_user_signature));
		Activity sign = open(new Intent(B + "ACTION_SINGLE_STATE_VIEW"));
		type(sign, R.id.signature_state_content, "忙碌中，有事请留言");
		click(sign, R.id.titleImageBtn);
		await(sign::isFinishing);
		Activity tab = settingsTab();
		assertEquals("林小雨 Rain", text(tab, R.id.call_user_userName));
		assertEquals("忙碌中，有事请留言", text(tab, R.id.call_user_signature));
		Activity editor = open(new Intent(B + "ACTION_PERSONAL_DETAIL_EDIT"));
		click(editor, R.id.btn_submit);
		await(editor::isFinishing);
		assertTrue(server.usersById.get(MOBILE).profile.get("card").contains("<dname>林小雨 Rain</dname>"));
	}

	/** What the card editor saved is there when it opens again, and the next save keeps it at the server. */
	@Test
	public void cardEditorKeepsWhatItSaved() throws Exception {
		signIn();
		Activity editor = open(new Intent(B + "ACTION_PERSONAL_DETAIL_EDIT"));
		type(editor, R.id.nickname, "小雨");
		addRow(editor, 0);
		addRow(editor, 0);
		String[] typed = {"13911112222", "02188886666", "rain_im", "长宁路1号"}; // two phones (row type 0), an IM (2), an address (3)
		android.view.ViewGroup list = editor.findViewById(R.id.item_addition_container);
		for (int i = 0, phones = 0; i < list.getChildCount(); i++) {
			int type = (Integer) list.getChildAt(i).findViewById(R.id.addition_type).getTag();
			String value = type == 0 && phones < 2 ? typed[phones++] : type == 2 || type == 3 ? typed[type] : "";
			((EditText) list.getChildAt(i).findViewById(R.id.addition_edit_context)).setText(value);
		}
		click(editor, R.id.btn_submit);
		await(editor::isFinishing);
		Activity again = open(new Intent(B + "ACTION_PERSONAL_DETAIL_EDIT"));
		assertEquals("小雨", text(again, R.id.nickname));
		list = again.findViewById(R.id.item_addition_container);
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			shown.append(((EditText) list.getChildAt(i).findViewById(R.id.addition_edit_context)).getText()).append(';');
		}
		assertTrue(shown.toString(), shown.toString().startsWith("13911112222;02188886666;;rain_im;长宁路1号;"));
		click(again, R.id.btn_submit);
		await(again::isFinishing);
		String card = server.usersById.get(MOBILE).profile.get("card");
		for (String kept : new String[]{"<nname>小雨</nname>", ">13911112222</tel>", ">02188886666</tel>", ">rain_im</im>", ">长宁路1号</addr>"}) {
			assertTrue(card, card.contains(kept));
		}
	}

	/** A row added once every type of its kind is taken goes up as user-defined (type 0), for phones and numbers alike. */
	@Test
	public void cardEditorRowPastTheTypesIsUserDefined() throws Exception {
		signIn();
		Activity editor = open(new Intent(B + "ACTION_PERSONAL_DETAIL_EDIT"));
		for (int i = 0; i < 8; i++) {
			addRow(editor, 0); // the phone types 1..7 (the card's own number is not a row), then one more
		}
		for (int i = 0; i < 4; i++) {
			addRow(editor, 1); // the types 2..4 beside the first row's 1, then one more
		}
		android.view.ViewGroup list = editor.findViewById(R.id.item_addition_container);
		java.util.Map<String, Integer> typed = new java.util.HashMap<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			int kind = (Integer) list.getChildAt(i).findViewById(R.id.addition_type).getTag();
			if (kind == 0 || kind == 1) {
				String number = "1391111" + (1000 + i);
				((EditText) list.getChildAt(i).findViewById(R.id.addition_edit_context)).setText(number);
				typed.put(number, kind);
			}
		}
		click(editor, R.id.btn_submit);
		await(editor::isFinishing);
		String card = server.usersById.get(MOBILE).profile.get("card");
		java.util.List<String> phones = new java.util.ArrayList<>(), numbers = new java.util.ArrayList<>();
		for (java.util.Map.Entry<String, Integer> row : typed.entrySet()) {
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("type=\"(\\d+)\">" + row.getKey() + "<").matcher(card);
			assertTrue(card, m.find());
			(row.getValue() == 0 ? phones : numbers).add(m.group(1));
		}
		java.util.Collections.sort(phones);
		java.util.Collections.sort(numbers);
		assertEquals(java.util.Arrays.asList("0", "1", "2", "3", "4", "5", "6", "7"), phones);
		assertEquals(java.util.Arrays.asList("0", "1", "2", "3", "4"), numbers);
	}

	/** The addresses saved in the card editor show on the account card under the editor's labels, and still after the card is saved again from there. */
	@Test
	public void accountCardShowsTheSavedAddresses() throws Exception {
		signIn();
		Activity editor = open(new Intent(B + "ACTION_PERSONAL_DETAIL_EDIT"));
		addRow(editor, 3);
		addRow(editor, 3);
		String[] places = { "长宁路1号", "淮海路2号", "南京路3号" }, labels = new String[3];
		android.view.ViewGroup list = editor.findViewById(R.id.item_addition_container);
		for (int i = 0, n = 0; i < list.getChildCount(); i++) {
			if ((Integer) list.getChildAt(i).findViewById(R.id.addition_type).getTag() == 3) {
				labels[n] = ((TextView) list.getChildAt(i).findViewById(R.id.addition_type)).getText().toString();
				((EditText) list.getChildAt(i).findViewById(R.id.addition_edit_context)).setText(places[n++]);
			}
		}
		click(editor, R.id.btn_submit);
		await(editor::isFinishing);
		for (int round = 0; round < 2; round++) {
			Activity card = open(new Intent(B + "ACTION_ACCOUT_SETTING"));
			String shown = Launcher.viewTree(card.getWindow().getDecorView(), "");
			// each address under the label the editor gave it
			for (int i = 0; i < 3; i++) {
				assertTrue(shown, shown.matches("(?s).*text=\"" + labels[i] + "\"\\s+TextView id=dialer_detail_item_phone_email text=\"" + places[i] + "\".*"));
			}
			click(card, R.id.titleImageBtn);
			Activity again = open(next(card));
			click(again, R.id.btn_submit);
			await(again::isFinishing);
		}
	}

	/** The daily sign adds the gift at the server and hides the sign button for 24 hours. */
	@Test
	public void dailySign() throws Exception {
		account.dailyGift = "1";
		signIn();
		Activity tab = settingsTab();
		click(tab, 3);
		Activity points = open(next(tab));
		assertEquals(View.VISIBLE, points.findViewById(R.id.imageView1).getVisibility());
		click(points, R.id.imageView1);
		await(() -> points.findViewById(R.id.textView_point).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, points.findViewById(R.id.imageView1).getVisibility());
		// the gift 1 at the call charge 0.1 (/QueryPointsInfo) is 10 points
		assertEquals(String.format(str(R.string.get_get_points), "10"), text(points, R.id.textView_point));
		Activity later = open(new Intent(B + "ACTION_GET_FREE_POINT"));
		assertEquals(View.GONE, later.findViewById(R.id.imageView1).getVisibility());
	}

	/** The server's top-up description shows on the points screen, also when it sends no notice text. */
	@Test
	public void pointsScreenShowsTheTopUpDescription() throws Exception {
		account.channels.add(new AccountFunctions.Channel("pay19", "0", "CM", "移动充值卡", 17, 18, 0, "移动充值卡"));
		account.publishDesc = "充值卡面值以卡面为准";
		signIn();
		Activity points = open(new Intent(B + "ACTION_GET_FREE_POINT"));
		await(() -> points.findViewById(R.id.linearLayout2).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, points.findViewById(R.id.textView7).getVisibility());
		assertEquals("充值卡面值以卡面为准", text(points, R.id.textView7));
	}

	/** A card recharge on the operator's channel becomes an order at the server and is confirmed. */
	@Test
	public void cardRecharge() throws Exception {
		account.channels.add(new AccountFunctions.Channel("pay19", "0", "CM", "移动充值卡", 17, 18, 0, "移动充值卡"));
		signIn();
		Activity points = open(new Intent(B + "ACTION_GET_FREE_POINT"));
		await(() -> points.findViewById(R.id.linearLayout2).getVisibility() == View.VISIBLE);
		click(points, R.id.linearLayout2);
		Activity charge = open(next(points));
		click(charge, R.id.payLayout);
		android.widget.ListView amounts = ShadowDialog.getLatestDialog().findViewById(R.id.item_list);
		Shadows.shadowOf(amounts).performItemClick(1);
		type(charge, R.id.amountEdit, "12345678901234567");
		type(charge, R.id.secondEdit, "123456789012345678");
		click(charge, R.id.payButton);
		await(() -> !account.orders.isEmpty());
		AccountFunctions.Order order = account.orders.values().iterator().next();
		assertEquals("12345678901234567", order.cardNo);
		assertEquals("待确认", order.status);
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton) != null
				&& !(ShadowDialog.getLatestDialog().findViewById(R.id.item_list) != null));
		dialogOk();
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(charge).getResultCode());
	}

	/** The payment app answers unpaid: the order is dropped and the user told so; the server keeps it unpaid. */
	@Test
	public void paymentAppUnpaidDropsOrder() throws Exception {
		account.channels.add(new AccountFunctions.Channel("ali", "10", "ALI30", "30元", 0, 0, 30, "30元充值"));
		signIn();
		Activity points = open(new Intent(B + "ACTION_GET_FREE_POINT"));
		await(() -> points.findViewById(R.id.linearLayout5).getVisibility() == View.VISIBLE);
		click(points, R.id.linearLayout5);
		Activity pay = open(next(points));
		click(pay, 100);
		click(pay, R.id.dialer_alipay_pay_button);
		await(() -> account.orders.values().stream().anyMatch(o -> o.payResult != null));
		AccountFunctions.Order order = account.orders.values().iterator().next();
		assertEquals("待支付", order.status);
		await(() -> str(2131428055).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertFalse(AccountDataDao.getInstance().hasAlipayOrder(MOBILE));
	}

	/** Another user of the server: signs up, founds a circle and adds this user to it (the server keeps a dynamic). */
	void friendAddsMeToACircle() throws Exception {
		String friend = "13900139000";
		server.functions.get("ClientAuth").handle(null, XmlNode.parse(
				"<request><body><mobilenum>" + friend + "</mobilenum></body></request>"), null);
		server.functions.get("ClientAuth").handle(null, XmlNode.parse("<request><body><mobilenum>" + friend
				+ "</mobilenum><smsverifycode>" + server.codesByMobile.get(friend) + "</smsverifycode></body></request>"), null);
		AppServerStandIn.Reply made = server.functions.get("CreateCircle").handle(friend, XmlNode.parse(
				"<request><body><circlename>家人</circlename></body></request>"), null);
		server.functions.get("UpdateCircleMember").handle(friend, XmlNode.parse("<request><body><circleid>"
				+ made.body.child("circleid").text + "</circleid><addmember><entry id=\"" + MOBILE
				+ "\"></entry></addmember></body></request>"), null);
	}

	/** The personal messages list shows what the server keeps for the user; the title's clear empties it. */
	@Test
	public void personalMessagesAndClear() throws Exception {
		signIn();
		friendAddsMeToACircle();
		Activity sw = Launcher.start(new Intent(B + "ACTION_VIEW_PERSONAL_MESSAGE")
				.setClass(RuntimeEnvironment.getApplication(), SwitchActivity.class));
		Activity messages = open(next(sw));
		android.widget.ListView list = messages.findViewById(R.id.personal_listview);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		click(messages, R.id.titleImageBtn);
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(str(R.string.personal_message_null), text(messages, R.id.personal_no_message_text));
	}

	/** A message that comes after an empty list shows when the screen resumes. */
	@Test
	public void personalMessageAfterEmptyListShown() throws Exception {
		signIn();
		Activity sw = Launcher.start(new Intent(B + "ACTION_VIEW_PERSONAL_MESSAGE")
				.setClass(RuntimeEnvironment.getApplication(), SwitchActivity.class));
		Activity messages = open(next(sw));
		android.widget.ListView list = messages.findViewById(R.id.personal_listview);
		await(() -> list.getVisibility() == View.GONE);
		friendAddsMeToACircle();
		org.robolectric.util.ReflectionHelpers.callInstanceMethod(messages, "onResume");
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertEquals(View.VISIBLE, list.getVisibility());
	}

	/** Core: each contact-setting switch is stored and read back at the next start. */
	@Test
	public void contactSettingSwitchesKept() throws Exception {
		int[][] rows = {{2131624172, 2131624175}, {2131624176, 2131624179}, {2131624180, 2131624183}, {2131624184, 2131624187},
				{2131624188, 2131624191}, {2131624192, 2131624195}, {2131624201, 2131624204}, {2131624205, 2131624208}};
		String[] keys = {"haptic_call_active", "haptic_call_disc", "haptic_dial_out", "sms_notification", "sms_pop_dialog",
				"sms_vibration", "call_back", "contacts_num_null"};
		Activity tab = settingsTab();
		click(tab, 8);
		Activity settings = open(next(tab));
		boolean[] before = new boolean[rows.length];
		for (int i = 0; i < rows.length; i++) {
			before[i] = ((SlipButton) settings.findViewById(rows[i][1])).isChecked();
			click(settings, rows[i][0]);
			assertEquals(keys[i], before[i] ? "0" : "1", AccountDataDao.getInstance().getSetting(keys[i]));
		}
		AppConfig.reset();
		((com.brinofen.phone.PhoneApplication) RuntimeEnvironment.getApplication()).onCreate(); // the next start
		Activity again = open(new Intent(B + "ACTION_CONTACT_SETTING"));
		for (int i = 0; i < rows.length; i++) {
			assertEquals(keys[i], !before[i], ((SlipButton) again.findViewById(rows[i][1])).isChecked());
		}
	}

	/** Core: a background picked on the tab's background screen is uploaded and kept at the server. */
	@Test
	public void backgroundPickedAndUploaded() throws Exception {
		signIn();
		Activity tab = settingsTab();
		click(tab, R.id.call_user_setBlackImg);
		Activity bg = open(next(tab));
		android.widget.GridView grid = bg.findViewById(2131624054);
		Shadows.shadowOf(grid).performItemClick(2);
		click(bg, R.id.titleImageBtn);
		await(bg::isFinishing);
		assertEquals("3", server.usersById.get(MOBILE).profile.get("background"));
	}

	/** Core: the backup log lists the logged backups; its clear empties the log. */
	@Test
	public void backupLogAndClear() throws Exception {
		AccountDataDao.getInstance().writeContactsBackupLog(1, "0", 3, 1, 0, System.currentTimeMillis());
		Activity log = open(new Intent(B + "ACTION_VIEW_BACKUP_LOG"));
		assertEquals(1, ((android.widget.ListView) log.findViewById(R.id.ListView_Log)).getAdapter().getCount());
		click(log, 2131624409);
		dialogOk();
		await(log::isFinishing);
		java.util.List<?> logs = AccountDataDao.getInstance().getBackupLogs();
		assertTrue(logs == null || logs.isEmpty());
	}

	/** Core: help and about (title button of the tab): questions and answers, the feedback guide, the manual. */
	@Test
	public void helpScreens() throws Exception {
		Activity tab = settingsTab();
		click(tab, R.id.titleImageBtn);
		Activity help = open(next(tab));
		click(help, R.id.item_feedback);
		Intent guide = next(help);
		assertEquals(B + "ACTION_WIZARD_VIEW", guide.getAction());
		assertTrue(guide.getBooleanExtra("personal_setting", false));
		click(help, R.id.titleImageBtn);
		Activity qa = open(next(help));
		assertTrue(((android.widget.ListView) qa.findViewById(R.id.question_list)).getAdapter().getCount() > 0);
		Activity manual = Launcher.start(new Intent(RuntimeEnvironment.getApplication(),
				com.brinofen.phone.activity.ManualActivity.class));
		assertTrue(text(manual, R.id.manual_content_tv).length() > 0);
	}

	/** Core: the account card (tab header) shows the signed-in user's number and name. */
	@Test
	public void accountCard() throws Exception {
		signUpAs("张三");
		Activity tab = settingsTab();
		assertEquals("张三", text(tab, R.id.call_user_userName));
		click(tab, R.id.call_user_personnal_information_menu);
		Activity account = open(next(tab));
		assertEquals("张三", text(account, R.id.dialer_personal_name));
		assertEquals(MOBILE, text(account, R.id.dialer_personal_phone_number));
	}

	/** The SIM's contacts are imported into the phone's contacts after the confirmation; the user is told the count. */
	@Test
	public void importSimContacts() throws Exception {
		android.content.ContentValues row = new android.content.ContentValues();
		row.put("name", "李四");
		row.put("number", "13711112222");
		RuntimeEnvironment.getApplication().getContentResolver().insert(android.net.Uri.parse("content://icc/adn"), row);
		signIn();
		Activity tab = settingsTab();
		await(() -> com.brinofen.phone.PhoneApplication.getInstance().getSession() != null);
		click(tab, 6);
		Dialog confirm = ShadowDialog.getLatestDialog();
		dialogOk();
		await(() -> contactNamed("李四"));
		await(() -> ShadowDialog.getLatestDialog() != confirm); // the count of imported contacts
	}

	static boolean contactNamed(String name) {
		try (android.database.Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
				android.provider.ContactsContract.RawContacts.CONTENT_URI, null, null, null, null)) {
			while (c != null && c.moveToNext()) {
				int i = c.getColumnIndex("display_name");
				if (i >= 0 && name.equals(c.getString(i))) {
					return true;
				}
			}
		}
		try (android.database.Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
				android.provider.ContactsContract.Data.CONTENT_URI, null, "data1=?", new String[]{name}, null)) {
			return c != null && c.getCount() > 0;
		}
	}

	/** The avatar picked from the gallery goes up with the card. */
	@Test
	public void cardAvatarFromPickedPicture() throws Exception {
		signIn();
		Activity account = open(new Intent(B + "ACTION_ACCOUT_SETTING"));
		click(account, R.id.titleImageBtn);
		Activity editor = open(next(account));
		click(editor, R.id.rl_user_headicon);
		Shadows.shadowOf(dialogList()).performItemClick(1);
		Intent pick = next(editor);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(155, 155, android.graphics.Bitmap.Config.ARGB_8888);
		Shadows.shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", picture));
		click(editor, R.id.btn_submit);
		await(editor::isFinishing);
		String card = server.usersById.get(MOBILE).profile.get("card");
		assertTrue(card, card.contains("<photo"));
	}

	/** Host part: the phone's sounds (MediaStore audio), one file. */
	public static class AudioStandIn extends android.content.ContentProvider {
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args,
				String sort) {
			android.database.MatrixCursor c = new android.database.MatrixCursor(projection);
			c.addRow(new Object[]{"叮咚.mp3", path, "1024", "1700000000", null, null, "1000", "叮咚"});
			return c;
		}

		@Override
		public String getType(android.net.Uri uri) {
			return null;
		}

		@Override
		public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
			return null;
		}

		@Override
		public int delete(android.net.Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Core: the SMS ringtone is picked from the phone's sounds (the default first) and kept. */
	@Test
	public void smsRingtonePicked() throws Exception {
		java.io.File tone = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "Music/叮咚.mp3");
		tone.getParentFile().mkdirs();
		java.nio.file.Files.write(tone.toPath(), new byte[16]);
		AudioStandIn.path = tone.getAbsolutePath();
		org.robolectric.Robolectric.setupContentProvider(AudioStandIn.class, "media");
		Activity settings = open(new Intent(B + "ACTION_CONTACT_SETTING"));
		click(settings, 2131624196);
		android.widget.ListView tones = dialogList();
		assertEquals(2, tones.getAdapter().getCount());
		Shadows.shadowOf(tones).performItemClick(1);
		dialogOk();
		assertEquals("叮咚", text(settings, R.id.sms_setting_sound));
		assertEquals(tone.getAbsolutePath(), AppStorageUtils.getSmsTonePath());
	}

	/** Signing up again (a new phone), the name card shows the name the server keeps, the tab its signature; update opens the card. */
	@Test
	public void nameCardFilledFromServer() throws Exception {
		server.functions.get("ClientAuth").handle(null, XmlNode.parse(
				"<request><body><mobilenum>" + MOBILE + "</mobilenum></body></request>"), null);
		server.functions.get("ClientAuth").handle(null, XmlNode.parse("<request><body><mobilenum>" + MOBILE
				+ "</mobilenum><smsverifycode>" + server.codesByMobile.get(MOBILE) + "</smsverifycode></body></request>"), null);
		server.functions.get("UploadUserinfo").handle(MOBILE, XmlNode.parse(
				"<request><body><dname>王五</dname></body></request>"), null);
		server.functions.get("SetUserSignature").handle(MOBILE, XmlNode.parse(
				"<request><body><signature>周末愉快</signature></body></request>"), null);
		Activity card = signUp();
		await(() -> "王五".equals(text(card, R.id.name_input)));
		click(card, R.id.button_update);
		Intent update = next(card);
		assertEquals(B + "ACTION_ACCOUT_SETTING", update.getAction());
		assertEquals("1", update.getStringExtra("which_view"));
		assertEquals("周末愉快", text(settingsTab(), R.id.call_user_signature));
	}
}
