/*
 * A Runnable task that also reports a title and progress and can be paused and resumed.
 */
package unnamed;

public interface TaskHandle extends Runnable {
    String getTitle();

    int getProgress();

    void pause();

    void resume();
}
