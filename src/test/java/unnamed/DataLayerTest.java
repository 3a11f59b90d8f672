package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.brinofen.phone.PhoneApplication;

/**
 * The data layer through the real schema (PhoneDatabaseHelper as PhoneApplication opens it): each row is written and
 * read back through the DAO methods that the screens and tasks call.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PhoneApplication.class)
public class DataLayerTest {

	private final AccountDataDao dao = AccountDataDao.getInstance();

	/**
	 * Host part: Robolectric keeps static fields from test to test, so the DAOs' one open database (a static of
	 * DatabaseManager) would carry the last test's rows. Each test starts on a new database, as a new install does.
	 */
	public static void freshDatabase() throws Exception {
		Field helperField = DatabaseManager.class.getDeclaredField("helper");
		Field databaseField = DatabaseManager.class.getDeclaredField("database");
		helperField.setAccessible(true);
		databaseField.setAccessible(true);
		PhoneDatabaseHelper helper = (PhoneDatabaseHelper) helperField.get(null);
		if (helper != null) {
			helper.close();
			RuntimeEnvironment.getApplication().deleteDatabase(helper.getDatabaseName());
		}
		helper = new PhoneDatabaseHelper(RuntimeEnvironment.getApplication(), AppConfig.getNetworkType());
		helperField.set(null, helper);
		databaseField.set(null, helper.getWritableDatabase());
	}

	@Before
	public void setUp() throws Exception {
		freshDatabase();
	}

	@Test
	public void settingsFlagsKeepTheirDefaultsAndNewValues() {
		// The start reads soft_is_first_run: a new database says "1" (the guide shows).
		assertEquals("1", dao.getSetting("soft_is_first_run"));
		dao.setSettingValue("soft_is_first_run", "0");
		assertEquals("0", dao.getSetting("soft_is_first_run"));
		dao.setSettingValue("sms_notification", "0");
		assertEquals("0", dao.getSetting("sms_notification"));
	}

	@Test
	public void accountWithItsDataRows() {
		CallItem item = new CallItem();
		item.setAccountNum("13800000000");
		item.setLabel("13800000000");
		item.setDisplayName("张三");
		item.addNamedEntry(new NamedEntry(0L, 0L, "签名"));
		item.addNamedCallRecord(new NamedCallRecord(2, "公司", "职位"));
		item.addNamedItem(new NamedItem(3, "2020-01-01"));
		IndexedItem bg = new IndexedItem();
		bg.setIndex(2);
		bg.setName("bg.png");
		item.setDetail(bg);
		dao.saveAccount(item);

		CallItem back = dao.getAccount("13800000000");
		assertNotNull(back);
		assertEquals("张三", back.getDisplayName());
		assertEquals("签名", ((NamedEntry) back.getNamedEntries().get(0)).getName());
		assertEquals("公司", ((NamedCallRecord) back.getOrganizations().get(0)).getNickname());
		assertEquals("2020-01-01", ((NamedItem) back.getEvents().get(0)).getName());
		assertEquals("bg.png", back.getBackgroundInfo().getName());
	}

	@Test
	public void sipConfigAndVoipCallRow() throws Exception {
		ContactInfo2 sip = new ContactInfo2();
		sip.setUserId("u1");
		sip.setAddress("13800000000");
		sip.setPhone("voip1");
		sip.setMobile("pw");
		sip.setEmail("127.0.0.1");
		sip.setCompany("8080");
		dao.saveSipConfig(sip);
		assertTrue(dao.hasSipAccount("u1"));
		ContactInfo2 back = dao.getSipConfig();
		assertEquals("voip1", back.getVoipAccount());
		assertEquals("127.0.0.1", back.getEmail());

		// As CallOutActivity writes a finished call.
		ContactRecord4 call = new ContactRecord4();
		call.setDuration("12");
		call.setPhoneNumber("13900000000");
		call.setDate("" + System.currentTimeMillis());
		call.setType(2);
		call.setNumber("voip2");
		dao.insertVoipCall(call);
		List<CallLogEntry> history = dao.getCallHistory("voip2", 10);
		assertEquals(1, history.size());
		assertEquals("13900000000", history.get(0).getPhoneNumber());
		assertEquals("12", history.get(0).getDuration());
		assertEquals(2, history.get(0).getCallType());
		CallLogEntry log = (CallLogEntry) dao.getCallLogs(0, true).get(0);
		assertEquals("voip2", log.getNumber());
		assertEquals(1, log.getCount());
	}

	@Test
	public void freeSmsThreadWithAMessage() {
		List ids = dao.insertOutgoingSms(new String[] {"13900000000"}, "你好", 2);
		assertEquals(1, ids.size());
		ArrayList threads = dao.getSmsThreads(10, null);
		assertEquals(1, threads.size());
		ListItem thread = (ListItem) threads.get(0);
		assertEquals("13900000000", thread.getAddress());
		assertEquals("你好", thread.getSnippet());
		ArrayList msgs = dao.getSmsMessages(thread.getThreadId(), 10, null);
		ContactRecord3 msg = (ContactRecord3) msgs.get(0);
		assertEquals(2, msg.getType());
		assertEquals(1, dao.countSmsInThread(thread.getThreadId()));
	}

	@Test
	public void backupLogRow() {
		dao.writeContactsBackupLog(4, "成功", 3, 1, 0, 1000L);
		ArrayList logs = dao.getBackupLogs();
		assertEquals(1, logs.size());
		ResultRecord r = (ResultRecord) logs.get(0);
		assertEquals(4, r.getOperation());
		assertEquals(3, r.getLocalAddCount());
		assertEquals(1000L, r.getOperationTime());
	}

	@Test
	public void circleWithMembers() throws Exception {
		PhoneApplication.getInstance().setAuthInfoCopy(new ActiveActionResult());
		ContactInfo circle = new ContactInfo();
		circle.setCircleId("c1");
		circle.setCircleName("朋友");
		circle.setOwnerMdn("13800000000");
		circle.setMemberSize("2");
		dao.saveCircleInfo(circle);
		ContactInfo back = dao.loadCircleInfo("c1");
		assertEquals("朋友", back.getCircleName());
		assertEquals("13800000000", back.getOwnerMdn());
		assertEquals("2", back.getMemberSize());
		assertTrue(dao.hasCircles());

		ArrayList members = new ArrayList();
		DataRecord m1 = new DataRecord();
		m1.setMdn("13800000000");
		m1.setName("甲");
		m1.setMemberType("1");
		m1.setPhotoUrl("http://p/1");
		m1.setSignature("sig1");
		m1.addPhone(new MessageEntry(2, "13800000000"));
		DataRecord m2 = new DataRecord();
		m2.setMdn("13900000000");
		m2.setName("乙");
		members.add(m1);
		members.add(m2);
		dao.updateMembers(members, "c1");

		ArrayList phones = dao.getMemberPhones("c1");
		assertTrue(phones.contains("13800000000") && phones.contains("13900000000"));
		DataRecord one = dao.loadMember("13800000000", "c1");
		assertEquals("甲", one.getName());
		assertEquals("http://p/1", one.getPhotoUrl());
		assertEquals("sig1", one.getSignature());
		assertEquals("13800000000", ((MessageEntry) one.getPhones().get(0)).getNumber());
		assertTrue(dao.hasMember("13900000000", "c1"));
		assertFalse(dao.hasMember("13700000000", "c1"));
	}

	@Test
	public void memberAddedToAFullCircleIsKept() throws Exception {
		PhoneApplication.getInstance().setAuthInfoCopy(new ActiveActionResult());
		ArrayList members = new ArrayList();
		for (int i = 0; i < 500; i++) {
			DataRecord m = new DataRecord();
			m.setMdn(String.valueOf(13800000000L + i));
			m.setName("m" + i);
			members.add(m);
		}
		dao.updateMembers(members, "c1");
		ArrayList added = new ArrayList();
		DataRecord m = new DataRecord();
		m.setMdn("13900000000");
		m.setName("乙");
		added.add(m);
		dao.updateMembers(added, "c1");
		assertTrue(dao.hasMember("13900000000", "c1"));
		assertEquals(500, dao.getMemberPhones("c1").size());
	}
}
