package unnamed;

/**
 * Told by a SlipButton when the user flips it, with the key the button was given.
 */
public interface SwitchListener {
	void onSwitchChanged(String key, boolean checked);
}
