package unnamed;

/**
 * Marks the public QAndAEntry constructor (the value passed is always null).
 */
public final class QAndAAccessTag {

	private QAndAAccessTag() {
	}
}
