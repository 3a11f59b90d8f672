package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Sets the application log up at start: logging is on when the manifest's meta-data LOGGING is
 * true.
 */
public final class LogConfigurator {

	private static final LogConfigurator instance = new LogConfigurator();

	private LogConfigurator() {
	}

	public static LogConfigurator getInstance() {
		return instance;
	}

	public void init(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Logger.setEnabled(info.metaData.getBoolean("LOGGING"));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
