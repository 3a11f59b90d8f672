package unnamed;

import java.util.List;

/**
 * One page of a contact download (301020, 301040, 600015): groups, contacts (the list), the
 * server update time or the change map (the data), and where this page lies: contacts startNo to
 * endNo of allNum.
 */
public class SyncResult extends Document {
	private List groups;
	private int allNum;
	private int startNo;
	private int endNo;

	public List getGroups() {
		return groups;
	}

	public void setGroups(List groups) {
		this.groups = groups;
	}

	public void setContacts(List contacts) {
		setList(contacts);
	}

	public void setServerUpdateTime(String time) {
		setData(time);
	}

	public void setExtra(Object extra) {
		setData(extra);
	}

	public void setAllNum(int allNum) {
		this.allNum = allNum;
	}

	public void setStartNo(int startNo) {
		this.startNo = startNo;
	}

	public void setEndNo(int endNo) {
		this.endNo = endNo;
	}

	/**
	 * The number of contacts on the server.
	 */
	public int getTotal() {
		return allNum;
	}

	/**
	 * The 1-based index of this page's first contact; 1 on the first page.
	 */
	public int getStage() {
		return startNo;
	}

	/**
	 * The index of this page's last contact; the next page starts after it.
	 */
	public int getNextIndex() {
		return endNo;
	}
}
