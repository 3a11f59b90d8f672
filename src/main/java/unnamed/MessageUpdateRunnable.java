/*
 * Runnable that calls prepare on the progress object to obtain a thread id and marks it done. It
 * then passes that id and the recipients string to the owner's group-aware send method.
 */
package unnamed;

final class MessageUpdateRunnable implements Runnable {

    final MessageSender owner;
    final DataInit progress;
    final String recipients;

    MessageUpdateRunnable(MessageSender owner, DataInit progress, String recipients) {
        this.owner = owner;
        this.progress = progress;
        this.recipients = recipients;
    }

    @Override
    public void run() {
        long threadId = progress.prepare();
        progress.setDone(true);
        owner.sendNewSmsOrMmsReIsGroup(threadId, recipients);
    }
}
