/*
 * Checked exception for image loading failures; each constructor passes its message and cause to
 * Exception.
 */
package unnamed;

public class ImageLoadException extends Exception {

	public ImageLoadException() {
		super();
	}

	public ImageLoadException(String detailMessage) {
		super(detailMessage);
	}

	public ImageLoadException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public ImageLoadException(Throwable throwable) {
		super(throwable);
	}
}
