package unnamed;

import com.brinofen.phone.PhoneApplication;
import com.brinofen.phone.R;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.google.i18n.phonenumbers.geocoding.PhoneNumberOfflineGeocoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Where a phone number is from (the offline geocoder of libphonenumber), and the directory of
 * public service numbers by group (array number_directory: "group,name,number").
 */
public final class NumberFormatter {

	private NumberFormatter() {
	}

	/** Loads the geocoder's data ahead of the first lookup. */
	public static void init() {
		PhoneNumberOfflineGeocoder.getInstance();
	}

	/** The number's region in Chinese, or the "unknown" text. */
	public static String getLocation(String number) {
		String location = findLocation(number);
		return StringUtils.isEmpty(location)
				? PhoneApplication.getInstance().getString(R.string.call_log_number_unknown) : location;
	}

	/**
	 * The number's region in Chinese, or null when it is not known. Also takes the start of a
	 * number as typed in the location search: an area code ("010", "0755") or the first 7 digits
	 * of a mobile number; such a prefix has a region when every number it starts gets the same one.
	 */
	public static String findLocation(String number) {
		if (StringUtils.isEmpty(number)) {
			return null;
		}
		String location = describe(number);
		if (location == null && number.matches("[01]\\d{2,6}")) {
			int[] lengths = number.charAt(0) == '1' ? new int[] { 11 } : new int[] { 11, 12 };
			for (int length : lengths) {
				String low = describe((number + "123456789").substring(0, length));
				if (low != null && low.equals(describe((number + "987654321").substring(0, length)))) {
					return low;
				}
			}
		}
		return location;
	}

	private static String describe(String number) {
		try {
			Phonenumber.PhoneNumber parsed = PhoneNumberUtil.getInstance().parse(number, "CN");
			String location = PhoneNumberOfflineGeocoder.getInstance().getDescriptionForNumber(parsed,
					Locale.SIMPLIFIED_CHINESE);
			return StringUtils.nullIfEmpty(location);
		} catch (Exception e) {
			return null;
		}
	}

	/** The text shown beside a number: its region. */
	public static String format(String number) {
		return getLocation(number);
	}

	/** Sets each call log entry's region (shown as its owner name). */
	public static void format(List callLogs) {
		if (callLogs == null) {
			return;
		}
		for (Object item : callLogs) {
			if (item instanceof CallLogEntry) {
				CallLogEntry entry = (CallLogEntry) item;
				entry.setOwnerName(getLocation(entry.getPhoneNumber()));
			}
		}
	}

	/** The directory entries of the group: key = number, value = name. */
	public static ArrayList getGroupContacts(String groupName) {
		ArrayList result = new ArrayList();
		String[] entries = PhoneApplication.getInstance().getResources().getStringArray(R.array.number_directory);
		for (String entry : entries) {
			String[] parts = entry.split(",");
			if (parts.length == 3 && parts[0].equals(groupName)) {
				KeyValue keyValue = new KeyValue();
				keyValue.setKey(parts[2]);
				keyValue.setValue(parts[1]);
				result.add(keyValue);
			}
		}
		return result;
	}
}
