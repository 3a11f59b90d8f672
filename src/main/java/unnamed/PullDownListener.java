package unnamed;

/**
 * Told by XPullDownView when the list has been pulled down far enough to load messages.
 */
public interface PullDownListener {
	void loadMore();
}
