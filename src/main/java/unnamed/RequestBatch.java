package unnamed;

/**
 * One request body of a batched upload (contacts or circle members): the contacts from start to
 * end (1-based, inclusive) out of total. The sync type tells full sync (0), additions (1),
 * updates (2) and deletions (3) apart.
 */
public class RequestBatch {
	private String body;
	private int start;
	private int end;
	private int total;
	private int syncType;

	public RequestBatch(String body, int start, int end, int total) {
		this.body = body;
		this.start = start;
		this.end = end;
		this.total = total;
	}

	public String getBody() {
		return body;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	/**
	 * The number of contacts in this batch.
	 */
	public int getCount() {
		return end - start + 1;
	}

	public void setSyncType(int syncType) {
		this.syncType = syncType;
	}

	public int getType() {
		return syncType;
	}

	public int getPackType() {
		return syncType;
	}

	public String getTypeName() {
		switch (syncType) {
		case 0:
			return "ALL";
		case 1:
			return "ADD";
		case 2:
			return "UPDATE";
		case 3:
			return "DELETE";
		default:
			return "NONE";
		}
	}
}
