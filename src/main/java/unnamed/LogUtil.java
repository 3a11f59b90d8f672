package unnamed;

/**
 * Third name of the log facade; every member is Logger's.
 */
public final class LogUtil extends Logger {

	private LogUtil() {
	}
}
