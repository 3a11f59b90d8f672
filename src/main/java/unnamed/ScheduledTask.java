/*
 * Runnable that posts its InitTask to the owning MessageCache's loaderHandler, so the task runs on
 * that handler's thread.
 */
package unnamed;

final class ScheduledTask implements Runnable {

    final MessageCache owner;
    final InitTask task;

    ScheduledTask(MessageCache owner, InitTask task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public void run() {
        owner.loaderHandler.post(task);
    }
}
