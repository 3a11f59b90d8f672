package unnamed;

/**
 * Receives the letter that the user touches on the letter index bar (MyLetterListView).
 */
public interface IndexListener {
	void onSelected(String letter);
}
