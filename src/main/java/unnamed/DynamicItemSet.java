package unnamed;

import java.util.List;

/**
 * The msginfo of a 700011 (GetCircleDynamicInfo) response: the message count and the dynamic
 * entries.
 */
public class DynamicItemSet {
	private String msgNum;
	private List items;

	public void setMsgNum(String msgNum) {
		this.msgNum = msgNum;
	}

	public List getItems() {
		return items;
	}

	public void setItems(List items) {
		this.items = items;
	}

	/**
	 * Drops the count and the entries (the entries are not emptied: a screen may still show them).
	 */
	public void release() {
		msgNum = null;
		items = null;
	}
}
