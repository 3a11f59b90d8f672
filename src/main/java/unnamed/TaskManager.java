package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Runs the app's background tasks. Each task added with addTask or addListener gets its own
 * thread and stays listed until it removes itself (NetworkTask does so when it ends);
 * cancelTask finds the listed tasks by title. startTask runs a short task on the serial worker.
 */
public class TaskManager {
	private static TaskManager instance;

	private final ArrayList<TaskHandle> tasks = new ArrayList<TaskHandle>();
	private final ArrayList<TaskHandle> listeners = new ArrayList<TaskHandle>();
	private TaskWorker worker;

	public static synchronized TaskManager getInstance() {
		if (instance == null)
			instance = new TaskManager();
		return instance;
	}

	private TaskManager() {
	}

	public void addTask(TaskHandle task) {
		if (task == null)
			return;
		synchronized (tasks) {
			tasks.add(task);
		}
		new Thread(task, task.getTitle()).start();
	}

	public void removeTask(TaskHandle task) {
		synchronized (tasks) {
			tasks.remove(task);
		}
	}

	/**
	 * A listener runs for as long as the app does (a receiver loop, a loading job); the same one
	 * is not started again while it runs.
	 */
	public void addListener(final TaskHandle listener) {
		if (listener == null)
			return;
		synchronized (listeners) {
			if (listeners.contains(listener))
				return;
			listeners.add(listener);
		}
		new Thread(new Runnable() {
			public void run() {
				try {
					listener.run();
				} finally {
					synchronized (listeners) {
						listeners.remove(listener);
					}
				}
			}
		}, listener.getTitle()).start();
	}

	/**
	 * Cancels every listed task with this title; NetworkTask.resume marks the task cancelled.
	 */
	public void cancelTask(String title) {
		synchronized (tasks) {
			Iterator<TaskHandle> iterator = tasks.iterator();
			while (iterator.hasNext()) {
				TaskHandle task = iterator.next();
				if (task.getTitle().equals(title))
					task.resume();
			}
		}
	}

	public synchronized void startTask(TaskHandle task) {
		if (task == null)
			return;
		if (worker == null)
			worker = new TaskWorker();
		worker.post(task);
	}
}
