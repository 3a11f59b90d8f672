package unnamed;

import com.brinofen.phone.PhoneApplication;

/**
 * Analytics of the SMS pop-up: each tap on it is counted as one user action.
 */
public final class UmengAgent {

	private UmengAgent() {
	}

	public static void onUserAction() {
		StatisticsHelper.recordEvent(PhoneApplication.getInstance(), "Smspopup");
	}
}
