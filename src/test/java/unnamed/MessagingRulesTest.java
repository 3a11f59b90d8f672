package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.CallsJobsTest.app;
import static unnamed.MessagingJobsTest.count;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.brinofen.phone.Launcher;
import com.brinofen.phone.R;
import com.brinofen.phone.ShadowLocalActivityManager;
import com.brinofen.phone.activity.EditSmsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import server.AppServerStandIn;

/** The rules the messaging jobs rest on (sms.md a), with their error paths. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLocalActivityManager.class)
public class MessagingRulesTest {

	static final String ZHANG = MessagingJobsTest.ZHANG;
	AppServerStandIn server;

	@Before
	public void setUp() throws Exception {
		Launcher.registerDevice();
		server = Launcher.startServer();
		CallsJobsTest.freshProcess(server);
		CallsJobsTest.startApp();
	}

	@After
	public void tearDown() throws InterruptedException {
		Launcher.closeScreens();
		server.stop();
	}

	static Activity compose(boolean sms, String to, String body) throws Exception {
		Activity edit = Launcher.start(new Intent(app(), EditSmsActivity.class)
				.setAction("com.brinofen.phone.intent.BrinofenIntent.SEND").putExtra("showSmsFlag", sms));
		((EditText) edit.findViewById(R.id.recipients_editor)).setText(to);
		((EditText) edit.findViewById(R.id.embedded_text_editor)).setText(body);
		CallsJobsTest.forgetStarted();
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		CallsJobsTest.click(edit, "sms_send_button");
		return edit;
	}

	static ShadowSmsManager.TextSmsParams lastSent() {
		return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
	}

	@Test
	public void threadsGroupByRecipientAndCountUnread() throws Exception {
		MessagingJobsTest.addSms(ZHANG, "a", 1, false, 10);
		MessagingJobsTest.addSms(ZHANG, "b", 1, true, 9);
		MessagingJobsTest.addSms(MessagingJobsTest.LI, "c", 1, false, 8);
		java.util.List<?> threads = SmsThreadManager.getInstance().getThreads(25, null);
		assertEquals(2, threads.size());
		int unread = 0;
		for (Object t : threads) {
			unread += ((ListItem) t).getUnreadCount();
		}
		assertEquals(2, unread);
	}

	/** The pop-up of new messages keeps its page when a message that it is handed was read meanwhile. */
	@Test
	public void previewKeepsItsPageForAMessageReadMeanwhile() throws Exception {
		MessagingJobsTest.addSms(ZHANG, "new", 1, false, 2);
		MessagingJobsTest.addSms(ZHANG, "read", 1, true, 1);
		long[] ids = new long[2];
		try (android.database.Cursor c = app().getContentResolver().query(android.net.Uri.parse("content://sms/inbox"),
				new String[] {"_id"}, null, null, "date")) {
			for (int i = 0; c.moveToNext(); i++) {
				ids[i] = c.getLong(0);
			}
		}
		ScreenDisplaySmsView preview = new ScreenDisplaySmsView(app(), new android.os.Handler(android.os.Looper.getMainLooper()));
		preview.loadMessages(0, new long[] {ids[0]});
		preview.loadMessages(0, new long[] {ids[1]});
		assertEquals(1, preview.getMessages().size());
		assertEquals("new", preview.contentView.getText().toString());
	}

	@Test
	public void longTextIsSplitIntoPartsButStoredWhole() throws Exception {
		MessagingJobsTest.simReady();
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 20; i++) {
			text.append("0123456789");
		}
		compose(true, ZHANG, text.toString());
		assertEquals(text.substring(153), lastSent().getText());
		assertEquals(1, count("content://sms/sent", "length(body)=200"));
	}

	@Test
	public void sendErrorsNoRecipientInvalidNumberNoSim() throws Exception {
		MessagingJobsTest.simReady();
		Activity edit = compose(true, "", "text");
		assertEquals(edit.getString(R.string.toast_msg_reciever_hint), ShadowToast.getTextOfLatestToast());

		compose(true, "abc", "text");
		assertNotNull(CallsJobsTest.dialog());
		assertNull(lastSent());

		shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		edit = compose(true, ZHANG, "text");
		assertEquals(edit.getString(R.string.no_sim_ready_message), ShadowToast.getTextOfLatestToast());
		assertNull(lastSent());
		assertEquals(0, count("content://sms", null));
	}

	/** The recipients editor drops a number typed a second time, and says why. */
	@Test
	public void repeatedRecipientIsDropped() throws Exception {
		Activity edit = Launcher.start(new Intent(app(), EditSmsActivity.class).setAction("com.brinofen.phone.intent.BrinofenIntent.SEND"));
		com.brinofen.phone.views.RecipientsEditor to = (com.brinofen.phone.views.RecipientsEditor) edit.findViewById(R.id.recipients_editor);
		to.setText(ZHANG + ", " + MessagingJobsTest.LI + ", " + ZHANG);
		assertEquals(edit.getString(R.string.same_recipient_error), ShadowToast.getTextOfLatestToast());
		assertEquals(java.util.Arrays.asList(ZHANG, MessagingJobsTest.LI), to.getRecipients());
	}

	/** The delete key with the caret inside an earlier recipient takes one digit there and leaves the later ones. */
	@Test
	public void deleteInsideAnEarlierRecipientKeepsTheLaterOnes() throws Exception {
		Activity edit = Launcher.start(new Intent(app(), EditSmsActivity.class).setAction("com.brinofen.phone.intent.BrinofenIntent.SEND"));
		com.brinofen.phone.views.RecipientsEditor to = (com.brinofen.phone.views.RecipientsEditor) edit.findViewById(R.id.recipients_editor);
		to.setText(ZHANG + ", " + MessagingJobsTest.LI + ", ");
		to.setSelection(ZHANG.length());
		to.onKeyDown(android.view.KeyEvent.KEYCODE_DEL, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DEL));
		assertEquals(java.util.Arrays.asList(ZHANG.substring(0, ZHANG.length() - 1), MessagingJobsTest.LI), to.getRecipients());
	}

	/** A picture over the carrier's limits (a camera's) is scaled down before it is attached. */
	@Test
	public void largePictureIsScaledDownToTheCarrierLimits() throws Exception {
		EditSmsActivity edit = (EditSmsActivity) Launcher.start(new Intent(app(), EditSmsActivity.class).setAction("com.brinofen.phone.intent.BrinofenIntent.SEND"));
		((EditText) edit.findViewById(R.id.recipients_editor)).setText(ZHANG);
		MessagingJobsTest.pickInCompose(edit, MessagingJobsTest.jpeg(new java.io.File(app().getCacheDir(), "big.jpg"),
				2 * com.brinofen.phone.mms.MmsConfig.getMaxImageWidth(), 2 * com.brinofen.phone.mms.MmsConfig.getMaxImageHeight()));
		CallsJobsTest.await(() -> EditSmsActivity.getWorkingMessage(edit).hasAttachment());
		android.net.Uri part = EditSmsActivity.getWorkingMessage(edit).getSlideshow().getImages().get(0);
		android.graphics.BitmapFactory.Options opt = new android.graphics.BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		try (java.io.InputStream in = app().getContentResolver().openInputStream(part)) {
			android.graphics.BitmapFactory.decodeStream(in, null, opt);
		}
		assertTrue(opt.outWidth > 0 && opt.outWidth <= com.brinofen.phone.mms.MmsConfig.getMaxImageWidth());
		assertTrue(opt.outHeight <= com.brinofen.phone.mms.MmsConfig.getMaxImageHeight());
	}

	/** The thread list comes 25 threads a page; scrolling to its end loads the older ones. */
	@Test
	public void threadListPagesBy25() throws Exception {
		for (int i = 0; i < 26; i++) {
			MessagingJobsTest.addSms("1390000" + (1000 + i), "message " + i, 1, true, 100 - i);
		}
		com.brinofen.phone.activity.SMSActivity sms = MessagingJobsTest.smsTab();
		CallsJobsTest.await(() -> MessagingJobsTest.rows(sms) == 25);
		android.widget.ListView lv = ((com.brinofen.phone.views.XPullToRefreshListView) sms.findViewById(R.id.conversation_list))
				.getRefreshableView();
		sms.onScroll(lv, lv.getAdapter().getCount() - 5, 5, lv.getAdapter().getCount());
		CallsJobsTest.await(() -> MessagingJobsTest.rows(sms) == 26);
		assertEquals("message 0", ((ListItem) lv.getAdapter().getItem(lv.getHeaderViewsCount() + 25)).getSnippet());
	}

	/** A picture makes the message an MMS (a draft holds it, the counter hides), its removal an SMS again; other files are refused. */
	@Test
	public void pictureSwitchesToMmsAndBackAndOtherFilesAreRefused() throws Exception {
		EditSmsActivity edit = (EditSmsActivity) Launcher.start(new Intent(app(), EditSmsActivity.class).setAction("com.brinofen.phone.intent.BrinofenIntent.SEND"));
		((EditText) edit.findViewById(R.id.recipients_editor)).setText(ZHANG);
		java.io.File notes = new java.io.File(app().getCacheDir(), "notes.txt");
		java.nio.file.Files.write(notes.toPath(), "no picture".getBytes("UTF-8"));
		MessagingJobsTest.pickInCompose(edit, notes);
		assertTrue(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(EditSmsActivity.getWorkingMessage(edit).requiresMms());
		assertEquals(0, count("content://mms", null));

		MessagingJobsTest.pickInCompose(edit, MessagingJobsTest.jpeg(new java.io.File(app().getCacheDir(), "a.jpg"), 64, 48));
		CallsJobsTest.await(() -> EditSmsActivity.getWorkingMessage(edit).requiresMms());
		assertEquals(android.view.View.GONE, edit.findViewById(R.id.sms_char_counter).getVisibility());
		assertEquals(1, count("content://mms/drafts", null));
		assertEquals(1, count("content://mms/part", "ct='image/jpeg'"));

		MessagingJobsTest.editorButton(edit, R.string.attachment_remove).performClick();
		CallsJobsTest.await(() -> count("content://mms", null) == 0);
		assertFalse(EditSmsActivity.getWorkingMessage(edit).requiresMms());
		assertEquals(android.view.View.VISIBLE, edit.findViewById(R.id.sms_char_counter).getVisibility());
	}

	@Test
	public void freeMessageWithoutSignInShowsOnlyThePlaceholder() throws Exception {
		com.brinofen.phone.activity.SMSActivity sms = MessagingJobsTest.smsTab();
		CallsJobsTest.click(sms, "free_sms_btn");
		assertEquals(android.view.View.VISIBLE, sms.findViewById(R.id.free_empty_layout_about).getVisibility());
		assertEquals(0, MessagingJobsTest.rows(sms));
	}
}
