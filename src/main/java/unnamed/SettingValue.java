/*
 * A labelled document setting whose string value is read back only as an int.
 */
package unnamed;

public class SettingValue extends Document {

	private String label;
	private String value;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int getIntValue() {
		int ret = 0;
		try {
			// A null or non-numeric value such as "abc" makes parseInt throw
			// NumberFormatException, which leaves the result at 0.
			ret = Integer.parseInt(value);
		} catch (NumberFormatException e) {
		}
		return ret;
	}
}
