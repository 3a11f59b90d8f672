package com.brinofen.phone;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import device.CallLogStandIn;
import device.ContactsStandIn;
import device.SimContactsStandIn;
import device.TelephonyStandIn;
import server.AppServerStandIn;
import unnamed.AppStorageUtils;

/**
 * The app's start on its host here, Robolectric: boots the application that the manifest names, registers the
 * device's providers (stubs/device), starts the manifest's MAIN/LAUNCHER activity, prints the screen's view tree
 * with its texts and saves a screenshot under target/. Run alone (README):
 *   mvn -B test -Dtest=Launcher [-Dlaunch.action=ACTION | -Dlaunch.activity=CLASS] [-Dlaunch.extras=key=value,...]
 *     [-Dlaunch.taps=idName,...]   (views to tap in turn, each printed and shot after its tap)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowLocalActivityManager.class)
public class Launcher {

	/** The device's own providers, over SQLite, as the app finds them on a phone. */
	public static void registerDevice() {
		Robolectric.setupContentProvider(ContactsStandIn.class, ContactsStandIn.AUTHORITY);
		Robolectric.setupContentProvider(CallLogStandIn.class, CallLogStandIn.AUTHORITY);
		Robolectric.setupContentProvider(SimContactsStandIn.class, SimContactsStandIn.AUTHORITY);
		TelephonyStandIn telephony = Robolectric.setupContentProvider(TelephonyStandIn.class, TelephonyStandIn.AUTHORITIES[0]);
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
		if (intent.getComponent() == null) {
			List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
			if (found.isEmpty()) {
				throw new ClassNotFoundException("no activity for " + intent);
			}
			intent.setComponent(new ComponentName(pkg, found.get(0).activityInfo.name));
		}
		return intent;
	}

	/** Starts the activity of the intent and brings it to the screen. */
	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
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

	/** A PNG of what the activity shows, under target/. */
	public static File screenshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** Taps the view of that id name; an activity that the tap starts is started and returned, else the same one. */
	public static Activity tap(Activity activity, String idName) throws ClassNotFoundException {
		int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
		View view = activity.getWindow().getDecorView().findViewById(id);
		if (view == null) {
			throw new IllegalArgumentException("no view " + idName + " on " + activity.getClass().getSimpleName());
		}
		view.performClick();
		ShadowLooper.idleMainLooper();
		Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
		return next == null ? activity : start(next);
	}

	private static void show(Activity activity, String name) throws Exception {
		System.out.println("screen " + activity.getClass().getName());
		System.out.print(viewTree(activity.getWindow().getDecorView(), ""));
		System.out.println("screenshot " + screenshot(activity, name).getAbsolutePath());
	}

	@Test
	public void launch() throws Exception {
		registerDevice();
		AppServerStandIn server = startServer();
		Activity activity = start(launchIntent());
		show(activity, activity.getClass().getSimpleName());
		for (String idName : System.getProperty("launch.taps", "").split(",")) {
			if (!idName.isEmpty()) {
				activity = tap(activity, idName);
				show(activity, activity.getClass().getSimpleName() + "-" + idName);
			}
		}
		server.stop();
	}
}
