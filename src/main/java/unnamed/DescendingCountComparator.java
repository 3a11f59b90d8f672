/*
 * Comparator that orders MatchInfo objects by count, highest first.
 */
package unnamed;

import java.util.Comparator;

public class DescendingCountComparator implements Comparator {
	
	public int compareDescending(MatchInfo item1, MatchInfo item2) {
		
		int result = 0;
		
		try {
			// Subtracting item1 from item2 puts larger counts first: counts 3 and 7 give 4, so 7
			// sorts ahead of 3.
			result = item2.count - item1.count;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareDescending((MatchInfo) lhs, (MatchInfo) rhs);
	}
}
