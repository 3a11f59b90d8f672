/*
 * Callbacks that take a string, a byte array or a string array, and return a TextRecord for a
 * local element name.
 */
package unnamed;

public interface ValueHandler {
	void writeString(String value);
	void writeBytes(byte[] value);
	void writeStrings(String[] value);
	TextRecord getElement(String localName);
}
