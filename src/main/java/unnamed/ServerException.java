package unnamed;

/**
 * A server reply whose status code is not "0000" (or a failure the app reports the same way).
 * The message is the server's status message; the code is its status code.
 */
@SuppressWarnings("serial")
public class ServerException extends BaseException {

	private final String errorCode;

	public ServerException(String message) {
		this(message, null);
	}

	public ServerException(String message, String errorCode) {
		super(message);
		this.errorCode = errorCode;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public String getCode() {
		return errorCode;
	}
}
