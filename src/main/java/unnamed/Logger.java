package unnamed;

import android.util.Log;

/**
 * The application's log facade over android.util.Log. The one-argument forms log under the
 * default tag. Logging is on until LogConfigurator turns it off (see setEnabled).
 */
public class Logger {

	public static final String TAG = "BrinofenPhone";

	private static volatile boolean enabled = true;

	protected Logger() {
	}

	public static void setEnabled(boolean value) {
		enabled = value;
	}

	public static boolean isEnabled() {
		return enabled;
	}

	private static void write(int priority, String tag, String msg) {
		if (enabled) {
			Log.println(priority, tag == null ? TAG : tag, String.valueOf(msg));
		}
	}

	public static void verbose(String msg) {
		write(Log.VERBOSE, TAG, msg);
	}

	public static void verbose(String tag, String msg) {
		write(Log.VERBOSE, tag, msg);
	}

	public static void v(String msg) {
		verbose(msg);
	}

	public static void v(String tag, String msg) {
		verbose(tag, msg);
	}

	public static void debug(String msg) {
		write(Log.DEBUG, TAG, msg);
	}

	public static void debug(String tag, String msg) {
		write(Log.DEBUG, tag, msg);
	}

	public static void d(String msg) {
		debug(msg);
	}

	public static void d(String tag, String msg) {
		debug(tag, msg);
	}

	public static void logDebug(String msg) {
		debug(msg);
	}

	public static void trace(String msg) {
		verbose(msg);
	}

	public static void info(String msg) {
		write(Log.INFO, TAG, msg);
	}

	public static void info(String tag, String msg) {
		write(Log.INFO, tag, msg);
	}

	public static void i(String msg) {
		info(msg);
	}

	public static void i(String tag, String msg) {
		info(tag, msg);
	}

	public static void log(String msg) {
		info(msg);
	}

	public static void log(String tag, String msg) {
		info(tag, msg);
	}

	public static void warn(String msg) {
		write(Log.WARN, TAG, msg);
	}

	public static void warn(String tag, String msg) {
		write(Log.WARN, tag, msg);
	}

	public static void error(String msg) {
		write(Log.ERROR, TAG, msg);
	}

	public static void error(String tag, String msg) {
		write(Log.ERROR, tag, msg);
	}

	public static void e(String msg) {
		error(msg);
	}

	public static void e(String tag, String msg) {
		error(tag, msg);
	}

	public static void c(String msg) {
		error(msg);
	}

	public static void logError(String msg) {
		error(msg);
	}
}
