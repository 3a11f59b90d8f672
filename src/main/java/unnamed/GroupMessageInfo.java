package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

public class GroupMessageInfo extends TextRecord {

	private String countText;

	private ImNotifyType info;

	private ArrayList entries;

	@Override
	public void release() {
		super.release();
		countText = null;
		if (entries != null) {
			Iterator it = entries.iterator();
			while (it.hasNext()) {
				SmsRecord item = (SmsRecord) it.next();
				if (item != null) {
					item.recycle();
				}
			}
			entries.clear();
			entries = null;
		}
	}

	public void setCountText(String countText) {
		this.countText = countText;
	}

	public void setInfo(ImNotifyType info) {
		this.info = info;
	}

	public void addEntry(SmsRecord entry) {
		if (entries == null) {
			entries = new ArrayList();
		}
		entries.add(entry);
	}

	/**
	 * Returns 0 when the count text is null or not a decimal integer, since parseInt throws
	 * NumberFormatException for both.
	 */
	public int getCount() {
		int count = 0;
		try {
			count = Integer.parseInt(countText);
		} catch (NumberFormatException e) {

		}
		return count;
	}

	/**
	 * Null until the first addEntry, and again after release.
	 */
	public ArrayList getEntries() {
		return entries;
	}

	public ImNotifyType getInfo() {
		return info;
	}
}
