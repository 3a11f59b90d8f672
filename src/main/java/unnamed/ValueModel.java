/*
 * Document subclass carrying a single string value with a getter and setter.
 */
package unnamed;

public class ValueModel
	extends Document {
	private String value;

	public String getValue() {
		return this.value;
	}

	public void setValue(final String value) {
		this.value = value;
	}

}
