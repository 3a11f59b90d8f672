package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.PersonalJobsTest.B;
import static unnamed.PersonalJobsTest.MOBILE;
import static unnamed.PersonalJobsTest.await;
import static unnamed.PersonalJobsTest.click;
import static unnamed.PersonalJobsTest.open;
import static unnamed.PersonalJobsTest.str;
import static unnamed.PersonalJobsTest.text;
import static unnamed.PersonalJobsTest.type;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alipay.android.app.StandInPayService;
import com.brinofen.phone.R;
import com.brinofen.phone.ShadowLocalActivityManager;
import com.brinofen.phone.activity.AlipayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import server.AccountFunctions;

/**
 * The rules the personal jobs rest on: the profile fields saved by kind, the 24-hour sign window, the payment result
 * check and the privilege string, with their error paths.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLocalActivityManager.class)
public class PersonalRulesTest {

	final PersonalJobsTest jobs = new PersonalJobsTest();

	@Before
	public void setUp() throws Exception {
		jobs.setUp();
	}

	@After
	public void tearDown() throws InterruptedException {
		StandInPayService.setAnswerPaidForTest(false);
		jobs.tearDown();
	}

	static String toast() {
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	/** Types into the first empty row of the card editor whose field type is the kind. */
	static void fillRow(Activity editor, int kind, String text, String second) {
		ViewGroup rows = editor.findViewById(R.id.item_addition_container);
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			View label = row.findViewById(R.id.addition_type);
			if (label != null && Integer.valueOf(kind).equals(label.getTag())) {
				((EditText) row.findViewById(R.id.addition_edit_context)).setText(text);
				if (second != null) {
					((EditText) row.findViewById(R.id.addition_edit_context1)).setText(second);
				}
				return;
			}
		}
		throw new AssertionError("no row of kind " + kind);
	}

	Activity cardEditor() throws Exception {
		jobs.signIn();
		Activity account = open(new Intent(B + "ACTION_ACCOUT_SETTING"));
		click(account, R.id.titleImageBtn);
		return open(PersonalJobsTest.next(account));
	}

	/** Profile fields are sent and kept by kind; an entry of the checked kind that is no number stops the save. */
	@Test
	public void profileFieldsSavedByKindAndInvalidEntryRefused() throws Exception {
		Activity editor = cardEditor();
		type(editor, R.id.nickname, "小张");
		fillRow(editor, 1, "me@example", null);
		click(editor, R.id.btn_submit);
		await(() -> str(R.string.service_error_phone_invalid).equals(toast()));
		assertFalse(editor.isFinishing());
		assertNull(jobs.server.usersById.get(MOBILE).profile.get("card"));

		fillRow(editor, 1, "13912345678", null);
		PersonalJobsTest.addRow(editor, 0);
		fillRow(editor, 0, "13700000000", null);
		fillRow(editor, 3, "北京路1号", null);
		fillRow(editor, 4, "某公司", "经理");
		// the date row takes its value from the date picker
		ViewGroup rows = editor.findViewById(R.id.item_addition_container);
		for (int i = 0; i < rows.getChildCount(); i++) {
			View label = rows.getChildAt(i).findViewById(R.id.addition_type);
			if (label != null && Integer.valueOf(5).equals(label.getTag())) {
				rows.getChildAt(i).findViewById(R.id.addition_edit_context).performClick();
			}
		}
		android.app.DatePickerDialog picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		picker.updateDate(1990, 4, 20);
		picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		click(editor, R.id.btn_submit);
		await(editor::isFinishing);
		String card = jobs.server.usersById.get(MOBILE).profile.get("card");
		assertTrue(card, card.contains("<nname>小张</nname>"));
		assertTrue(card, card.contains("<tel type=\"1\">13700000000</tel>"));
		assertTrue(card, card.contains(">13912345678</email>"));
		assertTrue(card, card.contains("street=\"北京路1号\""));
		assertTrue(card, card.contains("titel=\"经理\">某公司</org>"));
		assertTrue(card, card.contains("1990-05-20</event>"));
	}

	/** The sign button shows again only 24 hours after the last sign; a server that refuses (1027) marks it signed. */
	@Test
	public void signWindowOf24Hours() throws Exception {
		jobs.signIn();
		long now = DateFormatter.currentTimeMillis();
		AppConfig.setConfig("sign_time", String.valueOf(now - 23L * 3600 * 1000));
		assertEquals(View.GONE, open(new Intent(B + "ACTION_GET_FREE_POINT")).findViewById(R.id.imageView1).getVisibility());
		AppConfig.setConfig("sign_time", String.valueOf(now - 25L * 3600 * 1000));
		Activity points = open(new Intent(B + "ACTION_GET_FREE_POINT"));
		assertEquals(View.VISIBLE, points.findViewById(R.id.imageView1).getVisibility());
		// signed on another phone today: the server's error code 1027
		jobs.server.functions.get("GetGift").handle(MOBILE, server.XmlNode.parse("<request><body><vercode>"
				+ jobs.server.userByMobile(MOBILE).verifyCode + "</vercode></body></request>"), null);
		click(points, R.id.imageView1);
		await(() -> points.findViewById(R.id.imageView1).getVisibility() == View.GONE);
		assertEquals(str(R.string.points_text_got), text(points, R.id.textView_point));
		assertTrue(Long.parseLong(AppConfig.getConfig("sign_time")) >= now);
	}

	/** Only resultStatus 9000 counts as paid; anything else, or no status at all, does not. */
	@Test
	public void paymentResultCheck() throws Exception {
		jobs.signIn();
		AlipayActivity pay = (AlipayActivity) open(new Intent(B + "ACTION_ALIPAY_CHARGE"));
		assertTrue(AlipayActivity.isPaySuccessOf(pay, "resultStatus={9000};memo={};result={}"));
		assertFalse(AlipayActivity.isPaySuccessOf(pay, "resultStatus={4000};memo={};result={}"));
		assertFalse(AlipayActivity.isPaySuccessOf(pay, "resultStatus={6001};memo={user cancelled};result={}"));
		assertFalse(AlipayActivity.isPaySuccessOf(pay, "java.lang.NullPointerException"));
		assertFalse(AlipayActivity.isPaySuccessOf(pay, null));
	}

	/** A payment that the payment app answers paid (a test's own call) is confirmed by the server and credited. */
	@Test
	public void paidPaymentIsConfirmed() throws Exception {
		jobs.account.channels.add(new AccountFunctions.Channel("ali", "10", "ALI30", "30元", 0, 0, 30, "30元充值"));
		StandInPayService.setAnswerPaidForTest(true);
		jobs.signIn();
		Activity points = open(new Intent(B + "ACTION_GET_FREE_POINT"));
		await(() -> points.findViewById(R.id.linearLayout5).getVisibility() == View.VISIBLE);
		Activity pay = open(new Intent(B + "ACTION_ALIPAY_CHARGE"));
		click(pay, 100);
		click(pay, R.id.dialer_alipay_pay_button);
		await(() -> jobs.account.orders.values().stream().anyMatch(o -> "已支付".equals(o.status)));
		await(() -> android.app.Dialog.class.isInstance(org.robolectric.shadows.ShadowDialog.getLatestDialog()));
		PersonalJobsTest.dialogOk();
		assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(pay).getResultCode());
	}

	/** An order the server does not know (error code 1030) is dropped with the server's message. */
	@Test
	public void failedPaymentOrderDropped() throws Exception {
		jobs.account.channels.add(new AccountFunctions.Channel("ali", "10", "ALI30", "30元", 0, 0, 30, "30元充值"));
		StandInPayService.setAnswerPaidForTest(true);
		jobs.server.functions.put("CheckAliSign", (uid, req, raw) -> {
			throw new server.AppServerStandIn.Fault("1030", "订单不存在");
		});
		jobs.signIn();
		Activity points = open(new Intent(B + "ACTION_GET_FREE_POINT"));
		await(() -> points.findViewById(R.id.linearLayout5).getVisibility() == View.VISIBLE);
		Activity pay = open(new Intent(B + "ACTION_ALIPAY_CHARGE"));
		click(pay, 100);
		click(pay, R.id.dialer_alipay_pay_button);
		await(() -> "订单不存在".equals(toast()));
		assertNull(AccountDataDao.getInstance().loadAlipayOrder(MOBILE));
	}

	/** The privilege string sets each blue-member task open ('0', clickable) or done ('1'). */
	@Test
	public void privilegeStringSetsTaskRows() throws Exception {
		jobs.signIn();
		AccountDataDao.getInstance().savePrivilege("1010000000");
		Activity tasks = open(new Intent(B + "ACTION_BLUE_TASK_VIEW"));
		assertFalse(tasks.findViewById(0).isClickable());
		assertTrue(tasks.findViewById(1).isClickable());
		assertFalse(tasks.findViewById(2).isClickable());
		assertTrue(tasks.findViewById(5).isClickable());
	}

	/** A signature is cut at 20 characters as it is typed; the server gets the 20. */
	@Test
	public void signatureOver20CharactersIsCut() throws Exception {
		jobs.signIn();
		Activity sign = open(new Intent(B + "ACTION_SINGLE_STATE_VIEW"));
		((EditText) sign.findViewById(R.id.signature_state_content)).getText().clear();
		((EditText) sign.findViewById(R.id.signature_state_content)).getText().append("一二三四五六七八九十一二三四五六七八九十多出来");
		assertEquals("一二三四五六七八九十一二三四五六七八九十", text(sign, R.id.signature_state_content));
		assertEquals("20/20", text(sign, R.id.signature_count_text));
		click(sign, R.id.titleImageBtn);
		await(sign::isFinishing);
		assertEquals("一二三四五六七八九十一二三四五六七八九十", jobs.server.usersById.get(MOBILE).profile.get("signature"));
	}

	/** A server error code comes back to the user as the server's message (a channel the operator withdrew: 1028). */
	@Test
	public void serverErrorCodeShownToUser() throws Exception {
		jobs.account.channels.add(new AccountFunctions.Channel("pay19", "0", "CM", "移动充值卡", 17, 18, 0, "移动充值卡"));
		jobs.signIn();
		Activity points = open(new Intent(B + "ACTION_GET_FREE_POINT"));
		await(() -> points.findViewById(R.id.linearLayout2).getVisibility() == View.VISIBLE);
		jobs.account.channels.clear();
		click(points, R.id.linearLayout2);
		Activity charge = open(PersonalJobsTest.next(points));
		click(charge, R.id.payLayout);
		android.widget.ListView amounts = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.item_list);
		org.robolectric.Shadows.shadowOf(amounts).performItemClick(0);
		type(charge, R.id.amountEdit, "123");
		type(charge, R.id.secondEdit, "456");
		click(charge, R.id.payButton);
		await(() -> "充值通道不存在".equals(toast()));
		assertTrue(jobs.account.orders.isEmpty());
	}
}
