package unnamed;

import java.io.IOException;

/**
 * The XmlReader under the names that XmlResponseParser2 uses.
 */
public class EventReader extends XmlReader {

	/**
	 * The name of the element the reader is on.
	 */
	public String nextName() {
		return getName();
	}

	public String getAttribute(String namespace, String name) {
		return getAttributeValue(namespace, name);
	}

	public int eventType() throws IOException {
		return getEventType();
	}
}
