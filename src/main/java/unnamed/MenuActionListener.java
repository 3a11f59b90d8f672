package unnamed;

/**
 * Told which item of a MenuPopupWindow was picked (the item's string id).
 */
public interface MenuActionListener {

	void onMenuItemSelected(int id);
}
