/*
 * Application exception built on RetryException, whose four constructors hand message and cause
 * straight to the superclass.
 */
package unnamed;

public class BaseAppException
	extends RetryException {
	public BaseAppException() {}

	public BaseAppException(String msg) {
		super(msg);
	}

	public BaseAppException(String msg, Throwable cause) {
		super(msg, cause);
	}
	
	public BaseAppException(Throwable cause) {
		super(cause);
	}
}
