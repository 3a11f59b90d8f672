package unnamed;

import android.content.Context;

/**
 * Last resort for an uncaught exception: a toast tells the user that the program stops
 * (ErrorToastThread), then the process ends.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {

	final Context context;

	public CrashHandler(Context context) {
		this.context = context;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable error) {
		Logger.error("[CrashHandler] " + error);
		new ErrorToastThread(this, String.valueOf(error.getMessage())).start();
		try {
			Thread.sleep(3000L);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(1);
	}
}
