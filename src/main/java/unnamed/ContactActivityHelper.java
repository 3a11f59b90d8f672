package unnamed;

/**
 * Marker type: only selects the public constructor of ContactHideRunnable.
 */
public final class ContactActivityHelper {
    private ContactActivityHelper() {
    }
}
