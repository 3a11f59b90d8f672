package unnamed;

/**
 * Told by CircleImageLoader when a speak picture has been decoded into its cache.
 */
public interface ImageLoadListener {
	void onImageLoaded();
}
