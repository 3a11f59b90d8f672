package unnamed;

/**
 * One contacts backup/restore result, as written to contacts_backup_log: the operation, its
 * result text and the local added/updated/deleted counts.
 */
public class ResultRecord extends Document {
	private int operation;
	private String result;
	private int localAddCount;
	private int localUpdateCount;
	private int localDeleteCount;
	private long operationTime;

	public ResultRecord() {
	}

	public ResultRecord(int operation, String result, int addCount, int updateCount, int deleteCount,
			long operationTime) {
		this.operation = operation;
		this.result = result;
		this.localAddCount = addCount;
		this.localUpdateCount = updateCount;
		this.localDeleteCount = deleteCount;
		this.operationTime = operationTime;
	}

	public int getOperation() {
		return operation;
	}

	public void setOperation(int operation) {
		this.operation = operation;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public int getLocalAddCount() {
		return localAddCount;
	}

	public void setLocalAddCount(int localAddCount) {
		this.localAddCount = localAddCount;
	}

	public int getLocalUpdateCount() {
		return localUpdateCount;
	}

	public void setLocalUpdateCount(int localUpdateCount) {
		this.localUpdateCount = localUpdateCount;
	}

	public int getLocalDeleteCount() {
		return localDeleteCount;
	}

	public void setLocalDeleteCount(int localDeleteCount) {
		this.localDeleteCount = localDeleteCount;
	}

	public long getOperationTime() {
		return operationTime;
	}

	public void setOperationTime(long operationTime) {
		this.operationTime = operationTime;
	}

	/** The count of contacts the run went over: added + updated + deleted. */
	public int getTotal() {
		return localAddCount + localUpdateCount + localDeleteCount;
	}

	/** The result text holds the failure count when the run failed; 0 when it is not a number. */
	public int getFailed() {
		try {
			return Integer.parseInt(result);
		} catch (Exception e) {
			return 0;
		}
	}
}
