package unnamed;

/**
 * Whether the current network goes through a carrier WAP proxy; NetworkUtils keeps null while
 * this is not known yet.
 */
public enum TriState {
    YES, NO
}
