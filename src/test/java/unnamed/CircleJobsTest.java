package unnamed;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.brinofen.phone.Launcher;
import com.brinofen.phone.ShadowLocalActivityManager;
import com.brinofen.phone.activity.AuthCodeActivity;
import com.brinofen.phone.activity.CircleActivity;
import com.brinofen.phone.activity.ContactActivity;
import com.brinofen.phone.activity.CricleHomeActivity;

import android.app.Dialog;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brinofen.phone.R;

import java.lang.reflect.Proxy;

import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import android.widget.ListAdapter;

import com.brinofen.phone.views.XPullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import server.XmlNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import server.AppServerStandIn;

/** The circle jobs (circles.md a, 1-13), each from the start as a user runs it, over the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLocalActivityManager.class)
public class CircleJobsTest {

	static final String ME = "13800138000";
	static final String B = "13900139000";
	AppServerStandIn server;

	@Before
	public void setUp() throws Exception {
		Launcher.registerDevice();
		server = Launcher.startServer();
		CallsJobsTest.freshProcess(server);
	}

	/**
	 * The app's background threads (requests, image loaders) post to the main looper after the screens' work ends;
	 * they are let finish here, so that what they post runs in this test and not in the next one's start.
	 */
	@After
	public void tearDown() throws InterruptedException {
		Launcher.closeScreens();
		server.stop();
	}

	/** Polls the main looper (the app's background threads post their results there) until the condition holds. */
	static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		ShadowLooper.idleMainLooper();
		assertTrue("condition not reached", condition.getAsBoolean());
	}

	static void type(Activity a, String idName, String text) {
		EditText e = a.findViewById(a.getResources().getIdentifier(idName, "id", a.getPackageName()));
		e.setText(text);
	}

	/** Signs in through the app's own registration screen: number, get code, the code the server sent, register. */
	void signIn(String mobile) throws Exception {
		Activity auth = startScreen(AuthCodeActivity.class);
		type(auth, "dialer_auth_phone_input", mobile);
		tap(auth, "dialer_auth_get_code_btn");
		await(() -> server.codesByMobile.containsKey(mobile));
		type(auth, "dialer_auth_code_input", server.codesByMobile.get(mobile));
		tap(auth, "dialer_auth_register_btn");
		await(() -> auth.isFinishing());
		assertTrue(AppConfig.showPhotos);
		// Then the app's main screen, which loads the phone's contacts (the session the member screens wait for).
		Activity main = startScreen(com.brinofen.phone.activity.SwitchActivity.class);
		await(() -> com.brinofen.phone.PhoneApplication.getInstance().getSession() != null);
		// What sign-up started (the name card) is not part of the circle jobs.
		while (Shadows.shadowOf(main).getNextStartedActivity() != null) {
		}
	}

	/** Another phone's call to the server (as that phone's app would make it); the reply's body. */
	XmlNode call(String function, String uid, String body) throws Exception {
		return server.functions.get(function).handle(uid, XmlNode.parse("<request><head/><body>" + body + "</body></request>"), null).body;
	}

	/** Another phone registered on the server; its user id. */
	String otherPhone(String mobile) throws Exception {
		call("ClientAuth", null, "<mobilenum>" + mobile + "</mobilenum>");
		return call("ClientAuth", null, "<mobilenum>" + mobile + "</mobilenum><smsverifycode>" + server.codesByMobile.get(mobile)
				+ "</smsverifycode>").child("userid").text;
	}

	/** A circle that uid founds on the server, with these member numbers; its id. */
	String serverCircle(String uid, String name, String... members) throws Exception {
		String id = call("CreateCircle", uid, "<circlename>" + name + "</circlename><iconid>1</iconid><desc>d</desc>").child("circleid").text;
		StringBuilder add = new StringBuilder();
		for (String m : members) {
			add.append("<entry id=\"").append(m).append("\"><membertype>0</membertype><dname>").append("M" + m).append("</dname></entry>");
		}
		call("UpdateCircleMember", uid, "<circleid>" + id + "</circleid><smsflag>0</smsflag><addmember>" + add + "</addmember>");
		return id;
	}

	/** Taps the view; the screen that the tap starts (its action resolved by the manifest, as the system does) is started and returned. */
	static Activity tap(Activity a, String idName) throws Exception {
		View v = view(a, idName);
		assertNotNull("no view " + idName, v);
		v.performClick();
		ShadowLooper.idleMainLooper();
		return next(a);
	}

	/** The screen that the activity started last, started; or the same activity. */
	static Activity next(Activity a) throws Exception {
		Intent intent = Shadows.shadowOf(a).getNextStartedActivity();
		if (intent == null) {
			return a;
		}
		Intent resolved = new Intent(intent);
		if (intent.getComponent() == null) {
			List<android.content.pm.ResolveInfo> found = a.getPackageManager().queryIntentActivities(intent, 0);
			assertFalse("no activity for " + intent, found.isEmpty());
			resolved.setClassName(a.getPackageName(), found.get(0).activityInfo.name);
		}
		Activity started = Launcher.start(resolved);
		sentIntents.put(started, intent);
		return started;
	}

	static final java.util.Map<Activity, Intent> sentIntents = new java.util.HashMap<>();

	static Activity startScreen(Class<? extends Activity> cls) throws Exception {
		return Launcher.start(new Intent().setClass(RuntimeEnvironment.getApplication(), cls));
	}

	static View view(Activity a, String idName) {
		return a.getWindow().getDecorView().findViewById(a.getResources().getIdentifier(idName, "id", a.getPackageName()));
	}

	static List<String> circleNames(ListAdapter adapter) {
		List<String> names = new ArrayList<>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			names.add(((ContactInfo) adapter.getItem(i)).getDisplayName());
		}
		return names;
	}

	/** The context menu that a long press on the list row opens (the activity's own onCreateContextMenu). */
	static RoboMenu longPress(Activity a, ListView list, int position) {
		RoboMenu menu = new RoboMenu(a);
		ContextMenu context = (ContextMenu) Proxy.newProxyInstance(ContextMenu.class.getClassLoader(), new Class<?>[]{ContextMenu.class},
				(proxy, m, args) -> m.getName().equals("add") ? m.invoke(menu, args)
						: m.getReturnType() == ContextMenu.class ? proxy : m.getReturnType() == int.class ? (Object) 0
						: m.getReturnType() == boolean.class ? (Object) false : null);
		View row = list.getAdapter().getView(position, null, list);
		menuInfo = new AdapterView.AdapterContextMenuInfo(row, position, position);
		a.onCreateContextMenu(context, list, menuInfo);
		return menu;
	}

	static ContextMenu.ContextMenuInfo menuInfo;

	/** Picks the menu item of that title. */
	static void pick(Activity a, RoboMenu menu, int titleId) {
		String title = a.getString(titleId);
		for (int i = 0; i < menu.size(); i++) {
			if (title.contentEquals(menu.getItem(i).getTitle())) {
				MenuItem item = menu.getItem(i);
				a.onContextItemSelected((MenuItem) Proxy.newProxyInstance(MenuItem.class.getClassLoader(), new Class<?>[]{MenuItem.class},
						(proxy, m, args) -> m.getName().equals("getMenuInfo") ? menuInfo : m.invoke(item, args)));
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		fail("no menu item " + title);
	}

	/** Taps the button of that text on the dialog in front. */
	static void tapDialog(int textId) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", d);
		String text = d.getContext().getString(textId);
		Button found = findButton(d.getWindow().getDecorView(), text);
		assertNotNull("no button " + text, found);
		found.performClick();
		ShadowLooper.idleMainLooper();
	}

	static Button findButton(View v, String text) {
		if (v instanceof Button && v.isShown() && text.contentEquals(((Button) v).getText())) {
			return (Button) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				Button b = findButton(((ViewGroup) v).getChildAt(i), text);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	/** Signs in, seeds B's circle with me and my own circle with B, opens the list and pulls it down. */
	CircleActivity listWithCircles() throws Exception {
		String b = otherPhone(B);
		serverCircle(b, "Bs circle", ME);
		signIn(ME);
		serverCircle(ME, "My circle", B);
		// Nothing is stored yet, so the list's first load asks the server.
		CircleActivity list = (CircleActivity) startScreen(CircleActivity.class);
		await(() -> CircleActivity.getCircleAdapter(list) != null && CircleActivity.getCircleAdapter(list).getCount() == 2);
		return list;
	}

	/** The circle as the list's own query (listCircles) reads it from circle_list_info. */
	static ContactInfo stored(String circleId) throws Exception {
		for (Object o : AccountDataDao.getInstance().listCircles()) {
			if (circleId.equals(((ContactInfo) o).getGroupId())) {
				return (ContactInfo) o;
			}
		}
		return null;
	}

	/** The circle list, mine first; local, then refreshed from the server on pull-down. */
	@Test
	public void circleList() throws Exception {
		CircleActivity list = listWithCircles();
		assertEquals(Arrays.asList("My circle", "Bs circle"), circleNames(CircleActivity.getCircleAdapter(list)));
		serverCircle(B, "Bs second", ME);
		CircleActivity reopened = (CircleActivity) startScreen(CircleActivity.class);
		await(() -> CircleActivity.getCircleAdapter(reopened) != null);
		assertEquals("stored circles shown first, no request", 2, CircleActivity.getCircleAdapter(reopened).getCount());
		((XPullToRefreshListView) view(reopened, "pull_refresh_list")).loadMore();
		await(() -> CircleActivity.getCircleAdapter(reopened).getCount() == 3);
		assertEquals("My circle", circleNames(CircleActivity.getCircleAdapter(reopened)).get(0));
		assertEquals(3, AccountDataDao.getInstance().listCircles().size());
	}

	/** Mute a circle from its long-press menu, then unmute it. */
	@Test
	public void muteAndUnmute() throws Exception {
		CircleActivity list = listWithCircles();
		ContactInfo mine = (ContactInfo) CircleActivity.getCircleAdapter(list).getItem(0);
		pick(list, longPress(list, CircleActivity.getListView(list), 0), R.string.menu_circle_prohibition);
		tapDialog(R.string.dialog_sure);
		assertEquals(1, stored(mine.getGroupId()).getFlags());
		pick(list, longPress(list, CircleActivity.getListView(list), 0), R.string.menu_circle_unprohibition);
		tapDialog(R.string.dialog_sure);
		assertEquals(0, stored(mine.getGroupId()).getFlags());
	}

	/** Leave B's circle: the server drops me, the local row goes, the list reloads with my own circle alone. */
	@Test
	public void leaveCircle() throws Exception {
		CircleActivity list = listWithCircles();
		ContactInfo theirs = (ContactInfo) CircleActivity.getCircleAdapter(list).getItem(1);
		RoboMenu menu = longPress(list, CircleActivity.getListView(list), 1);
		pick(list, menu, R.string.menu_exit_circle);
		tapDialog(R.string.dialog_sure);
		await(() -> CircleActivity.getCircleAdapter(list).getCount() == 1);
		assertEquals(Arrays.asList("My circle"), circleNames(CircleActivity.getCircleAdapter(list)));
		assertNull(AccountDataDao.getInstance().loadCircle(theirs.getGroupId()));
		assertEquals(list.getString(R.string.exitCircleSuccess), ShadowToast.getTextOfLatestToast());
		assertTrue(call("GetCircleList", ME, "").child("updatecircles").children.size() == 1);
	}

	/** Hands the child screen's result back to the screen that started it, as the system does when it finishes. */
	static void deliver(Activity parent, Activity child) {
		assertTrue(child.getClass().getSimpleName() + " still open", child.isFinishing());
		Shadows.shadowOf(parent).receiveResult(sentIntents.getOrDefault(child, child.getIntent()), Shadows.shadowOf(child).getResultCode(),
				Shadows.shadowOf(child).getResultIntent());
		ShadowLooper.idleMainLooper();
	}

	/** The banner shows over the list while its stored info says so, and its close hides it for good. */
	@Test
	public void bannerAndClose() throws Exception {
		signIn(ME);
		java.io.File img = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "banner1.png");
		android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(img)) {
			bmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		MediaInfo banner = new MediaInfo();
		banner.setUrl("1");
		StringPair item = new StringPair("http://127.0.0.1/ad1.png", "http://127.0.0.1/ad1");
		item.extra = img.getPath();
		banner.addItem(item);
		AccountDataDao.getInstance().insertBannerInfo(banner);
		CircleActivity list = (CircleActivity) startScreen(CircleActivity.class);
		assertEquals(View.VISIBLE, view(list, "ad_layout").getVisibility());
		tap(list, "ad_close");
		assertEquals(View.GONE, view(list, "ad_layout").getVisibility());
		assertEquals("1", AccountDataDao.getInstance().loadBannerInfo().getSummary());
		CircleActivity again = (CircleActivity) startScreen(CircleActivity.class);
		assertEquals(View.GONE, view(again, "ad_layout").getVisibility());
	}

	/** Create a circle in three steps (name, a typed member, the send-SMS flag, a built-in icon); kept by the server, shown in the list. */
	@Test
	public void createCircle() throws Exception {
		signIn(ME);
		CircleActivity list = (CircleActivity) startScreen(CircleActivity.class);
		Activity one = tap(list, "titleImageBtn");
		type(one, "name", "Family");
		type(one, "url", "our home page");
		Activity two = tap(one, "titleImageBtn");
		assertEquals("CreateCircleStepTwoActivity", two.getClass().getSimpleName());
		addMemberByHand(two, "Brother", B);
		addMemberByHand(two, "Sister 李", C); // two members are sorted by name
		CallsJobsTest.addContact("Carol 王", D); // and one picked from the phone's contacts (loaded as the app's start does)
		TaskManager2.getInstance().clearSession();
		TaskManager2.getInstance().startTask();
		await(() -> TaskManager2.getInstance().getResult() != null);
		ContactActivity pick = (ContactActivity) tap(two, "create_add_member_view");
		await(() -> ContactActivity.getAllContacts(pick).size() == 1);
		ContactsJobsTest.clickRow(ContactActivity.getContactListView(pick), 1);
		ContactActivity.getConfirmButton(pick).performClick();
		deliver(two, pick);
		tap(two, "delete_original_view");
		Activity three = tap(two, "titleImageBtn");
		assertEquals("CreateCircleStepThreeActivity", three.getClass().getSimpleName());
		GridView grid = (GridView) view(three, "create_circle_grid");
		grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
		tap(three, "titleImageBtn");
		await(three::isFinishing);
		deliver(two, three);
		deliver(one, two);
		deliver(list, one);
		await(() -> CircleActivity.getCircleAdapter(list) != null && CircleActivity.getCircleAdapter(list).getCount() == 1);
		assertEquals(Arrays.asList("Family"), circleNames(CircleActivity.getCircleAdapter(list)));
		XmlNode kept = call("GetCircleList", ME, "").child("updatecircles").children.get(0);
		assertEquals("Family", kept.child("circlename").text);
		assertEquals("our home page", kept.child("desc").text);
		assertEquals("3", kept.child("iconid").text);
		assertEquals("4", kept.child("membernum").text);
		assertEquals(1, call("GetCircleList", otherPhone(B), "").child("updatecircles").children.size());
		assertTrue("the typed member's name reached the server", serverHasMember(kept.attrs.get("id"), B, "Brother"));
	}

	static List<String> feed(CricleHomeActivity home) {
		List<String> texts = new ArrayList<>();
		CircleSpeakAdapter adapter = CricleHomeActivity.getAdapter(home);
		for (int i = 0; adapter != null && adapter.getMessages() != null && i < adapter.getMessages().size(); i++) {
			texts.add(((ItemData) adapter.getMessages().get(i)).getCompany());
		}
		return texts;
	}

	/** Signs in with my circle (B a member) holding B's posts, and opens it from the list. */
	CricleHomeActivity myCircleHome(String... posts) throws Exception {
		String b = otherPhone(B);
		signIn(ME);
		String id = serverCircle(ME, "My circle", B);
		for (String p : posts) {
			call("CreateTextMessage", b, "<circleid>" + id + "</circleid><recentmessageid>0</recentmessageid><message>" + p + "</message>");
		}
		CircleActivity list = (CircleActivity) startScreen(CircleActivity.class);
		await(() -> CircleActivity.getCircleAdapter(list) != null && CircleActivity.getCircleAdapter(list).getCount() == 1);
		ListView rows = CircleActivity.getListView(list);
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		CricleHomeActivity home = (CricleHomeActivity) next(list);
		return home;
	}

	/** A circle's home feed: header and posts, pull-down brings a new post, a post deleted in my own circle. */
	@Test
	public void homeFeed() throws Exception {
		CricleHomeActivity home = myCircleHome("first", "second");
		await(() -> feed(home).size() == 2);
		assertEquals(Arrays.asList("second", "first"), feed(home));
		String circleId = CricleHomeActivity.getCircleInfo(home).getGroupId();
		call("CreateTextMessage", B, "<circleid>" + circleId + "</circleid><recentmessageid>0</recentmessageid><message>third</message>");
		home.doRefreshPullDownListView();
		await(() -> feed(home).size() == 3);
		assertEquals("third", feed(home).get(0));
		ListView rows = (ListView) view(home, "list");
		pick(home, longPress(home, rows, 2), R.string.circle_delete);
		await(() -> feed(home).size() == 2);
		assertEquals(Arrays.asList("second", "first"), feed(home));
		assertEquals("2", call("GetCircleMsgList", ME, "<circleid>" + circleId + "</circleid>").child("msginfo").child("allnum").text);
	}

	/** Post a text from the home screen; the server keeps it and the feed shows it. */
	@Test
	public void postText() throws Exception {
		CricleHomeActivity home = myCircleHome("hello");
		await(() -> feed(home).size() == 1);
		Activity speak = tap(home, "speak_input_txt");
		assertEquals("CricleSpeakActivity", speak.getClass().getSimpleName());
		tap(speak, "titleImageBtn");
		assertEquals(speak.getString(R.string.speak_content_null), ShadowToast.getTextOfLatestToast());
		type(speak, "edit", "my news");
		tap(speak, "titleImageBtn");
		await(speak::isFinishing);
		deliver(home, speak);
		await(() -> feed(home).size() == 2);
		assertEquals("my news", feed(home).get(0));
		String circleId = CricleHomeActivity.getCircleInfo(home).getGroupId();
		assertEquals("2", call("GetCircleMsgList", ME, "<circleid>" + circleId + "</circleid>").child("msginfo").child("allnum").text);
	}

	/** The first post in a new circle named "2026": the server's reply is kept, and the feed shows the post once. */
	@Test
	public void firstPostInNewCircle() throws Exception {
		CricleHomeActivity home = myCircleHomeOf(B, "2026");
		await(() -> view(home, "layout_loading").getVisibility() != View.VISIBLE); // the feed's first load is in
		Activity speak = tap(home, "speak_input_txt");
		type(speak, "edit", "my news");
		tap(speak, "titleImageBtn");
		await(speak::isFinishing);
		assertEquals(1, AccountDataDao.getInstance().countMessages(CricleHomeActivity.getCircleInfo(home).getGroupId()));
		deliver(home, speak);
		await(() -> !feed(home).isEmpty());
		assertEquals(Arrays.asList("my news"), feed(home));
	}

	/** The owner edits the circle's name and description, then its icon, then deletes the circle. */
	@Test
	public void editAndDeleteCircle() throws Exception {
		CricleHomeActivity home = myCircleHome();
		String circleId = CricleHomeActivity.getCircleInfo(home).getGroupId();
		Activity modify = tap(home, "titleImageBtn");
		assertEquals("CircleInfoModifyActivity", modify.getClass().getSimpleName());
		Activity one = tap(modify, "circle_modifyinfo_view");
		assertEquals("My circle", ((EditText) view(one, "name")).getText().toString());
		type(one, "name", "Our circle");
		type(one, "url", "new words");
		tap(one, "titleImageBtn");
		await(one::isFinishing);
		deliver(modify, one);
		XmlNode kept = call("GetCircleList", ME, "").child("updatecircles").children.get(0);
		assertEquals("Our circle", kept.child("circlename").text);
		assertEquals("new words", kept.child("desc").text);
		assertEquals("Our circle", AccountDataDao.getInstance().loadCircle(circleId).getDisplayName());

		Activity three = tap(modify, "circle_avatar_view");
		GridView grid = (GridView) view(three, "create_circle_grid");
		grid.performItemClick(grid.getAdapter().getView(4, null, grid), 4, 4);
		tap(three, "titleImageBtn");
		await(three::isFinishing);
		deliver(modify, three);
		assertEquals("5", call("GetCircleList", ME, "").child("updatecircles").children.get(0).child("iconid").text);
		assertEquals("5", AccountDataDao.getInstance().loadCircle(circleId).getCompany());
		assertEquals("Our circle", call("GetCircleList", ME, "").child("updatecircles").children.get(0).child("circlename").text);
		assertEquals("Our circle", AccountDataDao.getInstance().loadCircle(circleId).getDisplayName());

		tap(modify, "titleImageBtn");
		tapDialog(R.string.dialog_sure);
		await(modify::isFinishing);
		deliver(home, modify);
		assertTrue(home.isFinishing());
		assertNull(AccountDataDao.getInstance().loadCircle(circleId));
		assertNull(call("GetCircleList", ME, "").child("updatecircles"));
	}

	static final String C = "13700137000";
	static final String D = "13600136000";

	/** The member rows' numbers as the list shows them (labels included as "-"). */
	static List<String> memberRows(Activity members) {
		ListView rows = ((XPullToRefreshListView) view(members, "pull_refresh_list")).getListView();
		List<String> out = new ArrayList<>();
		for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
			Object o = rows.getAdapter().getItem(i);
			out.add(o instanceof MessageRecord && !"-1".equals(((MessageRecord) o).getCode()) ? ((MessageRecord) o).getSender() : "-");
		}
		return out;
	}

	/** Taps the member row of that number. */
	static Activity tapMember(Activity members, String number) throws Exception {
		ListView rows = ((XPullToRefreshListView) view(members, "pull_refresh_list")).getListView();
		int at = memberRows(members).indexOf(number);
		assertTrue(number + " not listed", at >= 0);
		rows.performItemClick(rows.getAdapter().getView(at, null, rows), at, at);
		ShadowLooper.idleMainLooper();
		return next(members);
	}

	/** Picks a row of the title button's popup menu. */
	static void popup(int row) {
		PopupWindow w = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView menu = (ListView) w.getContentView();
		menu.performItemClick(menu.getAdapter().getView(row, null, menu), row, row);
		ShadowLooper.idleMainLooper();
	}

	/** Signs in with my circle of B and C; opens its member list from the circle's info screen. */
	Activity myMembers() throws Exception {
		otherPhone(B);
		CricleHomeActivity home = myCircleHomeWith(B, C);
		Activity modify = tap(home, "titleImageBtn");
		Activity members = tap(modify, "circle_member_view");
		assertEquals("CircleMembersActivity", members.getClass().getSimpleName());
		await(() -> memberRows(members).size() == 5);
		return members;
	}

	CricleHomeActivity myCircleHomeWith(String... members) throws Exception {
		signIn(ME);
		serverCircle(ME, "My circle", members);
		CircleActivity list = (CircleActivity) startScreen(CircleActivity.class);
		await(() -> CircleActivity.getCircleAdapter(list) != null && CircleActivity.getCircleAdapter(list).getCount() == 1);
		ListView rows = CircleActivity.getListView(list);
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		return (CricleHomeActivity) next(list);
	}

	/** Signs in as a member of another's circle (its founder registered here) and opens it from the list. */
	CricleHomeActivity myCircleHomeOf(String founder, String name) throws Exception {
		String f = otherPhone(founder);
		serverCircle(f, name, ME);
		signIn(ME);
		CircleActivity list = (CircleActivity) startScreen(CircleActivity.class);
		await(() -> CircleActivity.getCircleAdapter(list) != null && CircleActivity.getCircleAdapter(list).getCount() == 1);
		ListView rows = CircleActivity.getListView(list);
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		return (CricleHomeActivity) next(list);
	}

	/** The member list: creator label, me, member label, then the members. */
	@Test
	public void memberList() throws Exception {
		Activity members = myMembers();
		List<String> rows = memberRows(members);
		assertEquals(Arrays.asList("-", ME, "-"), rows.subList(0, 3));
		assertEquals(new java.util.HashSet<>(Arrays.asList(B, C)), new java.util.HashSet<>(rows.subList(3, 5)));
		assertEquals(2, AccountDataDao.getInstance().loadMembers(circleIdOf(members)).size()); // the others: the app adds its own record
		ListView list = ((XPullToRefreshListView) view(members, "pull_refresh_list")).getListView();
		assertEquals("创建者", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.TextViewCircleListSTate)).getText().toString());
		assertEquals("成员(2)", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.TextViewCircleListSTate)).getText().toString());
		// A member row's "添加成员" saves the member to the phone's contacts; the open contacts tab lists them.
		ContactActivity contacts = (ContactActivity) startScreen(ContactActivity.class);
		Launcher.service(com.brinofen.phone.service.HSCoreService.class);
		await(() -> ContactActivity.getAllContacts(contacts) != null);
		list.getAdapter().getView(rows.indexOf(B), null, list).findViewById(R.id.voiceCallBtn).performClick();
		await(() -> AppConfig.getContact(B) != null);
		CallsJobsTest.await(() -> ContactActivity.getAllContacts(contacts).size() == 1); // the app reloads 1 s after a change
	}

	/** Another's circle: the founder, then the members, each once, me among them. */
	@Test
	public void memberListOfAnothersCircle() throws Exception {
		Activity members = tap(myCircleHomeOf(B, "Bs circle"), "titleImageBtn");
		await(() -> memberRows(members).contains(ME));
		assertEquals(Arrays.asList("-", B, "-", ME), memberRows(members));
		// Opened again, from the stored members.
		Activity again = Launcher.start(new Intent(members.getIntent()));
		await(() -> memberRows(again).contains(ME));
		assertEquals(Arrays.asList("-", B, "-", ME), memberRows(again));
	}

	static String circleIdOf(Activity members) {
		return ((ContactInfo) members.getIntent().getSerializableExtra("circleInfo")).getGroupId();
	}

	/** The creator adds a typed member, then removes members picked on the batch screen. */
	@Test
	public void addAndRemoveMembers() throws Exception {
		Activity members = myMembers();
		String circleId = circleIdOf(members);
		tap(members, "titleImageBtn");
		popup(0);
		Activity two = next(members);
		assertEquals("CreateCircleStepTwoActivity", two.getClass().getSimpleName());
		addMemberByHand(two, "Dad", D);
		tap(two, "titleImageBtn");
		await(two::isFinishing);
		deliver(members, two);
		await(() -> memberRows(members).contains(D));
		assertEquals("4", call("GetCircleList", ME, "").child("updatecircles").children.get(0).child("membernum").text);

		tap(members, "titleImageBtn");
		popup(1);
		Activity batch = next(members);
		assertEquals("CircleMemberBatchDelActivity", batch.getClass().getSimpleName());
		ListView rows = (ListView) view(batch, "detectlist_listview");
		int at = -1;
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			if (C.equals(((MessageRecord) rows.getAdapter().getItem(i)).getSender())) {
				at = i;
			}
		}
		assertTrue(at >= 0);
		rows.performItemClick(rows.getAdapter().getView(at, null, rows), at, at);
		tap(batch, "mms_detdelete");
		await(batch::isFinishing);
		deliver(members, batch);
		await(() -> !memberRows(members).contains(C));
		assertEquals(new java.util.HashSet<>(Arrays.asList("-", ME, B, D)), new java.util.HashSet<>(memberRows(members)));
		assertEquals("3", call("GetCircleList", ME, "").child("updatecircles").children.get(0).child("membernum").text);
		assertFalse(AccountDataDao.getInstance().hasMember(C, circleId));
	}

	/** A member's detail: name shown, message them, save them to the phone's contacts, call their number. */
	@Test
	public void memberDetail() throws Exception {
		Activity members = myMembers();
		Activity detail = tapMember(members, B);
		assertEquals("CircleMemberDetailActivity", detail.getClass().getSimpleName());
		assertEquals("M" + B, ((TextView) view(detail, "tv_nick")).getText().toString());
		view(detail, "send_msm").performClick();
		Intent sms = Shadows.shadowOf(detail).getNextStartedActivity();
		assertNotNull(sms);
		assertTrue(String.valueOf(sms), String.valueOf(sms.getData()).contains(B) || String.valueOf(sms.getExtras()).contains(B));
		view(detail, "save_contact_button").performClick();
		await(() -> AppConfig.getContact(B) != null);
		View number = findTagged(detail.getWindow().getDecorView(), detail.getResources().getIdentifier("summari_value", "id", detail.getPackageName()));
		assertNotNull("no number row", number);
		number.performClick();
		ShadowLooper.idleMainLooper();
		Intent call = Shadows.shadowOf(detail).getNextStartedActivity();
		assertNotNull("no call started", call);
		assertTrue(String.valueOf(call), (call.getDataString() + call.getExtras()).contains(B));
	}

	/** A member with a second number and a birthday: that number's row calls it, and the birthday is shown as such. */
	@Test
	public void memberDetailNumberAndBirthday() throws Exception {
		otherPhone(B);
		signIn(ME);
		String id = serverCircle(ME, "My circle", B);
		call("UpdateCircleMember", ME, "<circleid>" + id + "</circleid><updatemember><entry id=\"" + B + "\"><dname>M" + B
				+ "</dname><tel type=\"3\">01088886666</tel><event type=\"3\">1990-05-01</event></entry></updatemember>");
		CircleActivity list = (CircleActivity) startScreen(CircleActivity.class);
		await(() -> CircleActivity.getCircleAdapter(list) != null && CircleActivity.getCircleAdapter(list).getCount() == 1);
		ListView circles = CircleActivity.getListView(list);
		circles.performItemClick(circles.getAdapter().getView(0, null, circles), 0, 0);
		Activity members = tap(tap(next(list), "titleImageBtn"), "circle_member_view");
		await(() -> memberRows(members).contains(B));
		Activity detail = tapMember(members, B);
		ArrayList<View> found = new ArrayList<>();
		detail.getWindow().getDecorView().findViewsWithText(found, detail.getResources().getStringArray(R.array.email_label)[2],
				View.FIND_VIEWS_WITH_TEXT);
		assertFalse("no birthday label", found.isEmpty());
		found.clear();
		detail.getWindow().getDecorView().findViewsWithText(found, "01088886666", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, found.size());
		found.get(0).performClick();
		ShadowLooper.idleMainLooper();
		Intent call = Shadows.shadowOf(detail).getNextStartedActivity();
		assertNotNull("no call started", call);
		assertTrue(String.valueOf(call), (call.getDataString() + call.getExtras()).contains("01088886666"));
	}

	static View findTagged(View v, int id) {
		if (v.getId() == id && v.getTag() != null) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = findTagged(((ViewGroup) v).getChildAt(i), id);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** Editing a member: an invalid number and my own are refused; a new name is sent and shown. */
	@Test
	public void editMember() throws Exception {
		Activity members = myMembers();
		String circleId = circleIdOf(members);
		Activity detail = tapMember(members, C);
		Activity edit = tap(detail, "titleImageBtn");
		assertEquals("CircleMemberEditActivity", edit.getClass().getSimpleName());
		assertEquals("M" + C, ((EditText) view(edit, "edit_member_name")).getText().toString());
		type(edit, "edit_member_phone", "12345");
		tap(edit, "edit_member_ok");
		assertEquals(edit.getString(R.string.circle_member_edit_invalid_phone), ShadowToast.getTextOfLatestToast());
		type(edit, "edit_member_phone", ME);
		tap(edit, "edit_member_ok");
		assertEquals(edit.getString(R.string.circle_member_exists_in_circle), ShadowToast.getTextOfLatestToast());
		type(edit, "edit_member_phone", C);
		type(edit, "edit_member_name", "Cousin");
		tap(edit, "edit_member_ok");
		await(edit::isFinishing);
		deliver(detail, edit);
		assertEquals("Cousin", ((TextView) view(detail, "tv_nick")).getText().toString());
		assertEquals("Cousin", AccountDataDao.getInstance().loadMember(C, circleId).getName());
		assertTrue(serverHasMember(circleId, C, "Cousin"));
	}

	/** The dynamics (B added me to a circle, then removed me) shown on the personal messages screen. */
	@Test
	public void dynamics() throws Exception {
		String b = otherPhone(B);
		String id = serverCircle(b, "Bs circle", ME);
		call("UpdateCircleMember", b, "<circleid>" + id + "</circleid><delmember><entry id=\"" + ME + "\"/></delmember>");
		signIn(ME);
		com.brinofen.phone.activity.PersonalMessageActivity messages = (com.brinofen.phone.activity.PersonalMessageActivity) startScreen(com.brinofen.phone.activity.PersonalMessageActivity.class);
		ListView rows = com.brinofen.phone.activity.PersonalMessageActivity.getListView(messages);
		await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
		String newest = ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(android.R.id.text1)).getText().toString();
		String oldest = ((TextView) rows.getAdapter().getView(1, null, rows).findViewById(android.R.id.text1)).getText().toString();
		assertTrue(newest, newest.contains("移出") && newest.contains("Bs circle"));
		assertTrue(oldest, oldest.contains("邀请") && oldest.contains("Bs circle"));
		// Read again after a new one: the new dynamic is shown.
		serverCircle(b, "Bs second", ME);
		ListView again = com.brinofen.phone.activity.PersonalMessageActivity.getListView(
				(com.brinofen.phone.activity.PersonalMessageActivity) startScreen(com.brinofen.phone.activity.PersonalMessageActivity.class));
		await(() -> again.getAdapter() != null && again.getAdapter().getCount() > 0
				&& ((TextView) again.getAdapter().getView(0, null, again).findViewById(android.R.id.text1)).getText().toString().contains("Bs second"));
	}

	/** Picks the row of a list dialog (the app's DialogBuilder list) in front. */
	static void pickDialogRow(int row) {
		Dialog d = ShadowDialog.getLatestDialog();
		ListView items = d.getWindow().getDecorView().findViewById(R.id.list_menu);
		items.performItemClick(items.getAdapter().getView(row, null, items), row, row);
		ShadowLooper.idleMainLooper();
	}

	/** Post a picture picked from the gallery; the feed shows it and a tap opens it full screen. */
	@Test
	public void postPictureAndOpenIt() throws Exception {
		CricleHomeActivity home = myCircleHome("hello");
		await(() -> feed(home).size() == 1);
		Activity speak = tap(home, "speak_input_txt");
		tap(speak, "attach_button");
		pickDialogRow(1);
		Intent pick = Shadows.shadowOf(speak).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, Shadows.shadowOf(speak).getNextStartedActivity().getAction());
		java.io.File jpg = MessagingJobsTest.jpeg(new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg"), 64, 48);
		Shadows.shadowOf(speak).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(jpg)));
		type(speak, "edit", "a photo");
		tap(speak, "titleImageBtn");
		await(speak::isFinishing);
		deliver(home, speak);
		await(() -> feed(home).size() == 2);
		String circleId = CricleHomeActivity.getCircleInfo(home).getGroupId();
		XmlNode newest = call("GetCircleMsgList", ME, "<circleid>" + circleId + "</circleid>").child("msginfo").children.get(2);
		assertEquals("a photo", newest.child("message").text);
		assertTrue(Integer.parseInt(newest.child("picsize").text) > 0);
		assertNotNull(newest.child("picurl"));
		ItemData posted = (ItemData) CricleHomeActivity.getAdapter(home).getMessages().get(0);
		assertNotNull(posted.getAddress());
		// The picture is downloaded for the row; a tap on the row then opens it full screen.
		ListView rows = (ListView) view(home, "list");
		View[] row = new View[1];
		await(() -> {
			row[0] = rows.getAdapter().getView(2, null, rows);
			DetailViewHolder holder = (DetailViewHolder) row[0].getTag();
			return holder != null && holder.getBadge() != null && holder.getBadge().getTag() != null;
		});
		rows.performItemClick(row[0], 2, 2);
		ShadowLooper.idleMainLooper();
		Activity zoom = next(home);
		assertEquals("PhotoZoomActivity", zoom.getClass().getSimpleName());
		assertEquals("a photo", ((ItemData) zoom.getIntent().getSerializableExtra("circleMsgInfo")).getCompany());
	}

	/** Members picked from the phone's contacts: a contact picked on the contact screen becomes a member of the new circle. */
	@Test
	public void createCircleWithPickedContact() throws Exception {
		Activity two = newCircleStepTwo("Cousins");
		pickContacts(two);
		finishWithTheFirstIcon(two);
		XmlNode kept = call("GetCircleList", ME, "").child("updatecircles").children.get(0);
		assertEquals("Cousins", kept.child("circlename").text);
		assertTrue("the picked contact is a member, by name", serverHasMember(kept.attrs.get("id"), C, "Cousin"));
	}

	/** A picked contact unchecked again on step two: the new circle gets only the members still checked. */
	@Test
	public void uncheckedContactIsLeftOut() throws Exception {
		Activity two = newCircleStepTwo("Brothers");
		addMemberByHand(two, "Brother", B);
		pickContacts(two);
		ListView rows = (ListView) view(two, "create_circle_member_list_view");
		int at = -1;
		for (int i = rows.getHeaderViewsCount(); i < rows.getAdapter().getCount(); i++) {
			if (C.equals(((MessageEntry) ((Contact) rows.getAdapter().getItem(i)).getEntries().get(0)).getContent())) {
				at = i;
			}
		}
		assertTrue(at >= 0);
		rows.performItemClick(rows.getAdapter().getView(at, null, rows), at, at);
		finishWithTheFirstIcon(two);
		String id = call("GetCircleList", ME, "").child("updatecircles").children.get(0).attrs.get("id");
		assertTrue(serverHasMember(id, B, "Brother"));
		assertFalse("the unchecked contact joined", serverHasMember(id, C, "Cousin"));
	}

	/** With the contact Cousin on the phone, signs in and names a new circle; returns step two. */
	Activity newCircleStepTwo(String name) throws Exception {
		ContactsJobsTest.addContact("Cousin", C);
		signIn(ME);
		CircleActivity list = (CircleActivity) startScreen(CircleActivity.class);
		Activity one = tap(list, "titleImageBtn");
		type(one, "name", name);
		return tap(one, "titleImageBtn");
	}

	/** Adds a member by hand on step two: its name and number typed on the member screen, then OK. */
	static void addMemberByHand(Activity two, String name, String phone) throws Exception {
		Activity member = tap(two, "create_add_contact_view");
		type(member, "edit_member_name", name);
		type(member, "edit_member_phone", phone);
		tap(member, "edit_member_ok");
		await(member::isFinishing);
		deliver(two, member);
	}

	/** Goes on from step two to step three, picks the first built-in icon and creates the circle. */
	static void finishWithTheFirstIcon(Activity two) throws Exception {
		Activity three = tap(two, "titleImageBtn");
		GridView grid = (GridView) view(three, "create_circle_grid");
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		tap(three, "titleImageBtn");
		await(three::isFinishing);
	}

	/** Picks the phone's contacts on the contact screen that step two opens; step two gets them back. */
	static void pickContacts(Activity two) throws Exception {
		Activity contacts = tap(two, "create_add_member_view");
		assertEquals("ContactActivity", contacts.getClass().getSimpleName());
		contacts.findViewById(2131623948).performClick();
		ShadowLooper.idleMainLooper();
		contacts.findViewById(R.id.contact_btn_selected).performClick();
		ShadowLooper.idleMainLooper();
		await(contacts::isFinishing);
		deliver(two, contacts);
	}

	/** Whether the server keeps that number as a member of the circle under that name. */
	boolean serverHasMember(String circleId, String number, String name) throws Exception {
		boolean found = false;
		for (XmlNode e : call("GetCircleMemberList", ME, "<circleid>" + circleId + "</circleid>").child("updatemembers").children) {
			found |= number.equals(e.attrs.get("id")) && name.equals(e.child("dname").text);
		}
		return found;
	}

	/** A member picked from the phone's contacts: the server gets the contact's name. */
	@Test
	public void addPickedContact() throws Exception {
		ContactsJobsTest.addContact("Dad", D);
		Activity members = myMembers();
		tap(members, "titleImageBtn");
		popup(0);
		Activity two = next(members);
		pickContacts(two);
		tap(two, "titleImageBtn");
		await(two::isFinishing);
		assertTrue("the picked contact's name reached the server", serverHasMember(circleIdOf(members), D, "Dad"));
	}

	/** The banner that the server's operator sets comes with the hourly check: the circle list turns its two pictures, and its close keeps it closed. */
	@Test
	public void bannerShownTurnedAndClosed() throws Exception {
		signIn(ME);
		java.io.File dir = RuntimeEnvironment.getApplication().getCacheDir();
		server.setBanner(Arrays.asList(java.nio.file.Files.readAllBytes(MessagingJobsTest.jpeg(new java.io.File(dir, "a.jpg"), 320, 80).toPath()),
				java.nio.file.Files.readAllBytes(MessagingJobsTest.jpeg(new java.io.File(dir, "b.jpg"), 320, 80).toPath())),
				Arrays.asList("http://127.0.0.1/a", "http://127.0.0.1/b"));
		Launcher.service(com.brinofen.phone.service.HSCoreService.class);
		com.brinofen.phone.AccountJobsTest.hourlyAlarm();
		await(() -> AccountDataDao.getInstance().loadBannerInfo() != null);
		Activity circles = startScreen(CircleActivity.class);
		assertEquals(View.VISIBLE, view(circles, "ad_layout").getVisibility());
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) view(circles, "ad_image");
		assertEquals(2, pager.getAdapter().getCount());
		CallsJobsTest.await(() -> pager.getCurrentItem() == 1);
		tap(circles, "ad_close");
		assertEquals(View.GONE, view(circles, "ad_layout").getVisibility());
		assertEquals(View.GONE, view(startScreen(CircleActivity.class), "ad_layout").getVisibility());
	}
}
