package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.CallsJobsTest.app;
import static unnamed.CallsJobsTest.await;
import static unnamed.CallsJobsTest.intent;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.brinofen.phone.Launcher;
import com.brinofen.phone.R;
import com.brinofen.phone.ShadowLocalActivityManager;
import com.brinofen.phone.activity.EditSmsActivity;
import com.brinofen.phone.activity.SMSActivity;
import com.brinofen.phone.activity.SwitchActivity;
import com.brinofen.phone.views.XPullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import server.AppServerStandIn;

/** The messaging jobs (sms.md a), each from the start as a user runs it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLocalActivityManager.class)
public class MessagingJobsTest {

	static final String ZHANG = "13911112222";
	static final String LI = "13722223333";
	AppServerStandIn server;

	@Before
	public void setUp() throws Exception {
		Launcher.registerDevice();
		server = Launcher.startServer();
		CallsJobsTest.freshProcess(server);
	}

	@After
	public void tearDown() throws InterruptedException {
		Launcher.closeScreens();
		server.stop();
	}

	/** A message in the phone's SMS store (box 1 inbox, 2 sent), minutes ago. */
	static void addSms(String address, String body, int box, boolean read, int minutesAgo) {
		ContentValues v = new ContentValues();
		v.put("address", address);
		v.put("body", body);
		v.put("type", box);
		v.put("read", read ? 1 : 0);
		v.put("date", System.currentTimeMillis() - minutesAgo * 60000L);
		app().getContentResolver().insert(Uri.parse("content://sms"), v);
	}

	static int count(String uri, String where) {
		try (Cursor c = app().getContentResolver().query(Uri.parse(uri), null, where, null, null)) {
			return c == null ? -1 : c.getCount();
		}
	}

	/** The tab host, then the message tab with its thread list. */
	static SMSActivity smsTab() throws Exception {
		CallsJobsTest.startApp();
		Activity tabs = Launcher.start(intent(SwitchActivity.class));
		Launcher.tap(tabs, "tab_sms");
		SMSActivity sms = (SMSActivity) ((ActivityGroup) tabs).getLocalActivityManager().getCurrentActivity();
		ShadowLooper.idleMainLooper();
		return sms;
	}

	static ListAdapter adapter(SMSActivity sms) {
		ListView lv = ((XPullToRefreshListView) sms.findViewById(R.id.conversation_list)).getRefreshableView();
		return lv.getAdapter();
	}

	static int rows(SMSActivity sms) {
		ListAdapter a = adapter(sms);
		return a == null ? 0 : a.getCount() - ((ListView) ((XPullToRefreshListView) sms.findViewById(R.id.conversation_list))
				.getRefreshableView()).getHeaderViewsCount() - ((XPullToRefreshListView) sms.findViewById(R.id.conversation_list))
				.getRefreshableView().getFooterViewsCount();
	}

	/** Host part: a phone with a SIM ready and SMS messaging (Robolectric's SmsManager checks the feature). */
	static void simReady() {
		org.robolectric.shadows.ShadowTelephonyManager tm = shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE));
		tm.setSimState(TelephonyManager.SIM_STATE_READY);
	}

	// ------------------------------------------------------------------ J1

	@Test
	public void threadListShowsThreadsWithNamesAndUnreadCount() throws Exception {
		CallsJobsTest.addContact("张三", ZHANG);
		addSms(ZHANG, "hello", 1, false, 10);
		addSms(ZHANG, "again", 1, false, 5);
		addSms(LI, "old one", 2, true, 60);
		SMSActivity sms = smsTab();
		await(() -> rows(sms) == 2);
		ListItem first = (ListItem) adapter(sms).getItem(((XPullToRefreshListView) sms.findViewById(R.id.conversation_list))
				.getRefreshableView().getHeaderViewsCount());
		assertEquals("again", first.getSnippet());
		assertEquals(2, first.getMessageCount());
		assertEquals(2, first.getUnreadCount());
	}

	// ------------------------------------------------------------------ J10 / J6 (SMS)

	@Test
	public void composeToTypedNumberSendsSmsAndStoresSentCopy() throws Exception {
		simReady();
		CallsJobsTest.startApp();
		Activity edit = Launcher.start(intent(EditSmsActivity.class).setAction("com.brinofen.phone.intent.BrinofenIntent.SEND"));
		assertTrue(edit.findViewById(R.id.embedded_text_editor).isFocusable()); // the touch phone's keyboard types in it
		((EditText) edit.findViewById(R.id.recipients_editor)).setText(ZHANG);
		((EditText) edit.findViewById(R.id.embedded_text_editor)).setText("see you at six");
		CallsJobsTest.forgetStarted();
		shadowOf(android.telephony.SmsManager.getDefault()).clearLastSentTextMessageParams();
		CallsJobsTest.click(edit, "sms_send_button");
		ShadowSmsManager.TextSmsParams p = shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams();
		assertNotNull(p);
		assertEquals(ZHANG, p.getDestinationAddress());
		assertEquals("see you at six", p.getText());
		assertEquals(1, count("content://sms/sent", "address='" + ZHANG + "' AND body='see you at six'"));
		assertEquals("com.brinofen.phone.intent.BrinofenIntent.ACTION_SMS_DETAIL_VIEW", CallsJobsTest.next().getAction());
	}

	@Test
	public void recipientPickedFromContactsJoinsTheTypedOneAndBothGetTheSms() throws Exception {
		simReady();
		CallsJobsTest.addContact("张三", ZHANG);
		CallsJobsTest.startApp();
		Activity edit = Launcher.start(intent(EditSmsActivity.class).setAction("com.brinofen.phone.intent.BrinofenIntent.SEND"));
		((EditText) edit.findViewById(R.id.recipients_editor)).setText(LI);
		CallsJobsTest.click(edit, "add_recipient_button");
		android.content.Intent ask = shadowOf(edit).getNextStartedActivityForResult().intent;
		com.brinofen.phone.activity.ContactActivity pick = (com.brinofen.phone.activity.ContactActivity) Launcher.start(new android.content.Intent(ask));
		await(() -> com.brinofen.phone.activity.ContactActivity.getAllContacts(pick).size() == 1);
		ContactsJobsTest.clickRow(com.brinofen.phone.activity.ContactActivity.getContactListView(pick), 1);
		com.brinofen.phone.activity.ContactActivity.getConfirmButton(pick).performClick();
		shadowOf(edit).receiveResult(ask, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
		ShadowLooper.idleMainLooper();
		((EditText) edit.findViewById(R.id.embedded_text_editor)).setText("to you both");
		CallsJobsTest.click(edit, "sms_send_button");
		assertEquals(1, count("content://sms/sent", "address='" + LI + "' AND body='to you both'"));
		assertEquals(1, count("content://sms/sent", "address='" + ZHANG + "' AND body='to you both'"));
	}

	static long threadOf(String address) {
		try (Cursor c = app().getContentResolver().query(Uri.parse("content://sms"), new String[]{"thread_id"}, "address=?",
				new String[]{address}, null)) {
			c.moveToFirst();
			return c.getLong(0);
		}
	}

	static int listCount(Activity a, int id) {
		ListAdapter ad = ((ListView) a.findViewById(id)).getAdapter();
		return ad == null ? 0 : ad.getCount();
	}

	// ------------------------------------------------------------------ J5

	@Test
	public void openConversationShowsItsMessagesAndMarksThemRead() throws Exception {
		addSms(ZHANG, "hello", 1, false, 10);
		addSms(ZHANG, "hi back", 2, true, 8);
		addSms(LI, "other", 1, false, 5);
		CallsJobsTest.startApp();
		Activity detail = Launcher.start(new android.content.Intent("com.brinofen.phone.intent.BrinofenIntent.ACTION_SMS_DETAIL_VIEW")
				.setClass(app(), com.brinofen.phone.activity.SMSDetailListActivity.class)
				.putExtra("sessionId", threadOf(ZHANG)).putExtra("showSmsFlag", true));
		await(() -> listCount(detail, R.id.messageList) >= 2);
		await(() -> count("content://sms", "read=0 AND address='" + ZHANG + "'") == 0);
		assertEquals(1, count("content://sms", "read=0"));
	}

	// ------------------------------------------------------------------ J4

	@Test
	public void batchSelectAllAndDeleteRemovesThreads() throws Exception {
		addSms(ZHANG, "hello", 1, false, 10);
		addSms(LI, "other", 1, true, 5);
		CallsJobsTest.startApp();
		Activity batch = Launcher.start(new android.content.Intent("com.brinofen.phone.intent.BrinofenIntent.ACTION_MSG_BATCH_VIEW")
				.setClass(app(), com.brinofen.phone.activity.SMSBatchActivity.class).putExtra("showSmsFlag", true));
		await(() -> listCount(batch, R.id.sms_batch_list) == 2);
		CallsJobsTest.click(batch, "select_all");
		CallsJobsTest.click(batch, "delete");
		CallsJobsTest.ok();
		await(() -> count("content://sms", null) == 0);
		assertEquals(0, count("content://mms-sms/conversations", null));
	}

	/** With no messages the batch screen stops loading, and select-all leaves it empty. */
	@Test
	public void batchScreenWithoutMessagesStopsLoading() throws Exception {
		CallsJobsTest.startApp();
		Activity batch = Launcher.start(new android.content.Intent("com.brinofen.phone.intent.BrinofenIntent.ACTION_MSG_BATCH_VIEW")
				.setClass(app(), com.brinofen.phone.activity.SMSBatchActivity.class).putExtra("showSmsFlag", true));
		await(() -> batch.findViewById(R.id.loadingLayout).getVisibility() == View.GONE);
		CallsJobsTest.click(batch, "select_all");
		assertEquals(0, listCount(batch, R.id.sms_batch_list));
	}

	/** Rows of the app's own database (free messages). */
	static int appRows(String sql) throws Exception {
		java.lang.reflect.Field f = DatabaseManager.class.getDeclaredField("database");
		f.setAccessible(true);
		try (Cursor c = ((android.database.sqlite.SQLiteDatabase) f.get(null)).rawQuery(sql, null)) {
			return c.getCount();
		}
	}

	// ------------------------------------------------------------------ J6 / J10 (free)

	@Test
	public void freeMessageGoesThroughThePushSessionAndIsStored() throws Exception {
		CallsJobsTest.signIn(server);
		CallsJobsTest.startApp();
		Launcher.service(com.brinofen.phone.service.HSCoreService.class);
		Activity edit = Launcher.start(intent(EditSmsActivity.class).setAction("com.brinofen.phone.intent.BrinofenIntent.SEND")
				.putExtra("showSmsFlag", false));
		((EditText) edit.findViewById(R.id.recipients_editor)).setText(ZHANG + "," + LI);
		((EditText) edit.findViewById(R.id.embedded_text_editor)).setText("free hello");
		CallsJobsTest.forgetStarted();
		CallsJobsTest.click(edit, "sms_send_button");
		assertEquals("com.brinofen.phone.intent.BrinofenIntent.ACTION_SMS_DETAIL_VIEW", CallsJobsTest.next().getAction());
		assertEquals(2, appRows("SELECT * FROM free_sms WHERE STATUS=2"));
		ShadowLooper.idleMainLooper();
		await(() -> { synchronized (server.messages) { return server.messages.size() == 2; } });
		assertEquals("free hello", server.messages.get(0).text);
		// the server's /MessageStatus push marks them sent
		await(() -> { try { return appRows("SELECT * FROM free_sms WHERE STATUS=1 AND BODY='free hello'") == 2; } catch (Exception e) { return false; } });
	}

	@Test
	public void freeMessageSentInOpenConversationShowsSentThere() throws Exception {
		CallsJobsTest.signIn(server);
		AccountDataDao.getInstance().insertOutgoingSms(new String[]{ZHANG}, "free one", 1);
		CallsJobsTest.startApp();
		Launcher.service(com.brinofen.phone.service.HSCoreService.class);
		Activity detail = conversation(AccountDataDao.getInstance().getThreadIdByAddress(ZHANG), false);
		await(() -> listCount(detail, R.id.messageList) == 1);
		((EditText) detail.findViewById(R.id.InputEdit)).setText("free hello");
		CallsJobsTest.click(detail, "send_button");
		await(() -> listCount(detail, R.id.messageList) == 2 && rowStatus(detail, 1).equals(detail.getString(R.string.message_sending)));
		await(() -> rowStatus(detail, 1).isEmpty());
	}

	/** The status line that a row of the open conversation shows ("" when it shows none). */
	static String rowStatus(Activity detail, int position) {
		ListView lv = (ListView) detail.findViewById(R.id.messageList);
		android.widget.TextView status = (android.widget.TextView) lv.getAdapter().getView(position, null, lv).findViewById(R.id.status);
		return status.getVisibility() == View.VISIBLE ? status.getText().toString() : "";
	}

	// ------------------------------------------------------------------ J2

	@Test
	public void freeTabListsFreeThreadsWhenSignedIn() throws Exception {
		CallsJobsTest.signIn(server);
		AccountDataDao.getInstance().insertOutgoingSms(new String[]{ZHANG}, "free one", 1);
		AccountDataDao.getInstance().insertOutgoingSms(new String[]{LI}, "free two", 1);
		SMSActivity sms = smsTab();
		CallsJobsTest.click(sms, "free_sms_btn");
		await(() -> rows(sms) == 2);
		assertEquals(View.GONE, sms.findViewById(R.id.free_empty_layout_about).getVisibility());
	}

	// ------------------------------------------------------------------ J12

	@Test
	public void balanceScreenShowsTheServersPoints() throws Exception {
		CallsJobsTest.signIn(server);
		Activity q = Launcher.start(new android.content.Intent("com.brinofen.phone.intent.BrinofenIntent.ACTION_QUERY_FREEMSG")
				.setClass(app(), com.brinofen.phone.activity.QueryFreeMsgActivity.class));
		await(() -> CallsJobsTest.text(q, R.id.query_free_msg).length() > 0);
		assertEquals(q.getString(R.string.query_free_msg_tips, 0.0f), CallsJobsTest.text(q, R.id.query_free_msg));
	}

	// ------------------------------------------------------------------ J3

	/** The long-press menu of the message tab's row at that position, its item with that title picked. */
	static void rowMenuPick(SMSActivity sms, int position, int title) {
		menuPick(sms, ((XPullToRefreshListView) sms.findViewById(R.id.conversation_list)).getRefreshableView(), position, title);
	}

	static void menuPick(Activity sms, ListView lv, int position, int title) {
		View row = lv.getChildAt(position + lv.getHeaderViewsCount());
		assertTrue(row.performLongClick());
		ShadowLooper.idleMainLooper();
		android.app.AlertDialog menu = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		ListView items = menu.getListView();
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			if (sms.getString(title).equals(String.valueOf(((android.view.MenuItem) items.getAdapter().getItem(i)).getTitle()))) {
				items.performItemClick(null, i, i);
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		fail("no menu item " + sms.getString(title));
	}

	@Test
	public void rowMenuAddsContactCallsAndDeletesThread() throws Exception {
		addSms(ZHANG, "hello", 1, false, 10);
		addSms(LI, "other", 1, true, 60);
		SMSActivity sms = smsTab();
		await(() -> rows(sms) == 2);
		CallsJobsTest.forgetStarted();
		rowMenuPick(sms, 0, R.string.add_to_contacts);
		android.content.Intent add = CallsJobsTest.next();
		assertEquals("com.brinofen.phone.intent.BrinofenIntent.ACTION_INSERT_OR_EDIT", add.getAction());
		assertEquals(ZHANG, add.getStringExtra("phoneNumber"));
		rowMenuPick(sms, 0, R.string.call);
		assertEquals("tel:" + ZHANG, CallsJobsTest.next().getDataString());
		rowMenuPick(sms, 0, R.string.send_sms);
		android.content.Intent send = CallsJobsTest.next();
		assertEquals("com.brinofen.phone.intent.BrinofenIntent.SEND", send.getAction());
		assertEquals(ZHANG, send.getStringExtra("phoneNumber"));
		rowMenuPick(sms, 0, R.string.delete_thread);
		CallsJobsTest.ok();
		await(() -> count("content://sms", "address='" + ZHANG + "'") == 0);
		assertEquals(1, count("content://sms", null));
		await(() -> rows(sms) == 1);
	}

	// ------------------------------------------------------------------ J7

	static Activity conversation(long threadId, boolean sms) throws Exception {
		Activity detail = Launcher.start(new android.content.Intent("com.brinofen.phone.intent.BrinofenIntent.ACTION_SMS_DETAIL_VIEW")
				.setClass(app(), com.brinofen.phone.activity.SMSDetailListActivity.class)
				.putExtra("sessionId", threadId).putExtra("showSmsFlag", sms));
		return detail;
	}

	@Test
	public void messageMenuCopiesForwardsRepliesAndDeletes() throws Exception {
		CallsJobsTest.signIn(server);
		addSms(ZHANG, "hello", 1, true, 10);
		addSms(ZHANG, "hi back", 2, true, 8);
		CallsJobsTest.startApp();
		Activity detail = conversation(threadOf(ZHANG), true);
		ListView list = (ListView) detail.findViewById(R.id.messageList);
		await(() -> listCount(detail, R.id.messageList) == 2);
		menuPick(detail, list, 0, R.string.copy);
		assertEquals("hello", String.valueOf(((android.text.ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE)).getText()));
		CallsJobsTest.forgetStarted();
		menuPick(detail, list, 0, R.string.forword);
		EditSmsActivity fwd = (EditSmsActivity) Launcher.start(CallsJobsTest.next());
		assertEquals("hello", CallsJobsTest.text(fwd, R.id.embedded_text_editor));
		assertTrue(((com.brinofen.phone.views.RecipientsEditor) fwd.findViewById(R.id.recipients_editor)).getRecipients().isEmpty());
		menuPick(detail, list, 0, R.string.reply);
		EditSmsActivity reply = (EditSmsActivity) Launcher.start(CallsJobsTest.next());
		assertEquals("", CallsJobsTest.text(reply, R.id.embedded_text_editor));
		assertEquals(java.util.Arrays.asList(ZHANG), ((com.brinofen.phone.views.RecipientsEditor) reply.findViewById(R.id.recipients_editor)).getRecipients());
		menuPick(detail, list, 1, R.string.delete);
		CallsJobsTest.ok();
		await(() -> count("content://sms", null) == 1);
		assertEquals(1, count("content://sms", "body='hello'"));
	}

	@Test
	public void resendOfFailedFreeMessageGoesToTheServer() throws Exception {
		CallsJobsTest.signIn(server);
		java.util.List ids = AccountDataDao.getInstance().insertOutgoingSms(new String[]{ZHANG}, "free retry", 2);
		AccountDataDao.getInstance().markSendFailed(new String[]{String.valueOf(ids.get(0))}, "900", "timeout");
		CallsJobsTest.startApp();
		Launcher.service(com.brinofen.phone.service.HSCoreService.class);
		Activity detail = conversation(AccountDataDao.getInstance().getThreadIdByAddress(ZHANG), false);
		await(() -> listCount(detail, R.id.messageList) == 1);
		menuPick(detail, (ListView) detail.findViewById(R.id.messageList), 0, R.string.resend);
		ShadowLooper.idleMainLooper();
		await(() -> { synchronized (server.messages) { return server.messages.size() == 1; } });
		assertEquals("free retry", server.messages.get(0).text);
	}

	// ------------------------------------------------------------------ J13

	@Test
	public void incomingSmsIsCountedUnreadOnTheTab() throws Exception {
		addSms(LI, "old one", 1, true, 60);
		CallsJobsTest.startApp();
		Activity tabs = Launcher.start(intent(SwitchActivity.class));
		Launcher.tap(tabs, "tab_sms");
		Launcher.service(com.brinofen.phone.service.HSCoreService.class);
		ShadowLooper.idleMainLooper();
		assertEquals(View.GONE, tabs.findViewById(R.id.unread_icon).getVisibility());
		Launcher.smsArrives(tabs, ZHANG, "just arrived");
		await(() -> tabs.findViewById(R.id.unread_icon).getVisibility() == View.VISIBLE);
	}

	@Test
	public void incomingSmsInTheBackgroundIsStoredOnceAndNotified() throws Exception {
		Activity front = CallsJobsTest.startApp();
		Launcher.service(com.brinofen.phone.service.HSCoreService.class);
		org.robolectric.util.ReflectionHelpers.callInstanceMethod(Activity.class, front, "performPause");
		Launcher.smsArrives(front, ZHANG, "你好，晚上一起吃饭吗？");
		android.app.NotificationManager manager = (android.app.NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		await(() -> !shadowOf(manager).getAllNotifications().isEmpty());
		// posted on a channel of the app's, which the system needs to show it
		assertNotNull(manager.getNotificationChannel(shadowOf(manager).getAllNotifications().get(0).getChannelId()));
		assertEquals(1, count("content://sms/inbox", "address='" + ZHANG + "' AND body='你好，晚上一起吃饭吗？' AND read=0"));
	}

	@Test
	public void smsRingtonePickedFromTheUsersAudioFiles() throws Exception {
		java.io.File tone = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "Music/bell.mp3");
		tone.getParentFile().mkdirs();
		java.nio.file.Files.write(tone.toPath(), new byte[]{1, 2, 3});
		Activity settings = Launcher.start(intent(com.brinofen.phone.activity.ContactSettingActivity.class));
		Launcher.tap(settings, "sms_setting_sound_layout");
		ListView tones = (ListView) Launcher.find(settings, "list_view_item");
		assertEquals(2, tones.getAdapter().getCount()); // 默认, then the file
		tones.performItemClick(null, 1, 1);
		Launcher.tap(settings, "positiveButton");
		assertEquals(tone.getAbsolutePath(), AppStorageUtils.getSmsRingtone());
		assertEquals("bell", CallsJobsTest.text(settings, R.id.sms_setting_sound));
	}

	@Test
	public void smsRingtoneListOfEightSoundsIsSizedToTheScreen() throws Exception {
		java.io.File music = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "Music");
		music.mkdirs();
		for (int i = 1; i <= 7; i++) {
			java.nio.file.Files.write(new java.io.File(music, "bell" + i + ".mp3").toPath(), new byte[]{1, 2, 3});
		}
		Activity settings = Launcher.start(intent(com.brinofen.phone.activity.ContactSettingActivity.class));
		Launcher.tap(settings, "sms_setting_sound_layout");
		ListView tones = (ListView) Launcher.find(settings, "list_view_item");
		assertEquals(8, tones.getAdapter().getCount());
		android.view.Display display = settings.getWindowManager().getDefaultDisplay();
		android.view.ViewGroup.LayoutParams size = ((View) tones.getParent()).getLayoutParams();
		assertEquals(display.getWidth() - 80, size.width);
		assertEquals(display.getHeight() - 280, size.height);
	}

	@Test
	public void incomingFreeMessageIsStoredAndNotified() throws Exception {
		CallsJobsTest.signIn(server);
		Activity front = CallsJobsTest.startApp();
		Launcher.service(com.brinofen.phone.service.HSCoreService.class);
		// the user leaves the app (Home): its screen pauses, so the service announces what arrives
		org.robolectric.util.ReflectionHelpers.callInstanceMethod(Activity.class, front, "performPause");
		AppServerStandIn.User me = server.usersById.values().iterator().next();
		await(() -> me.pushAddress != null);
		assertTrue(server.pushMessage(me, ZHANG, "free hi"));
		await(() -> { try { return appRows("SELECT * FROM free_sms WHERE BODY='free hi' AND READ=0") == 1; } catch (Exception e) { return false; } });
		// the notification tells the message as an SMS's does: its sender and its text
		await(() -> shadowOf((android.app.NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().stream()
				.anyMatch(n -> ZHANG.equals(String.valueOf(n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE)))
						&& "free hi".equals(String.valueOf(n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT)))));
	}

	// ------------------------------------------------------------------ J8

	@Test
	public void freeDraftSavedOnLeavingAndRestoredOnReturn() throws Exception {
		CallsJobsTest.signIn(server);
		AccountDataDao.getInstance().insertOutgoingSms(new String[]{ZHANG}, "free one", 1);
		CallsJobsTest.startApp();
		long thread = AccountDataDao.getInstance().getThreadIdByAddress(ZHANG);
		Activity detail = conversation(thread, false);
		await(() -> listCount(detail, R.id.messageList) == 1);
		((EditText) detail.findViewById(R.id.InputEdit)).setText("half written");
		detail.onKeyDown(android.view.KeyEvent.KEYCODE_BACK,
				new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		assertTrue(detail.isFinishing());
		assertEquals(1, appRows("SELECT * FROM free_sms WHERE BOX_TYPE=3 AND BODY='half written'"));
		Activity again = conversation(thread, false);
		await(() -> CallsJobsTest.text(again, R.id.InputEdit).equals("half written"));
	}

	@Test
	public void smsDraftSavedOnLeavingAndRestoredOnReturn() throws Exception {
		addSms(ZHANG, "hello", 1, true, 10);
		CallsJobsTest.startApp();
		Activity detail = conversation(threadOf(ZHANG), true);
		await(() -> listCount(detail, R.id.messageList) == 1);
		((EditText) detail.findViewById(R.id.InputEdit)).setText("sms half");
		detail.onKeyDown(android.view.KeyEvent.KEYCODE_BACK,
				new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		await(() -> count("content://sms", "type=3 AND body='sms half'") == 1);
		Activity again = conversation(threadOf(ZHANG), true);
		await(() -> CallsJobsTest.text(again, R.id.InputEdit).equals("sms half"));
	}

	@Test
	public void draftLeftInComposeIsListedAsDraft() throws Exception {
		CallsJobsTest.startApp();
		org.robolectric.android.controller.ActivityController<EditSmsActivity> compose = org.robolectric.Robolectric.buildActivity(
				EditSmsActivity.class, intent(EditSmsActivity.class).setAction("com.brinofen.phone.intent.BrinofenIntent.SEND")).setup();
		((EditText) compose.get().findViewById(R.id.recipients_editor)).setText(LI);
		((EditText) compose.get().findViewById(R.id.embedded_text_editor)).setText("write later");
		compose.get().onKeyDown(android.view.KeyEvent.KEYCODE_BACK,
				new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		compose.pause().stop();
		await(() -> count("content://sms", "type=3 AND body='write later'") == 1);
		SMSActivity sms = smsTab();
		await(() -> rows(sms) == 1);
		ListView lv = ((XPullToRefreshListView) sms.findViewById(R.id.conversation_list)).getRefreshableView();
		assertEquals(3, ((ListItem) adapter(sms).getItem(lv.getHeaderViewsCount())).getBoxType());
	}

	/** A text to an email address, left before it has a picture, is kept as a draft as well. */
	@Test
	public void draftToAnEmailAddressIsKept() throws Exception {
		CallsJobsTest.startApp();
		org.robolectric.android.controller.ActivityController<EditSmsActivity> compose = org.robolectric.Robolectric.buildActivity(
				EditSmsActivity.class, intent(EditSmsActivity.class).setAction("com.brinofen.phone.intent.BrinofenIntent.SEND")).setup();
		((EditText) compose.get().findViewById(R.id.recipients_editor)).setText("li@example.com");
		((EditText) compose.get().findViewById(R.id.embedded_text_editor)).setText("write later");
		compose.get().onKeyDown(android.view.KeyEvent.KEYCODE_BACK,
				new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		compose.pause().stop();
		await(() -> count("content://sms", "type=3 AND body='write later'") == 1);
	}

	// ------------------------------------------------------------------ J9 / J11

	/** A JPEG picture of that size, as a gallery or the camera leaves one. */
	static java.io.File jpeg(java.io.File file, int width, int height) throws Exception {
		android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888);
		bmp.eraseColor(0xff3366cc);
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
			bmp.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	/** The gallery's answer when the compose screen asks for a picture. */
	static void pickInCompose(Activity edit, java.io.File file) {
		CallsJobsTest.click(edit, "sms_attach_button");
		CallsJobsTest.click(edit, "attach_image");
		android.content.Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(android.content.Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new android.content.Intent().setData(Uri.fromFile(file)));
		ShadowLooper.idleMainLooper();
	}

	/** A button of the attachment editor, found by its word. */
	static View editorButton(Activity screen, int word) {
		android.view.ViewGroup editor = (android.view.ViewGroup) screen.findViewById(R.id.attachment_editor);
		for (int i = 0; i < editor.getChildCount(); i++) {
			if (editor.getChildAt(i) instanceof android.widget.Button
					&& screen.getString(word).equals(((android.widget.Button) editor.getChildAt(i)).getText().toString())) {
				return editor.getChildAt(i);
			}
		}
		throw new AssertionError("no button " + screen.getString(word));
	}

	@Test
	public void photoInConversationIsSentAsMmsAndShownThere() throws Exception {
		simReady();
		addSms(ZHANG, "hello", 1, true, 10);
		CallsJobsTest.startApp();
		Launcher.service(com.brinofen.phone.service.HSCoreService.class);
		Activity detail = conversation(threadOf(ZHANG), true);
		await(() -> listCount(detail, R.id.messageList) == 1);
		CallsJobsTest.click(detail, "attach_button");
		CallsJobsTest.click(detail, "icon_camera");
		// the camera writes its picture where the screen asked it to
		android.content.Intent shot = shadowOf(detail).getNextStartedActivityForResult().intent;
		assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
		jpeg(AppStorageUtils.getTempPhotoFile(), 64, 48);
		shadowOf(detail).receiveResult(shot, Activity.RESULT_OK, null);
		await(() -> detail.findViewById(R.id.attachment_editor).getVisibility() == View.VISIBLE);
		((EditText) detail.findViewById(R.id.InputEdit)).setText("look at this");
		shadowOf(android.telephony.SmsManager.getDefault()).clearLastSentMultimediaMessageParams();
		editorButton(detail, R.string.attachment_send).performClick();
		await(() -> shadowOf(android.telephony.SmsManager.getDefault()).getLastSentMultimediaMessageParams() != null);
		assertEquals(1, count("content://mms/outbox", "thread_id=" + threadOf(ZHANG)));
		assertEquals(1, count("content://mms/part", "ct='image/jpeg'"));
		assertEquals(1, count("content://mms/part", "ct='text/plain' AND text='look at this'"));
		await(() -> listCount(detail, R.id.messageList) == 2);
	}

	@Test
	public void composedMmsOpensWithItsTextAndPicture() throws Exception {
		simReady();
		CallsJobsTest.startApp();
		Activity edit = Launcher.start(intent(EditSmsActivity.class).setAction("com.brinofen.phone.intent.BrinofenIntent.SEND"));
		((EditText) edit.findViewById(R.id.recipients_editor)).setText(ZHANG);
		pickInCompose(edit, jpeg(new java.io.File(app().getCacheDir(), "西湖.jpg"), 64, 48));
		await(() -> edit.findViewById(R.id.attachment_editor).getVisibility() == View.VISIBLE);
		((EditText) edit.findViewById(R.id.embedded_text_editor)).setText("at the beach");
		CallsJobsTest.forgetStarted();
		shadowOf(android.telephony.SmsManager.getDefault()).clearLastSentMultimediaMessageParams();
		CallsJobsTest.click(edit, "sms_send_button");
		await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		assertNotNull(shadowOf(android.telephony.SmsManager.getDefault()).getLastSentMultimediaMessageParams());
		Activity detail = Launcher.start(CallsJobsTest.next());
		await(() -> listCount(detail, R.id.messageList) == 1);
		ListView list = (ListView) detail.findViewById(R.id.messageList);
		list.performItemClick(list.getChildAt(0), 0, 0);
		android.content.Intent open = CallsJobsTest.next();
		assertEquals("com.brinofen.phone.intent.BrinofenIntent.ACTION_MMS_DETAIL_VIEW", open.getAction());
		Activity mms = Launcher.start(open);
		android.view.ViewGroup content = (android.view.ViewGroup) mms.findViewById(R.id.mms_content);
		assertEquals(2, content.getChildCount());
		assertEquals("at the beach", ((android.widget.TextView) content.getChildAt(1)).getText().toString());
		android.widget.ImageView picture = (android.widget.ImageView) content.getChildAt(0);
		assertNotNull(picture.getDrawable());
		picture.performClick();
		android.content.Intent view = CallsJobsTest.next();
		assertEquals(android.content.Intent.ACTION_VIEW, view.getAction());
		try (Cursor c = app().getContentResolver().query(view.getData(), new String[]{"ct"}, null, null, null)) {
			assertTrue(c.moveToFirst());
			assertEquals("image/jpeg", c.getString(0));
		}
	}
}
