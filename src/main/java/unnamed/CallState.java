/*
 * Enumerates a call's connection state as connected, disconnected or unknown.
 */
package unnamed;

public enum CallState {
    CONNECTED, DISCONNECTED, UNKNOWN;
}
