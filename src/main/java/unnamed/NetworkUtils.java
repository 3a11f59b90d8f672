/*
 * Static helpers for a hand-built HTTP and XML message protocol, plus a cache of the device's
 * network state. initNetwork reads the active connection from the system connectivity service and
 * records the connection state, proxy state and network type in three shared static fields.
 * getNetworkCategory, the proxy checks and getProxyAddress read only those fields, so until
 * initNetwork or a setter runs they see nulls, and the category reads "3G". The other methods
 * build request and response headers, split raw messages at the first blank line, parse header
 * lines into a map, and assemble XML requests, nulling the caller's arrays afterwards.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class NetworkUtils {

	/**
	 * On failure initNetwork resets all three fields. On success it can leave proxyState and
	 * networkType unchanged, for example for a mobile EDGE link whose extra info is null, or for
	 * an APN name with no matching constant.
	 */
	private static CallState connectionState = null;
	private static NetworkType networkType = null;
	private static TriState proxyState = null;

	public static String getNetworkCategory() {
		// Any type other than WIFI and the eight listed ones falls through to "3G", including
		// WONET, UNKNOWN and null.
		if (networkType == NetworkType.WIFI) {
			return "WIFI";
		}
		if (networkType == NetworkType.CMWAP
				|| networkType == NetworkType.CMNET
				|| networkType == NetworkType.UNIWAP
				|| networkType == NetworkType.UNINET
				|| networkType == NetworkType.CTWAP
				|| networkType == NetworkType.CTNET
				|| networkType == NetworkType.INTERNET
				|| networkType == NetworkType.GPRS) {
			return "2G";
		}
		return "3G";
	}

	public static String getWifiMacAddress(Context context) {
		WifiManager manager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = manager.getConnectionInfo();
		String address = info.getMacAddress();
		// The colon separators are removed from the reported MAC address.
		return StringUtils.replace(address, ":", "");
	}

	public static String buildPostHeader(String topath, String from,
			String useragent, int length) {
		// Every header line ends in CRLF and one extra CRLF closes the block, so the body can
		// follow directly; length is written as given into Content-Length and has to match the
		// body actually sent.
		StringBuffer stringbuffer = new StringBuffer();
		stringbuffer.append("POST ").append(topath).append(" ")
				.append("HTTP/1.1").append("\r\n");
		stringbuffer.append("Host: ").append(from).append("\r\n");
		stringbuffer.append("User-Agent: ").append(useragent).append("\r\n");
		stringbuffer.append("Content-Type: ").append("text/plain")
				.append("\r\n");
		stringbuffer.append("Content-Length: " + length).append("\r\n");
		stringbuffer.append("\r\n");
		return stringbuffer.toString();
	}

	public static String buildHttpUrl(String message, String server) {
		// Keeps only the path of message and puts the server in front of it with a plain http
		// scheme.
		return "http://" + server + getUrlPath(message);
	}

	public static String getUrlPath(String uri) {
		// Keeps the text after the first "//" from its first "/" on, or returns "/" if there is
		// none: "a//b/c" gives "/c" and "a//b" gives "/". With no "//" at all, indexOf returns -1,
		// so the scan starts at index 1: "x/y" gives "/y".
		String b = uri.substring(uri.indexOf("//") + 2);
		int pos = b.indexOf("/");
		b = (pos >= 0) ? b.substring(pos) : "/";
		return b;
	}

	public static String getHostFromUrl(String url) {
		String urlWithoutScheme = url.substring(url.indexOf("//") + 2);
		int pos = urlWithoutScheme.indexOf("/");
		// "a//b/c" gives "b". When there is no later slash, or the slash comes directly after "//"
		// (pos 0), the whole remainder is returned.
		return (pos > 0) ? urlWithoutScheme.substring(0, pos) : urlWithoutScheme;
	}

	public static String buildResponseHeader(String message, int length) {
		StringBuffer stringbuffer = new StringBuffer();
		// message is the status text after the protocol version and is followed by a space before
		// the CRLF; the Date header uses Date.toString, in the default format and time zone.
		stringbuffer.append("HTTP/1.1").append(" ").append(message)
				.append(" \r\n");
		stringbuffer.append("Date: ").append(new Date()).append("\r\n");
		stringbuffer.append("Content-Type: ").append("text/plain")
				.append("\r\n");
		stringbuffer.append("Content-Length: " + length).append("\r\n");
		stringbuffer.append("\r\n");
		return stringbuffer.toString();
	}

	public static int detectMessageType(String message) {
		// Only the first four characters are examined, case-insensitively. The result is 27 for a
		// leading HTTP, 26 for POST or GET, 28 for "Y:" or "N:", and -1 for anything else, for
		// null, and for strings shorter than four characters; "GET" alone therefore gives -1.
		if (message != null && message.length() >= 4) {
			String t = message.substring(0, 4);
			if (t.toUpperCase().startsWith("HTTP")) {
				return 27;
			}
			if (t.toUpperCase().startsWith("POST")
					|| t.toUpperCase().startsWith("GET")) {
				return 26;
			}
			if (t.toUpperCase().startsWith("Y:")
					|| t.toUpperCase().startsWith("N:")) {
				return 28;
			}
		}
		return -1;
	}

	public static String[] splitHttpMessage(String body) {
		// Index 0 holds the header block and index 1 the trimmed body; when the text has no CRLF
		// CRLF, both are "", not the whole string.
		String[] messages = new String[2];
		messages[0] = getHeaderPart(body);
		messages[1] = getBodyPart(body);
		return messages;
	}

	public static String getHeaderPart(String header) {
		int index = header.indexOf("\r\n\r\n");

		if (index > -1) {
			return header.substring(0, index);
		} else {
			return "";
		}
	}

	public static String getBodyPart(String body) {
		int index = body.indexOf("\r\n\r\n");

		if (index > -1) {
			// Skips the four separator characters before trimming, so "A\r\n\r\n b " gives "b".
			return body.substring(index + 4).trim();
		} else {
			return "";
		}
	}

	public static String[] splitLines(String body) {
		BufferedReader reader = null;
		String line = null;
		List container = new ArrayList();

		try {
			// BufferedReader splits on CR, LF or CRLF and each line is trimmed; an empty body
			// gives an empty array, and a null body makes the StringReader constructor throw
			// NullPointerException.
			reader = new BufferedReader(new StringReader(body));

			while ((line = reader.readLine()) != null) {
				container.add(line.trim());
			}
		} catch (IOException exception) {
			Logger.error(exception.toString());
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
			}
		}

		String[] parts = (String[]) container.toArray(new String[container
				.size()]);

		return parts;
	}

	public static void initNetwork(Context context) {
		try {
			ConnectivityManager connectMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = connectMgr.getActiveNetworkInfo();

			// CONNECTING counts the same as CONNECTED. Both exceptions thrown here, for no active
			// network and for any other state, land in the catch below, which records
			// DISCONNECTED, no proxy and UNKNOWN.
			if (netInfo == null) {
				throw new Exception("Network State Disconnected.");
			} else if ((netInfo.getState() == NetworkInfo.State.CONNECTED)
					|| (netInfo.getState() == NetworkInfo.State.CONNECTING)) {
				NetworkUtils.connectionState = CallState.CONNECTED;

				if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
					NetworkUtils.proxyState = TriState.NO;
					NetworkUtils.networkType = NetworkType.WIFI;
				} else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
					String subtypeName = netInfo.getSubtypeName();

					// For EDGE, 2G or GPRS subtypes the APN name from getExtraInfo decides the
					// type; every other mobile subtype becomes WONET with no proxy.
					if ("EDGE".equals(subtypeName)
							|| "2G".equals(subtypeName)
							|| "GPRS".equals(subtypeName)) {
						String type = netInfo.getExtraInfo();

						if (type != null) {
							// A "3GNET" APN matches in any case and returns early, so the
							// connected log line below is skipped.
							if ("3GNET".equalsIgnoreCase(type)) {
								proxyState = TriState.NO;
								NetworkUtils.networkType = NetworkType.WONET;
								return;
							}

							NetworkType newType = null;

							try {
								// The upper-cased APN name is looked up as an enum constant; a
								// name with no constant is only logged and leaves newType null, so
								// none of the branches below changes the state.
								newType = NetworkType.valueOf(type
										.toUpperCase());
							} catch (Exception e) {
								Logger.error("currently new apn can't handle: "
										+ type);
							}

							// WAP access points go through the carrier proxy
							if (newType == NetworkType.CMWAP
									|| newType == NetworkType.UNIWAP
									|| newType == NetworkType.CTWAP) {
								proxyState = TriState.YES;
								NetworkUtils.networkType = newType;
							} else if (newType == NetworkType.CMNET
									|| newType == NetworkType.UNINET
									|| newType == NetworkType.CTNET) {
								NetworkUtils.proxyState = TriState.NO;
								NetworkUtils.networkType = newType;
							} else if (newType == NetworkType.INTERNET
									|| newType == NetworkType.GPRS) {
								NetworkUtils.proxyState = TriState.NO;
								NetworkUtils.networkType = newType;
							}
						}
					} else {
						NetworkUtils.proxyState = TriState.NO;
						NetworkUtils.networkType = NetworkType.WONET;
					}
				}
				Logger.info("[initNetwork] Network State connected: "
						+ getNetworkCategory());
			} else {
				throw new IllegalStateException("Network State Disconnected.");
			}
		} catch (Exception e) {
			Logger.warn("[initNetwork]"
					+ ((e == null) ? "exception is null" : e.getMessage()));

			NetworkUtils.connectionState = CallState.DISCONNECTED;
			NetworkUtils.proxyState = TriState.NO;
			NetworkUtils.networkType = NetworkType.UNKNOWN;
		}
	}

	public static boolean isProxyEnabled() {
		// True only when the cached proxy state is YES, which initNetwork sets only for the three
		// WAP types; a null state reads false.
		Logger.debug("network proxy state:" + getProxyState());
		return (getProxyState() == TriState.YES);
	}

	public static boolean isProxyConnected() {
		// Reports whether the cached connection state is CONNECTED; the proxy state is not
		// consulted.
		Logger.debug("network proxy state:" + getConnectionState());
		return (getConnectionState() == CallState.CONNECTED);
	}

	public static String getProxyAddress() {
		// Produces "host:port" from the system default proxy only when the cached proxy state is
		// YES and a host is reported; every other case returns null.
		if (getProxyState() == TriState.YES) {

			String host = StringUtils.nullIfEmpty(Proxy.getDefaultHost());
			int port = Proxy.getDefaultPort();

			Logger.debug("network proxy host: " + host + ":" + port);

			if (host != null) {
				return host + ":" + port;
			}
		}
		return null;
	}

	public static NetworkType getNetworkType() {
		return networkType;
	}

	public static TriState getProxyState() {
		return proxyState;
	}

	public static CallState getConnectionState() {
		return connectionState;
	}

	public static void setConnectionState(CallState state) {
		NetworkUtils.connectionState = state;
	}

	public static void setNetworkType(NetworkType type) {
		networkType = type;
	}

	public static String escapeXml(String value) {
		// The ampersand is replaced first, so the entities added after it are not escaped twice.
		// Every literal "null" substring is then removed and the result trimmed, so "nullable"
		// becomes "able".
		return (value == null) ? "" : value.replace("&", "&amp;")
				.replace("<", "&lt;").replace(">", "&gt;")
				.replace("'", "&apos;").replace("\"", "&quot;")
				.replace("null", "").trim();
	}

	public static String sanitizeText(String value) {
		// Only ampersands are escaped; like escapeXml, it drops every "null" substring and trims
		// the result.
		return (value == null) ? "" : value.replace("&", "&amp;")
				.replace("null", "").trim();
	}

	public static String buildXmlMessage(String[] headNames,
			String[] headValues, String[] bodyNames, String[] bodyValues) {
		// Throws only when all four arrays are null or empty; a names array whose values array is
		// null returns just the XML declaration.
		if ((headNames == null || headNames.length == 0)
				&& (headValues == null || headValues.length == 0)
				&& (bodyNames == null || bodyNames.length == 0)
				&& (bodyValues == null || bodyValues.length == 0)) {
			throw new IllegalArgumentException();
		} else if ((headNames != null && headValues == null)
				|| (bodyNames != null && bodyValues == null)) {
			return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";
		} else {
			StringBuffer buffer = new StringBuffer();

			buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>")
					.append("\r\n");
			buffer.append("<request>").append("\r\n");

			// headValues must be at least as long as headNames, or the loop throws
			// ArrayIndexOutOfBoundsException. Tag names are lower-cased, while values are appended
			// as given.
			if (headNames != null) {
				buffer.append("\t").append("<head>").append("\r\n");

				for (int i = 0; i < headNames.length; i++) {
					buffer.append("\t\t")
							.append("<" + headNames[i].toLowerCase() + ">")
							.append(headValues[i])
							.append("</" + headNames[i].toLowerCase() + ">")
							.append("\r\n");
				}

				buffer.append("\t").append("</head>")
						.append("\r\n");
			}

			if (bodyNames != null) {
				buffer.append("\t").append("<body>").append("\r\n");

				for (int i = 0; i < bodyNames.length; i++) {
					String[] bodyNameItem;

					// Null or empty names are skipped together with the values at the same index.
					if ((bodyNames[i] == null) || bodyNames[i].equals("")) {
						continue;
					}

					// A name with a space after its first character opens the element with the
					// whole lower-cased name but closes it with only its first word, so "item
					// id=1" gives <item id=1>v</item>.
					if (bodyNames[i].indexOf(" ") > 0) {
						bodyNameItem = StringUtils
								.split(bodyNames[i], " ");

						buffer.append("\t\t")
								.append("<" + bodyNames[i].toLowerCase() + ">")
								.append(bodyValues[i])
								.append("</" + bodyNameItem[0].toLowerCase() + ">")
								.append("\r\n");
					} else {

						buffer.append("\t\t")
								.append("<" + bodyNames[i].toLowerCase() + ">")
								.append(bodyValues[i])
								.append("</" + bodyNames[i].toLowerCase() + ">")
								.append("\r\n");
					}
				}

				buffer.append("\t").append("</body>")
						.append("\r\n");
			}

			buffer.append("</request>");

			// Every element of the caller's arrays is nulled after use, so the same arrays cannot
			// build a second message.
			clearArrays(headNames, headValues, bodyNames, bodyValues);

			Logger.debug("@##############Build Message Body Begin#################@");
			Logger.debug(buffer.toString() + "\r\n");
			Logger.debug("@##############Build Message Body End###################@"
					+ "\r\n");

			return buffer.toString();
		}
	}

	public static String buildXmlRequest(String[] headNames,
			String[] headValues, String rootName, String[] bodyNames,
			String[] bodyAttributes, String[] bodyValues) {
		// Returns only the XML declaration when rootName or the head arrays are missing, when the
		// head arrays differ in length, when exactly one body array is null, or when exactly one
		// body array is empty; both body arrays null means no body section.
		if (rootName == null || headNames == null || headNames.length == 0
				|| headValues == null || headNames.length != headValues.length
				|| (bodyNames == null || bodyValues == null)
				&& bodyNames != bodyValues
				|| bodyNames != null && bodyValues != null
				&& (bodyNames.length == 0 || bodyValues.length == 0)
				&& bodyNames.length != bodyValues.length) {
			return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";
		} else {
			StringBuffer buffer = new StringBuffer();

			buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>")
					.append("\r\n");
			buffer.append("<request>").append("\r\n");

			if (headNames != null) {
				buffer.append("\t").append("<head>").append("\r\n");

				for (int i = 0; i < headNames.length; i++) {
					buffer.append("\t\t")
							.append("<" + headNames[i].toLowerCase() + ">")
							.append(headValues[i])
							.append("</" + headNames[i].toLowerCase() + ">")
							.append("\r\n");
				}

				buffer.append("\t").append("</head>")
						.append("\r\n");
			}

			if (bodyNames != null) {
				buffer.append("\t").append("<body>").append("\r\n");
				// The guard above has already ruled out a null rootName, so the body items are
				// always wrapped in the root element here.
				if(rootName != null) {
					buffer.append("\t\t")
							.append("<" + rootName + ">").append("\r\n");
				}

				for (int i = 0; i < bodyNames.length; i++) {
					String[] bodyNameItem;

					if ((bodyNames[i] == null) || bodyNames[i].equals("")) {
						continue;
					}

					if (bodyNames[i].indexOf(" ") > 0) {
						bodyNameItem = StringUtils
								.split(bodyNames[i], " ");

						// For a name containing a space, the attribute value follows an equals
						// sign in quotes: name "item id" with attribute "7" gives <item
						// id="7">v</item>. bodyAttributes is read only on this branch.
						buffer.append("\t\t\t")
								.append("<" + bodyNames[i].toLowerCase() + "=\""
										+ bodyAttributes[i] + "\">")
								.append(bodyValues[i])
								.append("</" + bodyNameItem[0].toLowerCase() + ">")
								.append("\r\n");
					} else {

						buffer.append("\t\t\t")
								.append("<" + bodyNames[i].toLowerCase() + ">")
								.append(bodyValues[i])
								.append("</" + bodyNames[i].toLowerCase() + ">")
								.append("\r\n");
					}
				}

				if(rootName != null) {
					// A root name with a space closes with its first word only, matching how the
					// body items are closed.
					String rootNameForEnd = rootName.indexOf(" ") > 0?StringUtils.split(rootName, " ")[0]:rootName;

					buffer.append("\t\t")
							.append("</" + rootNameForEnd + ">").append("\r\n");
				}

				buffer.append("\t").append("</body>")
						.append("\r\n");
			}

			buffer.append("</request>");

			clearArrays(headNames, headValues, bodyNames, bodyValues);

			Logger.debug("@##############Build Message Body Begin#################@");
			Logger.debug(buffer.toString() + "\r\n");
			Logger.debug("@##############Build Message Body End###################@"
					+ "\r\n");

			return buffer.toString();
		}
	}

	public static HashMap parseHeaderMap(String header) {
		// An empty header string gives an empty line array, so the method returns null rather than
		// an empty map.
		String[] headerLines = splitLines(header);

		HashMap list = null;

		if ((headerLines != null) && (headerLines.length > 0)) {
			list = new HashMap();
		} else {
			return list;
		}

		String[] pair = null;

		for (String line : headerLines) {
			// A line that splits into one piece is stored under "First-Row", with the last such
			// line winning; two pieces become a trimmed key and value; lines with more pieces are
			// dropped.
			pair = StringUtils.split(line, ":");

			if ((pair != null) && (pair.length == 1)) {
				list.put("First-Row", pair[0]);
			} else if ((pair != null) && (pair.length == 2)) {
				list.put(pair[0].trim(), pair[1].trim());
			}
		}

		return list;
	}

	private static void clearArrays(String[] headNames, String[] headValues,
			String[] bodyNames, String[] bodyValues) {
		// Each pair is cleared only when both of its arrays are non-null, and the loop runs to the
		// names array's length.
		if (headNames != null && headValues != null) {
			for (int i = 0; i < headNames.length; i++) {
				headNames[i] = null;
				headValues[i] = null;
			}
		}

		if (bodyNames != null && bodyValues != null) {
			for (int i = 0; i < bodyNames.length; i++) {
				bodyNames[i] = null;
				bodyValues[i] = null;
			}
		}
	}
}
