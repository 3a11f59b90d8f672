package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A random id made once per installation and kept in the preferences (statistics).
 */
public final class DeviceIdentity {

	private static final String PREFS = "device_identity";

	private static final String KEY_UUID = "uuid";

	private DeviceIdentity() {
	}

	/** Makes the id on the first start. */
	public static void init(Context context) {
		getUuid(context);
	}

	public static synchronized String getUuid(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String uuid = prefs.getString(KEY_UUID, null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			prefs.edit().putString(KEY_UUID, uuid).commit();
		}
		return uuid;
	}
}
