package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.CallsJobsTest.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.brinofen.phone.Launcher;
import com.brinofen.phone.PhoneApplication;
import com.brinofen.phone.R;
import com.brinofen.phone.ShadowLocalActivityManager;
import com.brinofen.phone.activity.CallOutActivity;
import com.brinofen.phone.activity.DialActivity;
import com.brinofen.phone.core.voice.DeviceListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import server.AppServerStandIn;

/**
 * The rules the call jobs rest on: T9 matching, the merge and grouping of the call log, the number that direct talk
 * dials, the call screen's state on each SDK callback, and their error paths.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLocalActivityManager.class)
public class CallsRulesTest {

	AppServerStandIn server;

	@Before
	public void setUp() throws Exception {
		Launcher.registerDevice();
		server = Launcher.startServer();
		freshProcess(server);
	}

	@After
	public void tearDown() throws InterruptedException {
		Launcher.closeScreens();
		server.stop();
	}

	static List<String> names(List found) {
		List<String> names = new ArrayList<>();
		for (Object c : found) {
			names.add(((Contact) c).getName());
		}
		return names;
	}

	@Test
	public void t9MatchesInitialsThenSyllablesThenDigits() throws Exception {
		addContact("张三", ZHANG);
		addContact("张山峰", "13755556666");
		addContact("王五", "13697972222");
		List<Contact> contacts = ContactDao.getInstance().getAllContacts(false);
		ContactDao dao = ContactDao.getInstance();

		// initials: z-s → 97; both Zhang San and Zhang Shan Feng start so; the phone with 9797 comes after them
		assertEquals(List.of("张三", "张山峰"), names(dao.searchContacts(contacts, "97")).subList(0, 2));
		assertEquals(3, dao.searchContacts(contacts, "97").size());
		// syllables: "zhang" + "s" → 94264 7
		List found = dao.searchContacts(contacts, "942647");
		assertTrue(names(found).containsAll(List.of("张三", "张山峰")));
		assertEquals(-1, ((Contact) found.get(0)).getPhoneMatchStart());
		assertEquals("王五", names(dao.searchContacts(contacts, "97")).get(2));
		// a key with 0 or 1 is matched against the numbers only, with the match's place in the number
		found = dao.searchContacts(contacts, "1369797");
		assertEquals(List.of("王五"), names(found));
		assertEquals(0, ((Contact) found.get(0)).getPhoneMatchStart());
		assertEquals(7, ((Contact) found.get(0)).getPhoneMatchEnd());
		// nothing typed, nothing matched
		assertNull(dao.searchContacts(contacts, ""));
		assertTrue(dao.searchContacts(contacts, "8888").isEmpty());
	}

	@Test
	public void callLogMergesBothLogsGroupedPerNumberAndAccountNewestFirst() throws Exception {
		addContact("张三", ZHANG);
		addCall("+86 139-1111-2222", 1, 40, 10);
		addCall(ZHANG, 2, 30, 10);
		addCall("02088886666", 3, 50, 0);
		for (int i = 0; i < 3; i++) {
			ContactRecord4 voip = new ContactRecord4();
			voip.setPhoneNumber(ZHANG);
			voip.setNumber("8sipzhang");
			voip.setDate("" + (System.currentTimeMillis() - (25 - i) * 60000L));
			voip.setDuration("3");
			voip.setType(2);
			AccountDataDao.getInstance().insertVoipCall(voip);
		}
		startApp();
		DialActivity dial = dialTab();
		await(() -> count(dial) == 3 && "张三".equals(entry(dial, 1).getDisplayName()));

		// the phone's log: "+86 139-1111-2222" and "13911112222" are one number
		assertEquals("8sipzhang", entry(dial, 0).getNumber());
		assertEquals(1, entry(dial, 0).getStatus());
		assertEquals(3, entry(dial, 0).getCount());
		assertEquals("张三", entry(dial, 0).getDisplayName());
		assertEquals(ZHANG, entry(dial, 1).getPhoneNumber());
		assertEquals(0, entry(dial, 1).getStatus());
		assertEquals(2, entry(dial, 1).getCount());
		assertEquals("02088886666", entry(dial, 2).getPhoneNumber());
		assertEquals("", entry(dial, 2).getDisplayName());
		// ungrouped, each call is its own row
		assertEquals(3, AccountDataDao.getInstance().getCallLogs(0, false).size());
		assertEquals(3, ContactDao.getInstance().getCallLogs(0, false).size());
	}

	/** A call screen started as the dial tab's dialog starts it. */
	static CallOutActivity call(String mode, String number, String sip) throws Exception {
		Intent intent = new Intent("com.brinofen.phone.intent.BrinofenIntent.ACTION_VOIP_OUTCALL");
		intent.putExtra("phoneNumber", number);
		intent.putExtra("dial_mode", mode);
		intent.putExtra("sip_account", sip);
		intent.putExtra("local_phone", ME);
		return (CallOutActivity) open(intent);
	}

	static String status(Activity a) {
		return text(a, R.id.status);
	}

	@Test
	public void directTalkDialsTheStandardNumberAndRefusesOthers() throws Exception {
		signInWithVoip(server);
		// as the dial pad formats it
		CallOutActivity call = call("direct_talk", "139-1111-2222", null);
		assertFalse(call.isFinishing());
		assertEquals(ZHANG, device().getLastDestination());
		call("direct_talk", "02088886666", null);
		assertEquals("02088886666", device().getLastDestination());

		String last = device().getLastCallId();
		CallOutActivity refused = call("direct_talk", "+8613911112222", null);
		assertTrue(refused.isFinishing());
		assertEquals(refused.getString(R.string.dialog_mobile_phone_number_confirm), ShadowToast.getTextOfLatestToast());
		refused = call("back_talk", "95555", null);
		assertTrue(refused.isFinishing());
		assertEquals(last, device().getLastCallId());
	}

	@Test
	public void callScreenFollowsEachCallback() throws Exception {
		signInWithVoip(server);
		// free talk: proceeding, alerting, answered (the timer), released by the other side
		CallOutActivity call = call("free_talk", ZHANG, "8sipzhang");
		assertEquals(View.VISIBLE, call.findViewById(R.id.layout_control).getVisibility());
		await(() -> status(call).equals(call.getString(R.string.call_proceeding)));
		await(() -> status(call).equals(call.getString(R.string.call_alerting)));
		await(() -> status(call).matches("00:0[1-9]"));
		assertTrue(call.findViewById(R.id.mute).isEnabled());
		device().hangUpByRemote(device().getLastCallId());
		await(() -> status(call).equals(call.getString(R.string.call_ended)));
		await(() -> call.isFinishing());
		assertEquals(2, history("8sipzhang").getType());

		// call-back: the platform rings both phones
		CallOutActivity back = call("back_talk", ZHANG, null);
		assertEquals(View.GONE, back.findViewById(R.id.layout_control).getVisibility());
		await(() -> status(back).equals(back.getString(R.string.backcall_ringing)));
		await(() -> status(back).equals(back.getString(R.string.backcall_accepted)));
		await(() -> back.isFinishing());

		// the callee declines: the reason, the logged attempt, and an SMS offered instead
		device().failNextCall(DeviceListener.Reason.DECLINED);
		CallOutActivity declined = call("free_talk", "13700001111", "8sipli");
		await(() -> status(declined).equals(declined.getString(R.string.call_reject)));
		assertEquals(View.VISIBLE, declined.findViewById(R.id.sms).getVisibility());
		assertEquals(2, history("8sipli").getType());
		forgetStarted();
		declined.findViewById(R.id.sms).performClick();
		Intent sms = next();
		assertEquals("13700001111", sms.getStringExtra("phoneNumber"));
		assertFalse(sms.getBooleanExtra("showSmsFlag", true));
		await(() -> declined.isFinishing());

		// no money left on the account
		device().failNextCall(DeviceListener.Reason.PAYMENT);
		CallOutActivity unpaid = call("free_talk", "13700001111", "8sipli");
		await(() -> status(unpaid).equals(unpaid.getString(R.string.online_pay_payment)));
		assertEquals(unpaid.getString(R.string.online_pay_payment_detail), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptySipAccountPlacesNoCall() throws Exception {
		signInWithVoip(server);
		CallOutActivity call = call("free_talk", ZHANG, "");
		assertTrue(call.isFinishing());
		assertEquals(call.getString(R.string.backcall_invalid_number), ShadowToast.getTextOfLatestToast());
		assertNull(device().getLastCallId());

		// the free-talk choice for a member without an account
		forgetStarted();
		DialActivity dial = dialTab();
		new SipCallClickListener(dial, new String[] {ZHANG, ""}).onClick(new android.app.Dialog(dial), 0);
		assertEquals(dial.getString(R.string.free_talk_no_sip_account), ShadowToast.getTextOfLatestToast());
		assertNull(next());
	}
}
