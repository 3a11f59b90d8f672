/*
 * Process-wide singleton that keeps at most one UpdateTask and a CircleList result field, plus a
 * ContactsLoadTask listener that registerListener adds to TaskManager. startTask creates a fresh
 * task when none is usable and executes it, while stopTask cancels and forgets it. clearSession
 * also empties and drops the result.
 */
package unnamed;

import android.content.Intent;
import android.os.AsyncTask;

public class TaskManager2 {
    private static TaskManager2 instance;
    private TaskHandle listener = new ContactsLoadTask(this);
	CircleList result;
	private UpdateTask task;
	public static TaskManager2 getInstance() {
		if (instance == null)
			instance = new TaskManager2();
		return instance;
	}

	private TaskManager2() {
		super();
	}

	public synchronized void startTask() {
		try {
			// An AsyncTask runs only once, so a missing, cancelled or finished task is replaced by
			// a new one before execute.
			if (task == null || task.isCancelled() || task.getStatus() == AsyncTask.Status.FINISHED)
				task = new UpdateTask(this);
            task.execute(new Intent[0]);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public void restartTask() {
		try {
			stopTask();
			startTask();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stopTask() {
		try {
			if (task != null && !task.isCancelled()) {
				task.cancel(true);
				task = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public synchronized CircleList getResult(){
		return this.result;
	}
	
	/** Drops the loaded contact list of the signed-out account and stops a running load. */
	public synchronized void clearSession() {
		stopTask();
		if (result != null) {
			result.clear();
			result = null;
		}
	}

	public void registerListener() {
        TaskManager.getInstance().addListener(this.listener);
    }

}
