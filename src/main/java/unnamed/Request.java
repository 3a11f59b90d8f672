package unnamed;

/**
 * A queued user behaviour count: adds one action of the operation's type to today's
 * user_behaviour_analysis row, from the given record or, without one, as a single action now.
 */
public class Request implements TaskHandle {
	final RequestManager manager;
	private int optId;
	private BehaviourRecord optRequest;

	public Request(RequestManager manager) {
		this.manager = manager;
	}

	public void setOptId(int optId) {
		this.optId = optId;
	}

	public void setOptRequest(BehaviourRecord optRequest) {
		this.optRequest = optRequest;
	}

	@Override
	public String getTitle() {
		return "@Service behaviour " + optId;
	}

	@Override
	public int getProgress() {
		return 0;
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void run() {
		try {
			BehaviourRecord record = optRequest;
			if (record == null) {
				long now = System.currentTimeMillis();
				record = new BehaviourRecord();
				record.date = DateFormatter.formatDate(now);
				record.time = DateFormatter.formatTime(now);
				record.endTime = record.time;
				record.count = 1;
			}
			record.actionType = optId;
			AccountDataDao.getInstance().updateBehaviourRecord(record);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			TaskManager.getInstance().removeTask(this);
		}
	}
}
