package unnamed;

/**
 * Marks the public QuestionAdapter constructor (the value passed is always null).
 */
public final class ActivityTag {

	private ActivityTag() {
	}
}
