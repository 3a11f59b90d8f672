package unnamed;

/**
 * Told when loaded data (for example a contact photo) changed, so that the list showing it can
 * redraw.
 */
public interface ChangeListener {
    void onChanged();
}
