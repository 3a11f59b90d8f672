/*
 * Orders records by the text of their timestamps, ignoring case; compare casts and delegates to
 * compareItems, which yields 0 when reading or comparing the timestamps throws.
 */
package unnamed;

import java.util.Comparator;

/**
 * Case insensitive comparator based on string value of timestamp.
 */
public class CaseInsensitiveComparator implements Comparator {
    public int compareItems(ContactRecord3 item1, ContactRecord3 item2) {
        int result = 0;
        try {
            String lhsTime = String.valueOf(item1.getTimestamp());
            String rhsTime = String.valueOf(item2.getTimestamp());

            // Text order, not numeric: if timestamps are numbers of different lengths, "9" sorts
            // after "10".
            result = lhsTime.compareToIgnoreCase(rhsTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public int compare(Object object1, Object object2) {
        return compareItems((ContactRecord3) object1, (ContactRecord3) object2);
    }
}
