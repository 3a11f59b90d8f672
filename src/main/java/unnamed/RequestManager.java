/*
 * Lazily created singleton that wraps an operation id and an optional BehaviourRecord in a Request
 * and hands it to TaskManager.
 */
package unnamed;

public class RequestManager {
	private static RequestManager instance;
	public static RequestManager getInstance() {
		if (instance == null)
			instance = new RequestManager();
		return instance;
	}

	public synchronized void submit(int optId, BehaviourRecord record) {
		Request request = new Request(this);
		request.setOptId(optId);
		if(record != null){
			request.setOptRequest(record);
		}
		TaskManager.getInstance().addTask(request);
	}

}
