package com.brinofen.phone;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import device.CallLogStandIn;
import device.ContactsStandIn;
import device.MediaStandIn;
import device.SimContactsStandIn;
import device.TelephonyStandIn;
import server.AppServerStandIn;
import unnamed.AppStorageUtils;

/**
 * The app's start on its host here, Robolectric: boots the application that the manifest names, registers the
 * device's providers (stubs/device), starts the manifest's MAIN/LAUNCHER activity, prints the screen's view tree
 * with its texts and saves a screenshot under target/. Run alone (README):
 *   mvn -B test -Dtest=Launcher [-Dlaunch.action=ACTION [-Dlaunch.data=URI] | -Dlaunch.activity=CLASS] [-Dlaunch.extras=key=value,...]
 *     [-Dlaunch.taps=idName,idName@N,text:TEXT,idName=text,pagerId>N,listId#N,long:idName,long:listId#N,sms-in:FROM:TEXT,free-in:FROM:TEXT,wait:SECONDS,home,back,...]
 *     (views to tap (the N-th of those sharing an id, the one showing a text) or to long-press (a row's context menu),
 *     in an open dialog too, each waited for up to 10 s, to
 *     type into ("sms-code": the code that the server's code SMS brought), pagers to swipe to page N, list rows to
 *     tap, an SMS that arrives, a free message that the server pushes, time that passes, the Home or the Back key, in turn;
 *     each step is printed and shot, with the open dialogs, the last toast and the new notifications; a screen that
 *     opens another stops, one that finishes shows the one below it again, resumed, with its result)
 *     [-Dlaunch.storage=DIR]   (files copied onto the phone's storage first, where the media store finds them)
 *     [-Dlaunch.sim=ready|absent] [-Dlaunch.phone=NUMBER]   (the SIM, and the number the carrier gives it)
 *     [-Dserver.address=host:port]   (a server stand-in already running, instead of one of its own)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowLocalActivityManager.class)
public class Launcher {

	/**
	 * Host part (robolectric.properties names it for every test): a service of the app that a screen starts with
	 * startService runs as on a phone, created once and handed each intent in onStartCommand on the main thread.
	 * Robolectric alone only records the intent. A bind to a service of the manifest (the payment app's) is answered
	 * by that service (-Drobolectric.bindRealServices in the pom).
	 */
	@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
	public static class HostContext extends ShadowContextImpl {
		private static final Map<ComponentName, ServiceController<? extends Service>> running = new HashMap<>();
		private static Application process;
		private static int startId;

		/** The services running in this test's process (a test's new application is a new process). */
		static Map<ComponentName, ServiceController<? extends Service>> running() {
			if (process != RuntimeEnvironment.getApplication()) {
				process = RuntimeEnvironment.getApplication();
				running.clear();
			}
			return running;
		}

		@Implementation
		@Override
		@SuppressWarnings("unchecked")
		protected ComponentName startService(Intent intent) {
			ComponentName name = super.startService(intent);
			Application app = RuntimeEnvironment.getApplication();
			if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())) {
				Intent started = new Intent(intent);
				new Handler(Looper.getMainLooper()).post(() -> {
					ServiceController<? extends Service> service = running().get(started.getComponent());
					if (service == null) {
						try {
							service = Robolectric.buildService((Class<? extends Service>) app.getClassLoader()
									.loadClass(started.getComponent().getClassName()), started);
						} catch (ClassNotFoundException e) {
							throw new IllegalStateException(e);
						}
						// kept before onCreate: what the creation starts reaches this one
						running().put(started.getComponent(), service);
						service.create();
					}
					service.get().onStartCommand(started, 0, ++startId);
				});
			}
			return name;
		}
	}

	/**
	 * Host part, the radio: Robolectric's SmsManager has no SMS service behind it, so its divideMessage throws; this one
	 * splits the text the way the platform does (SmsMessage.fragmentText), the sends stay Robolectric's own.
	 */
	@Implements(SmsManager.class)
	public static class Radio extends ShadowSmsManager {
		@Implementation
		protected ArrayList<String> divideMessage(String text) {
			return org.robolectric.util.ReflectionHelpers.callStaticMethod(android.telephony.SmsMessage.class, "fragmentText",
					org.robolectric.util.ReflectionHelpers.ClassParameter.from(String.class, text));
		}
	}

	/**
	 * Host part: each alarm that the clock has reached goes off, as the phone's alarm manager sends it (Robolectric alone
	 * only records it). The wall clock here is the machine's, so a wait that the main looper's clock took (passedMillis)
	 * counts for it too.
	 */
	public static void alarmsDue(long passedMillis) {
		ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			boolean wall = alarm.type == AlarmManager.RTC || alarm.type == AlarmManager.RTC_WAKEUP;
			if (alarm.triggerAtTime <= (wall ? System.currentTimeMillis() + passedMillis : android.os.SystemClock.elapsedRealtime())) {
				alarms.fireAlarm(alarm);
			}
		}
		ShadowLooper.idleMainLooper();
	}

	/** The running service of the app of that class; the app's own start (startService) if no screen started it yet. */
	public static <T extends Service> T service(Class<T> cls) {
		Application app = RuntimeEnvironment.getApplication();
		if (!HostContext.running().containsKey(new ComponentName(app, cls))) {
			app.startService(new Intent(app, cls));
		}
		ShadowLooper.idleMainLooper();
		return cls.cast(HostContext.running().get(new ComponentName(app, cls)).get());
	}

	/** The device's own providers, over SQLite, as the app finds them on a phone. */
	public static void registerDevice() {
		Robolectric.setupContentProvider(ContactsStandIn.class, ContactsStandIn.AUTHORITY);
		Robolectric.setupContentProvider(CallLogStandIn.class, CallLogStandIn.AUTHORITY);
		Robolectric.setupContentProvider(SimContactsStandIn.class, SimContactsStandIn.AUTHORITY);
		Robolectric.setupContentProvider(MediaStandIn.class, MediaStandIn.AUTHORITY);
		TelephonyStandIn telephony = Robolectric.setupContentProvider(TelephonyStandIn.class, String.join(";", TelephonyStandIn.AUTHORITIES));
		for (String authority : TelephonyStandIn.AUTHORITIES) {
			ShadowContentResolver.registerProviderInternal(authority, telephony);
		}
	}

	/** The app's server stand-in on a free local port, and the settings file AppData/sa.txt that points the app at it. */
	public static AppServerStandIn startServer() throws Exception {
		AppServerStandIn server = AppServerStandIn.start(0);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the path that the app took when AppStorageUtils was loaded (it stays for the whole run)
		File sa = new File(AppStorageUtils.saFile);
		sa.getParentFile().mkdirs();
		Files.write(sa.toPath(), server.address().getBytes(StandardCharsets.UTF_8));
		return server;
	}

	/** The intent that the launcher sends, or the one that the properties name. */
	public static Intent launchIntent() throws ClassNotFoundException {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		Intent intent;
		if (System.getProperty("launch.activity") != null) {
			String name = System.getProperty("launch.activity");
			intent = new Intent().setClassName(pkg, name.contains(".") ? name : pkg + ".activity." + name);
		} else if (System.getProperty("launch.action") != null) {
			intent = new Intent(System.getProperty("launch.action")).setPackage(pkg);
			if (System.getProperty("launch.data") != null) {
				intent.setData(Uri.parse(System.getProperty("launch.data")));
			}
		} else {
			intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
		}
		String extras = System.getProperty("launch.extras", "");
		for (String pair : extras.split(",")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				String value = pair.substring(eq + 1);
				if (value.matches("-?\\d{10,18}")) {
					intent.putExtra(pair.substring(0, eq), Long.parseLong(value));
				} else if (value.equals("true") || value.equals("false")) {
					intent.putExtra(pair.substring(0, eq), Boolean.parseBoolean(value));
				} else {
					intent.putExtra(pair.substring(0, eq), value);
				}
			}
		}
		return resolve(intent);
	}

	/** The activity of an intent sent by its action, as the system finds it in the manifest. */
	static Intent resolve(Intent intent) throws ClassNotFoundException {
		if (intent.getComponent() == null) {
			// matched with the type of its content URI, as the phone finds it (from the URI's provider)
			Intent typed = new Intent(intent);
			if (intent.getType() == null && intent.getData() != null) {
				typed.setDataAndType(intent.getData(), intent.resolveType(RuntimeEnvironment.getApplication()));
			}
			List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(typed, 0);
			if (found.isEmpty()) {
				throw new ClassNotFoundException("no activity for " + intent);
			}
			intent.setComponent(new ComponentName(RuntimeEnvironment.getApplication().getPackageName(), found.get(0).activityInfo.name));
		}
		return intent;
	}

	/**
	 * The screen that an intent which the app sent opens: the app's own activity for it, or another app's (a browser,
	 * the phone's call screen), which the phone opens; the launcher prints the intent as handed on and stays.
	 */
	public static Activity handOn(Activity from, Intent next) throws ClassNotFoundException {
		if (next == null) {
			return from;
		}
		// the intent stays as the app sent it: the key of the result that the screen gives back
		Intent sent = next;
		next = new Intent(next);
		try {
			resolve(next);
		} catch (ClassNotFoundException e) {
			System.out.println("handed on to another app: " + next.toUri(0));
			if (next.hasCategory(Intent.CATEGORY_HOME) && screens.peek().get().isResumed()) {
				// the phone's home screen comes in front: the screen pauses and stops, the app goes on behind it
				screens.peek().pause().stop();
			}
			return from;
		}
		Activity started = start(next);
		// in the tab host, the open tab sent it (the host itself asks for no result)
		Activity tab = from instanceof android.app.ActivityGroup
				? ((android.app.ActivityGroup) from).getLocalActivityManager().getCurrentActivity() : null;
		startedBy.put(started, new Object[] {sent, tab != null ? tab : from});
		return started;
	}

	/**
	 * Every screen that the app started since the last look, opened in the order sent, the last in front, as on a
	 * phone (Robolectric hands back the last intent sent first); then those that these started in turn.
	 */
	static Activity handOnAll(Activity from) throws ClassNotFoundException {
		for (java.util.LinkedList<Intent> sent = new java.util.LinkedList<>(); ; sent.clear()) {
			for (Intent next; (next = Shadows.shadowOf(from).getNextStartedActivity()) != null; ) {
				sent.addFirst(next);
			}
			if (sent.isEmpty()) {
				return from;
			}
			Activity sender = from;
			for (Intent next : sent) {
				from = handOn(sender, next);
			}
		}
	}

	/** The intents that the app sent for a result, and each screen started with the intent that its sender sent. */
	private static final java.util.Set<Intent> askedForResult = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
	private static final Map<Activity, Object[]> startedBy = new java.util.IdentityHashMap<>();

	/** The phone's back stack: the screens started, the one in front first. */
	static final java.util.Deque<org.robolectric.android.controller.ActivityController<? extends Activity>> screens = new java.util.ArrayDeque<>();

	/**
	 * The screen in front once those that finished have closed: the phone shows the one below each again, and hands
	 * it the finished one's result when it was started for one.
	 */
	static Activity back(Activity activity) {
		while (activity.isFinishing() && screens.size() > 1 && screens.peek().get() == activity) {
			// as on a phone: the finished screen pauses, the one below starts again, takes the result and resumes
			// (a tab host with its open tab), then the finished one stops and is destroyed
			org.robolectric.android.controller.ActivityController<? extends Activity> finished = screens.pop();
			if (activity.isResumed()) {
				finished.pause();
			}
			Activity below = screens.peek().restart().get();
			for (org.robolectric.shadows.ShadowActivity.IntentForResult ask; (ask = Shadows.shadowOf(below).getNextStartedActivityForResult()) != null; ) {
				askedForResult.add(ask.intent);
			}
			Object[] sent = startedBy.remove(activity); // the intent and its sender
			if (sent != null && askedForResult.remove(sent[0]) && !((Activity) sent[1]).isFinishing()) {
				Shadows.shadowOf((Activity) sent[1]).receiveResult((Intent) sent[0], Shadows.shadowOf(activity).getResultCode(),
						Shadows.shadowOf(activity).getResultIntent());
			}
			screens.peek().resume();
			finished.stop().destroy();
			ShadowLooper.idleMainLooper();
			System.out.println("back to " + below.getClass().getName());
			activity = below;
		}
		return activity;
	}

	/** Starts the activity of the intent and brings it to the screen; the one that was in front pauses, then stops. */
	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) throws ClassNotFoundException {
		resolve(intent);
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		org.robolectric.android.controller.ActivityController<? extends Activity> covered = screens.peek();
		if (covered != null && covered.get().isResumed()) {
			covered.pause();
		}
		screens.push(Robolectric.buildActivity(cls, intent).setup());
		if (covered != null) {
			covered.stop();
		}
		Activity activity = screens.peek().get();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	/** The view tree with ids and texts, one view a line. */
	public static String viewTree(View view, String indent) {
		StringBuilder sb = new StringBuilder(indent).append(view.getClass().getSimpleName());
		if (view.getId() > 0) {
			try {
				sb.append(" id=").append(view.getResources().getResourceEntryName(view.getId()));
			} catch (RuntimeException e) {
				sb.append(" id=0x").append(Integer.toHexString(view.getId()));
			}
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(" text=\"").append(((TextView) view).getText()).append('"');
		}
		if (view.getVisibility() != View.VISIBLE) {
			sb.append(view.getVisibility() == View.GONE ? " (gone)" : " (invisible)");
		}
		sb.append('\n');
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				sb.append(viewTree(group.getChildAt(i), indent + "  "));
			}
		}
		return sb.toString();
	}

	/** A PNG of what the activity shows, its open dialogs over it, under target/. */
	public static File screenshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		root.draw(canvas);
		List<Dialog> dialogs = dialogs(activity);
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			View window = dialogs.get(i).getWindow().getDecorView();
			canvas.drawColor(0x99000000);
			canvas.save();
			canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f, (bitmap.getHeight() - window.getHeight()) / 2f);
			window.draw(canvas);
			canvas.restore();
		}
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** The dialogs open over the activity (or over its open tab), the top one first. */
	static List<Dialog> dialogs(Activity activity) {
		List<Dialog> open = new ArrayList<>();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			Activity owner = dialog.getOwnerActivity();
			if (dialog.isShowing() && (owner == null || owner == activity || owner.getParent() == activity)) {
				open.add(0, dialog);
			}
		}
		return open;
	}

	/**
	 * The view of that id name (the app's, else the platform's: a dialog's button1) that a touch reaches: in an open
	 * dialog, else on the screen, else on its open tab. "idName@N" is the N-th (from 0) of the views that share the
	 * id, "text:TEXT" the view that shows that text (a button without an id).
	 */
	public static View find(Activity activity, String idName) {
		String text = idName.startsWith("text:") ? idName.substring(5) : null;
		int at = text == null ? idName.lastIndexOf('@') : -1;
		int nth = at < 0 ? 0 : Integer.parseInt(idName.substring(at + 1));
		String name = at < 0 ? idName : idName.substring(0, at);
		int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
		id = id != 0 ? id : activity.getResources().getIdentifier(name, "id", "android");
		List<View> windows = new ArrayList<>();
		for (Dialog dialog : dialogs(activity)) {
			windows.add(dialog.getWindow().getDecorView());
		}
		windows.add(activity.getWindow().getDecorView());
		if (activity instanceof android.app.ActivityGroup) {
			// a tab's screen is a window of its own inside the tab host; a lookup does not enter it
			Activity tab = ((android.app.ActivityGroup) activity).getLocalActivityManager().getCurrentActivity();
			if (tab != null) {
				windows.add(tab.getWindow().getDecorView());
			}
		}
		for (View window : windows) {
			List<View> found = new ArrayList<>();
			collect(window, id, text, found);
			if (found.size() > nth) {
				return found.get(nth);
			}
		}
		throw new IllegalArgumentException("no view " + idName + " on " + activity.getClass().getSimpleName());
	}

	/** The views of that id (or that show that text) in the tree, in the order that findViewById looks. */
	private static void collect(View view, int id, String text, List<View> found) {
		if (text == null ? view.getId() == id && id != 0 : view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			found.add(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			collect(((ViewGroup) view).getChildAt(i), id, text, found);
		}
	}

	/**
	 * The list or text field that a step names: the view itself, or the first one inside it (a pull-to-refresh view's
	 * list, a dialog's text field without an id of its own in its container).
	 */
	static <T extends View> T inside(View view, Class<T> type) {
		for (int i = 0; !type.isInstance(view) && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T inner = inside(((ViewGroup) view).getChildAt(i), type);
			if (inner != null) {
				return inner;
			}
		}
		return type.isInstance(view) ? type.cast(view) : null;
	}

	/** Whether the view that a step acts on is there (a row step's row too: a list's footer, "loading", is none). */
	private static boolean present(Activity activity, String step, String idName) {
		try {
			View view = find(activity, idName);
			if (!step.startsWith(idName + "#")) {
				return true;
			}
			AdapterView<?> list = inside(view, AdapterView.class);
			return list.getCount() - (list instanceof android.widget.ListView
					? ((android.widget.ListView) list).getFooterViewsCount() : 0) > Integer.parseInt(step.substring(idName.length() + 1));
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	/** Taps the view of that id name; an activity that the tap starts is started and returned, else the same one. */
	public static Activity tap(Activity activity, String idName) throws ClassNotFoundException {
		find(activity, idName).performClick();
		ShadowLooper.idleMainLooper();
		return handOnAll(activity);
	}

	private static int toastsShown;
	private static final java.util.Set<android.app.Notification> notificationsShown = new java.util.HashSet<>();

	private static void show(Activity activity, String name) throws Exception {
		System.out.println("screen " + activity.getClass().getName());
		// the last toast that the phone showed meanwhile, and the dialogs open over the screen
		if (ShadowToast.shownToastCount() != toastsShown) {
			System.out.println("toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
			toastsShown = ShadowToast.shownToastCount();
		}
		for (android.app.Notification posted : Shadows.shadowOf((android.app.NotificationManager) activity.getSystemService(
				Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
			if (notificationsShown.add(posted)) {
				System.out.println("notification \"" + posted.extras.getCharSequence(android.app.Notification.EXTRA_TITLE) + ": "
						+ posted.extras.getCharSequence(android.app.Notification.EXTRA_TEXT) + "\"");
			}
		}
		System.out.print(viewTree(activity.getWindow().getDecorView(), ""));
		for (Dialog dialog : dialogs(activity)) {
			System.out.println("dialog");
			System.out.print(viewTree(dialog.getWindow().getDecorView(), "  "));
		}
		System.out.println("screenshot " + screenshot(activity, name).getAbsolutePath());
	}

	/**
	 * Host part: the app's services end and the screens' windows are closed as a device closes them, and what waits on the main looper's clock
	 * (frames, delayed hides) runs now, so that a late redraw from one of the app's background threads can't reach
	 * the next test's start.
	 */
	public static void closeScreens() throws InterruptedException {
		// the app's services end with its process
		for (ServiceController<? extends Service> service : HostContext.running().values()) {
			service.destroy();
		}
		HostContext.running().clear();
		screens.clear();
		askedForResult.clear();
		startedBy.clear();
		for (int i = 0; i < 30; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		org.robolectric.util.ReflectionHelpers.callInstanceMethod(android.view.WindowManagerGlobal.getInstance(), "closeAll",
				org.robolectric.util.ReflectionHelpers.ClassParameter.from(android.os.IBinder.class, null),
				org.robolectric.util.ReflectionHelpers.ClassParameter.from(String.class, null),
				org.robolectric.util.ReflectionHelpers.ClassParameter.from(String.class, null));
		for (int i = 0; i < 10; i++) {
			ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
			Thread.sleep(10);
		}
	}

	/**
	 * The app's answers come from background threads (HTTP, the push session): runs the main looper for a while, its
	 * clock going on with the time that passes (the app's delayed messages come due).
	 */
	public static void settle(long millis) throws InterruptedException {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
			ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
			alarmsDue(0);
			Thread.sleep(50);
		}
		ShadowLooper.idleMainLooper();
	}

	/**
	 * The app takes in what changed after a delay of its own (its observers' reloads): the main looper runs until
	 * nothing is scheduled more than 0.5 s ahead (10 s at most), then settles once more.
	 */
	private static void settleReloads() throws InterruptedException {
		settle(Long.getLong("launch.wait", 1500));
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end
				&& ShadowLooper.shadowMainLooper().getLastScheduledTaskTime().toMillis() > android.os.SystemClock.uptimeMillis() + 500; ) {
			settle(200);
		}
		settle(Long.getLong("launch.wait", 1500));
	}

	/** Plays the carrier: each code SMS that the server stand-in issued reaches the phone's inbox from its 106… number,
	 * and a registration SMS that the phone sends to that number reaches the server (from -Dlaunch.phone). */
	private final java.util.Set<String> delivered = new java.util.HashSet<>();

	private void carrier(Activity activity, AppServerStandIn server) throws InterruptedException {
		if (server == null) {
			return;
		}
		for (String mobile : server.codesByMobile.keySet()) {
			if (delivered.add(mobile + server.codesByMobile.get(mobile))) {
				smsArrives(activity, AppServerStandIn.SMS_GATEWAY, server.codeSms(mobile));
				System.out.println("code SMS to " + mobile + ": " + server.codeSms(mobile));
				settle(Long.getLong("launch.wait", 1500));
			}
		}
		ShadowSmsManager.TextSmsParams sent = Shadows.shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		if (sent != null && AppServerStandIn.SMS_GATEWAY.equals(sent.getDestinationAddress()) && delivered.add(sent.getText())) {
			server.smsToGateway(System.getProperty("launch.phone", "13800138000"), sent.getText());
			System.out.println("registration SMS to " + sent.getDestinationAddress() + ": " + sent.getText());
			settle(Long.getLong("launch.wait", 1500) * 5);
		}
	}

	/**
	 * An SMS that reaches the phone: the carrier broadcasts SMS_RECEIVED, ordered, with the message's PDUs (one a
	 * part); the phone's own messaging app, its last receiver, puts it in the inbox, unread, unless a receiver before
	 * it took the message (abortBroadcast).
	 */
	public static void smsArrives(Context context, String from, String text) {
		List<byte[]> pdus = new ArrayList<>();
		for (String part : SmsManager.getDefault().divideMessage(text)) {
			com.android.internal.telephony.gsm.SmsMessage.SubmitPdu pdu = com.android.internal.telephony.gsm.SmsMessage
					.getDeliverPdu(null, from, part, System.currentTimeMillis());
			byte[] whole = new byte[pdu.encodedMessage.length + 1]; // no service centre address: its length 0 first
			System.arraycopy(pdu.encodedMessage, 0, whole, 1, pdu.encodedMessage.length);
			pdus.add(whole);
		}
		Intent received = new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", pdus.toArray()).putExtra("format", "3gpp");
		context.sendOrderedBroadcast(received, null, new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				if (!getAbortBroadcast()) {
					ContentValues sms = new ContentValues();
					sms.put("address", from);
					sms.put("body", text);
					sms.put("date", System.currentTimeMillis());
					sms.put("read", 0);
					c.getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);
				}
			}
		}, null, Activity.RESULT_OK, null, null);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void launch() throws Exception {
		registerDevice();
		String address = System.getProperty("server.address");
		AppServerStandIn server = address == null ? startServer() : null;
		if (address != null) {
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			File sa = new File(AppStorageUtils.saFile);
			sa.getParentFile().mkdirs();
			Files.write(sa.toPath(), address.getBytes(StandardCharsets.UTF_8));
		}
		if (System.getProperty("launch.sim") != null) {
			Shadows.shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
					.setSimState(System.getProperty("launch.sim").equals("absent")
							? TelephonyManager.SIM_STATE_ABSENT : TelephonyManager.SIM_STATE_READY);
		}
		// the user's own files copied onto the phone's storage (-Dlaunch.storage=DIR), where the media store finds them
		if (System.getProperty("launch.storage") != null) {
			for (File file : new File(System.getProperty("launch.storage")).listFiles()) {
				Files.copy(file.toPath(), new File(Environment.getExternalStorageDirectory(), file.getName()).toPath(),
						java.nio.file.StandardCopyOption.REPLACE_EXISTING);
			}
		}
		Activity activity = start(launchIntent());
		show(activity, activity.getClass().getSimpleName());
		// a screen that the first one handed on to (another app's intent that the tabs route)
		Activity first = activity;
		activity = handOnAll(activity);
		if (activity != first) {
			show(activity, activity.getClass().getSimpleName());
		}
		// each step taps a view by its id name, or types into one ("idName=text")
		for (String step : System.getProperty("launch.taps", "").split(",")) {
			// what a step acts on may come later (a server's answer, a screen that the app opens after it, the app's
			// push session): the step waits for it, up to 10 s, as the user waits, before it fails
			String target = step.replaceFirst("^long:", "");
			String idName = target.split("[>=#]")[0];
			boolean viewStep = !step.isEmpty() && !step.matches("home|back") && !step.matches("(wait|sms-in|free-in):.*");
			for (long end = System.currentTimeMillis() + 10000; (viewStep ? !present(activity, target, idName)
					: step.startsWith("free-in:") && server != null && server.usersById.values().stream().allMatch(u -> u.pushAddress == null))
					&& System.currentTimeMillis() < end; ) {
				settle(200);
				carrier(activity, server);
				activity = back(handOnAll(activity));
			}
			if (step.equals("home")) {
				// the Home key: the screen in front pauses and stops, the app goes on behind it
				screens.peek().pause().stop();
				settle(Long.getLong("launch.wait", 1500));
				show(activity, activity.getClass().getSimpleName() + "-home");
			} else if (step.equals("back")) {
				// the Back key, down and up, to the window in front: the top open dialog's, else the screen's (the tab
				// host hands it on through its views to its open tab); a screen that finishes closes as on a phone
				List<Dialog> open = dialogs(activity);
				View window = (open.isEmpty() ? activity.getWindow() : open.get(0).getWindow()).getDecorView();
				window.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
				window.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
				ShadowLooper.idleMainLooper();
				settle(Long.getLong("launch.wait", 1500));
				activity = back(handOnAll(activity));
				settleReloads();
				show(activity, activity.getClass().getSimpleName() + "-back");
			} else if (step.startsWith("wait:")) {
				// time passes on the phone ("wait:SECONDS"): the alarms due meanwhile go off
				ShadowLooper.idleMainLooper(Long.parseLong(step.substring(5)), java.util.concurrent.TimeUnit.SECONDS);
				alarmsDue(Long.parseLong(step.substring(5)) * 1000);
				settle(Long.getLong("launch.wait", 1500));
				show(activity, activity.getClass().getSimpleName() + "-" + step.replace(':', '-'));
			} else if (step.startsWith("sms-in:") || step.startsWith("free-in:")) {
				// an SMS from a number reaches the phone ("sms-in:FROM:TEXT"), or the server pushes a free message
				// from a number to each phone that has a push session ("free-in:FROM:TEXT")
				String[] w = step.split(":", 3);
				if (w[0].equals("sms-in")) {
					smsArrives(activity, w[1], w[2]);
				} else if (server != null) {
					for (AppServerStandIn.User user : server.usersById.values()) {
						System.out.println("free message to " + user.mobile + (server.pushMessage(user, w[1], w[2]) ? ": pushed" : ": no push session"));
					}
				}
				settleReloads();
				show(activity, activity.getClass().getSimpleName() + "-" + w[0]);
			} else if (step.contains(">")) {
				// a swipe of a pager to page N ("view_pager>4")
				ViewPager pager = (ViewPager) find(activity, step.substring(0, step.indexOf('>')));
				pager.setCurrentItem(Integer.parseInt(step.substring(step.indexOf('>') + 1)), false);
				settle(200);
				show(activity, activity.getClass().getSimpleName() + "-page" + pager.getCurrentItem());
			} else if (step.contains("=")) {
				TextView field = inside(find(activity, idName), TextView.class);
				String text = step.substring(step.indexOf('=') + 1);
				// "sms-code": the code that the last code SMS brought, as a user reads it off the message
				field.setText(text.equals("sms-code") && server != null && !server.codesByMobile.isEmpty()
						? server.codesByMobile.values().iterator().next() : text);
				System.out.println("typed into " + idName);
			} else if (!step.isEmpty()) {
				// a long press ("long:idName", "long:listId#N"): the view's long click; on a row, the list hands it to
				// its item long-click listener, else opens the row's context menu (a dialog, its rows picked by listId#N)
				boolean hold = step.startsWith("long:");
				if (target.contains("#")) {
					// a row of a list, in a dialog too ("listId#N": the row N, from 0)
					AdapterView<?> list = inside(find(activity, target.substring(0, target.indexOf('#'))), AdapterView.class);
					int row = Integer.parseInt(target.substring(target.indexOf('#') + 1));
					if (hold) {
						list.setSelection(row);
						settle(200);
						list.getChildAt(row - list.getFirstVisiblePosition()).performLongClick();
					} else {
						list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getItemIdAtPosition(row));
					}
					ShadowLooper.idleMainLooper();
					activity = handOnAll(activity);
				} else if (hold) {
					find(activity, target).performLongClick();
					ShadowLooper.idleMainLooper();
					activity = handOnAll(activity);
				} else {
					activity = tap(activity, step);
				}
				settle(Long.getLong("launch.wait", 1500));
				carrier(activity, server);
				// a screen that the app opened by itself meanwhile (after a server's answer), or the one below a
				// screen that finished
				activity = back(handOnAll(activity));
				show(activity, activity.getClass().getSimpleName() + "-" + step.replace('#', '-'));
			}
		}
		if (server != null) {
			server.stop();
		}
	}
}
