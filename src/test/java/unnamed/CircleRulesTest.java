package unnamed;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.brinofen.phone.R;
import com.brinofen.phone.ShadowLocalActivityManager;
import com.brinofen.phone.activity.BaseActivity;
import com.brinofen.phone.activity.CircleActivity;
import com.brinofen.phone.activity.CricleHomeActivity;
import com.brinofen.phone.views.XPullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;



/**
 * The rules the circle jobs rest on, through the app's own screens and its server requests: the circle sync that
 * merges the server's list into the local tables, member add and delete, message paging, the length limits, and
 * their error paths (an empty circle name, an invalid member number, one already a member, my own, a server error).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLocalActivityManager.class)
public class CircleRulesTest {

	static final String ME = CircleJobsTest.ME;
	static final String B = CircleJobsTest.B;
	static final String C = CircleJobsTest.C;
	static final String D = CircleJobsTest.D;
	/** The most new messages one reply of the server stand-in carries. */
	static final int NEWER_PAGE = 50;

	/** The job test's helpers (sign-in, the other phones' calls), over this test's server. */
	final CircleJobsTest app = new CircleJobsTest();

	@Before
	public void setUp() throws Exception {
		app.setUp();
	}

	@After
	public void tearDown() throws InterruptedException {
		app.tearDown();
	}

	static List<String> names(CircleActivity list) {
		return CircleJobsTest.circleNames(CircleActivity.getCircleAdapter(list));
	}

	static List<String> storedNames() throws Exception {
		List<String> out = new ArrayList<>();
		for (Object o : AccountDataDao.getInstance().listCircles()) {
			out.add(((ContactInfo) o).getDisplayName());
		}
		return out;
	}

	/** The sync keeps what the server changed since the last sync: renamed and new circles saved, lost ones deleted with their members and messages. */
	@Test
	public void circleSyncMergesServerChangesIntoLocalTables() throws Exception {
		String b = app.otherPhone(B);
		String kept = app.serverCircle(b, "Bs circle", ME);
		String lost = app.serverCircle(b, "Bs other", ME);
		app.call("CreateTextMessage", b, "<circleid>" + lost + "</circleid><message>hi</message>");
		app.signIn(ME);
		CircleActivity list = (CircleActivity) CircleJobsTest.startScreen(CircleActivity.class);
		CircleJobsTest.await(() -> CircleActivity.getCircleAdapter(list) != null && CircleActivity.getCircleAdapter(list).getCount() == 2);
		String firstSync = AppConfig.getConfig("Circle-UpdateTime");
		assertNotNull(firstSync);

		app.call("ModifyCircle", b, "<circleid>" + kept + "</circleid><circlename>Bs renamed</circlename>");
		app.call("RemoveCircle", b, "<circleid>" + lost + "</circleid>");
		app.serverCircle(b, "Bs new", ME);
		((XPullToRefreshListView) CircleJobsTest.view(list, "pull_refresh_list")).loadMore();
		CircleJobsTest.await(() -> names(list).contains("Bs new"));
		assertEquals(new HashSet<>(Arrays.asList("Bs renamed", "Bs new")), new HashSet<>(names(list)));
		assertEquals(new HashSet<>(Arrays.asList("Bs renamed", "Bs new")), new HashSet<>(storedNames()));
		assertNull(AccountDataDao.getInstance().loadCircle(lost));
		assertTrue(AccountDataDao.getInstance().loadMembers(lost).isEmpty());
		assertTrue(AppConfig.getConfig("Circle-UpdateTime").compareTo(firstSync) > 0);
	}

	/** Members that the server added or removed since the last sync are added to and deleted from the local member table. */
	@Test
	public void memberSyncAddsAndDeletesLocalMembers() throws Exception {
		app.otherPhone(B);
		Activity members = app.myMembers();
		String circleId = CircleJobsTest.circleIdOf(members);
		app.call("UpdateCircleMember", ME, "<circleid>" + circleId + "</circleid><delmember><entry id=\"" + C + "\"/></delmember>"
				+ "<addmember><entry id=\"" + D + "\"><membertype>0</membertype><dname>Dad</dname></entry></addmember>");
		BaseActivity.doRefreshPullDownListView((BaseActivity) members);
		CircleJobsTest.await(() -> CircleJobsTest.memberRows(members).contains(D));
		assertEquals(new HashSet<>(Arrays.asList("-", ME, B, D)), new HashSet<>(CircleJobsTest.memberRows(members)));
		assertTrue(AccountDataDao.getInstance().hasMember(D, circleId));
		assertFalse(AccountDataDao.getInstance().hasMember(C, circleId));
	}

	/** The feed shows the newest page first; reaching the bottom asks for older messages, which are added below. */
	@Test
	public void messagePagingLoadsOlderMessagesAtTheBottom() throws Exception {
		String[] posts = new String[60];
		for (int i = 0; i < posts.length; i++) {
			posts[i] = "m" + i;
		}
		CricleHomeActivity home = app.myCircleHome(posts);
		CircleJobsTest.await(() -> CircleJobsTest.feed(home).size() == NEWER_PAGE);
		assertEquals("m59", CircleJobsTest.feed(home).get(0));
		assertEquals("m10", CircleJobsTest.feed(home).get(NEWER_PAGE - 1));
		ListView rows = (ListView) CircleJobsTest.view(home, "list");
		int total = rows.getAdapter().getCount();
		home.onScroll(rows, total - 5, 5, total);
		home.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		CircleJobsTest.await(() -> CircleJobsTest.feed(home).size() == 60);
		assertEquals("m9", CircleJobsTest.feed(home).get(50));
		assertEquals("m0", CircleJobsTest.feed(home).get(59));
	}

	/** A circle name keeps at most 20 characters and its description 60; an empty name stops at step one. */
	@Test
	public void circleNameLimitsAndEmptyName() throws Exception {
		app.signIn(ME);
		CircleActivity list = (CircleActivity) CircleJobsTest.startScreen(CircleActivity.class);
		Activity one = CircleJobsTest.tap(list, "titleImageBtn");
		CircleJobsTest.type(one, "name", "123456789012345678901234567890");
		CircleJobsTest.type(one, "url", "x".repeat(80));
		assertEquals(20, ((EditText) CircleJobsTest.view(one, "name")).getText().length());
		assertEquals(60, ((EditText) CircleJobsTest.view(one, "url")).getText().length());
		CircleJobsTest.type(one, "name", "   ");
		assertSame(one, CircleJobsTest.tap(one, "titleImageBtn"));
		assertEquals(one.getString(R.string.invalid_circle_name), ShadowToast.getTextOfLatestToast());
	}

	/** At most five own circles: the sixth is refused, and once they are gone and the list is empty, creation opens again. */
	@Test
	public void ownCircleLimitFollowsTheList() throws Exception {
		app.signIn(ME);
		List<String> mine = new ArrayList<>();
		for (int i = 1; i <= 5; i++) {
			mine.add(app.serverCircle(ME, "Mine " + i));
		}
		CircleActivity list = (CircleActivity) CircleJobsTest.startScreen(CircleActivity.class);
		CircleJobsTest.await(() -> names(list).size() == 5);
		assertSame(list, CircleJobsTest.tap(list, "titleImageBtn"));
		assertEquals(list.getString(R.string.maxCircleCount), ShadowToast.getTextOfLatestToast());
		for (String id : mine) {
			app.call("RemoveCircle", ME, "<circleid>" + id + "</circleid>");
		}
		((XPullToRefreshListView) CircleJobsTest.view(list, "pull_refresh_list")).loadMore();
		CircleJobsTest.await(() -> CircleJobsTest.view(list, "empty_circle_view").getVisibility() == android.view.View.VISIBLE);
		assertEquals("CreateCircleStepOneActivity", CircleJobsTest.tap(list, "titleImageBtn").getClass().getSimpleName());
	}

	/** A member typed for a circle: an invalid number, one already a member and my own number are refused with their messages. */
	@Test
	public void typedMemberChecks() throws Exception {
		app.otherPhone(B);
		Activity members = app.myMembers();
		CircleJobsTest.tap(members, "titleImageBtn");
		CircleJobsTest.popup(0);
		Activity two = CircleJobsTest.next(members);
		Activity member = CircleJobsTest.tap(two, "create_add_contact_view");
		CircleJobsTest.type(member, "edit_member_name", "Someone");
		CircleJobsTest.type(member, "edit_member_phone", "0101");
		CircleJobsTest.tap(member, "edit_member_ok");
		assertEquals(member.getString(R.string.circle_member_edit_invalid_phone), ShadowToast.getTextOfLatestToast());
		CircleJobsTest.type(member, "edit_member_phone", B);
		CircleJobsTest.tap(member, "edit_member_ok");
		assertEquals(member.getString(R.string.circle_phone_exists), ShadowToast.getTextOfLatestToast());
		CircleJobsTest.type(member, "edit_member_phone", "+86" + ME);
		CircleJobsTest.tap(member, "edit_member_ok");
		assertEquals(member.getString(R.string.circle_phone_exists), ShadowToast.getTextOfLatestToast());
		assertFalse(member.isFinishing());
	}

	/** A server error code (I was removed meanwhile) is shown with the server's message, and the post screen stays open. */
	@Test
	public void serverErrorCodeIsShown() throws Exception {
		CricleHomeActivity home = app.myCircleHomeOf(B, "Bs circle");
		String circleId = CricleHomeActivity.getCircleInfo(home).getGroupId();
		app.call("UpdateCircleMember", B, "<circleid>" + circleId + "</circleid><delmember><entry id=\"" + ME + "\"/></delmember>");
		Activity speak = CircleJobsTest.tap(home, "speak_input_txt");
		CircleJobsTest.type(speak, "edit", "anyone there?");
		CircleJobsTest.tap(speak, "titleImageBtn");
		CircleJobsTest.await(() -> "您不是该圈子的成员".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertFalse(speak.isFinishing());
	}
}
