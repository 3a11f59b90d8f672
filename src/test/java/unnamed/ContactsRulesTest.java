package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.brinofen.phone.Launcher;
import com.brinofen.phone.R;
import com.brinofen.phone.ShadowLocalActivityManager;

/** The rules the contacts jobs rest on: search and highlights, duplicate grouping, the backup wire form, the edit form's save. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLocalActivityManager.class)
public class ContactsRulesTest {

	@Before
	public void setUp() {
		Launcher.registerDevice();
		TaskManager2.getInstance().clearSession();
	}

	@After
	public void tearDown() throws InterruptedException {
		Launcher.closeScreens();
		TaskManager2.getInstance().clearSession();
	}

	static Contact listed(String name, String... numbers) {
		Contact c = new Contact();
		c.setName(name);
		for (String n : numbers) {
			c.addPhone(new MessageEntry(2, n));
		}
		ContactDao.getInstance().fillPinyin(c);
		return c;
	}

	@SuppressWarnings("unchecked")
	@Test
	public void searchMatchesNameInitialsNumberAndSyllablePrefixesWithHighlights() {
		Contact zhangSan = listed("张三", "13800138000");
		Contact zhangWei = listed("张伟", "13912345678", "13800138001");
		Contact alice = listed("Alice Wang", "13800001380");
		Contact wangWu = listed("王五"); // no number
		List<Contact> all = Arrays.asList(zhangSan, zhangWei, alice, wangWu);
		ContactDao dao = ContactDao.getInstance();

		// pinyin initials: the first letter of each syllable of "ZhangSan" is highlighted
		ArrayList infos = new ArrayList();
		assertEquals(Arrays.asList(zhangSan), dao.searchContactsHighlighted(all, "zs", infos));
		List<TextRange> ranges = ((MatchInfo) infos.get(0)).ranges;
		assertEquals("ZhangSan", zhangSan.getDetail());
		assertEquals(Arrays.asList(0, 1, 5, 6), Arrays.asList(ranges.get(0).start, ranges.get(0).end, ranges.get(1).start, ranges.get(1).end));

		// number digits: every contact whose number holds them, with the span and the number's index
		infos = new ArrayList();
		List found = dao.searchContactsHighlighted(all, "0013", infos);
		assertEquals(3, found.size());
		MatchInfo second = (MatchInfo) infos.get(found.indexOf(zhangWei));
		assertEquals(1, second.index);
		assertEquals(3, second.numberStart);
		assertEquals(7, second.numberEnd);

		// a name part (Latin, any case) and syllable prefixes; the contact without a number is found by name
		infos = new ArrayList();
		// "wang": the Latin name part first, then the syllable of 王
		assertEquals(Arrays.asList(alice, wangWu), dao.searchContactsHighlighted(all, "wang", infos));
		assertEquals(6, ((MatchInfo) infos.get(0)).nameStart);
		infos = new ArrayList();
		assertEquals(Arrays.asList(zhangWei), dao.searchContactsHighlighted(all, "zhangw", infos));
		assertEquals(2, ((MatchInfo) infos.get(0)).ranges.size());
		assertEquals(Arrays.asList(wangWu), dao.searchContactsHighlighted(all, "王", new ArrayList()));

		// no match, and the empty keyword
		assertTrue(dao.searchContactsHighlighted(all, "xyz", new ArrayList()).isEmpty());
		assertEquals(null, dao.searchContactsHighlighted(all, "", new ArrayList()));
	}

	@Test
	public void duplicatesGroupIdenticalContactsAndSameNamesApart() throws Exception {
		long a = ContactsJobsTest.addContact("张三", "13800138000");
		long b = ContactsJobsTest.addContact("张三", "13800138000");
		long c = ContactsJobsTest.addContact("李四", "13912345678");
		long d = ContactsJobsTest.addContact("李四", "13800138001");
		ContactsJobsTest.addContact("Alice Wang", "13800001380");
		ContactsJobsTest.addContact("王五");
		LinkedList<MergeGroup> groups = ContactDao.getInstance().getDuplicateContacts();
		List<List<Long>> identical = new ArrayList<>();
		List<List<Long>> similar = new ArrayList<>();
		for (MergeGroup g : groups) {
			if (g.identical != null) {
				identical.add(ids(g.identical));
			}
			if (g.similar != null) {
				similar.add(ids(g.similar));
			}
		}
		assertEquals(Arrays.asList(Arrays.asList(a, b)), identical);
		assertEquals(Arrays.asList(Arrays.asList(c, d)), similar);
	}

	static List<Long> ids(List<Contact2> contacts) {
		List<Long> out = new ArrayList<>();
		for (Contact2 c : contacts) {
			out.add(c.getRawContactId());
		}
		java.util.Collections.sort(out);
		return out;
	}

	@Test
	public void backupEntryCarriesEachFieldAndTheRestoreReplyIsReadBack() throws Exception {
		long raw = ContactsJobsTest.addContact("张三", "13800138000", "010-62345678");
		insert(raw, Email.CONTENT_ITEM_TYPE, "zs@example.cn", "1");
		Contact2 contact = ContactDao.getInstance().getContact(raw);
		contact.setCcid("c" + raw);
		String entry = ContactRequestBuilder.buildContactEntry(contact);
		assertTrue(entry, entry.startsWith("<entry id=\"c" + raw + "\"><dname>张三</dname>"));
		assertTrue(entry, entry.contains(">13800138000</tel>") && entry.contains(">01062345678</tel>")
				&& entry.contains(">zs@example.cn</email>"));

		// the server's answer to /DownloadContacts is read into groups and contacts
		String reply = "<response><head><statuscode>0</statuscode></head><body><groupinfo><entry id=\"g1\" name=\"同事\"/></groupinfo>"
				+ "<contactinfo><allnum>1</allnum><startno>1</startno><endno>1</endno>" + entry + "</contactinfo></body></response>";
		Document doc = new XmlResponseParser2().parse(new NetworkTask("301020"),
				new ByteArrayInputStream(reply.getBytes(StandardCharsets.UTF_8)));
		assertEquals(1, ((SyncResult) doc).getGroups().size());
		Contact2 back = (Contact2) doc.getList().get(0);
		assertEquals("张三", back.getDisplayName());
		assertEquals("c" + raw, back.getCcid());
		assertEquals(2, back.getPhones().size());
		assertEquals("zs@example.cn", back.getEmails().get(0).getText());
		assertEquals(1, ((SyncResult) doc).getTotal());
	}

	static void insert(long raw, String mime, String data1, String data2, String... more) {
		ContentValues v = new ContentValues();
		v.put(Data.RAW_CONTACT_ID, raw);
		v.put(Data.MIMETYPE, mime);
		v.put(Data.DATA1, data1);
		v.put(Data.DATA2, data2);
		for (int i = 0; i + 1 < more.length; i += 2) {
			v.put(more[i], more[i + 1]);
		}
		ContactsJobsTest.resolver().insert(Data.CONTENT_URI, v);
	}

	@Test
	public void editFormSavesEachFieldKindAndRefusesABadEmail() throws Exception {
		long raw = ContactsJobsTest.addContact("李四", "13912345678");
		insert(raw, Email.CONTENT_ITEM_TYPE, "lisi@example.cn", "1");
		insert(raw, Im.CONTENT_ITEM_TYPE, "lisi_qq", "1", Im.PROTOCOL, String.valueOf(Im.PROTOCOL_QQ));
		insert(raw, StructuredPostal.CONTENT_ITEM_TYPE, "北京市海淀区", "1");
		insert(raw, Organization.CONTENT_ITEM_TYPE, "Brinofen", "1", Organization.TITLE, "工程师");
		insert(raw, Event.CONTENT_ITEM_TYPE, "1990-05-01", "3");
		insert(raw, Note.CONTENT_ITEM_TYPE, "老同学", null);
		// the app's start loads the contacts that the form's save keeps in step
		Launcher.start(new Intent().setClass(RuntimeEnvironment.getApplication(), com.brinofen.phone.activity.SwitchActivity.class));
		ContactsJobsTest.await("contacts loaded", () -> TaskManager2.getInstance().getResult() != null);
		Activity edit = ContactsJobsTest.open(new Intent(ContactsJobsTest.P + "EDIT").putExtra("rawContactId", raw));
		LinearLayout rows = edit.findViewById(R.id.ll_scroll);
		EditText phone = null, email = null;
		for (int i = 0; i < rows.getChildCount(); i++) {
			EditText value = rows.getChildAt(i).findViewById(R.id.contact_info);
			if ("13912345678".equals(value.getText().toString())) {
				phone = value;
			} else if ("lisi@example.cn".equals(value.getText().toString())) {
				email = value;
			}
		}
		assertNotNull(phone);
		assertNotNull(email);
		// a bad email is refused and nothing is written
		email.setText("lisi-at-example");
		edit.findViewById(R.id.btn_save).performClick();
		ContactsJobsTest.await("refused", () -> edit.getString(R.string.error_mail).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertFalse(edit.isFinishing());
		assertEquals(Arrays.asList("lisi@example.cn"), ContactsJobsTest.dataOf(raw, Email.CONTENT_ITEM_TYPE));
		// the corrected form is saved: each kind written back, the changed ones changed
		email.setText("lisi@example.com");
		phone.setText("13912345679");
		edit.findViewById(R.id.btn_save).performClick();
		ContactsJobsTest.await("saved", edit::isFinishing);
		assertEquals(Arrays.asList("13912345679"), ContactsJobsTest.dataOf(raw, Phone.CONTENT_ITEM_TYPE));
		assertEquals(Arrays.asList("lisi@example.com"), ContactsJobsTest.dataOf(raw, Email.CONTENT_ITEM_TYPE));
		assertEquals(Arrays.asList("lisi_qq"), ContactsJobsTest.dataOf(raw, Im.CONTENT_ITEM_TYPE));
		assertEquals(Arrays.asList("北京市海淀区"), ContactsJobsTest.dataOf(raw, StructuredPostal.CONTENT_ITEM_TYPE));
		assertEquals(Arrays.asList("Brinofen"), ContactsJobsTest.dataOf(raw, Organization.CONTENT_ITEM_TYPE));
		assertEquals(Arrays.asList("1990-05-01"), ContactsJobsTest.dataOf(raw, Event.CONTENT_ITEM_TYPE));
		assertEquals(Arrays.asList("老同学"), ContactsJobsTest.dataOf(raw, Note.CONTENT_ITEM_TYPE));
	}

	@Test
	public void newContactIsInsertedOnceItsRefusedEmailIsCorrected() throws Exception {
		Launcher.start(new Intent().setClass(RuntimeEnvironment.getApplication(), com.brinofen.phone.activity.SwitchActivity.class));
		ContactsJobsTest.await("contacts loaded", () -> TaskManager2.getInstance().getResult() != null);
		int before = ContactsJobsTest.rawCount();
		Activity edit = ContactsJobsTest.open(new Intent(ContactsJobsTest.P + "INSERT"));
		LinearLayout rows = edit.findViewById(R.id.ll_scroll);
		((EditText) edit.findViewById(R.id.contact_edit_name)).setText("赵六");
		((EditText) rows.getChildAt(0).findViewById(R.id.contact_info)).setText("13800138999");
		EditText email = rows.getChildAt(1).findViewById(R.id.contact_info);
		email.setText("zhao-at-example");
		edit.findViewById(R.id.btn_save).performClick();
		ContactsJobsTest.await("refused", () -> edit.getString(R.string.error_mail).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertEquals(before, ContactsJobsTest.rawCount());
		// the corrected form inserts the new contact
		email.setText("zhao@example.com");
		edit.findViewById(R.id.btn_save).performClick();
		ContactsJobsTest.await("saved", edit::isFinishing);
		assertEquals(before + 1, ContactsJobsTest.rawCount());
		assertEquals(Arrays.asList("zhao@example.com"), ContactsJobsTest.dataOf(ContactsJobsTest.newest(), Email.CONTENT_ITEM_TYPE));
		// the contacts list shows it under the inserted contact's id
		List<Long> listed = new ArrayList<>();
		for (Object c : com.brinofen.phone.PhoneApplication.getInstance().getSession()) {
			if ("赵六".equals(((Contact) c).getDisplayName())) {
				listed.add(((Contact) c).getRawContactId());
			}
		}
		assertEquals(Arrays.asList(ContactsJobsTest.newest()), listed);
	}

	@Test
	public void serverErrorCodeMeansNoBackupAndAnEmptyRestoreKeepsTheContacts() throws Exception {
		ContactsJobsTest jobs = new ContactsJobsTest();
		jobs.server = Launcher.startServer();
		try {
			ContactsJobsTest.addContact("张三", "13800138000");
			ContactsJobsTest.addContact("Alice Wang", "13800001380");
			jobs.signIn();
			Activity backup = ContactsJobsTest.open(new Intent(ContactsJobsTest.P + "ACTION_CONTACTS_SAVE"));
			// /QueryBackupInfo answers error 1050 (no backup yet): the screen says so
			android.widget.TextView time = backup.findViewById(R.id.upload_time);
			ContactsJobsTest.await("no backup", () -> backup.getString(R.string.no_backup_time).equals(time.getText().toString())
					&& !dialogText().contains("Task_301043"));
			// a full restore of the empty backup: nothing added, and the phone's contacts stay
			backup.findViewById(R.id.downloadLinear).performClick();
			ContactsJobsTest.pickListDialog(0);
			ContactsJobsTest.positive();
			ContactsJobsTest.await("restore log", () -> dialogText().contains("新增 0 条"));
			assertEquals(2, ContactsJobsTest.rawCount());
		} finally {
			jobs.server.stop();
		}
	}

	static String dialogText() {
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		return d == null || !d.isShowing() ? "" : ContactsJobsTest.texts(d.getWindow().getDecorView());
	}
}
