package unnamed;

/**
 * Told when a member or speaker photo has been loaded, so that the list is redrawn.
 */
public interface RefreshCallback {
	void refreshList();
}
