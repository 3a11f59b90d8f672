/*
 * Callbacks for reporting a task's start, result, progress, delay, stop, pause and finish.
 */
package unnamed;

public interface CallbackListener {
	void onStart2();

	void onResult(boolean result);

	void onProgress(int progress);

	void onDelay(long delay);

	void onStop2();

	void onPause2();

	void onFinish();
}
