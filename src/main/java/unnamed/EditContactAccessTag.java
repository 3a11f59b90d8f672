package unnamed;

/**
 * Marker type: only selects the public constructor of EditContactDialogListener.
 */
public final class EditContactAccessTag {
    private EditContactAccessTag() {
    }
}
