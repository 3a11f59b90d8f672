package unnamed;

/**
 * Sign-out failed: a step of clearing the account's data threw.
 */
@SuppressWarnings("serial")
public class LogoutException extends BaseException {

	public LogoutException(Exception cause) {
		super(cause);
	}
}
