package unnamed;

import static org.junit.Assert.*;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;

import com.brinofen.phone.Launcher;
import com.brinofen.phone.PhoneApplication;

import server.AppServerStandIn;

/**
 * The network layer: requests that ServerRequests builds, their trip through the protocol's cipher to the server
 * stand-in, each parser family's result, RequestHandler's dispatch by result code, and the UDP push channel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PhoneApplication.class)
public class NetworkLayerTest {

	private static final String MOBILE = "13800000001";

	private AppServerStandIn server;

	/** What the app's tasks report to a screen. */
	static class Screen implements ErrorListener {
		volatile Document result;
		volatile Exception error;
		volatile boolean done;

		public void onError(String id, Exception e) {
			error = e;
			done = true;
		}

		public void onProcess(Document doc) {
			if (error == null) {
				result = doc;
			}
			done = true;
		}

		public void showConnectionProgress(int style, String title) {
		}

		public void closeConnectionProgress() {
		}

		public void notifyProgress(String text, int percent) {
		}

		Document await() throws InterruptedException {
			for (int i = 0; i < 400 && !done; i++) {
				Thread.sleep(25);
			}
			assertTrue("task ended", done);
			assertNull("error " + error, error);
			return result;
		}
	}

	@Before
	public void setUp() throws Exception {
		DataLayerTest.freshDatabase();
		server = Launcher.startServer();
		// Host part: AppStorageUtils took the settings file's path in its static init, in the first test of the JVM.
		Files.write(Paths.get(AppStorageUtils.saFile), server.address().getBytes(StandardCharsets.UTF_8));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Signs in as AuthCodeActivity does: code 0 (ClientAuth), then code 18 with the SMS code; the result is kept. */
	private ActiveActionResult signIn(List<byte[]> requests) throws Exception {
		AppServerStandIn.Function clientAuth = server.functions.get("ClientAuth");
		server.functions.put("ClientAuth", (uid, req, raw) -> {
			requests.add(raw);
			return clientAuth.handle(uid, req, raw);
		});
		Screen first = new Screen();
		ServerRequests.getInstance().requestClientAuth(first, MOBILE);
		assertEquals("101010", first.await().getOperationId());
		Screen second = new Screen();
		String code = server.codesByMobile.get(MOBILE);
		ServerRequests.getInstance().verifyClientAuth(second, MOBILE, code);
		ActiveActionResult hs = (ActiveActionResult) second.await();
		if (hs.getAuthCode() == null) {
			hs.setAuthCode(code);
		}
		AccountDataDao.getInstance().saveUserRegistration2(hs);
		PhoneApplication.getInstance().setAuthInfoCopy(hs);
		AppConfig.showPhotos = true;
		return hs;
	}

	@Test
	public void signInRequestsDecryptAndTheAccountSettingsComeBack() throws Exception {
		AccountDataDao.getInstance().insertOutgoingSms(new String[] {"13900000000"}, "旧", 2);
		List<byte[]> requests = new CopyOnWriteArrayList<>();
		ActiveActionResult hs = signIn(requests);

		// The request body is Base64 of the encrypted XML that the builder made.
		String xml = CryptoUtil.decryptString("ENCRYPTION_KEY", new String(requests.get(0), StandardCharsets.UTF_8)).trim();
		assertTrue(xml, xml.startsWith("<?xml") && xml.contains("<request>"));
		assertTrue(xml, xml.contains("<mobilenum>" + MOBILE + "</mobilenum>"));
		xml = CryptoUtil.decryptString("ENCRYPTION_KEY", new String(requests.get(1), StandardCharsets.UTF_8)).trim();
		assertTrue(xml, xml.contains("<smsverifycode>"));

		// XmlResponseParser2: the account settings that the app stores and the push channel uses.
		AppServerStandIn.User user = server.usersById.get(hs.getUserId());
		assertEquals(MOBILE, hs.getUserId());
		assertEquals(user.clientPasswd, hs.getClientPassword());
		assertEquals("127.0.0.1", hs.getAppServerIp());
		assertEquals(String.valueOf(server.port()), hs.getAppServerUdpPort());
		assertEquals("127.0.0.1", hs.getStunServerIp());
		assertEquals(240, hs.getNatTimeout());
		// Code 18 reached processClearAll: the old free SMS threads are gone.
		ArrayList threads = AccountDataDao.getInstance().getSmsThreads(10, null);
		assertTrue(threads == null || threads.isEmpty());
		// The stored registration reads back.
		assertEquals(MOBILE, AccountDataDao.getInstance().getUserRegInfo().getUserId());
	}

	@Test
	public void eachHandlerFamilyGetsItsResultCode() throws Exception {
		signIn(new ArrayList<>());
		// The start loads the contacts (WizardActivity); the lists that tasks return are matched against them.
		Launcher.registerDevice();
		TaskManager2.getInstance().startTask();
		for (int i = 0; i < 200 && TaskManager2.getInstance().getResult() == null; i++) {
			Thread.sleep(10);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
		// Code 1: local only, the free SMS list from the database.
		AccountDataDao.getInstance().insertOutgoingSms(new String[] {"13900000000"}, "你好", 2);
		Screen local = new Screen();
		ServerRequests.getInstance().requestMessagesBefore(local, 10, null);
		Document threads = local.await();
		assertEquals(1, threads.getList().size());

		// Code 43 (RequestHandler.saveAccountInfo): the VoIP account, under the user's key, into sip_config.
		Screen voip = new Screen();
		ServerRequests.getInstance().getVoipAccount(voip);
		voip.await();
		AppServerStandIn.User user = server.usersById.get(MOBILE);
		assertEquals(user.voipAccount, AccountDataDao.getInstance().getSipConfig().getVoipAccount());

		// Code 21 (CircleRequestTask.createCircle, CircleSyncParser): the server's circle id comes back and is stored.
		ContactInfo circle = new ContactInfo();
		circle.setGroupId("local1");
		circle.setDisplayName("朋友");
		circle.setPhoneNumber("0");
		Screen created = new Screen();
		NetworkTask task = new NetworkTask(created);
		task.setContactInfo(circle);
		task.setResultCode(21);
		task.setParser(PacketHandlerFactory.getInstance().getHandler(21));
		RequestHandler.getInstance().execute(task);
		LabeledName name = (LabeledName) created.await();
		String circleId = name.getName4();
		assertNotNull(circleId);
		assertEquals("朋友", AccountDataDao.getInstance().loadCircleInfo(circleId).getCircleName());

		// Code 24 (syncCircleList) from the server: the circle list reads back with that circle.
		AccountDataDao.getInstance().deleteCircle(circleId);
		Screen sync = new Screen();
		ServerRequests.getInstance().setCircleStatus(sync, true);
		Document list = sync.await();
		assertEquals(circleId, ((ContactInfo) list.getList().get(0)).getCircleId());
		assertNotNull(AppConfig.getConfig("Circle-UpdateTime"));

		// Code 4 (ContactsHandler.backupContacts) with nothing to send still ends in the backup log.
		Screen backup = new Screen();
		ServerRequests.getInstance().uploadContacts(backup, new ArrayList());
		assertEquals(4, ((ResultRecord) backup.await().getData()).getOperation());
		assertEquals(1, AccountDataDao.getInstance().getBackupLogs().size());
	}

	@Test
	public void smilPartOfAnMmsParses() throws Exception {
		String smil = "<smil><head><layout><root-layout width=\"320\" height=\"480\"/>"
				+ "<region id=\"Image\" top=\"0\" left=\"0\" width=\"320\" height=\"240\" fit=\"meet\"/></layout></head>"
				+ "<body><par dur=\"5000ms\"><img src=\"a.jpg\" region=\"Image\"/><text src=\"t.txt\" region=\"Text\"/></par></body></smil>";
		MessageGroup group = (MessageGroup) PacketHandlerFactory.getInstance().getHandler(3)
				.parse(new ByteArrayInputStream(smil.getBytes(StandardCharsets.UTF_8)));
		List entries = ((MessageBuffer) group.getItems().get(0)).getEntries();
		assertEquals("a.jpg", ((ShareContent) entries.get(0)).getUrl());
		assertEquals("Image", ((ShareContent) entries.get(0)).getTitle());
		assertEquals("Text", ((ShareContent) entries.get(1)).getTitle());
	}

	@Test
	public void pushChannelSendsAndAcknowledges() throws Exception {
		signIn(new ArrayList<>());
		ActiveActionResult reg = AccountDataDao.getInstance().getUserRegInfo();
		List<Message> delivered = new CopyOnWriteArrayList<>();
		Handler handler = new Handler(Looper.getMainLooper(), msg -> delivered.add(Message.obtain(msg)));
		// As HSCoreService opens it: the registration's user id, code and UDP server.
		PushSession session = new PushSession(handler, reg.getUserId(), reg.getSmsVerifyCode(), reg.getAppServerIp(),
				reg.getAppServerUdpPort());
		try {
			AppServerStandIn.User user = server.usersById.get(MOBILE);
			session.sendNatPacket(true);
			for (int i = 0; i < 200 && (user.pushAddress == null || session.getPacket("00000000000000000000") != null); i++) {
				Thread.sleep(10);
			}
			assertNotNull("keep-alive reached the server", user.pushAddress);
			assertNull("the Y: reply cleared the resend", session.getPacket("00000000000000000000"));

			// A free SMS (recipients, then the local message ids that a failed send marks): the server's HTTP-style
			// reply (XmlResponseParser, code 13) clears it; no resend follows.
			session.sendContactMessages(new String[] {"13900000000"}, new String[] {"7"}, "你好");
			for (int i = 0; i < 200 && server.messages.isEmpty(); i++) {
				Thread.sleep(10);
			}
			assertEquals("13900000000", server.messages.get(0).to);
			assertEquals("你好", server.messages.get(0).text);
			String clientMsgId = server.messages.get(0).clientMsgId;
			for (int i = 0; i < 200 && session.getPacket(clientMsgId) != null; i++) {
				Thread.sleep(10);
			}
			assertNull(session.getPacket(clientMsgId));
			Thread.sleep(1300);
			assertEquals("sent once", 1, server.messages.size());

			// A server push (XmlResponseParser, code 14) reaches the handler as message 34 with its entry.
			assertTrue(server.pushMessage(user, "13700000000", "在吗"));
			for (int i = 0; i < 200 && delivered.stream().noneMatch(m -> m.what == 34); i++) {
				Thread.sleep(10);
				Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			}
			GroupMessageInfo info = (GroupMessageInfo) delivered.stream().filter(m -> m.what == 34).findFirst().get().obj;
			SmsRecord record = (SmsRecord) info.getEntries().get(0);
			assertEquals("13700000000", record.getContact());
			assertEquals("在吗", record.getMessage());
		} finally {
			session.close();
		}
	}
}
