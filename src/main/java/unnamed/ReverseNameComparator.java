package unnamed;

import java.util.Comparator;

/**
 * Orders call records newest first, by start time, so phone and account call logs merge into one
 * list.
 */
public class ReverseNameComparator implements Comparator {

	@Override
	public int compare(Object lhs, Object rhs) {
		long left = ((CallRecord) lhs).startTime;
		long right = ((CallRecord) rhs).startTime;
		return right < left ? -1 : (right == left ? 0 : 1);
	}
}
