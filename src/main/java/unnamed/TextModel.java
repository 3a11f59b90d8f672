/*
 * Holds one text string on a Document; this class offers a setter only.
 */
package unnamed;

public class TextModel extends Document{
	private String text;
	public void setText(String text) {
		this.text = text;
	}
}
