package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

/**
 * String helpers shared by all screens: emptiness tests, phone number normalising, joining and
 * splitting, hashes for cache file names, and clearing of lists and arrays.
 */
public final class StringUtils {

	private StringUtils() {
	}

	public static boolean isEmpty(CharSequence text) {
		return text == null || text.length() == 0;
	}

	public static boolean isBlank(CharSequence text) {
		return text == null || text.toString().trim().length() == 0;
	}

	public static String nullToEmpty(String text) {
		return text == null ? "" : text;
	}

	public static String nullIfEmpty(String text) {
		return isEmpty(text) ? null : text;
	}

	public static boolean textEquals(String a, String b) {
		return nullToEmpty(a).equals(nullToEmpty(b));
	}

	/** Equal when both lists hold the same elements in the same order; null equals empty. */
	public static boolean listEquals(List a, List b) {
		int sizeA = a == null ? 0 : a.size();
		int sizeB = b == null ? 0 : b.size();
		if (sizeA != sizeB) {
			return false;
		}
		for (int i = 0; i < sizeA; i++) {
			Object x = a.get(i);
			Object y = b.get(i);
			if (x == null ? y != null : !x.equals(y)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * A dialable form of a phone number: spaces, dashes and brackets are removed, and a leading
	 * +86 or 0086 country code is dropped. Null stays null.
	 */
	public static String normalizeNumber(String number) {
		if (number == null) {
			return null;
		}
		StringBuilder buf = new StringBuilder(number.length());
		for (int i = 0; i < number.length(); i++) {
			char c = number.charAt(i);
			if (c != ' ' && c != '-' && c != '(' && c != ')') {
				buf.append(c);
			}
		}
		String result = buf.toString();
		if (result.startsWith("+86")) {
			result = result.substring(3);
		} else if (result.startsWith("0086")) {
			result = result.substring(4);
		}
		return result;
	}

	public static String normalize(String number) {
		return normalizeNumber(number);
	}

	public static String normalizeAddress(String address) {
		return normalizeNumber(address);
	}

	public static String normalizeMdn(String mdn) {
		return normalizeNumber(mdn);
	}

	public static String normalizePhoneNumber(String number) {
		return normalizeNumber(number);
	}

	/** The other stored form of the number: with the +86 prefix if it had none, else without. */
	public static String toAlternateNumber(String number) {
		if (number == null) {
			return null;
		}
		return number.startsWith("+86") ? number.substring(3) : "+86" + number;
	}

	/** A prefix (such as an IP-dialling prefix) followed by the number; null parts count as empty. */
	public static String formatNumber(String prefix, String number) {
		return nullToEmpty(prefix) + nullToEmpty(formatNumber(number));
	}

	public static String formatNumber(String number) {
		return normalizeNumber(number);
	}

	/** Letters become their phone keypad digits, digits stay, everything else is dropped. */
	public static String toDigits(String text) {
		if (text == null) {
			return null;
		}
		String keys = "22233344455566677778889999";
		StringBuilder buf = new StringBuilder();
		for (char c : text.toLowerCase().toCharArray()) {
			if (c >= '0' && c <= '9') {
				buf.append(c);
			} else if (c >= 'a' && c <= 'z') {
				buf.append(keys.charAt(c - 'a'));
			}
		}
		return buf.toString();
	}

	public static String[] split(String text, String separator) {
		if (text == null) {
			return new String[0];
		}
		List<String> parts = new ArrayList<String>();
		int start = 0;
		int index;
		while ((index = text.indexOf(separator, start)) >= 0) {
			parts.add(text.substring(start, index));
			start = index + separator.length();
		}
		parts.add(text.substring(start));
		return parts.toArray(new String[parts.size()]);
	}

	public static String join(Object[] items, String separator) {
		if (items == null) {
			return "";
		}
		StringBuilder buf = new StringBuilder();
		for (int i = 0; i < items.length; i++) {
			if (i > 0) {
				buf.append(separator);
			}
			buf.append(items[i]);
		}
		return buf.toString();
	}

	/** Each item followed by the suffix, joined by the separator. */
	public static String join(Object[] items, String suffix, String separator) {
		if (items == null) {
			return "";
		}
		StringBuilder buf = new StringBuilder();
		for (int i = 0; i < items.length; i++) {
			if (i > 0) {
				buf.append(separator);
			}
			buf.append(items[i]).append(suffix);
		}
		return buf.toString();
	}

	/** Comma-separated items of a list. */
	public static String join(Collection items) {
		return items == null ? "" : join(items.toArray(), ",");
	}

	public static String joinIds(Collection ids) {
		return join(ids);
	}

	public static String replace(String text, String target, String replacement) {
		return text == null ? null : text.replace(target, replacement);
	}

	/** The text after the first separator; "" when the text has none. */
	public static String substringAfter(String text, String separator) {
		if (text == null) {
			return null;
		}
		int index = text.indexOf(separator);
		return index < 0 ? "" : text.substring(index + separator.length());
	}

	public static boolean hasMultiByteChars(String text) {
		if (text != null) {
			for (int i = 0; i < text.length(); i++) {
				if (text.charAt(i) > 0x7f) {
					return true;
				}
			}
		}
		return false;
	}

	/** "0" repeated count times (the digit given), used for left-padding. */
	public static String repeatDigit(int count, int digit) {
		StringBuilder buf = new StringBuilder();
		for (int i = 0; i < count; i++) {
			buf.append(digit);
		}
		return buf.toString();
	}

	public static String md5(byte[] data) {
		if (data == null) {
			return "";
		}
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(data);
			StringBuilder buf = new StringBuilder();
			for (byte b : bytes) {
				buf.append(String.format("%02x", b & 0xff));
			}
			return buf.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/** MD5 hex of the UTF-8 text, used for change detection and cache file names. */
	public static String hash(String text) {
		if (text == null) {
			return "";
		}
		try {
			return md5(text.getBytes("UTF-8"));
		} catch (IOException e) {
			return md5(text.getBytes());
		}
	}

	/** A file-name-safe key: every character that is not a letter, a digit, '.' or '_' becomes '_'. */
	public static String sanitize(String text) {
		if (text == null) {
			return "";
		}
		return text.replaceAll("[^A-Za-z0-9._]", "_");
	}

	public static String toFileKey(String text) {
		return sanitize(text);
	}

	public static String toCacheName(String text) {
		return sanitize(text);
	}

	public static String toFileName(String text) {
		return sanitize(text);
	}

	/** Escapes the XML special characters of a text that goes inside an element. */
	public static String encode(String text) {
		if (text == null) {
			return "";
		}
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;");
	}

	/** Reads the whole stream as UTF-8 text. */
	public static String readStream(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		return out.toString("UTF-8");
	}

	public static String generateId() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** Call log type as text: 1 incoming, 2 outgoing, 3 missed. */
	public static String getCallTypeName(int type) {
		switch (type) {
		case 1:
			return "来电";
		case 2:
			return "去电";
		case 3:
			return "未接来电";
		default:
			return "";
		}
	}

	public static String callTypeText(int type) {
		return getCallTypeName(type);
	}

	public static void clear(Collection list) {
		if (list != null) {
			list.clear();
		}
	}

	public static void clearList(Collection list) {
		clear(list);
	}

	public static void clearItems(Collection list) {
		clear(list);
	}

	public static void releaseAll(Collection list) {
		clear(list);
	}

	/** Sets every element to null. */
	public static void clearArray(Object[] items) {
		if (items != null) {
			for (int i = 0; i < items.length; i++) {
				items[i] = null;
			}
		}
	}

	public static void wipe(Object[] items) {
		clearArray(items);
	}
}
