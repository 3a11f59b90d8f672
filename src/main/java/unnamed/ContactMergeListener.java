package unnamed;

/**
 * Marker type: only selects the public constructors of the merge screen's adapter and listeners.
 */
public final class ContactMergeListener {
    private ContactMergeListener() {
    }
}
