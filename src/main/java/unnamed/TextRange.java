package unnamed;

/**
 * One highlighted span of a matched text: start inclusive, end exclusive.
 */
public class TextRange {
	public int start;
	public int end;

	public TextRange(int start, int end) {
		this.start = start;
		this.end = end;
	}
}
