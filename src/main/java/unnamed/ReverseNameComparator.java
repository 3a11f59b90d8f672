package unnamed;

import java.util.Comparator;

/**
 * Orders call-log entries newest first, by their date (epoch milliseconds as text), so phone and
 * account call logs merge into one list.
 */
public class ReverseNameComparator implements Comparator {

	@Override
	public int compare(Object lhs, Object rhs) {
		long left = dateOf((CallLogEntry) lhs);
		long right = dateOf((CallLogEntry) rhs);
		return right < left ? -1 : (right == left ? 0 : 1);
	}

	private static long dateOf(CallLogEntry entry) {
		try {
			return Long.parseLong(entry.getDate());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
