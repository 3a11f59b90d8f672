package unnamed;

/**
 * Phone number tests, plus the version comparisons that the update check makes.
 */
public final class PhoneNumberChecker {

	private PhoneNumberChecker() {
	}

	/** A mainland mobile number: 11 digits starting with 1, after normalising. */
	public static boolean isValid(String number) {
		String n = StringUtils.normalizeNumber(number);
		return n != null && n.matches("1\\d{10}");
	}

	public static boolean isValidPhoneNumber(String number) {
		return isValid(number);
	}

	/** Any dialable number: 3 to 20 digits, optionally led by '+'. */
	public static boolean isValidNumber(String number) {
		String n = StringUtils.normalizeNumber(number);
		return n != null && n.matches("\\+?\\d{3,20}");
	}

	public static boolean isPhoneNumber(String number) {
		return isValidNumber(number);
	}

	/** True when the text is the start of a mainland mobile number: digits led by 1. */
	public static boolean isPhonePrefix(String text) {
		return text != null && text.matches("1\\d*");
	}

	public static boolean isSameNumber(String a, String b) {
		String x = StringUtils.normalizeNumber(a);
		return x != null && x.equals(StringUtils.normalizeNumber(b));
	}

	/** True when the comma-separated list holds the number. */
	public static boolean containsNumber(String number, String list) {
		if (number == null || list == null) {
			return false;
		}
		for (String item : StringUtils.split(list, ",")) {
			if (item.trim().equals(number.trim())) {
				return true;
			}
		}
		return false;
	}

	/** True when the offered version is newer than the current one (dotted numbers). */
	public static boolean isNewerVersion(String current, String offered) {
		if (current == null || offered == null) {
			return false;
		}
		String[] a = current.trim().split("\\.");
		String[] b = offered.trim().split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? toInt(a[i]) : 0;
			int y = i < b.length ? toInt(b[i]) : 0;
			if (x != y) {
				return y > x;
			}
		}
		return false;
	}

	private static int toInt(String text) {
		try {
			return Integer.parseInt(text.replaceAll("\\D", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
