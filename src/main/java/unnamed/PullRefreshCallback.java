package unnamed;

/**
 * Told when the user pulls a pull-down list far enough to refresh it.
 */
public interface PullRefreshCallback {

	void onRefresh();
}
