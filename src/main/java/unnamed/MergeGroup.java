package unnamed;

import java.util.LinkedList;

/**
 * A group of contacts found to be duplicates: identical holds the contacts that are the same,
 * similar the ones that only look alike.
 */
public class MergeGroup {
	public LinkedList<Contact2> identical;
	public LinkedList<Contact2> similar;

	/** Releases every contact of both lists and empties them. */
	public void release() {
		for (LinkedList<Contact2> list : new LinkedList[] { identical, similar }) {
			if (list != null) {
				for (Contact2 contact : list) {
					contact.release();
				}
				list.clear();
			}
		}
	}
}
