package unnamed;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A pull parser over android.util.Xml. Malformed XML is reported as IOException, so the parsers
 * need to handle only the one exception type.
 */
public class XmlReader {
	private final XmlPullParser parser;

	public XmlReader() {
		parser = Xml.newPullParser();
	}

	private static IOException wrap(XmlPullParserException e) {
		IOException io = new IOException(e.getMessage());
		io.initCause(e);
		return io;
	}

	public void setInput(InputStream in, String encoding) throws IOException {
		try {
			parser.setInput(in, encoding);
		} catch (XmlPullParserException e) {
			throw wrap(e);
		}
	}

	public int next() throws IOException {
		try {
			return parser.next();
		} catch (XmlPullParserException e) {
			throw wrap(e);
		}
	}

	public int nextTag() throws IOException {
		try {
			return parser.nextTag();
		} catch (XmlPullParserException e) {
			throw wrap(e);
		}
	}

	public String nextText() throws IOException {
		try {
			return parser.nextText();
		} catch (XmlPullParserException e) {
			throw wrap(e);
		}
	}

	public void require(int type, String namespace, String name) throws IOException {
		try {
			parser.require(type, namespace, name);
		} catch (XmlPullParserException e) {
			throw wrap(e);
		}
	}

	/**
	 * From the start tag the reader is on, moves past the element's content to its end tag.
	 */
	public void skip() throws IOException {
		if (getEventType() != XmlPullParser.START_TAG) {
			return;
		}
		int depth = 1;
		while (depth != 0) {
			int event = next();
			if (event == XmlPullParser.END_TAG) {
				depth--;
			} else if (event == XmlPullParser.START_TAG) {
				depth++;
			} else if (event == XmlPullParser.END_DOCUMENT) {
				throw new IOException("unexpected end of document.");
			}
		}
	}

	/**
	 * Steps past the root's end tag, onto the end of the document.
	 */
	public int endDocument() throws IOException {
		return next();
	}

	public String getName() {
		return parser.getName();
	}

	public int getEventType() throws IOException {
		try {
			return parser.getEventType();
		} catch (XmlPullParserException e) {
			throw wrap(e);
		}
	}

	public String getAttributeValue(String namespace, String name) {
		return parser.getAttributeValue(namespace, name);
	}
}
