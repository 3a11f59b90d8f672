/*
 * A document holding a single name string, read and written through getText and setText.
 */
package unnamed;

public class NameHolder extends Document {

	private String name;

	public String getText() {
		return name;
	}

	public void setText(String text) {
		name = text;
	}
}
