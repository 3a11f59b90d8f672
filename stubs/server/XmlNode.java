package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A lenient XML element tree for the server stand-in: the app writes values unescaped (raw '&' and
 * '<' can stand in free text), so this reads tags by hand instead of with a strict parser.
 */
public class XmlNode {
	public final String name;
	public final Map<String, String> attrs = new LinkedHashMap<>();
	public final List<XmlNode> children = new ArrayList<>();
	public String text = "";

	public XmlNode(String name) {
		this.name = name;
	}

	private static final Pattern TAG = Pattern.compile("<(/?)([A-Za-z_][\\w.:-]*)((?:\\s+[\\w:-]+\\s*=\\s*(?:\"[^\"]*\"|'[^']*'))*)\\s*(/?)>");
	private static final Pattern ATTR = Pattern.compile("([\\w:-]+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)')");

	/** The root element of a document; declarations and comments are skipped. */
	public static XmlNode parse(String xml) {
		XmlNode root = new XmlNode("#document");
		List<XmlNode> stack = new ArrayList<>();
		stack.add(root);
		Matcher m = TAG.matcher(xml);
		int textStart = 0;
		while (m.find()) {
			XmlNode top = stack.get(stack.size() - 1);
			if (m.start() > textStart && top.children.isEmpty()) {
				top.text += xml.substring(textStart, m.start());
			}
			if (m.group(1).isEmpty()) {
				XmlNode node = new XmlNode(m.group(2).toLowerCase());
				Matcher a = ATTR.matcher(m.group(3));
				while (a.find()) {
					node.attrs.put(a.group(1), a.group(2) != null ? a.group(2) : a.group(3));
				}
				top.children.add(node);
				if (m.group(4).isEmpty()) {
					stack.add(node);
				}
			} else {
				for (int i = stack.size() - 1; i > 0; i--) {
					if (stack.get(i).name.equals(m.group(2).toLowerCase())) {
						while (stack.size() > i) {
							stack.remove(stack.size() - 1);
						}
						break;
					}
				}
			}
			textStart = m.end();
		}
		return root.children.isEmpty() ? root : root.children.get(0);
	}

	public XmlNode child(String name) {
		for (XmlNode c : children) {
			if (c.name.equals(name)) {
				return c;
			}
		}
		return null;
	}

	/** The text of the first descendant of that name, or null. */
	public String find(String name) {
		for (XmlNode c : children) {
			if (c.name.equals(name)) {
				return c.text.trim();
			}
			String found = c.find(name);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Compact XML, as the app's parsers need it (no white space between tags). */
	public String toXml() {
		StringBuilder sb = new StringBuilder("<").append(name);
		for (Map.Entry<String, String> a : attrs.entrySet()) {
			sb.append(' ').append(a.getKey()).append("=\"").append(a.getValue()).append('"');
		}
		if (children.isEmpty() && text.isEmpty()) {
			return sb.append("/>").toString();
		}
		sb.append('>');
		if (children.isEmpty()) {
			sb.append(text.trim());
		}
		for (XmlNode c : children) {
			sb.append(c.toXml());
		}
		return sb.append("</").append(name).append('>').toString();
	}

	/** Adds a child element with text and returns this node. */
	public XmlNode add(String name, Object text) {
		XmlNode c = new XmlNode(name);
		c.text = text == null ? "" : String.valueOf(text);
		children.add(c);
		return this;
	}

	public XmlNode add(XmlNode child) {
		children.add(child);
		return this;
	}
}
