package unnamed;

/**
 * Told when a circle icon has been loaded into the cache, so that the screen redraws its list.
 */
public interface CircleCallback {
	void onImageLoaded();
}
