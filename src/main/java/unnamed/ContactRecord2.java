package unnamed;

import java.util.ArrayList;

/**
 * The msginfo of a circle message page (700010, 700012, 700015, 700016, 700021): the total and page
 * message counts, and the messages as the list.
 */
public class ContactRecord2 extends Document {
	private int totalCount;
	private int msgCount;

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public void setMsgCount(int msgCount) {
		this.msgCount = msgCount;
	}

	public void setEntries(ArrayList entries) {
		setList(entries);
	}
}
