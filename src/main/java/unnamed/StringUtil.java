package unnamed;

/**
 * Second name of StringUtils, with the members its callers use.
 */
public final class StringUtil {

	private StringUtil() {
	}

	public static boolean isEmpty(CharSequence text) {
		return StringUtils.isEmpty(text);
	}

	public static boolean isNotEmpty(CharSequence text) {
		return !StringUtils.isEmpty(text);
	}

	public static boolean containsWideChars(String text) {
		return StringUtils.hasMultiByteChars(text);
	}
}
