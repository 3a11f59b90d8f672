/*
 * Moves the host dialog's progress forward one step per run.
 */
package unnamed;

import java.util.TimerTask;

/**
 * 进度更新定时器TASK
 */
final class ProgressTimerTask extends TimerTask {

    final LoadingDialog host;

    ProgressTimerTask(LoadingDialog host) {
        super();
        this.host = host;
    }

    @Override
    public void run() {
        // Post-increment: progress is set to the old maxProgress, then maxProgress grows by one.
        host.setProgress(host.maxProgress++);
        try {
            // Sleeping inside the task holds the Timer thread and delays its next run.
            Thread.sleep(host.nextTick());
        } catch (InterruptedException e) {
            // ignored
        }
    }
}
