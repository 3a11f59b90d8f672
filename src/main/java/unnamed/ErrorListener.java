package unnamed;

/**
 * What a network task reports to the screen that started it: progress, the result and errors.
 */
public interface ErrorListener {

	void onError(String id, Exception e);

	void showConnectionProgress(int style, String title);

	void closeConnectionProgress();

	void notifyProgress(String text, int percent);

	void onProcess(Document result);
}
