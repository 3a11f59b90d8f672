package com.brinofen.phone;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import com.brinofen.phone.activity.ContactActivity;
import com.brinofen.phone.activity.CircleActivity;
import com.brinofen.phone.activity.DialActivity;
import com.brinofen.phone.activity.ManualActivity;
import com.brinofen.phone.activity.PersonalSettingActivity;
import com.brinofen.phone.activity.SMSActivity;
import com.brinofen.phone.activity.SwitchActivity;
import com.brinofen.phone.activity.WizardActivity;

import server.AppServerStandIn;
import unnamed.AppConfig;
import unnamed.AppStorageUtils;
import unnamed.DataLayerTest;
import unnamed.TaskManager2;

/** The start as a user sees it: launcher, guide on the first run, the tabs, and a second start past the guide. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLocalActivityManager.class)
public class StartTest {

	private AppServerStandIn server;

	@After
	public void tearDown() {
		if (server != null) {
			server.stop();
		}
	}

	@Test
	public void launcherGuideTabsAndSecondStart() throws Exception {
		newInstall();
		Launcher.registerDevice();
		server = Launcher.startServer();
		// AppStorageUtils took the settings file's path in its static init, in the first test of the JVM.
		Files.write(Paths.get(AppStorageUtils.saFile), server.address().getBytes(StandardCharsets.UTF_8));

		// First run: the launcher's activity shows the guide pages; swiping to the last one shows its buttons.
		Activity wizard = Launcher.start(Launcher.launchIntent());
		assertTrue(wizard instanceof WizardActivity);
		ViewPager pager = (ViewPager) wizard.findViewById(wizard.getResources().getIdentifier("view_pager", "id", wizard.getPackageName()));
		assertTrue(pager.getAdapter().getCount() > 1);
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		ShadowLooper.idleMainLooper();
		assertNotNull(wizard.findViewById(wizard.getResources().getIdentifier("btn_skip", "id", wizard.getPackageName())));

		// The manual link opens the service agreement.
		assertTrue(Launcher.tap(wizard, "lbl_manual") instanceof ManualActivity);

		// Skip, then the dialog's cancel button: the tabs open on the contacts tab.
		Launcher.tap(wizard, "btn_skip");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(wizard.getResources().getIdentifier("negativeButton", "id", wizard.getPackageName())).performClick();
		ShadowLooper.idleMainLooper();
		Intent next = Shadows.shadowOf(wizard).getNextStartedActivity();
		assertEquals(SwitchActivity.class.getName(), next.getComponent().getClassName());
		ActivityGroup tabs = (ActivityGroup) Launcher.start(next);
		assertTrue(tabs.getLocalActivityManager().getCurrentActivity() instanceof ContactActivity);

		// Each tab's icon shows before the tab is first visited.
		for (String icon : new String[] {"dial_icon", "contact_icon", "sms_icon", "circle_icon", "settings_icon"}) {
			assertNotNull(icon, tabs.findViewById(tabs.getResources().getIdentifier(icon, "id", tabs.getPackageName())).getBackground());
		}

		// Each tab shows its own activity.
		String[] ids = {"tab_dial", "tab_contact", "tab_sms", "tab_circle", "tab_setting"};
		Class<?>[] shown = {DialActivity.class, ContactActivity.class, SMSActivity.class, CircleActivity.class,
				PersonalSettingActivity.class};
		for (int i = 0; i < ids.length; i++) {
			assertSame(tabs, Launcher.tap(tabs, ids[i]));
			assertEquals(ids[i], shown[i], tabs.getLocalActivityManager().getCurrentActivity().getClass());
		}

		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			assertNull(item.tag + ": " + item.msg, item.throwable);
		}

		// A second start goes past the guide, on to the tabs (once the start's contact load is in).
		for (int i = 0; i < 200 && TaskManager2.getInstance().getResult() == null; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		Activity again = Launcher.start(Launcher.launchIntent());
		assertNull(again.findViewById(again.getResources().getIdentifier("btn_skip", "id", again.getPackageName())));
		assertTrue(again.isFinishing());
		assertEquals(SwitchActivity.class.getName(), Shadows.shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	/** Another app's tel: and smsto: intents reach the tabs, which the manifest offers for them. */
	@Test
	public void outsideIntentsReachTheTabs() throws Exception {
		Launcher.registerDevice();
		server = Launcher.startServer();
		ActivityGroup tabs = (ActivityGroup) Launcher.start(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:13911112222")));
		Activity dial = tabs.getLocalActivityManager().getCurrentActivity();
		assertTrue(dial instanceof DialActivity);
		assertEquals("13911112222", dial.getIntent().getStringExtra("phoneNumber"));
		assertEquals("139 1111 2222", ((TextView) dial.findViewById(R.id.dial_number_etSearch)).getText().toString());

		Activity send = Launcher.start(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:13922223333")));
		Intent compose = Shadows.shadowOf(send).getNextStartedActivity();
		assertEquals("com.brinofen.phone.intent.BrinofenIntent.SEND", compose.getAction());
		assertEquals("13922223333", compose.getStringExtra("phoneNumber"));
		// a one-line text handed over to be sent opens the compose screen with it
		Activity view = Launcher.start(new Intent(Intent.ACTION_VIEW).setType("vnd.android-dir/mms-sms").putExtra("sms_body", "see you"));
		compose = Shadows.shadowOf(view).getNextStartedActivity();
		assertEquals("com.brinofen.phone.intent.BrinofenIntent.SEND", compose.getAction());
		assertEquals("see you", compose.getStringExtra("content"));

		// a contact's content URI, its type as the contacts provider gives it
		long contact = ContentUris.parseId(send.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()));
		view = Launcher.start(new Intent(Intent.ACTION_VIEW, ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contact)));
		assertEquals("com.brinofen.phone.intent.BrinofenIntent.VIEW", Shadows.shadowOf(view).getNextStartedActivity().getAction());
		Activity insert = Launcher.start(new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI));
		assertEquals("com.brinofen.phone.intent.BrinofenIntent.INSERT", Shadows.shadowOf(insert).getNextStartedActivity().getAction());
	}

	/**
	 * The start command's steps: a long press on a message thread opens its menu, whose row is picked like any list's
	 * (添加到联系人: a new contact saved, the screens finish and the tabs show again); a long press on the contact's row
	 * then deletes it. The steps wait for their views, not a fixed time (launch.wait short here).
	 */
	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void startCommandRowMenusAndTheBackStack() throws Exception {
		startCommand("tab_sms,sms-in:13911112222:hello,long:conversation_list#0,select_dialog_listview#1,"
				+ "pull_refresh_list#0,contact_edit_name=Kim,btn_save,tab_contact,long:pull_refresh_list#1,select_dialog_listview#4,button1");
		try (android.database.Cursor left = RuntimeEnvironment.getApplication().getContentResolver().query(
				ContactsContract.Data.CONTENT_URI, null, ContactsContract.Data.DATA1 + "=?", new String[] {"Kim"}, null)) {
			assertEquals(0, left.getCount());
		}
	}

	/**
	 * A screen that shows again resumes, as on a phone: the group list counts the member that 添加成员 added once the
	 * member picker closes (the list reloads in onResume).
	 */
	@Test
	public void startCommandGroupListCountsTheAddedMember() throws Exception {
		// Kim saved from a message's 添加到联系人, a group made, and Kim added to it from the group's row menu
		startCommand("tab_sms,sms-in:13911112222:hello,long:conversation_list#0,select_dialog_listview#1,"
				+ "pull_refresh_list#0,contact_edit_name=Kim,btn_save,tab_contact,titleTxtBtn,titleImageBtn,dialog_container=Badminton,"
				+ "positiveButton,long:group_list#2,select_dialog_listview#1,pull_refresh_list#1,contact_btn_selected,positiveButton");
		Activity groups = Launcher.screens.peek().get();
		TextView count = (TextView) Launcher.find(groups, "group_item_number@2");
		for (int i = 0; i < 50 && !count.getText().toString().equals("1"); i++) {
			Launcher.settle(100);
		}
		assertEquals("Badminton", ((TextView) Launcher.find(groups, "group_item_name@2")).getText().toString());
		assertEquals("1", count.getText().toString());
	}

	/**
	 * The Back key: the compose screen closes and keeps its text as the thread's draft, which stays when its thread (the
	 * draft alone) is opened and left again; an open row menu takes the key and closes, and the tab host sends the phone
	 * Home (its screen stops, the app goes on).
	 */
	@Test
	public void startCommandBackKeepsTheDraftClosesTheMenuAndGoesHome() throws Exception {
		startCommand("tab_sms,send_sms_btn,recipients_editor=13911112222,embedded_text_editor=see you,back,"
				+ "conversation_list#0,back,long:conversation_list#0,back,back");
		Activity tabs = Launcher.screens.peek().get();
		assertTrue(tabs instanceof SwitchActivity);
		assertEquals("[草稿]see you", ((TextView) Launcher.find(tabs, "short_message")).getText().toString());
		assertTrue(Launcher.find(tabs, "short_message").isShown());
		assertTrue(Launcher.dialogs(tabs).isEmpty());
		assertFalse(tabs.isResumed());
	}

	/**
	 * Sign-up starts the tabs, then the name card, in one step: both open in that order, so Back on the card shows the
	 * tabs, and the next tab tapped opens at once.
	 */
	@Test
	public void startCommandSignUpOpensTheTabsUnderTheCard() throws Exception {
		newInstall();
		startCommand("view_pager>4,btn_ok,dialer_auth_phone_input=13977776666,dialer_auth_get_code_btn,back,tab_sms",
				"launch.sim", "absent");
		ActivityGroup tabs = (ActivityGroup) Launcher.screens.peek().get();
		assertTrue(tabs.getLocalActivityManager().getCurrentActivity() instanceof SMSActivity);
	}

	/**
	 * Host part: Robolectric keeps statics from earlier tests; start as a new install (no rows, no contact load, nobody
	 * signed in).
	 */
	private static void newInstall() throws Exception {
		DataLayerTest.freshDatabase();
		TaskManager2.getInstance().clearSession();
		PhoneApplication.getInstance().setAuthInfoCopy(null);
		AppConfig.showPhotos = false;
	}

	/** The start command on the tab host with these steps; each waits for its view, not a fixed time (launch.wait short). */
	private static void startCommand(String taps) throws Exception {
		startCommand(taps, "launch.activity", "SwitchActivity", "launch.wait", "50");
	}

	/** The start command with these steps and settings (name, value, ...). */
	private static void startCommand(String taps, String... settings) throws Exception {
		for (int i = 0; i < settings.length; i += 2) {
			System.setProperty(settings[i], settings[i + 1]);
		}
		System.setProperty("launch.taps", taps);
		try {
			new Launcher().launch();
		} finally {
			for (int i = 0; i < settings.length; i += 2) {
				System.clearProperty(settings[i]);
			}
			System.clearProperty("launch.taps");
		}
	}
}
