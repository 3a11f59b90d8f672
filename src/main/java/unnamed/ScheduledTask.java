package unnamed;

final class ScheduledTask implements Runnable {

    final ConversationLoader owner;
    final LoadTask task;

    ScheduledTask(ConversationLoader owner, LoadTask task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public void run() {
        // Hands the task to the loader's handler, which runs it on that handler's thread instead
        // of the caller's.
        owner.loaderHandler.post(task);
    }
}
