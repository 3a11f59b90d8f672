/*
 * Defines three named constants, each a UnicodeMode labelled with its own name; the protected
 * constructor limits new modes to this class, its package and subclasses.
 */
package unnamed;

public class UnicodeMode {

	protected UnicodeMode(String label) {
		setLabel(label);
	}

	protected void setLabel(String label) {
		this.label = label;
	}

	protected String label;

	public static final UnicodeMode WITH_U_AND_COLON = new UnicodeMode(
			"WITH_U_AND_COLON");
	public static final UnicodeMode WITH_V = new UnicodeMode("WITH_V");
	public static final UnicodeMode WITH_U_UNICODE = new UnicodeMode(
			"WITH_U_UNICODE");
}
