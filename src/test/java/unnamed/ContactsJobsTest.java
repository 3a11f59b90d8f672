package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import com.brinofen.phone.Launcher;
import com.brinofen.phone.ShadowLocalActivityManager;
import com.brinofen.phone.activity.ContactActivity;
import com.brinofen.phone.activity.SwitchActivity;

import server.AppServerStandIn;
import server.XmlNode;

/** The contacts jobs J1–J17 from the app's start, over the Contacts-provider stand-in and the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLocalActivityManager.class)
public class ContactsJobsTest {

	static final String P = "com.brinofen.phone.intent.BrinofenIntent.";
	AppServerStandIn server;
	long zhangSan, liSi, alice, bob, wangWu;

	@Before
	public void setUp() throws Exception {
		Launcher.registerDevice();
		try {
			server = Launcher.startServer();
		} catch (java.net.BindException e) { // the free TCP port's number taken for UDP: take another
			server = Launcher.startServer();
		}
		CallsJobsTest.freshProcess(server);
		TaskManager2.getInstance().clearSession();
		AppConfig.showPhotos = false;
		zhangSan = addContact("张三", "13800138000");
		liSi = addContact("李四", "13912345678", "13800138001");
		alice = addContact("Alice Wang", "13800001380");
		bob = addContact("Bob", "010-62345678");
		wangWu = addContact("王五");
	}

	@After
	public void tearDown() throws InterruptedException {
		Launcher.closeScreens();
		TaskManager2.getInstance().clearSession();
		if (server != null) {
			server.stop();
		}
	}

	static ContentResolver resolver() {
		return RuntimeEnvironment.getApplication().getContentResolver();
	}

	static long addContact(String name, String... numbers) {
		ContentValues v = new ContentValues();
		v.putNull(RawContacts.ACCOUNT_TYPE);
		long raw = Long.parseLong(resolver().insert(RawContacts.CONTENT_URI, v).getLastPathSegment());
		v = new ContentValues();
		v.put(Data.RAW_CONTACT_ID, raw);
		v.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
		v.put(StructuredName.DISPLAY_NAME, name);
		resolver().insert(Data.CONTENT_URI, v);
		for (String n : numbers) {
			v = new ContentValues();
			v.put(Data.RAW_CONTACT_ID, raw);
			v.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
			v.put(Phone.NUMBER, n);
			v.put(Phone.TYPE, Phone.TYPE_MOBILE);
			resolver().insert(Data.CONTENT_URI, v);
		}
		return raw;
	}

	static List<String> dataOf(long raw, String mime) {
		List<String> out = new ArrayList<>();
		try (Cursor c = resolver().query(Data.CONTENT_URI, new String[]{Data.DATA1}, Data.RAW_CONTACT_ID + "=? AND "
				+ Data.MIMETYPE + "=?", new String[]{String.valueOf(raw), mime}, Data._ID)) {
			while (c.moveToNext()) {
				out.add(c.getString(0));
			}
		}
		return out;
	}

	static int rawCount() {
		try (Cursor c = resolver().query(RawContacts.CONTENT_URI, null, null, null, null)) {
			return c.getCount();
		}
	}

	/** Idles the main looper until the condition holds (the app's own background threads run meanwhile). */
	static void await(String what, BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(25);
		}
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		throw new AssertionError("timed out: " + what + "; last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast()
				+ "; last dialog: " + (d == null ? null : texts(d.getWindow().getDecorView())));
	}

	static List<String> rowTexts(ListView list) {
		List<String> out = new ArrayList<>();
		ListAdapter a = list.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			View row = a.getView(i, null, list);
			out.add(texts(row));
		}
		return out;
	}

	static String texts(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString() + " ";
		}
		StringBuilder sb = new StringBuilder();
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				sb.append(texts(g.getChildAt(i)));
			}
		}
		return sb.toString();
	}

	/** The app's start: the screen that the launcher's wizard opens (SwitchActivity), whose contact tab is ContactActivity. */
	static ContactActivity startContactsTab() throws Exception {
		ActivityGroup sw = (ActivityGroup) Launcher.start(new Intent().setClass(RuntimeEnvironment.getApplication(), SwitchActivity.class));
		ContactActivity contacts = (ContactActivity) sw.getLocalActivityManager().getCurrentActivity();
		await("contacts loaded", () -> ContactActivity.getAllContacts(contacts).size() >= 4);
		return contacts;
	}

	/** A screen started by the app's own intent (as the activity that sends it does). */
	static Activity open(Intent intent) throws Exception {
		Intent resolved = new Intent(intent);
		if (resolved.getComponent() == null) {
			resolved.setPackage(RuntimeEnvironment.getApplication().getPackageName());
			List<android.content.pm.ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
					.queryIntentActivities(resolved, 0);
			assertFalse("no activity for " + intent, found.isEmpty());
			resolved.setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
		}
		return Launcher.start(resolved);
	}

	static Intent nextStarted(Activity a) {
		return Shadows.shadowOf(a).getNextStartedActivity();
	}

	static Intent nextStarted() {
		return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static void clickRow(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, position);
		ShadowLooper.idleMainLooper();
	}

	static int rowOf(ContactActivity a, long raw) {
		List all = ContactActivity.getAllContacts(a);
		for (int i = 0; i < all.size(); i++) {
			if (((Contact) all.get(i)).getRawContactId() == raw) {
				return i;
			}
		}
		throw new AssertionError("no row for " + raw);
	}

	/** Picks the item of that label in the title popup menu that is showing. */
	static void pickPopup(String label) {
		android.widget.PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = popup.getContentView().findViewById(2131624607);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (texts(list.getAdapter().getView(i, null, list)).contains(label)) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		throw new AssertionError("no popup item " + label);
	}

	/** Picks an item of a context menu on the row at that list position. */
	static void pickContextItem(Activity a, ListView list, int position, int itemId) {
		android.view.ContextMenu.ContextMenuInfo info = new android.widget.AdapterView.AdapterContextMenuInfo(
				list.getAdapter().getView(position, null, list), position, position);
		org.robolectric.fakes.RoboMenuItem item = new org.robolectric.fakes.RoboMenuItem(itemId) {
			@Override
			public android.view.ContextMenu.ContextMenuInfo getMenuInfo() {
				return info;
			}
		};
		a.onContextItemSelected(item);
		ShadowLooper.idleMainLooper();
	}

	static android.app.AlertDialog latestDialog() {
		return (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
	}

	@Test
	public void browseListAndFriendsTab() throws Exception {
		AccountDataDao dao = AccountDataDao.getInstance();
		MessageInfo state = new MessageInfo();
		state.setId("13912345678");
		state.setTitle("2");
		dao.saveContactState(state);
		AppConfig.showPhotos = true;
		ContactActivity a = startContactsTab();
		// contacts with numbers only, sorted; 王五 has none
		List<String> rows = rowTexts(ContactActivity.getContactListView(a));
		String all = String.join("|", rows);
		// sorted by name (Latin first), the contact without a number shown (the contacts_num_null setting's default)
		assertTrue(all, all.indexOf("Alice Wang") < all.indexOf("Bob") && all.indexOf("李四") < all.indexOf("张三")
				&& all.contains("王五") && all.contains("13800138000"));
		// the registered-friends tab keeps the app user alone
		a.findViewById(com.brinofen.phone.R.id.group_tab_btn).performClick();
		await("friends tab", () -> ContactActivity.getAllGroups(a).size() == 1);
		assertEquals(liSi, ((Contact) ContactActivity.getAllGroups(a).get(0)).getRawContactId());
	}

	@Test
	public void nameMixingLatinAndChineseIsListedInOrder() throws Exception {
		long amy = addContact("Amy 王", "13800138100");
		ContactActivity a = startContactsTab();
		assertEquals(rowOf(a, alice) + 1, rowOf(a, amy));
		assertEquals(rowOf(a, bob) - 1, rowOf(a, amy));
	}

	@Test
	public void letterIndexJumpsToTheLettersSection() throws Exception {
		ContactActivity a = startContactsTab();
		View bar = ContactActivity.getContactLetterList(a);
		float z = bar.getHeight() * 26.5f / 27; // the index's last slice, "Z"
		bar.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, z, 0));
		assertEquals("张", ContactActivity.getFloatingTip(a).getText().toString());
	}

	@Test
	public void searchByInitialsDigitsAndNoMatch() throws Exception {
		ContactActivity a = startContactsTab();
		EditText input = a.findViewById(com.brinofen.phone.R.id.output_filter_edittext);
		input.setText("zs");
		await("zs", () -> ContactActivity.getAllContacts(a).size() == 1);
		assertEquals(zhangSan, ((Contact) ContactActivity.getAllContacts(a).get(0)).getRawContactId());
		input.setText("00013");
		await("digits", () -> ContactActivity.getAllContacts(a).size() == 1
				&& ((Contact) ContactActivity.getAllContacts(a).get(0)).getRawContactId() == alice);
		// the row shows the number with the matched digits highlighted
		ListView list = ContactActivity.getContactListView(a);
		TextView number = list.getAdapter().getView(1, null, list).findViewById(2131624450);
		android.text.Spanned shown = (android.text.Spanned) number.getText();
		android.text.style.ForegroundColorSpan[] spans = shown.getSpans(0, shown.length(), android.text.style.ForegroundColorSpan.class);
		assertEquals("13800001380", shown.toString());
		assertEquals(4, shown.getSpanStart(spans[0]));
		assertEquals(9, shown.getSpanEnd(spans[0]));
		input.setText("xyz");
		await("no match", () -> ContactActivity.getAllContacts(a).isEmpty());
	}

	@Test
	public void contextMenuCallsChosenNumberAndDeletes() throws Exception {
		ContactActivity a = startContactsTab();
		ListView list = ContactActivity.getContactListView(a);
		nextStarted();
		// 李四 has two numbers: the call item asks which one
		pickContextItem(a, list, rowOf(a, liSi) + 1, com.brinofen.phone.R.id.contact_menu_call);
		android.app.AlertDialog chooser = latestDialog();
		Shadows.shadowOf(chooser).clickOnItem(1);
		ShadowLooper.idleMainLooper();
		Intent call = nextStarted();
		assertEquals("tel:13800138001", call.getDataString());
		// delete 张三 after the confirmation
		pickContextItem(a, list, rowOf(a, zhangSan) + 1, com.brinofen.phone.R.id.contact_menu_del_contact);
		latestDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(dataOf(zhangSan, Phone.CONTENT_ITEM_TYPE).isEmpty());
		await("list reloaded", () -> ContactActivity.getAllContacts(a).size() == 4);
	}

	@Test
	public void rowOpensDetailWithNumbers() throws Exception {
		ContactActivity a = startContactsTab();
		nextStarted();
		clickRow(ContactActivity.getContactListView(a), rowOf(a, liSi) + 1);
		Intent view = nextStarted();
		assertEquals(P + "VIEW", view.getAction());
		Activity detail = open(view);
		assertEquals("ContactDetailActivity", detail.getClass().getSimpleName());
		String shown = texts(detail.getWindow().getDecorView());
		assertTrue(Launcher.viewTree(detail.getWindow().getDecorView(), ""), shown.contains("李四") && shown.contains("13912345678") && shown.contains("13800138001"));
	}

	@Test
	public void newContactFromMenuIsSavedAndEmptyNameRefused() throws Exception {
		ContactActivity a = startContactsTab();
		nextStarted();
		a.findViewById(com.brinofen.phone.R.id.titleImageBtn).performClick();
		pickPopup(a.getString(com.brinofen.phone.R.string.contact_menu_new_contact));
		Activity edit = open(nextStarted());
		android.widget.LinearLayout rows = edit.findViewById(com.brinofen.phone.R.id.ll_scroll);
		((EditText) rows.getChildAt(0).findViewById(com.brinofen.phone.R.id.contact_info)).setText("13800138999");
		// the empty name is refused with a toast and nothing is saved
		edit.findViewById(com.brinofen.phone.R.id.btn_save).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(edit.getString(com.brinofen.phone.R.string.is_first_name_empty), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertEquals(5, rawCount());
		((EditText) edit.findViewById(com.brinofen.phone.R.id.contact_edit_name)).setText("赵六");
		edit.findViewById(com.brinofen.phone.R.id.btn_save).performClick();
		await("saved", edit::isFinishing);
		assertEquals(6, rawCount());
		await("in the list", () -> ContactActivity.getAllContacts(a).size() == 6);
		long raw = ((Contact) ContactActivity.getAllContacts(a).get(rowOf(a, newest()))).getRawContactId();
		assertEquals(java.util.Arrays.asList("13800138999"), dataOf(raw, Phone.CONTENT_ITEM_TYPE));
		assertEquals(java.util.Arrays.asList("赵六"), dataOf(raw, StructuredName.CONTENT_ITEM_TYPE));
	}

	static long newest() {
		try (Cursor c = resolver().query(RawContacts.CONTENT_URI, new String[]{RawContacts._ID}, null, null, RawContacts._ID + " DESC")) {
			c.moveToFirst();
			return c.getLong(0);
		}
	}

	@Test
	public void addNumberToExistingContact() throws Exception {
		startContactsTab();
		Activity pick = open(new Intent(P + "ACTION_INSERT_OR_EDIT").putExtra("phoneNumber", "13800138777"));
		ContactActivity c = (ContactActivity) pick;
		await("list", () -> ContactActivity.getContacts(c).size() >= 4);
		clickRow(ContactActivity.getContactListView(c), rowOf(c, alice) + 1);
		Intent to = nextStarted();
		assertEquals(P + "ACTION_INSERT_TO_CONTACT", to.getAction());
		Activity edit = open(to);
		edit.findViewById(com.brinofen.phone.R.id.btn_save).performClick();
		await("saved", edit::isFinishing);
		assertEquals(java.util.Arrays.asList("13800001380", "13800138777"), sorted(dataOf(alice, Phone.CONTENT_ITEM_TYPE)));
	}

	static List<String> sorted(List<String> l) {
		java.util.Collections.sort(l);
		return l;
	}

	@Test
	public void batchDeleteFromMenu() throws Exception {
		ContactActivity a = startContactsTab();
		nextStarted();
		a.findViewById(com.brinofen.phone.R.id.titleImageBtn).performClick();
		pickPopup(a.getString(com.brinofen.phone.R.string.contact_menu_batch_delete));
		Intent batch = nextStarted();
		assertEquals(P + "CONTACT_BATCH", batch.getAction());
		ContactActivity b = (ContactActivity) open(batch);
		await("list", () -> ContactActivity.getAllContacts(b).size() >= 4);
		clickRow(ContactActivity.getContactListView(b), rowOf(b, zhangSan) + 1);
		clickRow(ContactActivity.getContactListView(b), rowOf(b, bob) + 1);
		assertEquals(2, ContactActivity.getSelectedGroupIds(b).size());
		ContactActivity.getConfirmButton(b).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(ContactsRulesTest.dialogText(), ContactsRulesTest.dialogText().contains("确定删除选中的 2 位联系人"));
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		if (d instanceof android.app.AlertDialog && d.isShowing()) {
			((android.app.AlertDialog) d).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		}
		await("deleted", () -> rawCount() == 3);
		assertTrue(dataOf(bob, Phone.CONTENT_ITEM_TYPE).isEmpty());
		assertFalse(dataOf(liSi, Phone.CONTENT_ITEM_TYPE).isEmpty());
	}

	@Test
	public void batchDeleteTextsForNoneAndOne() throws Exception {
		startContactsTab();
		ContactActivity b = (ContactActivity) open(new Intent(P + "CONTACT_BATCH"));
		await("list", () -> ContactActivity.getAllContacts(b).size() >= 4);
		ContactActivity.getConfirmButton(b).performClick();
		assertEquals("请选择联系人", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		clickRow(ContactActivity.getContactListView(b), rowOf(b, zhangSan) + 1);
		ContactActivity.getConfirmButton(b).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(ContactsRulesTest.dialogText(), ContactsRulesTest.dialogText().contains("确定删除联系人“张三”"));
	}

	/** Taps the positive button of the dialog on top (the platform's or the app's own DialogBuilder one). */
	static void positive() {
		ShadowLooper.idleMainLooper();
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		if (d instanceof android.app.AlertDialog) {
			((android.app.AlertDialog) d).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		} else {
			d.findViewById(com.brinofen.phone.R.id.positiveButton).performClick();
		}
		ShadowLooper.idleMainLooper();
	}

	/** The text field of the dialog on top. */
	static EditText dialogInput() {
		View root = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
		java.util.ArrayDeque<View> todo = new java.util.ArrayDeque<>(java.util.Collections.singleton(root));
		while (!todo.isEmpty()) {
			View v = todo.poll();
			if (v instanceof EditText) {
				return (EditText) v;
			}
			if (v instanceof android.view.ViewGroup) {
				for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
					todo.add(((android.view.ViewGroup) v).getChildAt(i));
				}
			}
		}
		throw new AssertionError("no input in the dialog");
	}

	static List<String> groupTitles() {
		List<String> out = new ArrayList<>();
		try (Cursor c = resolver().query(android.provider.ContactsContract.Groups.CONTENT_URI, new String[]{"title"}, null, null, "_id")) {
			while (c.moveToNext()) {
				out.add(c.getString(0));
			}
		}
		return out;
	}

	@Test
	public void groupsCreateAddMemberRenameDelete() throws Exception {
		Activity groups = groupList();
		// create "同事"
		groups.findViewById(com.brinofen.phone.R.id.titleImageBtn).performClick();
		ShadowLooper.idleMainLooper();
		dialogInput().setText("同事");
		positive();
		assertEquals(java.util.Arrays.asList("同事"), groupTitles());
		ListView list = groups.findViewById(com.brinofen.phone.R.id.group_list);
		assertTrue(String.join("|", rowTexts(list)), rowTexts(list).get(2).contains("同事"));
		// open it (no members yet) and add 李四 and Bob
		clickRow(list, 2);
		ContactActivity members = (ContactActivity) open(nextStarted());
		await("empty group", () -> members.findViewById(com.brinofen.phone.R.id.radio_search_group).getVisibility() == View.VISIBLE);
		members.findViewById(com.brinofen.phone.R.id.iv_radio).performClick();
		ContactActivity add = (ContactActivity) open(nextStarted());
		await("candidates", () -> ContactActivity.getAllContacts(add).size() >= 4);
		clickRow(ContactActivity.getContactListView(add), rowOf(add, liSi) + 1);
		clickRow(ContactActivity.getContactListView(add), rowOf(add, bob) + 1);
		ContactActivity.getConfirmButton(add).performClick();
		assertFalse(ContactsRulesTest.dialogText(), ContactsRulesTest.dialogText().contains("删除"));
		positive();
		await("members added", () -> dataOf(liSi, android.provider.ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE).size() == 1
				&& dataOf(bob, android.provider.ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE).size() == 1);
		// Bob leaves the group (从分组移除); 移除成员 then lists 李四
		clickRow(list, 2);
		ContactActivity view = (ContactActivity) open(nextStarted());
		await("members", () -> ContactActivity.getAllContacts(view).size() == 2);
		pickContextItem(view, ContactActivity.getContactListView(view), rowOf(view, bob), com.brinofen.phone.R.id.contact_menu_remove_contact_from_group);
		view.findViewById(com.brinofen.phone.R.id.titleImageBtn).performClick();
		pickPopup(view.getString(com.brinofen.phone.R.string.menu_view_group_remove_member));
		ContactActivity remove = (ContactActivity) open(nextStarted());
		await("one left to remove", () -> ContactActivity.getAllContacts(remove).size() == 1);
		// rename through the row's context menu, then delete
		org.robolectric.util.ReflectionHelpers.callInstanceMethod(groups, "onResume");
		pickContextItem(groups, list, 2, com.brinofen.phone.R.id.group_update);
		dialogInput().setText("同学");
		positive();
		assertEquals(java.util.Arrays.asList("同学"), groupTitles());
		pickContextItem(groups, list, 2, com.brinofen.phone.R.id.group_delete);
		assertTrue(ContactsRulesTest.dialogText(), ContactsRulesTest.dialogText().contains("确定删除分组“同学”"));
		positive();
		assertTrue(groupTitles().isEmpty());
	}

	/** A group with one member, as the phone's contacts app writes them (a groups row and a membership data row). */
	static long addGroup(String title, long member) {
		ContentValues v = new ContentValues();
		v.put("title", title);
		long group = Long.parseLong(resolver().insert(android.provider.ContactsContract.Groups.CONTENT_URI, v).getLastPathSegment());
		v = new ContentValues();
		v.put(Data.RAW_CONTACT_ID, member);
		v.put(Data.MIMETYPE, android.provider.ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE);
		v.put(Data.DATA1, group);
		resolver().insert(Data.CONTENT_URI, v);
		return group;
	}

	/** The group list, from the contacts tab of the app's start. */
	static Activity groupList() throws Exception {
		ContactActivity a = startContactsTab();
		nextStarted();
		a.findViewById(com.brinofen.phone.R.id.titleTxtBtn).performClick();
		return open(nextStarted());
	}

	/** Opens the member screen of the group list's row and waits until it lists that contact. */
	static void awaitListedInGroup(Activity groups, int row, long raw) throws Exception {
		clickRow(groups.findViewById(com.brinofen.phone.R.id.group_list), row);
		ContactActivity view = (ContactActivity) open(nextStarted());
		await("group row " + row + " lists " + raw, () -> ContactActivity.getAllContacts(view).stream()
				.anyMatch(c -> ((Contact) c).getRawContactId() == raw));
	}

	@Test
	public void contactAddedToASecondGroupStaysInTheFirst() throws Exception {
		addGroup("Badminton", bob);
		addGroup("家人", liSi);
		Activity groups = groupList();
		// 家人's 添加成员 adds Bob
		pickContextItem(groups, groups.findViewById(com.brinofen.phone.R.id.group_list), 3, com.brinofen.phone.R.id.group_add_member);
		ContactActivity add = (ContactActivity) open(nextStarted());
		await("candidates", () -> ContactActivity.getAllContacts(add).size() >= 4);
		clickRow(ContactActivity.getContactListView(add), rowOf(add, bob) + 1);
		ContactActivity.getConfirmButton(add).performClick();
		positive();
		await("added", () -> dataOf(bob, android.provider.ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE).size() == 2);
		awaitListedInGroup(groups, 2, bob);
		awaitListedInGroup(groups, 3, bob);
		// the app starts again
		Launcher.closeScreens();
		CallsJobsTest.freshProcess(server);
		TaskManager2.getInstance().clearSession();
		groups = groupList();
		awaitListedInGroup(groups, 2, bob);
		awaitListedInGroup(groups, 3, bob);
	}

	@Test
	public void findAndMergeDuplicates() throws Exception {
		long copy = addContact("张三", "13800138000");
		long other = addContact("李四", "13700000000");
		Activity settings = openSettings();
		nextStarted();
		settings.findViewById(5).performClick();
		Intent[] merge = new Intent[1];
		try {
			await("duplicates found", () -> (merge[0] = nextStarted()) != null);
		} catch (AssertionError e) {
			StringBuilder sb = new StringBuilder();
			for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
				if (t.getKey().getName().contains("AsyncTask")) {
					sb.append(t.getKey().getName()).append(java.util.Arrays.toString(java.util.Arrays.copyOf(t.getValue(), Math.min(25, t.getValue().length)))).append("\n");
				}
			}
			throw new AssertionError(settings.findViewById(5) + " " + sb, e);
		}
		Activity screen = open(merge[0]);
		String shown = texts(screen.getWindow().getDecorView());
		assertTrue(shown, shown.contains("张三"));
		// the rows to merge in one go are ticked, with no select button beside the tick
		ListView toMerge = screen.findViewById(2131624050);
		View first = toMerge.getAdapter().getView(0, null, toMerge);
		assertEquals(View.GONE, first.findViewById(com.brinofen.phone.R.id.contact_merge_entry_btn_select).getVisibility());
		// one-key merge of the identical pair keeps one 张三
		screen.findViewById(2131624051).performClick();
		ShadowLooper.idleMainLooper();
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) {
			positive();
		}
		await("merged", () -> rawCount() == 6);
		assertTrue(dataOf(zhangSan, Phone.CONTENT_ITEM_TYPE).isEmpty() != dataOf(copy, Phone.CONTENT_ITEM_TYPE).isEmpty());
		assertFalse(dataOf(other, Phone.CONTENT_ITEM_TYPE).isEmpty());
		// the two 李四 with different numbers are merged by hand: select, the editor with both numbers, save
		nextStarted();
		ListView groups = screen.findViewById(2131624050);
		View row = groups.getAdapter().getView(0, null, groups);
		row.findViewById(com.brinofen.phone.R.id.contact_merge_entry_btn_select).performClick();
		Intent custom = nextStarted();
		assertEquals(P + "ACTION_CUSTOM_MERGE_CONTACTS", custom.getAction());
		Activity editor = open(custom);
		editor.findViewById(com.brinofen.phone.R.id.btn_save).performClick();
		await("editor done", editor::isFinishing);
		assertEquals(301, Shadows.shadowOf(editor).getResultCode());
		Shadows.shadowOf(screen).receiveResult(custom, 301, null);
		ShadowLooper.idleMainLooper();
		assertEquals(5, rawCount());
		long kept = dataOf(liSi, Phone.CONTENT_ITEM_TYPE).isEmpty() ? other : liSi;
		assertEquals(java.util.Arrays.asList("13700000000", "13800138001", "13912345678"), sorted(dataOf(kept, Phone.CONTENT_ITEM_TYPE)));
	}

	static final String ME = "13600136000";

	/** Signs in through the app's own registration screen (number, code the server sent, register). */
	void signIn() throws Exception {
		Activity auth = Launcher.start(new Intent().setClass(RuntimeEnvironment.getApplication(),
				com.brinofen.phone.activity.AuthCodeActivity.class));
		((EditText) auth.findViewById(com.brinofen.phone.R.id.dialer_auth_phone_input)).setText(ME);
		auth.findViewById(com.brinofen.phone.R.id.dialer_auth_get_code_btn).performClick();
		await("code", () -> server.codesByMobile.containsKey(ME));
		((EditText) auth.findViewById(com.brinofen.phone.R.id.dialer_auth_code_input)).setText(server.codesByMobile.get(ME));
		auth.findViewById(com.brinofen.phone.R.id.dialer_auth_register_btn).performClick();
		await("signed in", () -> AppConfig.showPhotos && auth.isFinishing());
	}

	/** What the server answers this user's /QueryBackupInfo (the count of backed-up contacts), or its error. */
	String serverBackupCount() throws Exception {
		String uid = server.userByMobile(ME).userId;
		try {
			return server.functions.get("QueryBackupInfo").handle(uid, XmlNode.parse("<request><head/><body/></request>"), null)
					.body.child("backcount").text;
		} catch (Exception e) {
			return String.valueOf(e);
		}
	}

	/** Picks the row of the app's open list dialog, once it is shown (another dialog may come over it meanwhile). */
	static void pickListDialog(int position) throws InterruptedException {
		ListView[] list = new ListView[1];
		await("list dialog", () -> {
			for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
				list[0] = d.isShowing() && d.findViewById(com.brinofen.phone.R.id.list_menu) != null ? d.findViewById(com.brinofen.phone.R.id.list_menu) : list[0];
			}
			return list[0] != null;
		});
		list[0].performItemClick(list[0].getAdapter().getView(position, null, list[0]), position, position);
		ShadowLooper.idleMainLooper();
	}

	/** The settings tab of the app's start. */
	static Activity openSettings() throws Exception {
		ActivityGroup sw = (ActivityGroup) Launcher.start(new Intent().setClass(RuntimeEnvironment.getApplication(), SwitchActivity.class));
		sw.findViewById(com.brinofen.phone.R.id.tab_setting).performClick();
		ShadowLooper.idleMainLooper();
		return sw.getLocalActivityManager().getCurrentActivity();
	}

	@Test
	public void backupThenRestoreWithLog() throws Exception {
		signIn();
		Activity settings = openSettings();
		nextStarted();
		settings.findViewById(4).performClick();
		Activity backup = open(nextStarted());
		ShadowLooper.idleMainLooper();
		// full backup: the list's first option, then OK
		backup.findViewById(com.brinofen.phone.R.id.uploadLinear).performClick();
		pickListDialog(0);
		positive();
		try {
			await("backed up", () -> "5".equals(serverBackupCountQuiet()));
		} catch (AssertionError e) {
			throw new AssertionError(serverBackupCountQuiet(), e);
		}
		closeBackupResult();
		// the phone loses 张三; the full restore brings him back
		resolver().delete(RawContacts.CONTENT_URI, RawContacts._ID + "=" + zhangSan, null);
		assertEquals(4, rawCount());
		backup.findViewById(com.brinofen.phone.R.id.downloadLinear).performClick();
		pickListDialog(0);
		positive();
		await("restored", () -> rawCount() == 5);
		List<String> names = new ArrayList<>();
		try (Cursor c = resolver().query(RawContacts.CONTENT_URI, new String[]{"display_name"}, null, null, null)) {
			while (c.moveToNext()) {
				names.add(c.getString(0));
			}
		}
		assertTrue(names.toString(), names.contains("张三") && names.contains("Alice Wang"));
		await("restore log", () -> AccountDataDao.getInstance().getBackupLogs().size() == 2);
	}

	@Test
	public void statusPanelShowsLocalChangesSinceTheBackup() throws Exception {
		signedInAndBackedUp();
		addContact("Ann 李", "13800138200");
		Activity again = open(new Intent(P + "ACTION_CONTACTS_SAVE"));
		TextView notice = again.findViewById(com.brinofen.phone.R.id.up_content_text);
		await("panel", () -> notice.getText().toString().contains("增加1条"));
		assertEquals("手机联系人：增加1条，请及时备份", notice.getText().toString()); // the backed-up five unchanged
		// the incremental backup takes Ann (added by the phone's contacts app, no ccid): nothing is left to back up
		again.findViewById(com.brinofen.phone.R.id.uploadLinear).performClick();
		pickListDialog(1);
		positive();
		await("incremental backup logged", () -> AccountDataDao.getInstance().getBackupLogs().size() == 2);
		Activity after = open(new Intent(P + "ACTION_CONTACTS_SAVE"));
		TextView time = after.findViewById(com.brinofen.phone.R.id.upload_time);
		await("panel", () -> !time.getText().toString().equals(after.getString(com.brinofen.phone.R.string.no_backup_time)));
		assertEquals(View.GONE, after.findViewById(com.brinofen.phone.R.id.upLayout).getVisibility());
	}

	@Test
	public void backupTimeShowsTheDayOfTheBackup() throws Exception {
		Activity backup = signedInAndBackedUp();
		TextView time = backup.findViewById(com.brinofen.phone.R.id.upload_time);
		assertEquals(DateFormatter.formatDate(System.currentTimeMillis()), time.getText().toString());
	}

	@Test
	public void incrementalRestoreOverTwoPagesCountsEveryAddition() throws Exception {
		Activity backup = signedInAndBackedUp();
		// the user's other phone (its own registration) adds 55 contacts to the backup: more than one page
		StringBuilder added = new StringBuilder("<contactinfo><addcontacts>");
		for (int i = 10; i < 65; i++) {
			added.append("<entry id=\"other").append(i).append("\"><dname>Friend ").append(i)
					.append("</dname><tel type=\"2\">139000000").append(i).append("</tel></entry>");
		}
		AppServerStandIn.User me = server.userByMobile(ME);
		String registration = me.verifyCode;
		me.verifyCode = "other";
		call("UpdateContacts", me.userId, added.append("</addcontacts></contactinfo>").toString());
		me.verifyCode = registration;
		backup.findViewById(com.brinofen.phone.R.id.downloadLinear).performClick();
		pickListDialog(1);
		positive();
		await("restored", () -> rawCount() == 60);
		await("restore log", () -> AccountDataDao.getInstance().getBackupLogs().size() == 2);
		List<Integer> restoreAdds = new ArrayList<>();
		for (Object log : AccountDataDao.getInstance().getBackupLogs()) {
			if (((ResultRecord) log).getOperation() == 9) {
				restoreAdds.add(((ResultRecord) log).getLocalAddCount());
			}
		}
		assertEquals(List.of(55), restoreAdds);
	}

	/** The first backup is logged; the user closes its result (what it added) before going on. */
	/** Signs in and makes the first, full backup; returns the backup screen. */
	Activity signedInAndBackedUp() throws Exception {
		signIn();
		Activity backup = open(new Intent(P + "ACTION_CONTACTS_SAVE"));
		backup.findViewById(com.brinofen.phone.R.id.uploadLinear).performClick();
		pickListDialog(0);
		positive();
		closeBackupResult();
		return backup;
	}

	static void closeBackupResult() throws InterruptedException {
		await("backup log", () -> AccountDataDao.getInstance().getBackupLogs() != null && AccountDataDao.getInstance().getBackupLogs().size() == 1);
		await("backup result", () -> {
			android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
			return d.isShowing() && d.findViewById(com.brinofen.phone.R.id.list_menu) == null
					&& d.findViewById(com.brinofen.phone.R.id.positiveButton) != null;
		});
		positive();
	}

	String serverBackupCountQuiet() {
		try {
			return serverBackupCount();
		} catch (Exception e) {
			return String.valueOf(e);
		}
	}

	static final String FRIEND = "13912345678";

	/** Another phone's call to the server (as that phone's app makes it). */
	XmlNode call(String function, String uid, String body) throws Exception {
		return server.functions.get(function).handle(uid, XmlNode.parse("<request><head/><body>" + body + "</body></request>"), null).body;
	}

	/**
	 * The state the friend updates start from: the user signed in and backed up (李四 among the
	 * contacts), and 李四's phone registered on the server with a name card that adds an email.
	 */
	ContactActivity friendCardChanged() throws Exception {
		signIn();
		ContactActivity a = startContactsTab();
		call("BackupContacts", server.userByMobile(ME).userId, "<contactinfo><allnum>1</allnum><startno>1</startno><endno>1</endno>"
				+ "<entry id=\"c1\"><dname>李四</dname><tel type=\"2\">" + FRIEND + "</tel></entry></contactinfo>");
		call("ClientAuth", null, "<mobilenum>" + FRIEND + "</mobilenum>");
		String friend = call("ClientAuth", null, "<mobilenum>" + FRIEND + "</mobilenum><smsverifycode>"
				+ server.codesByMobile.get(FRIEND) + "</smsverifycode>").child("userid").text;
		call("UploadUserinfo", friend, "<dname>李四</dname><tel type=\"2\">" + FRIEND + "</tel><email type=\"1\">lisi@example.cn</email>");
		return a;
	}

	@Test
	public void friendsTabListsTheContactsRegisteredOnTheServer() throws Exception {
		for (String friend : new String[]{FRIEND, "13800138000"}) { // 李四 and 张三 use the app on their phones
			call("ClientAuth", null, "<mobilenum>" + friend + "</mobilenum>");
			call("ClientAuth", null, "<mobilenum>" + friend + "</mobilenum><smsverifycode>" + server.codesByMobile.get(friend) + "</smsverifycode>");
		}
		ContactActivity a = startContactsTab(); // the list is in before the sign-in
		signIn();
		ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS); // the service goes online 3 s after sign-in
		await("states pushed", () -> AccountDataDao.getInstance().getContactStateByPhone("13800138000") != null
				&& AccountDataDao.getInstance().getContactStateByPhone(FRIEND) != null);
		ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS); // the list is reloaded 3 s after the push
		a.findViewById(com.brinofen.phone.R.id.group_tab_btn).performClick();
		await("friends tab", () -> ContactActivity.getAllGroups(a).size() == 2);
	}

	@Test
	public void pullRefreshMarksFriendWithUpdate() throws Exception {
		ContactActivity a = friendCardChanged();
		ContactActivity.getContactsRefreshList(a).loadMore();
		await("friend update fetched", () -> AccountDataDao.getInstance().getContactMembers() != null
				&& AccountDataDao.getInstance().getContactMembers().size() == 1);
		await("marked", () -> ((Contact) ContactActivity.getAllContacts(a).get(rowOf(a, liSi))).getHasUpdate());
		// the row now opens the review of the friend's changes
		nextStarted();
		clickRow(ContactActivity.getContactListView(a), rowOf(a, liSi) + 1);
		Intent review = nextStarted();
		assertEquals(P + "ACTION_CONTACT_UPDATE", review.getAction());
		assertEquals(liSi, review.getLongExtra("rawContactId", -1));
	}

	@Test
	public void acceptOneFriendsChanges() throws Exception {
		ContactActivity a = friendCardChanged();
		ContactActivity.getContactsRefreshList(a).loadMore();
		await("fetched", () -> ((Contact) ContactActivity.getAllContacts(a).get(rowOf(a, liSi))).getHasUpdate());
		Activity review = open(new Intent(P + "ACTION_CONTACT_UPDATE").putExtra("rawContactId", liSi));
		await("changes shown", () -> texts(review.getWindow().getDecorView()).contains("lisi@example.cn"));
		review.findViewById(com.brinofen.phone.R.id.left).performClick();
		await("accepted", () -> dataOf(liSi, android.provider.ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE).contains("lisi@example.cn"));
		assertEquals(null, AccountDataDao.getInstance().getContactMembers()); // it leaves the pending list
		assertEquals("0", ((TextView) openSettings().findViewById(1).findViewById(com.brinofen.phone.R.id.call_user_num)).getText().toString());
	}

	@Test
	public void friendsChangesShownForAContactSavedWithoutAName() throws Exception {
		long noName = addContact(null, FRIEND);
		ContactActivity a = friendCardChanged();
		ContactActivity.getContactsRefreshList(a).loadMore();
		await("fetched", () -> ((Contact) ContactActivity.getAllContacts(a).get(rowOf(a, liSi))).getHasUpdate());
		Activity review = open(new Intent(P + "ACTION_CONTACT_UPDATE").putExtra("rawContactId", noName));
		await("changes shown", () -> texts(review.getWindow().getDecorView()).contains("lisi@example.cn"));
	}

	@Test
	public void pendingUpdatesListOneClickUpdate() throws Exception {
		ContactActivity a = friendCardChanged();
		ContactActivity.getContactsRefreshList(a).loadMore();
		await("fetched", () -> ((Contact) ContactActivity.getAllContacts(a).get(rowOf(a, liSi))).getHasUpdate());
		Activity list = Launcher.start(new Intent().setClass(RuntimeEnvironment.getApplication(),
				com.brinofen.phone.activity.PersonContactUpdateMessageActivity.class));
		await("pending listed", () -> texts(list.getWindow().getDecorView()).contains("李四"));
		list.findViewById(com.brinofen.phone.R.id.one_click_update).performClick();
		await("updated", () -> dataOf(liSi, android.provider.ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE).contains("lisi@example.cn"));
		assertEquals(java.util.Arrays.asList("13800138001", "13912345678"), sorted(dataOf(liSi, Phone.CONTENT_ITEM_TYPE)));
	}

	static int rowOfNumber(ContactActivity a, String number) {
		List all = ContactActivity.getAllContacts(a);
		for (int i = 0; i < all.size(); i++) {
			if (number.equals(((Contact) all.get(i)).getNumber())) {
				return i;
			}
		}
		throw new AssertionError("no row for " + number);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void pickMessageRecipientsOnePerNumber() throws Exception {
		startContactsTab();
		ContactActivity pick = (ContactActivity) open(new Intent(P + "ACTION_SELECT_SMS_RECEIVER").putExtra("showSmsFlag", true));
		await("one row a number", () -> ContactActivity.getAllContacts(pick).size() == 5);
		clickRow(ContactActivity.getContactListView(pick), rowOfNumber(pick, "13800138001") + 1);
		clickRow(ContactActivity.getContactListView(pick), rowOfNumber(pick, "13800001380") + 1);
		ContactActivity.getConfirmButton(pick).performClick();
		ShadowLooper.idleMainLooper();
		List<Contact> chosen = (List<Contact>) com.brinofen.phone.PhoneApplication.getInstance().getExtra(P + "ACTION_SELECT_SMS_RECEIVER");
		List<String> numbers = new ArrayList<>();
		for (Contact c : chosen) {
			numbers.add(c.getNumber());
		}
		assertEquals(sorted(numbers), java.util.Arrays.asList("13800001380", "13800138001"));
		assertEquals(android.app.Activity.RESULT_OK, Shadows.shadowOf(pick).getResultCode());
		assertTrue(pick.isFinishing());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void pickCircleMembers() throws Exception {
		signIn(); // circles are the signed-in user's
		startContactsTab();
		com.brinofen.phone.PhoneApplication.getInstance().removeExtra("circle_simple_contact_lsit"); // nothing chosen before
		ContactActivity pick = (ContactActivity) open(new Intent(P + "ACTION_SELECT_CIRCLE_MEMEBER").putExtra("cricleId", "9001"));
		await("candidates", () -> ContactActivity.getAllContacts(pick).size() >= 4);
		clickRow(ContactActivity.getContactListView(pick), rowOf(pick, zhangSan) + 1);
		clickRow(ContactActivity.getContactListView(pick), rowOf(pick, bob) + 1);
		ContactActivity.getConfirmButton(pick).performClick();
		ShadowLooper.idleMainLooper();
		List<Contact> chosen = (List<Contact>) com.brinofen.phone.PhoneApplication.getInstance().getExtra("circle_simple_contact_lsit");
		assertEquals(2, chosen.size());
		List<String> names = new ArrayList<>();
		for (Contact c : chosen) {
			names.add(c.getDisplayName());
		}
		assertTrue(names.toString(), names.contains("张三") && names.contains("Bob"));
		assertEquals(android.app.Activity.RESULT_OK, Shadows.shadowOf(pick).getResultCode());
	}

	@Test
	public void numberDirectoryGroupAndDial() throws Exception {
		Activity find = open(new Intent(P + "ACTION_NUMBER_FIND"));
		find.findViewById(1).performClick(); // 运营商
		Intent detail = nextStarted();
		assertEquals("运营商", detail.getStringExtra("dataId"));
		Activity group = open(detail);
		String shown = texts(group.getWindow().getDecorView());
		assertTrue(shown, shown.contains("中国移动") && shown.contains("10086"));
		group.findViewById(0).performClick();
		assertEquals("tel:10086", nextStarted().getDataString());
	}

	@Test
	public void numberLocationAsTyped() throws Exception {
		Activity find = open(new Intent(P + "ACTION_NUMBER_FIND"));
		find.findViewById(com.brinofen.phone.R.id.number_find_search_area).performClick();
		Activity location = open(nextStarted());
		EditText number = location.findViewById(com.brinofen.phone.R.id.city_code);
		EditText area = location.findViewById(com.brinofen.phone.R.id.phone_number_area);
		number.setText("010");
		await("area code", () -> area.getText().toString().contains("北京"));
		number.setText("13");
		assertEquals("", area.getText().toString());
		number.setText("0755");
		await("four-digit area code", () -> area.getText().toString().contains("深圳"));
		number.setText(""); // the field keeps its first answer until the number is cleared
		number.setText("1380013");
		await("mobile prefix", () -> area.getText().toString().contains("北京"));
	}
}
