/*
 * Comparator that orders WeightedContact objects by descending weight, by subtracting the left
 * weight from the right.
 */
package unnamed;

import java.util.Comparator;

/**
 * 用于WeightedContact根据权重降序排列的排序类
 */
public class ReverseWeightComparator implements Comparator {
	/**
	 * 排序方法
	 * 
	 * @param leftContactInfo
	 *            WeightedContact
	 * @param rightContactInfo
	 *            WeightedContact
	 * @return int
	 */
	public int compareWeights(final WeightedContact leftContactInfo, final WeightedContact rightContactInfo) {
		int result = 0;
		try {
			// Weights 5 and 3 give 3 - 5 = -2, so the weight-5 contact sorts first. An exception
			// here yields 0, so the pair counts as equal.
			result = rightContactInfo.getWeight() - leftContactInfo.getWeight();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	@Override
	public int compare(final Object leftContact, final Object rightContact) {

		return compareWeights((WeightedContact) leftContact, (WeightedContact) rightContact);
	}

}
