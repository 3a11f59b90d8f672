/*
 * Base for network services. Subclasses supply a tag, and withTag wraps text as "[tag - text] ".
 * getPowerManager fetches the system PowerManager through the application context.
 */
package unnamed;

import android.content.Context;
import android.os.PowerManager;

import com.brinofen.phone.PhoneApplication;

public abstract class BaseNetService {
	public abstract String getTag();

	public String withTag(String text) {
		return "[" + getTag() + " - " + text + "] ";
	}

	public PowerManager getPowerManager() {
		return (PowerManager) PhoneApplication.getInstance().getApplicationContext().getSystemService(Context.POWER_SERVICE);
	}

}
