package unnamed;

/**
 * Second name of the log facade; every member is Logger's.
 */
public final class AppLog extends Logger {

	private AppLog() {
	}
}
