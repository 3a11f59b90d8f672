package unnamed;

/**
 * 可重试的执行任务失败异常
 */
@SuppressWarnings("serial")
public class RetryException extends Exception {
	   
    /**
     * Constructs a RetryException with no detail message
     */
	public RetryException() {
		// Message and cause both stay null.
		super();
	}

    /**
     * Constructs a RetryException with the specified detail message.
     * A detail message is a String that describes this
     * particular exception.
     * @param message
     */
	public RetryException(String message) {
		super(message);
	}

	/**
	 * Constructs a RetryException with the specified detail
     * message and cause.
	 * @param message
	 * 			错误消息。
	 * @param cause
	 * 			指示此异常的原因的 Throwable
	 */
	public RetryException(String message, Throwable cause) {
		// Keeps the cause, so its stack trace prints along with this one.
		super(message, cause);
	}

	/**
     * Constructs a RetryException with the specified cause and a
     * detail message of <tt>(cause==null ? null : cause.toString())</tt>
     * (which typically contains the class and detail message of <tt>cause</tt>).
	 * @param cause
	 * 			指示此异常的原因的 Throwable
	 */
	public RetryException(Throwable cause) {
		// The detail message is taken from the cause as described above.
		super(cause);
	}
}
