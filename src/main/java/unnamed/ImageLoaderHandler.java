package unnamed;

import android.os.Handler;
import android.os.Message;

/**
 * Runs on the UI thread: tells the image loader's listener that a picture is ready in the cache.
 */
final class ImageLoaderHandler extends Handler {

	final CircleImageLoader loader;

	ImageLoaderHandler(CircleImageLoader loader) {
		this.loader = loader;
	}

	@Override
	public void handleMessage(Message msg) {
		if (loader.listener != null) {
			loader.listener.onImageLoaded();
		}
	}
}
