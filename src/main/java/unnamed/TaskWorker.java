/*
 * Runs posted Runnables on one background thread started by the constructor; post appends under
 * the queue lock and notifies one thread waiting on it.
 */
package unnamed;

import java.util.ArrayList;

/**
 * 这个Worker维护一个异步的EventQueue
 */
class TaskWorker {

    final ArrayList taskQueue = new ArrayList();

    Thread workerThread = new Thread(new TaskQueueWorker(this));

    public TaskWorker() {
        workerThread.start();
    }

    public void post(Runnable r) {
        synchronized (taskQueue) {
            taskQueue.add(r);
            taskQueue.notify();
        }
    }
}
