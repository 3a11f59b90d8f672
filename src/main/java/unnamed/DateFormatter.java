package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time texts: request times, ids made from the time, and display forms of stored dates
 * and call durations. Stored dates come as milliseconds, "yyyyMMdd", "yyyyMMddHHmmss" or
 * "yyyy-MM-dd..." texts.
 */
public final class DateFormatter {

	/** Request time form (reqtime). */
	public static final String FULL_FORMAT = "yyyy-MM-dd HH:mm:ss";

	public static final String TIMESTAMP_FORMAT = "yyyyMMddHHmmss";

	public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

	public static final String datePattern = "yyyyMMddHHmmss";

	private DateFormatter() {
	}

	private static String format(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	public static long currentTimeMillis() {
		return System.currentTimeMillis();
	}

	public static long currentTime() {
		return System.currentTimeMillis();
	}

	public static String getTimestamp() {
		return String.valueOf(System.currentTimeMillis());
	}

	public static String getCurrentTime() {
		return getCurrentTime(TIMESTAMP_FORMAT);
	}

	public static String getCurrentTime(String pattern) {
		return format(new Date(), pattern);
	}

	public static String formatNow() {
		return getCurrentTime(TIMESTAMP_FORMAT);
	}

	public static String formatNow(String pattern) {
		return getCurrentTime(pattern);
	}

	public static String getNowString() {
		return getCurrentTime(datePattern);
	}

	public static String now() {
		return getCurrentTime(TIMESTAMP_FORMAT);
	}

	/** Prefix of locally made contact ids (ccid). */
	public static String getCcidPrefix() {
		return getCurrentTime(TIMESTAMP_FORMAT);
	}

	public static String formatDate() {
		return getCurrentTime(TIMESTAMP_FORMAT);
	}

	public static String formatDate(long time) {
		return format(new Date(time), "yyyy-MM-dd");
	}

	/** The date part of a stored date text as "yyyy-MM-dd"; an unknown form is returned as it is. */
	public static String formatDate(String text) {
		Date date = parse(text);
		return date == null ? StringUtils.nullToEmpty(text) : format(date, "yyyy-MM-dd");
	}

	public static String formatEventDate(String text) {
		return formatDate(text);
	}

	public static String format(int year, int month, int day) {
		return String.format(Locale.CHINA, "%04d-%02d-%02d", year, month, day);
	}

	/** A stored date text for display: "yyyy-MM-dd", with the time when the text carries one. */
	public static String format(String text) {
		Date date = parse(text);
		if (date == null) {
			return StringUtils.nullToEmpty(text);
		}
		return text.length() > 10 ? format(date, "yyyy-MM-dd HH:mm") : format(date, "yyyy-MM-dd");
	}

	/**
	 * A time for lists. Style 0: "HH:mm" for today, "MM-dd HH:mm" this year, else "yyyy-MM-dd".
	 */
	public static String format(long time, int style) {
		if (style != 0) {
			return formatTime(time, style);
		}
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(time);
		Calendar today = Calendar.getInstance();
		if (then.get(Calendar.YEAR) != today.get(Calendar.YEAR)) {
			return format(new Date(time), "yyyy-MM-dd");
		}
		if (then.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
			return format(new Date(time), "HH:mm");
		}
		return format(new Date(time), "MM-dd HH:mm");
	}

	public static String formatTime(long time) {
		return format(new Date(time), DEFAULT_PATTERN);
	}

	/** Style 3: "HH:mm"; other styles: "HH:mm:ss". */
	public static String formatTime(long time, int style) {
		return format(new Date(time), style == 3 ? "HH:mm" : "HH:mm:ss");
	}

	/** A call duration in seconds as "mm:ss", or "HH:mm:ss" from one hour on. */
	public static String formatDuration(long seconds) {
		long h = seconds / 3600;
		long m = (seconds % 3600) / 60;
		long s = seconds % 60;
		if (h > 0) {
			return String.format(Locale.CHINA, "%02d:%02d:%02d", h, m, s);
		}
		return String.format(Locale.CHINA, "%02d:%02d", m, s);
	}

	/** How long an unanswered call rang. */
	public static String formatRingDuration(long seconds) {
		return "响铃" + seconds + "秒";
	}

	public static String formatMissedDuration(long seconds) {
		return formatRingDuration(seconds);
	}

	private static Date parse(String text) {
		if (text == null) {
			return null;
		}
		String t = text.trim();
		try {
			if (t.matches("\\d{12,13}")) {
				return new Date(Long.parseLong(t));
			}
			if (t.matches("\\d{14}")) {
				return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).parse(t);
			}
			if (t.matches("\\d{8}")) {
				return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).parse(t);
			}
			if (t.matches("\\d{4}-\\d{1,2}-\\d{1,2} \\d{1,2}:\\d{1,2}(:\\d{1,2})?")) {
				return new SimpleDateFormat(t.length() > 16 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd HH:mm",
						Locale.CHINA).parse(t);
			}
			if (t.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
				return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(t);
			}
		} catch (ParseException e) {
			return null;
		}
		return null;
	}
}
