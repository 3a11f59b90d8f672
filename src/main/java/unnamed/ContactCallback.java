package unnamed;

/**
 * Marker type: only selects the public constructor of ContactEditState.
 */
public final class ContactCallback {
    private ContactCallback() {
    }
}
