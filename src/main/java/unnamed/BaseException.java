package unnamed;

/**
 * Exception base class
 */
@SuppressWarnings("serial")
public class BaseException extends java.lang.Exception {

	/**
     * Constructs a BaseException with no detail message
     */
	public BaseException() {
		// Message and cause both stay null.
		super();
	}

    /**
     * Constructs a BaseException with the specified detail message.
     * A detail message is a String that describes this
     * particular exception.
     * @param message
     */
	public BaseException(String message) {
		super(message);
	}

	/**
	 * Constructs a BaseException with the specified detail
     * message and cause.
	 * @param message
	 * 			错误消息。
	 * @param cause
	 * 			指示此异常的原因的 Throwable
	 */
	public BaseException(String message, Throwable cause) {
		// Keeps the cause, so its stack trace prints along with this one.
		super(message, cause);
	}

	/**
     * Constructs a BaseException with the specified cause and a
     * detail message of <tt>(cause==null ? null : cause.toString())</tt>
     * (which typically contains the class and detail message of <tt>cause</tt>).
	 * @param cause
	 * 			指示此异常的原因的 Throwable
	 */
	public BaseException(Throwable cause) {
		// The detail message is taken from the cause as described above.
		super(cause);
	}
}
