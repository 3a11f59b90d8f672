package unnamed;

/**
 * Something that can tell whether another item is the same entry.
 */
public interface Matchable {
	boolean matches(Matchable other);
}
